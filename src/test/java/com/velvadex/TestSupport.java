package com.velvadex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.bean.UserInfo;
import com.velvadex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in server, a logged-in user, and waiting for replies. */
public final class TestSupport {

    private static final String KEY = "velvadex.test.server";

    private TestSupport() {
    }

    /**
     * A fresh stand-in server (seed state) at the address the app's URLConstants default to, or at the
     * velvadex.server setting; the app's user is a guest again, and its requests go out encoded as on a phone.
     */
    public static StubServer server() {
        PhoneUrlRequest.install();
        UserInfo.getInstance().setLogin(false);
        UserInfo.getInstance().setUserId(null);
        UserInfo.getInstance().setAppToken(null);
        Object old = System.getProperties().get(KEY);
        if (old != null) {
            try {
                old.getClass().getMethod("stop").invoke(old);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        URI uri = URI.create(System.getProperty("velvadex.server", "http://localhost:18089"));
        try {
            StubServer s = new StubServer().start(uri.getHost(), uri.getPort());
            System.getProperties().put(KEY, s);
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a stopped server again at its address, as when the network comes back. */
    public static void restart(StubServer s) throws java.io.IOException {
        URI uri = URI.create(s.base());
        s.start(uri.getHost(), uri.getPort());
    }

    /** Logs in the seeded user (id "1") as LoginActivity stores a login: prefs "userinfo" and UserInfo. */
    public static JSONObject login(StubServer s) {
        JSONObject u = s.store.users.get("1");
        String token = s.store.issueToken(u);
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isLogin", true).putString("cellphone", u.getString("cellphone"))
                .putString("userName", u.getString("cellphone"))
                .putString("user_id", u.getString("id")).putString("appToken", token).commit();
        UserInfo info = UserInfo.getInstance();
        info.setLogin(true);
        info.setUserId(u.getString("id"));
        info.setUserName(u.getString("cellphone"));
        info.setPassword(u.getString("password"));
        info.setCellphone(u.getString("cellphone"));
        info.setAppToken(token);
        return u;
    }

    /** Runs the main looper until cond holds (a reply delivered), for at most 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
