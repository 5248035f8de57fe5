/*
 * Part of the stand-in server (see StubServer): the endpoints of the app's account area.
 */
package com.velvadex.stubserver;

class AccountApi {

    static void register(StubServer s) {
    }
}
