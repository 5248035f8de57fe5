/*
 * Exercises the goods list screen against the stub server through the intents other screens use to
 * open it: category, brand, car, keyword, VIN, a home-page module and an advert. open() waits
 * until rows arrive or the empty view shows. The helpers read rows, prices and filter chips
 * straight from the adapters. Filter tests walk chains of popups, each found as the application's
 * latest popup window, then commit the outer filter popup and wait for the reloaded rows. Chip
 * text is joined with a bar in adapter order, so assertions fix both which filters apply and their
 * order.
 */
package com.velvadex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.SearchActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.bean.BrandBean;
import com.velvadex.bean.CarModelBean;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.mylistview.MyListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The goods list: its entries, paging, filters and chips, rows and the cart icon. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    /**
     * A 17-character VIN. vin() passes it both as the screen name and as the search value.
     */
    static final String VIN = "LSVAA4187D2123456";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** The extras the app's screens send: name, from, cate_id, goodsName. */
    static Intent entry(String name, String from, String cateId, String goodsName) {
        // Every entry carries all four extras, with empty strings for the ones that entry does not
        // use.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        i.putExtra("name", name);
        i.putExtra("from", from);
        i.putExtra("cate_id", cateId);
        i.putExtra("goodsName", goodsName);
        return i;
    }

    static Intent vin() {
        // Adds the vin and vinSearch extras; the search bar test checks that the screen passes
        // both on to the search page.
        Intent i = entry(VIN, "", "", "");
        i.putExtra("vin", VIN);
        i.putExtra("vinSearch", true);
        return i;
    }

    static GoodsListActivity open(Intent intent) {
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        // Either condition ends the wait, so an entry with no matching goods still returns once
        // the empty view shows.
        TestSupport.waitFor(() -> rows(a) > 0 || a.findViewById(R.id.rl_list_empty).getVisibility() == View.VISIBLE);
        return a;
    }

    static ListAdapter goods(GoodsListActivity a) {
        // The list wraps its adapter with header and footer views; the wrapped one counts and
        // positions goods rows only.
        return ((HeaderViewListAdapter) ((MyListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    static int rows(GoodsListActivity a) {
        return goods(a).getCount();
    }

    static String price(GoodsListActivity a, int row) {
        // Builds the row view with no recycled view, so the price is read from the current data
        // even when the list was never laid out.
        View v = goods(a).getView(row, null, a.findViewById(R.id.listView));
        return ((TextView) v.findViewById(R.id.tv_goods_price)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static String chips(GoodsListActivity a) {
        RecyclerView row = a.findViewById(R.id.recyclerview_select);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = row.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is bound for each position, which reads every chip without laying out
            // the RecyclerView; view type 0 is passed for every chip.
            RecyclerView.ViewHolder h = adapter.createViewHolder(row, 0);
            adapter.bindViewHolder(h, i);
            // With a category chip and a brand chip this gives the category name, a bar, then the
            // brand name.
            s.append(i == 0 ? "" : "|").append(((TextView) h.itemView.findViewById(R.id.tv_filter_name)).getText());
        }
        return s.toString();
    }

    /**
     * Exact measure specs force the given size, and layout then creates the child views that
     * getChildAt and findViewHolderForAdapterPosition look up.
     */
    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void eachEntryListsAndPagesTheServersGoodsWithTheCartBadge() {
        TestSupport.login(server);
        // Seeds one cart line for user 1, so the badge has a count to show.
        JSONObject line = new JSONObject();
        line.put("cartId", "1");
        line.put("goodsId", "2");
        line.put("sellerId", "201");
        line.put("goodsStandardId", "");
        line.put("quantity", 1);
        line.put("is_check", true);
        server.store.bag("1", "cart").add(line);

        GoodsListActivity a = open(entry("机油", "category", "11", ""));
        assertEquals(10, rows(a));
        assertEquals("价格：¥349.00", price(a, 0));
        TestSupport.waitFor(() -> a.mBadge != null); // the cart count has its own reply
        // The badge shows the one seeded line.
        assertEquals("1", a.mBadge.getText().toString());
        // Category 11 holds eleven goods, so page two adds one row to the first ten.
        a.onLoadMore(0);
        TestSupport.waitFor(() -> rows(a) == 11);

        // Brand, car and keyword entries each list only the goods that match them.
        assertEquals(6, rows(open(entry("美孚", "brand", "1", ""))));
        assertEquals(4, rows(open(entry("朗逸", "car", "1101", ""))));
        assertEquals(2, rows(open(entry("0W-20", "", "", "0W-20"))));
        // Goods without stock show the no-stock text where the price would be.
        assertEquals("暂无库存", price(open(entry("0986AF", "", "", "0986AF")), 0));

        GoodsListActivity byVin = open(vin());
        assertEquals(4, rows(byVin));
        // The VIN resolves to one car model, shown as the only chip.
        assertEquals("大众 朗逸 1.6L 2015款", chips(byVin));

        Intent more = entry("", "", "", "");
        // The home-page module entry lists goods of type 1 and shows the module title passed in.
        more.putExtra("isHomeMore", true);
        more.putExtra("title", "今日爆款");
        more.putExtra("goodsType", 1);
        GoodsListActivity hot = open(more);
        assertEquals(4, rows(hot));
        assertEquals("今日爆款", ((TextView) hot.findViewById(R.id.tv_module_title)).getText().toString());

        Intent ad = entry("", "category", "11", "");
        // From an advert, the category still filters the list, and its name becomes a chip.
        ad.putExtra("isFromAds", true);
        GoodsListActivity fromAd = open(ad);
        assertEquals(10, rows(fromAd));
        assertEquals("机油", chips(fromAd));
    }

    @Test
    public void aGuestSeesNoPrices() {
        assertEquals("价格：会员可见", price(open(entry("机油", "category", "11", "")), 0));
    }

    @Test
    public void theBrandFilterCombinesWithTheCategoryAndRemovingAChipWidensTheList() {
        // Category 12 alone matches two goods.
        GoodsListActivity a = open(entry("滤清器", "category", "12", ""));
        assertEquals(2, rows(a));
        a.findViewById(R.id.rl_filtrate).performClick();
        PopupWindow filter = popup();
        filter.getContentView().findViewById(R.id.rl_brand_filter).performClick();
        PopupWindow brandPopup = popup();
        ExpandableListView brands = brandPopup.getContentView().findViewById(R.id.lv_brand);
        // Brands load asynchronously after the brand popup opens.
        TestSupport.waitFor(() -> brands.getExpandableListAdapter().getGroupCount() > 0);
        int bosch = -1;
        for (int i = 0; i < brands.getExpandableListAdapter().getGroupCount(); i++) {
            Object g = brands.getExpandableListAdapter().getGroup(i);
            // Groups that are not a BrandBean are skipped; the index kept is the one whose brand
            // id is "3".
            if (g instanceof BrandBean && "3".equals(((BrandBean) g).getBrand_id())) bosch = i;
        }
        brands.performItemClick(null, bosch, 0);
        // There are two commits: the brand popup first, then the outer filter, which reloads with
        // both conditions.
        brandPopup.getContentView().findViewById(R.id.tv_commit).performClick();
        filter.getContentView().findViewById(R.id.tv_commit).performClick();
        // Category 12 together with brand 3 leaves one goods.
        TestSupport.waitFor(() -> rows(a) == 1);
        assertEquals("滤清器|博世", chips(a));

        RecyclerView chipRow = a.findViewById(R.id.recyclerview_select);
        // A RecyclerView creates view holders only during layout, so it is laid out again before
        // each tap.
        layout(chipRow, 1000, 100);
        // Chip 0 is the category; removing it leaves brand 3, which has three goods.
        chipRow.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(() -> rows(a) == 3);
        assertEquals("博世", chips(a));

        layout(chipRow, 1000, 100);
        // Removing the last chip drops every filter.
        chipRow.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(() -> rows(a) == 10); // all goods: after one page, the first of two
        ((MyListView) a.findViewById(R.id.listView)).getMyListViewFooter().performClick();
        TestSupport.waitFor(() -> rows(a) == 15);
    }

    @Test
    public void theCategoryFilterPicksASubcategory() {
        GoodsListActivity a = open(entry("博世", "brand", "3", ""));
        assertEquals(3, rows(a));
        a.findViewById(R.id.rl_filtrate).performClick();
        PopupWindow filter = popup();
        filter.getContentView().findViewById(R.id.rl_cate_filter).performClick();
        // The category popup opens after the filter popup, so the wait is for a different latest
        // popup.
        TestSupport.waitFor(() -> popup() != filter);
        ((android.widget.ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        PopupWindow level1 = popup();
        TestSupport.waitFor(() -> popup() != level1);
        android.widget.GridView grid = popup().getContentView().findViewById(R.id.lv_selection);
        // Grid position 1 picks the subcategory. Its chip comes before the brand chip.
        grid.performItemClick(null, 1, 1);
        filter.getContentView().findViewById(R.id.tv_commit).performClick();
        TestSupport.waitFor(() -> rows(a) == 2);
        assertEquals("制动系统 刹车片|博世", chips(a));
    }

    @Test
    public void theCarFilterWalksBrandSeriesDisplacementAndYear() {
        GoodsListActivity a = open(entry("博世", "brand", "3", ""));
        assertEquals(3, rows(a));
        a.findViewById(R.id.rl_filtrate).performClick();
        PopupWindow filter = popup();
        filter.getContentView().findViewById(R.id.rl_car_filter).performClick();
        ExpandableListView cars = popup().getContentView().findViewById(R.id.listview);
        TestSupport.waitFor(() -> cars.getExpandableListAdapter().getGroupCount() > 0);
        int audi = -1;
        for (int i = 0; i < cars.getExpandableListAdapter().getGroupCount(); i++) {
            Object g = cars.getExpandableListAdapter().getGroup(i);
            // Finds the group whose CarModelBean id is "3"; groups of other types are skipped.
            if (g instanceof CarModelBean && "3".equals(((CarModelBean) g).getId())) audi = i;
        }
        int brand = audi;
        // Tapping the brand group expands it, and the series are then listed as its children.
        cars.performItemClick(null, brand, 0);
        TestSupport.waitFor(() -> cars.isGroupExpanded(brand));
        PopupWindow series = popup();
        // With the group expanded, flat position brand + 1 is its first child. Choosing that first
        // series opens the next popup.
        cars.performItemClick(null, brand + 1, 0);
        TestSupport.waitFor(() -> popup() != series);
        ExpandableListView years = popup().getContentView().findViewById(R.id.listview);
        // Group 0 of this popup is the first displacement; once it is expanded, flat position 1 is
        // its first year.
        years.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> years.isGroupExpanded(0));
        years.performItemClick(null, 1, 0);
        filter.getContentView().findViewById(R.id.tv_commit).performClick();
        // The chosen car with brand 3 leaves one goods.
        TestSupport.waitFor(() -> rows(a) == 1);
        assertEquals("奥迪 A4L 2.0T 2020款|博世", chips(a));
    }

    @Test
    public void aRowOrItsCartIconOpensTheDetail() {
        GoodsListActivity a = open(entry("朗逸", "car", "1101", ""));
        MyListView list = a.findViewById(R.id.listView);
        // Position 0 is the header, so position 1 is goods 1. The car id from the entry is passed
        // on as car_info_id.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goods_id"));
        assertEquals("1101", detail.getStringExtra("car_info_id"));

        layout(list, 1000, 2000);
        // After layout the first child is the header, so headers + 1 is the second goods row,
        // goods 2. Its cart button opens that goods' detail.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("goods_id"));
    }

    @Test
    public void aGuestLogsInFromTheCartIconThenTheRowsShowPricesAndTheIconOpensTheCart() {
        GoodsListActivity a = open(entry("机油", "category", "11", ""));
        // For a guest, the cart icon opens login first.
        a.findViewById(R.id.fl_cart_layout).performClick();
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.user_name_view)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_password_view)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        // The two screens were built separately, so the login result is handed to the list by
        // hand. The list then reloads and shows member prices.
        shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        TestSupport.waitFor(() -> "价格：¥349.00".equals(price(a, 0)));

        // Once logged in, the same icon opens the cart.
        a.findViewById(R.id.fl_cart_layout).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theKeyMenuSwitchesToVinAndTheSearchBarKeepsTheMode() {
        GoodsListActivity a = open(entry("0W-20", "", "", "0W-20"));
        a.findViewById(R.id.tv_search_key).performClick();
        // The key menu is a popup; picking VIN relabels the key, and the search bar then starts a
        // VIN search.
        popup().getContentView().findViewById(R.id.tv_search_key_vin).performClick();
        assertEquals("VIN", ((TextView) a.findViewById(R.id.tv_search_key)).getText().toString());
        a.findViewById(R.id.tv_search_txt).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("vinSearch", false));

        // When the list was opened by VIN, its search bar passes the same VIN and the VIN mode on
        // to the search screen.
        a = open(vin());
        a.findViewById(R.id.tv_search_txt).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(VIN, search.getStringExtra("vin"));
        assertTrue(search.getBooleanExtra("vinSearch", false));
    }
}
