/*
 * Exercises the goods detail screen against the stub server. It covers what members and guests
 * see, the image viewer, the applicable-car link, and adding to the cart or buying through the
 * store popup. open() builds the screen for a goods id and waits until the stock text is filled,
 * which marks the detail reply as applied. Popups are found as the application's latest popup
 * window, so each step calls popup() again after the click that opened it. Cart effects are
 * checked on user 1's cart bag in the server store.
 */
package com.velvadex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.car.CarApplyActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.goods.GoodsImageActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.GoodDeatilAdGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The goods detail: what it shows, its image viewer, applicable cars, and buying through the store popup. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /**
     * Set before each test. Its store holds the cart bag that the assertions read.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    static GoodsDetailActivity open(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        i.putExtra("goods_id", goodsId);
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        // The stock line stays empty until the detail reply has been shown, so a non-empty value
        // means the screen is ready to use.
        TestSupport.waitFor(() -> !text(a, R.id.tv_stock_count).isEmpty());
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View popup() {
        // Robolectric records popups shown in the application. The latest one is the popup opened
        // by the click just before.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    JSONArray cart() {
        return server.store.bag("1", "cart");
    }

    /** Picks the store at that grid position in the open store popup. */
    static void pickStore(int position) {
        // Holds one cell per store that sells the goods; the grid position chooses the seller.
        GridView stores = popup().findViewById(R.id.gridview_size_list);
        // A grid that was never laid out has no child views, so it is measured and laid out first;
        // otherwise getChildAt would return null here.
        GoodsListTest.layout(stores, 1000, 400);
        stores.performItemClick(stores.getChildAt(position), position, position);
    }

    @Test
    public void showsTheServersGoodsWithMemberPricesAndItsPages() {
        TestSupport.login(server);
        GoodsDetailActivity a = open("1");
        // A logged-in member sees the price as an amount.
        assertEquals("会员价: ¥349.00", text(a, R.id.tv_goods_price));
        assertEquals("库存：6", text(a, R.id.tv_stock_count));
        assertEquals("品牌：美孚", text(a, R.id.tv_brand));
        assertEquals("2", text(a, R.id.tv_all_index));
        assertEquals(View.VISIBLE, a.findViewById(R.id.goods_strandards_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_goods_sales).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_order_sales).getVisibility());

        // Tapping the parameter tab shows the parameter list, which holds the goods' two entries.
        a.findViewById(R.id.tv_param).performClick();
        ListView params = a.findViewById(R.id.prodect_list);
        assertEquals(View.VISIBLE, params.getVisibility());
        assertEquals(2, params.getAdapter().getCount());
    }

    @Test
    public void aGuestSeesNoPrice() {
        // Without login, the price line shows the members-only text instead of an amount.
        assertEquals("会员价：会员可见", text(open("1"), R.id.tv_goods_price));
    }

    @Test
    public void theGalleryOpensTheZoomableImageViewer() {
        GoodsDetailActivity a = open("1");
        GoodDeatilAdGallery gallery = a.findViewById(R.id.adgallery);
        gallery.performItemClick(null, 0, 0);
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsImageActivity.class.getName(), images.getComponent().getClassName());

        // Built from the exact intent the gallery started, so the viewer gets the same extras.
        GoodsImageActivity viewer = Robolectric.buildActivity(GoodsImageActivity.class, images).setup().get();
        assertEquals("2", text(viewer, R.id.tv_total_page));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The page label counts from one, so moving the pager to item 1 shows page 2 of 2.
        assertEquals("2", text(viewer, R.id.tv_page));
    }

    @Test
    public void applicableCarsOpenTheCarList() {
        GoodsDetailActivity a = open("1");
        a.findViewById(R.id.rl_car_model).performClick();
        Intent cars = shadowOf(a).getNextStartedActivity();
        assertEquals(CarApplyActivity.class.getName(), cars.getComponent().getClassName());
        // The car list receives the id under the key goodsId, not goods_id as the detail screen
        // does.
        assertEquals("1", cars.getStringExtra("goodsId"));
    }

    @Test
    public void thePopupAddsTheChosenStoreAndQuantityToTheCart() {
        TestSupport.login(server);
        GoodsDetailActivity a = open("1");
        a.findViewById(R.id.tv_add_cart).performClick();
        pickStore(0);
        // One press of add raises the quantity from 1 to 2, and the cart line records 2.
        popup().findViewById(R.id.add_btn).performClick();
        popup().findViewById(R.id.sure_btn).performClick();
        TestSupport.waitFor(() -> cart().size() == 1);
        JSONObject line = cart().getJSONObject(0);
        assertEquals("1", line.getString("goodsId"));
        // Seller 201 and standard 101 belong to the store at grid position 0.
        assertEquals("201", line.getString("sellerId"));
        assertEquals("101", line.getString("goodsStandardId"));
        assertEquals(2, line.getIntValue("quantity"));
    }

    @Test
    public void buyingNowOpensTheOrderForThatGoods() {
        TestSupport.login(server);
        GoodsDetailActivity a = open("1");
        a.findViewById(R.id.tv_buy_now).performClick();
        pickStore(0);
        // Add is not pressed, so the quantity stays at 1.
        popup().findViewById(R.id.sure_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("buyNow", false));
        assertEquals("201", order.getStringExtra("sellerId"));
        assertEquals("1", order.getStringExtra("quantity"));
        assertEquals("1", JSONObject.parseObject(order.getStringExtra("data")).getJSONArray("cartGoods")
                .getJSONObject(0).getJSONArray("carts").getJSONObject(0).getString("goodsId"));
        // Buying now hands the goods to the order screen inside the data extra and leaves the
        // server cart empty.
        assertEquals(0, cart().size());
    }

    @Test
    public void backFromALaterDetailTheEarlierOneShowsAndAddsItsOwnGoods() {
        TestSupport.login(server);
        // Seeds a cart line for goods 2, so the cart screen has one dealer row whose goods can be
        // opened.
        JSONObject oil = new JSONObject();
        oil.put("cartId", "1");
        oil.put("goodsId", "2");
        oil.put("sellerId", "201");
        oil.put("goodsStandardId", "");
        oil.put("quantity", 1);
        oil.put("is_check", true);
        cart().add(oil);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", "14");
        ActivityController<GoodsDetailActivity> first = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup();
        GoodsDetailActivity a = first.get();
        TestSupport.waitFor(() -> text(a, R.id.tv_goods_name).endsWith("博世 前刹车片 0986AB"));

        a.findViewById(R.id.fl_cart_layout).performClick(); // the title bar's cart icon
        // Pausing and stopping matches what happens when the cart screen covers this one, so the
        // later restart runs the detail's resume path.
        first.pause().stop();
        ActivityController<CartActivity> cartScreen =
                Robolectric.buildActivity(CartActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ListView rows = ((PullToRefreshListView) cartScreen.get().findViewById(R.id.cart_listview)).getRefreshableView();
        // Laid out so the rows exist as child views; child 1 is the dealer row, just after the
        // header.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 3); // header, the dealer, footer
        GoodsListTest.layout(rows, 480, 4000);
        // Tapping the goods name in the cart row opens the detail of goods 2 on top.
        rows.getChildAt(1).findViewById(R.id.tv_car_goods_name).performClick();
        cartScreen.pause().stop();
        ActivityController<GoodsDetailActivity> later =
                Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(cartScreen.get()).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> text(later.get(), R.id.tv_goods_name).endsWith("美孚速霸 半合成机油 10W-40 4L"));

        later.get().onBackPressed(); // back twice: the later detail, then the cart
        assertTrue(later.get().isFinishing());
        later.pause().stop().destroy();
        cartScreen.destroy();
        // The first detail comes back to the front. Any dialog raised by the resume is created
        // after this capture, so the wait below looks for a newer dialog that has already closed.
        first.restart().resume();
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // The name must still belong to goods 14, not to the goods 2 opened later.
        assertTrue(text(a, R.id.tv_goods_name).endsWith("博世 前刹车片 0986AB"));
        a.findViewById(R.id.tv_add_cart).performClick();
        pickStore(0);
        popup().findViewById(R.id.sure_btn).performClick();
        TestSupport.waitFor(() -> cart().size() == 2);
        // The new line comes after the seeded one and carries goods 14, so the earlier screen adds
        // its own goods.
        assertEquals("14", cart().getJSONObject(1).getString("goodsId"));
    }

    @Test
    public void aGuestIsSentToLogin() {
        GoodsDetailActivity a = open("2");
        a.findViewById(R.id.tv_add_cart).performClick();
        // Both buttons send a guest to login instead of opening the store popup.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_buy_now).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQuantityStaysWithinTheStockAndTheStoresOrderMultiple() {
        TestSupport.login(server);
        GoodsDetailActivity single = open("2");
        EditText number = single.findViewById(R.id.et_number);
        // Three presses of plus end at 3, and four presses of minus end at 1, so the count never
        // goes below one.
        for (int i = 0; i < 3; i++) single.findViewById(R.id.tv_plus).performClick();
        assertEquals("3", number.getText().toString());
        for (int i = 0; i < 4; i++) single.findViewById(R.id.tv_minus).performClick();
        assertEquals("1", number.getText().toString());
        // Goods 2 reaches the cart without a store being picked in a popup.
        single.findViewById(R.id.tv_add_cart).performClick();
        TestSupport.waitFor(() -> cart().size() == 1);

        GoodsDetailActivity a = open("1");
        a.findViewById(R.id.tv_add_cart).performClick();
        // With the store at position 1, the popup quantity starts at 2.
        pickStore(1);
        View pop = popup();
        EditText quantity = pop.findViewById(R.id.goods_num);
        assertEquals("2", quantity.getText().toString());
        // Add steps 2 to 4 to 6. The third press stays at 6 because goods 1 has a stock of 6.
        for (int i = 0; i < 3; i++) pop.findViewById(R.id.add_btn).performClick();
        assertEquals("6", quantity.getText().toString());
        pop.findViewById(R.id.sub_btn).performClick();
        pop.findViewById(R.id.sure_btn).performClick();
        TestSupport.waitFor(() -> cart().size() == 2);
        assertEquals(4, cart().getJSONObject(1).getIntValue("quantity"));
    }
}
