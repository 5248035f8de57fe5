package com.velvadex;

import org.xutils.http.RequestParams;
import org.xutils.http.request.HttpRequest;
import org.xutils.http.request.UriRequestFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * A phone's HttpURLConnection sends the non-ASCII characters and spaces of a URL percent-encoded (UTF-8); the
 * JVM's sends them raw, which the stand-in server's HTTP parser refuses. Under Robolectric, xUtils' http
 * requests go out as on a phone (Chinese series names and keywords in the app's GET URLs).
 */
public class PhoneUrlRequest extends HttpRequest {

    public PhoneUrlRequest(RequestParams params, Type loadType) throws Throwable {
        super(params, loadType);
    }

    public static void install() {
        UriRequestFactory.registerRequestClass("http", PhoneUrlRequest.class);
    }

    @Override
    protected String buildQueryUrl(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : super.buildQueryUrl(params).getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') sb.append(String.format("%%%02X", b & 0xFF));
            else sb.append((char) b);
        }
        return sb.toString();
    }
}
