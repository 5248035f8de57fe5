/*
 * Opens the rules link on the points screen and checks that the rules activity's WebView loads the
 * server's /h5/pointrule address. It then fetches that page itself and checks its text. The
 * expected goods line is built from the first entry of the server's pointsGoods seed, so the page
 * must list that goods with its point price.
 */
package com.velvadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.html5.PointRuleActivity;
import com.velvadex.activity.more.MyPointActivity;
import com.velvadex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** "积分规则" on the points screen: the rules page that the server serves at the address the page loads. */
@RunWith(RobolectricTestRunner.class)
public class PointRuleTest {

    @Test
    public void theRulesLinkLoadsTheServersRulesPage() throws Exception {
        StubServer s = TestSupport.server();
        TestSupport.login(s);
        MyPointActivity points = AccountTest.start(MyPointActivity.class, new Intent());
        points.findViewById(R.id.tv_point_rule).performClick();
        // Builds the rules screen from the intent the click recorded, not from a new one, so its
        // extras are the ones the points screen sent.
        PointRuleActivity page = AccountTest.start(PointRuleActivity.class, shadowOf(points).getNextStartedActivity());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(s.base() + "/h5/pointrule", url);
        String html;
        // Robolectric's WebView only records the URL, so the page is read over HTTP here and
        // decoded as UTF-8 to keep the Chinese text intact.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("每日签到可得10积分"));
        JSONObject goods = s.store.seed.getJSONArray("pointsGoods").getJSONObject(0);
        assertTrue(html.contains(goods.getString("title") + "：" + goods.getIntValue("point") + "积分"));
    }
}
