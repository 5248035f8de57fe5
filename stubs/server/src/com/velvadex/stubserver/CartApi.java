/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's cart and address area, and the
 * applicable cars of a part.
 *
 * Each user's cart is store.bag(userId, "cart"), one object per line, in the order added:
 *   {"cartId": "1001", "goodsId": "5", "sellerId": "201", "goodsStandardId": "" (or a standard id),
 *    "quantity": 2, "is_check": true}
 * Adding puts such a line (or adds to the quantity of the line with the same goods, seller and standard);
 * names, prices, stock and order steps are read from the goods seed when a reply is built (see line()).
 * checked(...) gives the lines an order is made of; ORDER_CREATE removes those lines from the bag.
 *
 * Each user's addresses are store.bag(userId, "addresses"):
 *   {"addressId", "recipient", "recipientMobile", "provinceId", "cityId", "districtId", "address",
 *    "pcdName", "fullAddress", "isDefault": "0"|"1"}
 */
package com.velvadex.stubserver;

class CartApi {

    static void register(StubServer s) {
    }
}
