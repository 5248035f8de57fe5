/*
 * Opens the ad web activity with a URL on the stub server, then calls its Phone JavaScript
 * interface by reflection, the way page script would. A goods call must start the goods detail
 * with the given id. A mine call must broadcast a tab change to the main screen's me tab and
 * finish the page.
 */
package com.velvadex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.html5.HomeAdsH5Activity;
import com.velvadex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The ad web pages, and the ad page's "Phone" JavaScript calls. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void theAdPageLoadsItsUrlAndAnswersThePhoneCalls() throws Exception {
        StubServer server = TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAdsH5Activity.class);
        intent.putExtra("url", server.base() + "/h5/spring");
        HomeAdsH5Activity page = Robolectric.buildActivity(HomeAdsH5Activity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(server.base() + "/h5/spring", shadowOf(web).getLastLoadedUrl());

        // The shadow WebView keeps the objects passed to addJavascriptInterface by name, so the
        // bridge can be fetched without running any script.
        Object phone = shadowOf(web).getJavascriptInterface("Phone");
        call(phone, "ToGoodsDetailView", "5");
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals("5", goods.getStringExtra("goods_id"));
        call(phone, "ToMineView");
        // ToMineView reaches the main screen by broadcast rather than by starting an activity, so
        // the check reads the application's recorded broadcasts.
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(MainActivity.ACTION_CHANGE_VIEW, tab.getAction());
        assertEquals(R.id.tab_me, tab.getIntExtra("vid", 0));
        assertTrue(page.isFinishing());
    }

    /** What the page's JavaScript does: calls a @JavascriptInterface method of the "Phone" object. */
    private static void call(Object bridge, String name, String... args) throws Exception {
        // The method is looked up with as many String parameters as arguments were given, so
        // ToMineView with no arguments matches the no-argument method.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        // getMethod finds a public method, but invoke still fails if the bridge's class is not
        // accessible from here; setAccessible lifts that check.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }
}
