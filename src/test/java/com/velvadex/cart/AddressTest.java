/*
 * Tests the address screens and the applicable-cars screen against the StubServer, through the
 * address JSONObjects held in user "1"'s bag. Addresses are put straight into that bag before a
 * screen opens. Because the screens change those same objects through the server, the tests can
 * assert on the objects they created. Screens are built with Robolectric, and lists are measured
 * and laid out by hand so their rows exist as children. Started activities are then built from the
 * intents the screens recorded, and results are passed back with receiveResult. The area picker is
 * driven by region name through pick, which several tests share.
 */
package com.velvadex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.address.AddressAddActivity;
import com.velvadex.activity.address.AddressAreaSelectActivity;
import com.velvadex.activity.address.AddressManagerActivity;
import com.velvadex.activity.car.CarApplyActivity;
import com.velvadex.activity.order.OrderAddressSelectActivity;
import com.velvadex.bean.AddressBean;
import com.velvadex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The addresses (list, default, delete, the form and the area picker, select mode) and the applicable cars. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Recreated for every test in setUp.
     */
    private StubServer s;
    /**
     * The live bag of user "1", not a copy: address() adds to it and the assertions see the
     * changes the server makes.
     */
    private JSONArray addresses;

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.login(s);
        addresses = s.store.bag("1", "addresses");
    }

    /** An address as ADDRESS_ADD stores it (see CartApi). */
    private JSONObject address(String recipient, String isDefault) {
        // The ordered constructor keeps keys in insertion order.
        JSONObject a = new JSONObject(true);
        // Each address gets its own id, which the default, delete, edit and select actions rely
        // on.
        a.put("addressId", String.valueOf(s.store.newId()));
        a.put("recipient", recipient);
        a.put("recipientMobile", "13912345678");
        a.put("provinceId", "11");
        a.put("cityId", "1101");
        a.put("districtId", "110105");
        a.put("address", "建国路1号");
        a.put("pcdName", "北京市 北京市 朝阳区");
        a.put("fullAddress", "北京市 北京市 朝阳区 建国路1号");
        // isDefault is a string "1" or "0", the form the assertions compare after the server flips
        // it.
        a.put("isDefault", isDefault);
        addresses.add(a);
        return a;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass sets the component on the passed intent and returns it, so extras on an intent
        // taken from a started activity survive; setup() takes the activity through create, start
        // and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static ListView laidOut(Activity a, int id) {
        ListView l = a.findViewById(id);
        // Measuring exactly 480 by 4000 and laying out makes the ListView create child views for
        // its rows, so getChildAt works; only rows within the 4000 px height become children.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l;
    }

    /** The manager's row of address i (the list has a header before the rows). */
    private static View row(Activity a, int i) {
        ListView l = laidOut(a, R.id.listview);
        // Children before the rows are headers, so address i sits at the header count plus i; with
        // one header, address 1 is child 2.
        return l.getChildAt(l.getHeaderViewsCount() + i);
    }

    /** The manager, once it lists the user's addresses (its empty view shows from the start). */
    private AddressManagerActivity manager(Intent intent) {
        AddressManagerActivity a = start(AddressManagerActivity.class, intent);
        // The adapter count includes the header and any footer besides the rows, so a count above
        // 2 is taken as the rows having arrived; with no addresses there is nothing to wait for.
        TestSupport.waitFor(() -> addresses.isEmpty() || laidOut(a, R.id.listview).getAdapter().getCount() > 2);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks the regions by name in the picker and returns its result. */
    private static Intent pick(String... names) {
        AddressAreaSelectActivity p = start(AddressAreaSelectActivity.class, new Intent());
        for (String name : names) {
            // Either the region shows up in the list or the picker has already finished, as when a
            // city has no districts.
            TestSupport.waitFor(() -> p.isFinishing() || position(p, name) >= 0);
            // Names after an early finish are skipped; the returned result then comes from the
            // levels actually picked.
            if (p.isFinishing()) break;
            ListView l = laidOut(p, R.id.listview);
            int i = position(p, name);
            // The picker is driven through its item click, with the child position also passed as
            // the id.
            l.performItemClick(l.getChildAt(i), i, i);
        }
        TestSupport.waitFor(p::isFinishing);
        ShadowActivity sp = shadowOf(p);
        // Every pick is expected to end with RESULT_OK; the intent returned carries the chosen ids
        // and the area text.
        assertEquals(Activity.RESULT_OK, sp.getResultCode());
        return sp.getResultIntent();
    }

    private static int position(AddressAreaSelectActivity p, String name) {
        ListView l = laidOut(p, R.id.listview);
        for (int i = 0; i < l.getChildCount(); i++) {
            // The match is on exact text, and only among laid-out children; -1 means the name is
            // not shown yet.
            if (((TextView) l.getChildAt(i)).getText().toString().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void theListShowsTheUsersAddresses() {
        address("张三", "1");
        address("李四", "0");
        AddressManagerActivity a = manager(new Intent());
        // Row 0 is the first address added, whose fullAddress is shown whole.
        assertEquals("张三", text(row(a, 0), R.id.tv_user_name));
        assertEquals("北京市 北京市 朝阳区 建国路1号", text(row(a, 0), R.id.tv_address));
        // The default row shows the mark text, and the other row the action to make it the
        // default.
        assertEquals("默认地址", text(row(a, 0), R.id.tv_default_address));
        assertEquals("设为默认", text(row(a, 1), R.id.tv_default_address));
    }

    @Test
    public void settingADefaultMovesTheMark() {
        JSONObject first = address("张三", "1");
        JSONObject second = address("李四", "0");
        AddressManagerActivity a = manager(new Intent());
        // Tapping the second row's default area makes the server change both stored objects and
        // makes the list show the new state.
        row(a, 1).findViewById(R.id.rl_default_address).performClick();
        TestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", second.getString("isDefault"));
        // Only one address stays default: the old one is cleared to "0".
        assertEquals("0", first.getString("isDefault"));
        assertEquals("默认地址", text(row(a, 1), R.id.tv_default_address));
        assertEquals("设为默认", text(row(a, 0), R.id.tv_default_address));
    }

    @Test
    public void deletingAfterConfirmingEmptiesTheList() {
        address("张三", "1");
        AddressManagerActivity a = manager(new Intent());
        row(a, 0).findViewById(R.id.ll_delete).performClick();
        // The confirm dialog's button is found by its text with CartTest.clickText; deletion waits
        // for this confirmation.
        assertTrue(CartTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(addresses.isEmpty());
        // Once the last address is gone, the empty view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_address_null).getVisibility());
    }

    @Test
    public void addingThroughTheFormAndTheAreaPicker() {
        AddressManagerActivity m = manager(new Intent());
        m.findViewById(R.id.btn_add_addr).performClick();
        // The manager's request is held here and answered later with receiveResult, which reloads
        // its list.
        ShadowActivity.IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        AddressAddActivity form = start(AddressAddActivity.class, open.intent);
        ((EditText) form.findViewById(R.id.et_user_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_add_phoned)).setText("13700001111");
        ((EditText) form.findViewById(R.id.et_add_detail)).setText("天河路2号");
        form.findViewById(R.id.rl_add_area).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AddressAreaSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's result is fed back to the form under the same intent it started, as its
        // activity result.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, pick("广东省", "广州市", "天河区"));
        // trim is needed because the area text can carry a trailing space, as the area extra in
        // aCityWithoutDistrictsEndsThePick shows.
        assertEquals("广东省 广州市 天河区", text(form.getWindow().getDecorView(), R.id.tv_area).trim());

        form.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The bag was empty before this test, so index 0 is the address just saved.
        JSONObject added = addresses.getJSONObject(0);
        assertEquals("王五", added.getString("recipient"));
        // The district id comes from the picker's result, not from anything typed.
        assertEquals("440106", added.getString("districtId"));
        // A bare RESULT_OK with no data is enough for the manager to reload.
        shadowOf(m).receiveResult(open.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> laidOut(m, R.id.listview).getAdapter().getCount() > 2);
        assertEquals("王五", text(row(m, 0), R.id.tv_user_name));
    }

    @Test
    public void editingKeepsTheAreaWhenItIsNotPickedAgain() {
        JSONObject old = address("张三", "1");
        AddressManagerActivity m = manager(new Intent());
        row(m, 0).findViewById(R.id.ll_edit).performClick();
        // Editing starts the form with a plain startActivity, not for a result, so it is read with
        // getNextStartedActivity.
        AddressAddActivity form = start(AddressAddActivity.class, shadowOf(m).getNextStartedActivity());
        EditText name = form.findViewById(R.id.et_user_name);
        assertEquals("张三", name.getText().toString());
        name.setText("张三丰");
        form.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(form::isFinishing);
        assertEquals("张三丰", old.getString("recipient"));
        // The area was not picked again, so the old district id is kept, and the count of 1 shows
        // the save changed the address instead of adding one.
        assertEquals("110105", old.getString("districtId"));
        assertEquals(1, addresses.size());
    }

    @Test
    public void aCityWithoutDistrictsEndsThePick() {
        Intent r = pick("广东省", "东莞市");
        // When the chosen city has no districts, districtId repeats cityId and the area text ends
        // with a space where the district name would go.
        assertEquals("44", r.getStringExtra("provinceId"));
        assertEquals("4419", r.getStringExtra("cityId"));
        assertEquals("4419", r.getStringExtra("districtId"));
        assertEquals("广东省 东莞市 ", r.getStringExtra("area"));
    }

    @Test
    public void aProvinceWithoutCitiesEndsThePick() {
        JSONObject macao = new JSONObject(true);
        macao.put("regionId", "82");
        macao.put("regionName", "澳门特别行政区");
        macao.put("children", new JSONArray());
        // The seed is changed before the picker opens, so the server answers with the new
        // province; its empty children array ends the pick at the province.
        s.store.seed.getJSONArray("areas").add(macao);
        Intent r = pick("澳门特别行政区");
        assertEquals("82", r.getStringExtra("provinceId"));
        assertEquals("82", r.getStringExtra("cityId"));
        // All three ids repeat the province's id.
        assertEquals("82", r.getStringExtra("districtId"));
    }

    @Test
    public void selectModeReturnsTheTappedAddress() {
        address("张三", "1");
        JSONObject second = address("李四", "0");
        // In select mode a tap returns the address instead of opening it.
        AddressManagerActivity a = manager(new Intent().putExtra("isSelectAddress", true));
        ListView l = laidOut(a, R.id.listview);
        // Position is the header count plus 1, the second address.
        int position = l.getHeaderViewsCount() + 1;
        l.performItemClick(l.getChildAt(position), position, position);
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(second.getString("addressId"), r.getStringExtra("addressId"));
        assertEquals("李四", r.getStringExtra("addressName"));
        // addressArea carries pcdName and addressDetail carries the street part, not fullAddress.
        assertEquals("北京市 北京市 朝阳区", r.getStringExtra("addressArea"));
        assertEquals("建国路1号", r.getStringExtra("addressDetail"));
    }

    @Test
    public void theOrderAddressScreenReturnsTheTappedAddressAsTheDefault() {
        JSONObject first = address("张三", "1");
        JSONObject second = address("李四", "0");
        // addr_id marks the first address as the selected one on this screen.
        OrderAddressSelectActivity a = start(OrderAddressSelectActivity.class, new Intent().putExtra("addr_id", first.getString("addressId")));
        // This list has no header, so child 0 is the first address.
        TestSupport.waitFor(() -> laidOut(a, R.id.listview).getChildCount() == 2);
        assertEquals("选中地址", text(laidOut(a, R.id.listview).getChildAt(0), R.id.tv_default_address));
        // Tapping the second address's mark makes it the default on the server, then returns it to
        // the caller as a serialized AddressBean.
        laidOut(a, R.id.listview).getChildAt(1).findViewById(R.id.iv_default_address).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("1", second.getString("isDefault"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("李四", ((AddressBean) shadowOf(a).getResultIntent().getSerializableExtra("addrBean")).getRecipient());
    }

    @Test
    public void theFormRefusesAWrongPhoneNumber() {
        AddressAddActivity form = start(AddressAddActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.et_user_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_add_phoned)).setText("1370000");
        // A 7-digit number is refused with a toast before anything is sent.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The form stays open and nothing was stored.
        assertTrue(!form.isFinishing() && addresses.isEmpty());
    }

    @Test
    public void theApplicableCarsOfAPartOrAllCars() {
        CarApplyActivity a = start(CarApplyActivity.class, new Intent().putExtra("goodsId", "12"));
        // Goods 12 has a car list, so its two cars are listed and the all-cars view stays hidden.
        TestSupport.waitFor(() -> laidOut(a, R.id.lv_apply_car).getChildCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.ll_common_car).getVisibility());

        // The seed is changed in place before the second screen opens; an empty carIds is what
        // switches that screen to its all-cars view.
        for (Object g : s.store.seed.getJSONArray("goods")) { // a part that fits every car
            if (((JSONObject) g).getString("id").equals("15")) ((JSONObject) g).put("carIds", new JSONArray());
        }
        CarApplyActivity all = start(CarApplyActivity.class, new Intent().putExtra("goodsId", "15"));
        TestSupport.waitFor(() -> all.findViewById(R.id.ll_common_car).getVisibility() == View.VISIBLE);
    }
}
