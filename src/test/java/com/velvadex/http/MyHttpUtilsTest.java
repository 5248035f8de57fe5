/*
 * Runs MyHttpUtils against a JDK HttpServer on loopback, with one path that echoes back what it
 * received and one that answers 500. Setup writes appToken and imei into the shared preferences
 * whose values the requests must carry as headers. On the server side each request records its
 * method, raw query and those two headers. A Recorder callback keeps the reply or failure so the
 * test can poll for it. The failure test checks which toast follows a server error and which
 * follows a missing network.
 */
package com.velvadex.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** MyHttpUtils against a server on loopback: replies, headers, and failures. */
@RunWith(RobolectricTestRunner.class)
public class MyHttpUtilsTest {

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence a concurrent map;
     * each request overwrites the values of the one before.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private Application app;

    /**
     * Keeps the last reply or failure; the tests poll these fields, so whichever callback runs
     * ends the wait.
     */
    static class Recorder extends MyHttpCallback {
        String reply;
        Throwable failure;

        @Override
        public void onSuccess(String resultString) {
            reply = resultString;
        }

        @Override
        public void onFailure(Throwable ex) {
            failure = ex;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // Prefixing with "" turns a missing header into the text "null", because
            // ConcurrentHashMap rejects null values.
            seen.put("appToken", "" + ex.getRequestHeaders().getFirst("appToken"));
            seen.put("imei", "" + ex.getRequestHeaders().getFirst("imei"));
            seen.put("method", ex.getRequestMethod());
            seen.put("query", "" + ex.getRequestURI().getRawQuery());
            byte[] b = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the bytes written, so the client reads the whole body
            // and the exchange ends cleanly.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.createContext("/broken", ex -> {
            // A length of -1 sends the 500 with no body, so the client gets an error status and
            // nothing to parse.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so both values are stored before any request reads them.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("appToken", "tok-1").commit();
        app.getSharedPreferences("phoneInfo", Context.MODE_PRIVATE).edit().putString("imei", "imei-1").commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getAndPostDeliverTheReplyWithTheStoredHeaders() {
        Recorder get = new Recorder();
        // The raw query must arrive unchanged: a=1%2B1%26b%3D2 decodes to the single value
        // "1+1&b=2", so decoding or re-encoding it on the way would split or alter it.
        new MyHttpUtils(app).doGet(base + "/echo?a=1%2B1%26b%3D2", get);
        TestSupport.waitFor(() -> get.reply != null);
        assertEquals("{\"status\":1}", get.reply);
        assertEquals("GET", seen.get("method"));
        assertEquals("an encoded value arrives as it was sent", "a=1%2B1%26b%3D2", seen.get("query"));
        assertEquals("tok-1", seen.get("appToken"));
        assertEquals("imei-1", seen.get("imei"));

        Recorder post = new Recorder();
        RequestParams params = new RequestParams();
        params.addBodyParameter("a", "1");
        new MyHttpUtils(app).doPost(base + "/echo", params, post);
        TestSupport.waitFor(() -> post.reply != null);
        assertEquals("POST", seen.get("method"));
        assertEquals("tok-1", seen.get("appToken"));
    }

    @Test
    public void aFailedRequestToastsAndCallsOnFailure() {
        Recorder r = new Recorder();
        new MyHttpUtils(app).doGet(base + "/broken", r);
        // The 500 reply goes to onFailure and shows the request-error toast.
        TestSupport.waitFor(() -> r.failure != null);
        assertEquals(app.getString(R.string.toast_request_error), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same failing request shows the disconnect toast instead, so
        // the message follows connectivity, not the server's answer.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        new MyHttpUtils(app).doGet(base + "/broken", offline);
        TestSupport.waitFor(() -> offline.failure != null);
        assertEquals(app.getString(R.string.toast_network_disconnect), ShadowToast.getTextOfLatestToast());
    }
}
