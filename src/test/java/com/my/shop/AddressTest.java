/*
 * Drives the address screens the way a user would: the address list, the add and edit form, and
 * the three-level region picker. The helpers find views by id or text, tap them and run the main
 * looper so their effects land before the next step. Results travel from child to parent through
 * returnResult, and data changes are checked both on screen and in the server's address list.
 */
package com.my.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.entry.EntryManager;
import com.my.shop.address.Address;
import com.my.shop.address.AddressLoader;
import com.my.shop.ui.AddAddressActivity;
import com.my.shop.ui.AddressListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the first view whose text matches; if nothing matches, get(0) throws.
     */
    private static void tapText(Activity a, String t) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, t, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        // The list fragment's root view is the ListView itself.
        return (ListView) ((AddressListActivity) a).getSupportFragmentManager().findFragmentById(R.id.address_list_layout_addresses).getView();
    }

    private static View row(Activity a, int i, int id) {
        // The index is a child index among laid-out rows, which matches the adapter position only
        // while the list is scrolled to the top.
        return list(a).getChildAt(i).findViewById(id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * The picker asks for region data in the background, so the test waits until at least three
     * broadcasts with "/location/" in their action have been sent before choosing.
     */
    private Activity openPicker(Activity form) {
        tap(form.findViewById(R.id.text_district));
        Activity picker = openNext();
        waitFor("regions", () -> shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().contains("/location/")).count() >= 3);
        return picker;
    }

    /**
     * Picks province, city and district by list index, returns the picked region to the form,
     * fills the detail and taps save. The form's own result is left for the caller to return.
     */
    private void pickAndSave(Activity form, int p, int c, int d, String detail) {
        Activity picker = openPicker(form);
        choose(picker, R.id.province_list, p);
        choose(picker, R.id.city_list, c);
        choose(picker, R.id.district_list, d);
        returnResult(form, picker);
        type(form, R.id.edit_detail_address, detail);
        tapText(form, "保存");
    }

    private static void choose(Activity a, int list, int i) {
        ListView lv = a.findViewById(list);
        // Position and id are both passed as i, and idling afterwards runs whatever the click
        // posted, such as filling the next list.
        lv.performItemClick(lv.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Address result(Activity a) {
        assertTrue(a.isFinishing());
        // The chosen address travels as Gson JSON in the "address" extra of a finishing activity's
        // result.
        return new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra("address"), Address.class);
    }

    @Test
    public void listSetsDefaultDeletesEditsAndAdds() {
        EntryManager entries = EntryManager.getInstance(app);
        // The list is reached as a user reaches it, through the first entry of group "28", which
        // can only be followed once that group has loaded.
        waitFor("entries", () -> !entries.get("28").isEmpty());
        entries.goTo(app, entries.get("28").get(0));
        Activity a = openNext();
        waitFor("rows", () -> list(a).getChildCount() == 2);
        assertTrue(screen(a).contains("张三\n13800000000\n广东省广州市天河区体育西路1号"));

        tapText(a, "新增收货地址");
        Activity form = openNext();
        type(form, R.id.edit_name, "李四");
        type(form, R.id.edit_phone, "13900000000");
        // Indexes 0, 1, 1 pick 江苏省, then 苏州市, then 姑苏区, as the screen check below shows.
        pickAndSave(form, 0, 1, 1, "人民路2号");
        returnResult(a, form);
        waitFor("added", () -> list(a).getChildCount() == 3);
        assertTrue(screen(a).contains("李四\n13900000000\n江苏省苏州市姑苏区人民路2号"));

        // Tapping row 1's default label must check its box and clear row 0's, and the server must
        // store is_default = 1 for the second address.
        tap(row(a, 1, R.id.address_text_default_address));
        waitFor("default", () -> ((CompoundButton) row(a, 1, R.id.is_default)).isChecked());
        assertFalse(((CompoundButton) row(a, 0, R.id.is_default)).isChecked());
        assertEquals(1, server.addresses.get(1).get("is_default").getAsInt());

        // Editing opens the form filled from row 0, and the region shows as province, city and
        // district joined.
        tap(row(a, 0, R.id.address_text_edit));
        form = openNext();
        assertEquals("张三", text(form, R.id.edit_name));
        assertEquals("广东省广州市天河区", text(form, R.id.text_district));
        type(form, R.id.edit_name, "张三丰");
        tapText(form, "保存");
        returnResult(a, form);
        waitFor("edited", () -> screen(a).contains("张三丰"));
        assertEquals("张三丰", server.addresses.get(0).get("name").getAsString());

        // Deleting row 0 must remove it both from the screen and from the server.
        tap(row(a, 0, R.id.address_text_delete));
        waitFor("deleted", () -> list(a).getChildCount() == 2);
        assertFalse(screen(a).contains("张三丰"));
        assertEquals(1, server.addresses.size());
    }

    private Activity openToChoose() {
        // need_result opens the list to choose an address rather than manage them.
        return open(new Intent(app, AddressListActivity.class).putExtra("need_result", true));
    }

    @Test
    public void choosingReturnsTheTappedRow() {
        Activity a = openToChoose();
        waitFor("rows", () -> list(a).getChildCount() == 2);
        list(a).performItemClick(list(a).getChildAt(0), 0, 0);
        assertEquals("体育西路1号", result(a).address);
    }

    @Test
    public void withNoAddressTheFormOpensAndItsAddressGoesBack() {
        // The server's addresses are cleared and reloaded so the loader's data is empty before the
        // list opens.
        server.addresses.clear();
        LoadParam all = new LoadParam();
        AddressLoader.getInstance().refreshResource(all);
        waitFor("empty load", () -> AddressLoader.getInstance().getLoadingStatus(all) == NetLoader.EnumLoadingStatus.LoadSuccess);
        Activity a = openToChoose();
        // With nothing to choose, the list opens the add form at once.
        Activity form = openNext();
        assertTrue(form instanceof AddAddressActivity);
        type(form, R.id.edit_name, "王五");
        type(form, R.id.edit_phone, "13700000000");
        pickAndSave(form, 2, 0, 2, "花城大道3号");
        returnResult(a, form);
        // The new address reaches the list, which finishes with it as its own result; the server
        // gets it afterwards.
        assertEquals("广东省广州市天河区花城大道3号", result(a).getAbsolute_address());
        waitFor("saved", () -> server.addresses.size() == 1);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Saving reports one problem at a time, in this order: name, phone, 11 digits, region, detail.
     * For example "1390000000" has 10 digits, so it fails the length check, and a missing region
     * shows as a snackbar rather than a field error.
     */
    @Test
    public void formChecksNamePhoneRegionDetailInOrderThenReturnsTheAddress() {
        Activity form = open(new Intent(app, AddAddressActivity.class));
        tapText(form, "保存");
        assertEquals("请填写收货人姓名", error(form, R.id.edit_name));
        assertNull(error(form, R.id.edit_phone));
        type(form, R.id.edit_name, "李四");
        tapText(form, "保存");
        assertEquals("请填写手机号码", error(form, R.id.edit_phone));
        type(form, R.id.edit_phone, "1390000000");
        tapText(form, "保存");
        assertEquals("手机号码应为11位", error(form, R.id.edit_phone));
        type(form, R.id.edit_phone, "13900000000");
        tapText(form, "保存");
        assertEquals("请选择所在地区", text(form, android.support.design.R.id.snackbar_text));
        pickAndSave(form, 0, 0, 0, "");
        assertEquals("请填写详细地址", error(form, R.id.edit_detail_address));
        type(form, R.id.edit_detail_address, "中山路2号");
        tapText(form, "保存");
        Address a = result(form);
        assertEquals("李四 13900000000 江苏省南京市玄武区中山路2号", a.name + " " + a.phone + " " + a.getAbsolute_address());
    }

    @Test
    public void pickerGoesProvinceCityDistrictBacksUpAndReturnsNames() {
        Activity form = open(new Intent(app, AddAddressActivity.class));
        Activity picker = openPicker(form);
        // Index 2 is 广东省, whose cities follow; index 1 of those, 深圳市, gives 福田区 and 南山区.
        assertEquals("江苏省\n浙江省\n广东省\n", texts(picker.findViewById(R.id.province_list)));
        choose(picker, R.id.province_list, 2);
        assertEquals("广州市\n深圳市\n珠海市\n", texts(picker.findViewById(R.id.city_list)));
        choose(picker, R.id.city_list, 1);
        assertEquals("福田区\n南山区\n", texts(picker.findViewById(R.id.district_list)));
        // Back steps up one level, hiding the deeper list, and only finishes the picker from the
        // province level.
        picker.onBackPressed();
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.district_list).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.city_list).getVisibility());
        picker.onBackPressed();
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.city_list).getVisibility());
        assertFalse(picker.isFinishing());
        choose(picker, R.id.province_list, 1);
        choose(picker, R.id.city_list, 1);
        choose(picker, R.id.district_list, 1);
        returnResult(form, picker);
        assertEquals("浙江省宁波市江北区", text(form, R.id.text_district));
        // A reopened picker starts at the province level, so one back press finishes it.
        Activity again = openPicker(form);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
