/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's bill area.
 */
package com.velvadex.stubserver;

class BillApi {

    static void register(StubServer s) {
    }
}
