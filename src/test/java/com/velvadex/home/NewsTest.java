/*
 * Checks the news screen's two tabs, each a fragment with its own list, and the route back from a
 * news detail. The first test reads the fragments from the support fragment manager in order. It
 * pages the info tab from ten to eleven items, opens a detail, then switches to the notice tab
 * through its header view. The second test builds a detail intent by hand and checks the HTML
 * loaded into the WebView. It then follows the intent started on back press into a new news screen
 * to see which tab that screen selects.
 */
package com.velvadex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.news.HomeNewsActivity;
import com.velvadex.activity.news.NewsDetailActivity;
import com.velvadex.fragment.news.NewsInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news screen's two paged tabs and the news detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        // Only the stub server is needed; these tests run as a guest without logging in.
        TestSupport.server();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theTabsPageTheirNewsAndOpenTheDetail() {
        HomeNewsActivity news = Robolectric.buildActivity(HomeNewsActivity.class).setup().get();
        ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewpager);
        // Fragment 0 is the info tab and fragment 1 the notice tab; both lists use the id
        // new_info_list, so each is looked up inside its own fragment's view.
        Fragment info = news.getSupportFragmentManager().getFragments().get(0);
        ListView infoList = (ListView) info.getView().findViewById(R.id.new_info_list);
        TestSupport.waitFor(() -> rows(infoList) == 10);
        ((NewsInfoFragment) info).onLoadMore(0);
        TestSupport.waitFor(() -> rows(infoList) == 11);

        infoList.performItemClick(null, 1, 1);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("newsId"));
        // Items of the info tab open the detail with newsType 1.
        assertEquals(1, detail.getIntExtra("newsType", 0));

        // Clicking the notice header moves the pager to page 1, and that tab's fragment then loads
        // its own two items.
        news.findViewById(R.id.ll_news_notice).performClick();
        assertEquals(1, pager.getCurrentItem());
        Fragment notice = news.getSupportFragmentManager().getFragments().get(1);
        ListView noticeList = (ListView) notice.getView().findViewById(R.id.new_info_list);
        TestSupport.waitFor(() -> rows(noticeList) == 2);
    }

    @Test
    public void theDetailShowsTheArticleAndGoesBackToItsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("newsId", "12");
        intent.putExtra("createdAt", "2026-12-10");
        intent.putExtra("newsType", 2);
        intent.putExtra("fromHome", true);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is built from the fetched article together with the createdAt extra, so both
        // the title and the passed-in createdAt value appear in it.
        assertTrue(html.contains("平台春节发货安排") && html.contains("2026-12-10"));

        // Back from a detail opened from home starts the news screen with newsType 2 and
        // fromNewDetail set, and that screen opens on page 1, the tab that matches type 2.
        detail.onBackPressed();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeNewsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("newsType", 0));
        assertTrue(back.getBooleanExtra("fromNewDetail", false));
        HomeNewsActivity news = Robolectric.buildActivity(HomeNewsActivity.class, back).setup().get();
        assertEquals(1, ((ViewPager) news.findViewById(R.id.news_viewpager)).getCurrentItem());
    }
}
