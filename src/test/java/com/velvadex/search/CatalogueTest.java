/*
 * Robolectric tests that drive the catalogue screens against a StubServer from TestSupport: the
 * search tab's hot grids, the fallback when the server stops and the network goes away, the
 * car-model drill-down from brand to year to the goods list, the letter strip with its sticky
 * header, brands by letter, and categories with their child popup. Each test builds an activity
 * through tab or start and waits until asynchronously loaded adapters reach the seeded counts. It
 * then clicks rows and checks the intents that next pops. setUp gives every test a fresh server,
 * and one test edits its seed data before tapping.
 */
package com.velvadex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.brand.BrandActivity;
import com.velvadex.activity.car.CarModelActivity;
import com.velvadex.activity.car.CarModelActivity2;
import com.velvadex.activity.category.CategoryActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.bean.CarModelBean;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The search tab, the car-model tab and screens, all brands and the categories against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Kept so a test can stop it for the offline and failure cases, or edit its seed; setUp
     * replaces it before every test.
     */
    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
    }

    /**
     * Builds MainActivity through setup (create, start, resume, visible) and clicks the tab with
     * the given id. It then drains the main looper so the tab's fragment transaction and any
     * posted work have run before the caller looks up views.
     */
    private static MainActivity tab(int id) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /**
     * With a null intent, builds an explicit intent for c on the application context; otherwise it
     * uses the given intent, so extras from a screen that next returned reach the new activity.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i)
                .setup().get();
    }

    /**
     * Pops the oldest intent the activity started and checks its target class. Intents come out
     * first in, first out, so checks must follow click order.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Flat positions count group rows and the child rows of expanded groups alike. The row is
     * inflated fresh from the adapter, so this works for rows scrolled off screen too. Group and
     * child rows both carry their text in tv_item.
     */
    private static String label(ExpandableListView lv, int flatPos) {
        View row = lv.getAdapter().getView(flatPos, null, lv);
        return ((TextView) row.findViewById(R.id.tv_item)).getText().toString();
    }

    @Test
    public void searchTabShowsHotCategoriesAndBrandsAndLinksToTheCatalogues() {
        MainActivity m = tab(R.id.tab_search);
        GridView cates = m.findViewById(R.id.gridview);
        GridView brands = m.findViewById(R.id.gridview2);
        // 4 hot categories and 3 hot brands are what the seed provides; both grids load
        // asynchronously.
        TestSupport.waitFor(() -> cates.getAdapter().getCount() == 4 && brands.getAdapter().getCount() == 3);
        // Position 3 is the fourth hot category, whose id in the seed is 21.
        cates.performItemClick(null, 3, 3);
        Intent i = next(m, GoodsListActivity.class);
        assertEquals("category", i.getStringExtra("from"));
        assertEquals("21", i.getStringExtra("cate_id"));
        // The first hot brand opens the same goods list, with its id also sent as cate_id.
        brands.performItemClick(null, 0, 0);
        assertEquals("3", next(m, GoodsListActivity.class).getStringExtra("cate_id"));
        // Each of the three "more" links starts its full catalogue screen.
        m.findViewById(R.id.tv_more_category).performClick();
        next(m, CategoryActivity.class);
        m.findViewById(R.id.tv_more_brand).performClick();
        next(m, BrandActivity.class);
        m.findViewById(R.id.tv_more_car_model).performClick();
        next(m, CarModelActivity.class);
    }

    @Test
    public void searchTabFallsBackToTheDatabaseOffline() {
        // The first visit loads online, so the app has already seen the hot lists before the
        // server goes away.
        GridView cates = tab(R.id.tab_search).findViewById(R.id.gridview);
        TestSupport.waitFor(() -> cates.getAdapter().getCount() == 4);
        s.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, on top of the server being stopped.
        shadowOf(cm).setActiveNetworkInfo(null);
        // There is no waitFor here, so the grids must already be full once setup and the looper
        // drain finish: the same 4 and 3 entries as online, with the empty view hidden.
        MainActivity m = tab(R.id.tab_search);
        GridView offline = m.findViewById(R.id.gridview);
        assertEquals(4, offline.getAdapter().getCount());
        assertEquals(3, ((GridView) m.findViewById(R.id.gridview2)).getAdapter().getCount());
        assertEquals(View.GONE, m.findViewById(R.id.rl_list_empty).getVisibility());
    }

    /** Brand, series, displacement, year: the car-model tab down to the goods list for that car. */
    @Test
    public void carModelTabLeadsToTheGoodsOfOneCar() {
        MainActivity m = tab(R.id.tab_car_model);
        ExpandableListView lv = m.findViewById(R.id.listview);
        // 20 brand groups and 10 letter keys come from the seed.
        TestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 20);
        assertEquals(10, ((LinearLayout) m.findViewById(R.id.ll_keys)).getChildCount());
        // With nothing expanded, flat position 5 is group 5; once it opens, its series take flat
        // positions 6 and 7.
        lv.performItemClick(null, 5, 5);
        TestSupport.waitFor(() -> lv.isGroupExpanded(5));
        assertEquals("朗逸", label(lv, 6));
        assertEquals("速腾", label(lv, 7));
        // The series tap loads its displacements asynchronously, hence the wait for a started
        // activity before next pops it.
        lv.performItemClick(null, 6, 6);
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent i = next(m, CarModelActivity2.class);
        // The displacements travel as a string list extra named jsonArray, here with a single
        // entry.
        assertEquals(Arrays.asList("1.6L"), i.getStringArrayListExtra("jsonArray"));

        // On the second screen, group 0 is the displacement; opening it puts its years at flat 1
        // and 2, so tapping flat 1 picks the first year.
        CarModelActivity2 a = start(CarModelActivity2.class, i);
        ExpandableListView years = a.findViewById(R.id.listview);
        years.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> years.isGroupExpanded(0));
        assertEquals("2017款", label(years, 2));
        years.performItemClick(null, 1, 1);
        Intent goods = next(a, GoodsListActivity.class);
        // The goods intent carries from=car, the car's id and a name joining brand, series,
        // displacement and year with spaces.
        assertEquals("car", goods.getStringExtra("from"));
        assertEquals("1101", goods.getStringExtra("cate_id"));
        assertEquals("大众 朗逸 1.6L 2015款", goods.getStringExtra("name"));

        m.findViewById(R.id.tv_search).performClick();
        // The tab's search box opens SearchActivity with vinSearch set to true.
        assertTrue(next(m, SearchActivity.class).getBooleanExtra("vinSearch", false));
    }

    /**
     * Presses the middle of the letter at index, assuming every strip child has the first child's
     * fixed layout height: a height of 40 and index 2 give y = 40 * 2.5 = 100. x is 1, just inside
     * the left edge. Draining the looper lets the list's jump run before the caller reads
     * positions.
     */
    private static void touchLetter(LinearLayout strip, int index) {
        float y = strip.getChildAt(0).getLayoutParams().height * (index + 0.5f);
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rule: with one brand's series open after another's, each letter leads to its row and scrolling up shows its letter. */
    @Test
    public void lettersFollowTheRowsAfterGroupsOpen() {
        CarModelActivity a = start(CarModelActivity.class, null);
        ExpandableListView lv = a.findViewById(R.id.listview);
        LinearLayout strip = a.findViewById(R.id.ll_keys);
        TextView sticky = a.findViewById(R.id.fl_key);
        TestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 20);
        // Group 1's rows sit in between, so flat 6 lands on group 5; the wait shows that opening
        // group 5 also closes group 1.
        lv.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> lv.isGroupExpanded(1));
        lv.performItemClick(null, 6, 6);
        TestSupport.waitFor(() -> lv.isGroupExpanded(5) && !lv.isGroupExpanded(1));
        String[] letters = {"A", "B", "D", "F", "J"};
        // Flat rows of the letter headers with only group 5 open. F is at 8 because group 5 at
        // flat 5 has its two series at 6 and 7, so the jump must count the open children.
        int[] rows = {0, 2, 4, 8, 10};
        // Walks the letters from last to first, so every jump after the first goes upward to an
        // earlier row.
        for (int k = 4; k >= 0; k--) {
            touchLetter(strip, k);
            assertEquals(rows[k], lv.getFirstVisiblePosition());
            assertEquals(letters[k], label(lv, rows[k]));
        }
        // With row 8 on top, the sticky header shows F. Row 7 is a series in the D section, so
        // scrolling one row up shows D.
        lv.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("F", sticky.getText().toString());
        lv.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D", sticky.getText().toString());
        // a new press on the letter last pressed jumps to it again
        touchLetter(strip, 4);
        // The scroll to row 0 comes without a touch, so the strip's last pressed letter is still J
        // when J is pressed again.
        lv.setSelection(0);
        touchLetter(strip, 4);
        assertEquals(rows[4], lv.getFirstVisiblePosition());
    }

    /** Rule: a brand without series stays closed however often it is tapped. */
    @Test
    public void aBrandWithoutSeriesStaysClosed() {
        CarModelActivity a = start(CarModelActivity.class, null);
        ExpandableListView lv = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 20);
        // The brand id is read from the adapter, so the seed entry matches whatever the seed
        // order.
        String id = ((CarModelBean) lv.getExpandableListAdapter().getGroup(1)).getId();
        // The seed JSON is edited after the brand list has loaded, so only what the app fetches
        // afterwards sees the empty series array.
        for (Object brand : s.store.seed.getJSONArray("carModels")) {
            if (id.equals(((JSONObject) brand).getString("id"))) ((JSONObject) brand).put("series", new JSONArray());
        }
        // Three taps, each followed by a wait for the latest dialog to close, so each tap's
        // request has finished before the next tap.
        for (int n = 0; n < 3; n++) {
            lv.performItemClick(null, 1, 1);
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(lv.isGroupExpanded(1));
    }

    @Test
    public void allBrandsByLetterOpenTheirGoods() {
        BrandActivity a = start(BrandActivity.class, null);
        ExpandableListView lv = a.findViewById(R.id.lv_brand);
        // The seed gives 7 groups and 3 strip letters. Flat 4 reads as a letter and flat 6 as a
        // brand, so letter rows and brand rows share one flat sequence.
        TestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 7);
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_brand_keys)).getChildCount());
        assertEquals("M", label(lv, 4));
        assertEquals("美孚", label(lv, 6));
        // A brand opens the goods list with from=brand and its id in cate_id, the same extra the
        // category and car paths use.
        lv.performItemClick(null, 6, 6);
        Intent i = next(a, GoodsListActivity.class);
        assertEquals("brand", i.getStringExtra("from"));
        assertEquals("1", i.getStringExtra("cate_id"));
    }

    @Test
    public void categoriesOpenTheChildPopupOrTheGoods() {
        CategoryActivity a = start(CategoryActivity.class, null);
        ListView lv = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4);
        // Row 0 has child categories, so the tap shows a popup rather than starting a screen; the
        // popup's grid holds the 3 children.
        lv.performItemClick(null, 0, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.lv_selection);
        assertEquals(3, grid.getAdapter().getCount());
        // The third child opens the goods list with its own id and from=category.
        grid.performItemClick(null, 2, 2);
        Intent i = next(a, GoodsListActivity.class);
        assertEquals("12", i.getStringExtra("cate_id"));
        assertEquals("category", i.getStringExtra("from"));
        // Row 2 starts the goods list straight from the list tap, with its own id.
        lv.performItemClick(null, 2, 2);
        assertEquals("3", next(a, GoodsListActivity.class).getStringExtra("cate_id"));
    }

    @Test
    public void categoriesThatFailToLoadShowTheEmptyView() {
        // The server stops before the activity is built, so the first load fails: the empty view
        // shows and the list is hidden.
        s.stop();
        CategoryActivity a = start(CategoryActivity.class, null);
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_list_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
    }
}
