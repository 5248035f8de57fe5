/*
 * Tests the cart screen against the StubServer, putting cart lines straight into user "1"'s cart
 * bag before the screen opens and reading the same objects back after the server changes them. The
 * screen shows one list entry per dealer, each holding goods rows. The list is measured and laid
 * out by hand so those rows exist, and row() finds a goods row by the goods title from the seed.
 * Totals are checked as the text of the price view after each action, and each wait lets the
 * asynchronous server round trips finish. The last tests reach the cart as a tab of MainActivity
 * and as a guest.
 */
package com.velvadex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.fragment.CartlFragment;
import com.velvadex.fragment.HomeFragment;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart screen (as the goods list opens it) against the stand-in server: its jobs, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private StubServer s;
    /**
     * The live cart bag of user "1"; the server changes these objects, so assertions on them show
     * what was stored.
     */
    private JSONArray cart;

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.login(s);
        cart = s.store.bag("1", "cart");
    }

    /** A cart line as the goods detail's add-to-cart stores it (see CartApi). */
    private JSONObject add(String goodsId, String sellerId, int quantity, boolean checked) {
        // The ordered constructor keeps keys in insertion order.
        JSONObject c = new JSONObject(true);
        c.put("cartId", String.valueOf(s.store.newId()));
        c.put("goodsId", goodsId);
        c.put("sellerId", sellerId);
        // An empty goodsStandardId leaves the line without a chosen spec.
        c.put("goodsStandardId", "");
        c.put("quantity", quantity);
        // is_check is a boolean here, and it decides which lines count toward the total and
        // checkout.
        c.put("is_check", checked);
        cart.add(c);
        return c;
    }

    private CartActivity open() {
        CartActivity a = Robolectric.buildActivity(CartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CartActivity.class).putExtra("isFromDetail", true)).setup().get();
        // The list is ready once it has one entry per distinct seller in the cart; an empty cart
        // has nothing to wait for.
        if (!cart.isEmpty()) TestSupport.waitFor(() -> dealers(a) == dealerCount());
        return a;
    }

    private int dealerCount() {
        // Distinct sellers, so sellers 201, 201, 202 and 202 count as 2.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Object o : cart) ids.add(((JSONObject) o).getString("sellerId"));
        return ids.size();
    }

    private static ListView list(View root) {
        ListView l = ((PullToRefreshListView) root.findViewById(R.id.cart_listview)).getRefreshableView();
        // Measuring 480 by 4000 and laying out makes the ListView create its row children, so
        // getChildAt and findViewById on them work.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l;
    }

    private static int dealers(CartActivity a) {
        // An adapter count of 4 means 2 dealers.
        return list(a.getWindow().getDecorView()).getAdapter().getCount() - 2; // less the list's header and footer
    }

    /** The goods row of the line, as the list shows it. */
    private View row(CartActivity a, JSONObject line) {
        String title = null;
        for (Object g : s.store.seed.getJSONArray("goods")) {
            // The goods id is turned into its seed title, because rows are told apart by the name
            // they show.
            if (((JSONObject) g).getString("id").equals(line.getString("goodsId"))) title = ((JSONObject) g).getString("title");
        }
        ListView l = list(a.getWindow().getDecorView());
        for (int i = 0; i < l.getChildCount(); i++) {
            LinearLayout goods = l.getChildAt(i).findViewById(R.id.car_goods_list_layout);
            // Children without the goods layout, such as the header, are passed over; the first
            // row showing the title is returned.
            for (int j = 0; goods != null && j < goods.getChildCount(); j++) {
                View r = goods.getChildAt(j);
                TextView name = r.findViewById(R.id.tv_car_goods_name);
                if (name != null && name.getText().toString().equals(title)) return r;
            }
        }
        // Failing here makes a missing row a clear test failure rather than a null later.
        throw new AssertionError("no row for goods " + line.getString("goodsId"));
    }

    private static String total(CartActivity a) {
        return ((TextView) a.findViewById(R.id.tv_vip_total_price)).getText().toString();
    }

    private String quantity(CartActivity a, JSONObject line) {
        return ((EditText) row(a, line).findViewById(R.id.et_car_prodect_num)).getText().toString();
    }

    /** Clicks the visible view that shows this text (a dialog's button). */
    static boolean clickText(View v, String text) {
        // Only a shown view with exactly this text is clicked, so a hidden view with the same text
        // is skipped; the search is depth-first and stops at the first click.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        // Package-private so AddressTest can press dialog buttons the same way.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheCartByDealerWithTheCheckedTotal() {
        add("1", "201", 2, true);
        add("12", "201", 1, false);
        add("4", "202", 1, true);
        add("13", "202", 1, false); // no stock left: shown as no longer valid
        CartActivity a = open();
        assertEquals(2, dealers(a));
        assertEquals("¥942.10", total(a)); // 2 x 359.00 + 224.10, checked lines only
        // Child 0 is the list's header, so child 1 is the first dealer, seller 201.
        TextView store = list(a.getWindow().getDecorView()).getChildAt(1).findViewById(R.id.tv_car_item_store);
        assertEquals("北京众诚汽配", store.getText().toString());
        assertEquals(View.VISIBLE, row(a, cart.getJSONObject(3)).findViewById(R.id.tv_car_good_losed).getVisibility());
        // The invalid line's quantity field is disabled as well as marked.
        assertFalse(row(a, cart.getJSONObject(3)).findViewById(R.id.et_car_prodect_num).isEnabled());
        assertEquals("2", quantity(a, cart.getJSONObject(0)));
    }

    @Test
    public void checkingOneItemAndSelectingAllOrNoneChangeTheTotal() {
        JSONObject filter = add("12", "201", 1, false);
        add("2", "201", 1, true);
        CartActivity a = open();
        // Checking goods 12 (39.00) beside the already checked goods 2 (209.00) gives 248.00.
        row(a, filter).findViewById(R.id.iv_car_check).performClick();
        TestSupport.waitFor(() -> total(a).equals("¥248.00"));
        assertTrue(filter.getBooleanValue("is_check"));

        // rl_check_all toggles: with every line checked it unchecks them all, and pressed again it
        // checks them all.
        a.findViewById(R.id.rl_check_all).performClick(); // all were checked: none now
        TestSupport.waitFor(() -> total(a).equals("¥0.00"));
        // Unchecking is stored on the server too, not only shown.
        assertFalse(cart.getJSONObject(1).getBooleanValue("is_check"));
        a.findViewById(R.id.rl_check_all).performClick();
        TestSupport.waitFor(() -> total(a).equals("¥248.00"));
    }

    @Test
    public void plusAndMinusGoByTheOrderStepAndNeverBelowOne() {
        JSONObject oil = add("1", "202", 2, true); // this dealer sells it in multiples of 2
        CartActivity a = open();
        // One step of 2 takes the quantity from 2 to 4, and 4 x 349.00 gives 1396.00.
        row(a, oil).findViewById(R.id.iv_car_prodect_add).performClick();
        TestSupport.waitFor(() -> quantity(a, oil).equals("4"));
        assertEquals(4, oil.getIntValue("quantity"));
        assertEquals("¥1396.00", total(a));

        row(a, oil).findViewById(R.id.iv_car_prodect_sub).performClick();
        TestSupport.waitFor(() -> quantity(a, oil).equals("2"));
        row(a, oil).findViewById(R.id.iv_car_prodect_sub).performClick(); // 2 - 2 = 0: nothing is sent
        // The condition holds at once; the test only passes through waitFor before checking that
        // nothing changed.
        TestSupport.waitFor(() -> true);
        // Both the stored quantity and the shown one stay 2, never 0.
        assertEquals(2, oil.getIntValue("quantity"));
        assertEquals("2", quantity(a, oil));
    }

    @Test
    public void aTypedQuantityIsCappedAtTheStock() {
        JSONObject oil = add("2", "201", 1, true); // 3 in stock
        CartActivity a = open();
        row(a, oil).findViewById(R.id.et_car_prodect_num).performClick();
        // Tapping the quantity opens a dialog for typing it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText num = d.findViewById(R.id.et_goods_num);
        num.setText("9");
        // With 3 in stock, a typed 9 is replaced by 3 before OK is pressed.
        assertEquals("3", num.getText().toString());
        d.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> quantity(a, oil).equals("3"));
        assertEquals(3, oil.getIntValue("quantity"));
        // 3 x 209.00 gives 627.00.
        assertEquals("¥627.00", total(a));
    }

    @Test
    public void deletingAfterConfirmingRemovesTheLineAndItsEmptyDealer() {
        JSONObject shell = add("4", "202", 1, true);
        JSONObject mobil = add("2", "201", 1, true);
        CartActivity a = open();
        // Deletion needs the dialog's confirm, found by its text.
        row(a, shell).findViewById(R.id.iv_cart_item_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(clickText(confirm.getWindow().getDecorView(), "确定"));
        // Dealer 202 had no other line, so its entry disappears with the line.
        TestSupport.waitFor(() -> dealers(a) == 1);
        assertEquals(1, cart.size());
        // Only goods 2 at 209.00 is left.
        assertEquals("¥209.00", total(a));

        row(a, mobil).findViewById(R.id.iv_cart_item_delete).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Removing the last line switches to the empty view.
        TestSupport.waitFor(() -> a.findViewById(R.id.rl_empty_cart).getVisibility() == View.VISIBLE);
        assertTrue(cart.isEmpty());
    }

    @Test
    public void theNameOrImageOpensTheGoodsDetail() {
        JSONObject oil = add("2", "201", 1, true);
        CartActivity a = open();
        // Both the name and the image open the detail screen for the line's goods.
        row(a, oil).findViewById(R.id.tv_car_goods_name).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("goods_id"));
        row(a, oil).findViewById(R.id.iv_car_img).performClick();
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("goods_id"));
    }

    @Test
    public void checkoutOpensTheOrderScreenWithThePreviewOfTheCheckedLines() {
        add("2", "201", 2, true);
        add("12", "201", 1, false);
        CartActivity a = open();
        a.findViewById(R.id.btn_buy).performClick();
        // The preview is fetched before the order screen starts, so the test waits for the start.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), i.getComponent().getClassName());
        // buyNow false tells the order screen that the goods come from the cart.
        assertFalse(i.getBooleanExtra("buyNow", true));
        // With one dealer, no seller is picked and sellerId is empty.
        assertEquals("", i.getStringExtra("sellerId"));
        JSONObject data = JSON.parseObject(i.getStringExtra("data"));
        JSONArray carts = data.getJSONArray("cartGoods").getJSONObject(0).getJSONArray("carts");
        // Only the checked goods 2 line is in the preview; goods 12 was unchecked.
        assertEquals(1, carts.size());
        assertEquals("2", carts.getJSONObject(0).getString("goodsId"));
        // 2 x 209.00 gives 418.00.
        assertEquals("418.00", data.getJSONObject("total").getString("pay_price"));
    }

    @Test
    public void checkoutOverTwoDealersFirstAsksForOne() {
        add("2", "201", 1, true);
        add("4", "202", 1, true);
        CartActivity a = open();
        a.findViewById(R.id.btn_buy).performClick();
        // With checked lines at two dealers, a popup asks which dealer to order from first.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView companies = popup.getContentView().findViewById(R.id.lv_order_company);
        assertEquals(2, companies.getAdapter().getCount());
        // The adapter builds the second entry's view directly, since the popup's list is never
        // laid out.
        View second = companies.getAdapter().getView(1, null, companies);
        assertEquals("广州联达汽配", ((TextView) second.findViewById(R.id.tv_company_name)).getText().toString());
        second.findViewById(R.id.tv_order_pay).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The chosen dealer's id is sent, and the preview holds only its carts.
        assertEquals("202", i.getStringExtra("sellerId"));
        JSONObject group = JSON.parseObject(i.getStringExtra("data")).getJSONArray("cartGoods").getJSONObject(0);
        assertEquals("202", group.getJSONObject("agentInfo").getString("sellerId"));
        assertEquals(1, group.getJSONArray("carts").size());
    }

    /** The main screen on its cart tab. */
    private static View cartTab(MainActivity main) {
        main.findViewById(R.id.tab_cart).performClick();
        // Runs the tab switch's fragment transaction now, so the current tab's fragment can be
        // found by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        assertTrue(f instanceof CartlFragment);
        return f.getView();
    }

    @Test
    public void theCartTabShowsTheCart() {
        add("2", "201", 2, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = cartTab(main);
        TextView total = tab.findViewById(R.id.tv_vip_total_price);
        // 2 x 209.00 gives 418.00, the same total the cart screen shows.
        TestSupport.waitFor(() -> total.getText().toString().equals("¥418.00"));
        assertEquals(3, list(tab).getAdapter().getCount()); // one dealer between the list's header and footer
    }

    @Test
    public void goShoppingSwitchesToTheHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = cartTab(main);
        // This user's cart is empty here, so the empty view with its go-shopping button appears.
        TestSupport.waitFor(() -> tab.findViewById(R.id.rl_empty_cart).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.btn_go_around).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.tab_home).isSelected());
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The switch to the home tab is itself a fragment transaction, run before looking up the
        // current fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof HomeFragment);
    }

    @Test
    public void aGuestSeesTheEmptyCart() {
        // A new server without login, so the screen opens with no user.
        TestSupport.server(); // a guest again
        CartActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty_cart).getVisibility());
        // The payment bar is hidden along with showing the empty view.
        assertEquals(View.GONE, a.findViewById(R.id.fl_car_pay).getVisibility());
    }

    @Test
    public void checkoutNeedsACheckedLineAndEnoughStock() {
        // 5 are asked for while 3 are in stock, and the line starts unchecked.
        JSONObject oil = add("2", "201", 5, false); // 3 in stock
        CartActivity a = open();
        a.findViewById(R.id.btn_buy).performClick();
        // The first refusal is for having no checked line.
        assertEquals("您还没有选中宝贝哦！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_check_all).performClick();
        // After checking all, 5 x 209.00 gives 1045.00.
        TestSupport.waitFor(() -> total(a).equals("¥1045.00"));
        a.findViewById(R.id.btn_buy).performClick();
        // The second refusal is for stock, and the row shows how many are left.
        assertEquals("当前库存不足，请修改购买数量", ShadowToast.getTextOfLatestToast());
        assertEquals("库存不足,仅剩3件", ((TextView) row(a, oil).findViewById(R.id.tv_car_sku_low)).getText().toString());
        assertEquals(View.VISIBLE, row(a, oil).findViewById(R.id.tv_car_sku_low).getVisibility());
        // Neither refusal started the order screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
