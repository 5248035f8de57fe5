// Stand-in for the Tencent QQ SDK: the app's QQ token, handed from QQAuth to WPA.
package com.tencent.connect.auth;

public class QQToken {

	QQToken() {
	}
}
