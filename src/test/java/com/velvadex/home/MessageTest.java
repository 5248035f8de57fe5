/*
 * Drives the message list and its H5 detail against the stub server, counting rows through the
 * adapter minus header and footer views. Tests that need a user log in first. The list pages from
 * ten to eleven messages through onLoadMore, and stopping and restarting the server forces a
 * failed page that must be asked for again. Removing the active network through the
 * ConnectivityManager shadow checks that page one is served from a cache written by an earlier
 * online load. A revoked token and a guest show the two ways the list reacts to a refused request.
 */
package com.velvadex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.MessageActivity;
import com.velvadex.activity.html5.MessageDetailH5Activity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message list (paged, page one kept for offline use) and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static int rows(ListView list) {
        // Adapter items minus headers and footers, so only message rows are counted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private MessageActivity messages() {
        // Each call builds a fresh activity whose rows arrive later, so callers wait on the row
        // count before checking it.
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    @Test
    public void messagesPageAndOpenTheirDetail() {
        TestSupport.login(server);
        MessageActivity activity = messages();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows(list) == 10);
        activity.onLoadMore(0);
        TestSupport.waitFor(() -> rows(list) == 11);

        list.performItemClick(null, 1, 1);
        // The detail intent names MessageDetailH5Activity and carries the message's pushId and
        // title; the detail then loads the body into its WebView as HTML data rather than as a
        // URL.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("pushId"));
        assertEquals("订单消息 11", open.getStringExtra("title"));
        MessageDetailH5Activity detail = Robolectric.buildActivity(MessageDetailH5Activity.class, open).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("您的订单 11 已发货。"));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAndOfflineTheListShowsTheCache() throws Exception {
        TestSupport.login(server);
        MessageActivity activity = messages();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows(list) == 10);
        // With the server stopped, the next page fails with a toast; after the restart the same
        // call must fetch the page that failed, going from 10 to 11 rows.
        server.stop();
        activity.onLoadMore(0);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        TestSupport.restart(server);
        activity.onLoadMore(0);
        TestSupport.waitFor(() -> rows(list) == 11);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the next load takes page one
        // from the cache instead of sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onLoadMore(0); // offline: the cached first page, and the list is told
        // The cached ten rows replace the eleven already shown instead of being appended, which is
        // why the count drops back to 10.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void offlineTheFirstPageComesFromTheCache() {
        TestSupport.login(server);
        ListView first = (ListView) messages().findViewById(R.id.listView);
        TestSupport.waitFor(() -> rows(first) == 10);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline and with the server stopped, a new activity can only fill its list from the
        // page-one cache written by the first activity, and it does so without any wait.
        server.stop();
        ListView offline = (ListView) messages().findViewById(R.id.listView);
        assertEquals(10, rows(offline));
    }

    @Test
    public void aLoginTheServerNoLongerAcceptsIsSentToLoginAgain() {
        TestSupport.login(server);
        // Revoking the saved token makes the server refuse the list request; the activity must
        // then open the login screen and clear the login.
        server.store.revokeToken(RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("appToken", null));
        MessageActivity activity = messages();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserInfo.getInstance().isLogin());
    }

    @Test
    public void aReplyWithoutDataShowsNoMessages() {
        MessageActivity activity = messages(); // a guest: the server refuses and sends no data
        View empty = activity.findViewById(R.id.rl_no_message);
        // With no data in the reply, the empty layout is shown and the list is hidden.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
    }
}
