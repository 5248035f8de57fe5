/*
 * Holds one public compile-time string constant, which the compiler inlines into classes that read
 * it.
 */
package com.velvadex.utils.scanUtils;

public class UserIdUtils {
    /**
     * 帐号UserID
     */
    public static final String UserID = "YOUR_USER_ID";
}
