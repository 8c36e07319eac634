/*
 * Drives the coupon screens through the app's UI. One path goes from the mall home's entry into
 * the coupon list, with its unused and expired tabs. Another goes from the order commit screen
 * into the coupon picker and back. ORDER is a two-piece line item of commodity 101 at 4900 cents
 * each, so the order totals 98.00. commitScreen and loaded are shared with OrderTest and
 * OrderRulesTest. loaded blocks until UserCouponLoader holds coupons for the fragment's load
 * parameter, so rows can be read.
 */
package com.my.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonParser;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.shop.coupon.UserCouponLoader;
import com.my.shop.ui.CouponListActivity;
import com.my.shop.ui.CouponPickActivity;
import com.my.shop.ui.MainActivity;
import com.my.shop.ui.OrderCommitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends AppTestBase {
    /**
     * Prices in this JSON are in cents: 2 × 4900 gives the 98.00 total that the coupon thresholds
     * are compared with.
     */
    static String ORDER = "{goods_name:'纯棉圆领T恤',icon:'http://www.shopconfig.example/images/c101_icon.png',comm_amount:2,comm_id:'101',goods_id:'g101',from_where:'master',"
            + "comm_format:{price:4900,stock:10,format:[{title:'颜色',value:[{name:'白色'}]},{title:'尺码',value:[{name:'M'}]}]}}";

    static OrderCommitActivity commitScreen() {
        // The order line goes in as the "data" extra string.
        return open(new Intent(RuntimeEnvironment.getApplication(), OrderCommitActivity.class).putExtra("data", ORDER));
    }

    static SimpleFenYeFragment3<?> loaded(SimpleFenYeFragment3<?> f) {
        // The load parameter stays null until the fragment has started loading, so it is checked
        // before the loader is asked for it.
        waitFor("coupons", () -> f.getLoadParam() != null && UserCouponLoader.getInstance().get(f.getLoadParam()).size() > 0);
        return f;
    }

    @Test
    public void listFromEntry() {
        UserManager.getInstance().login(new User("u1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entry group "26" feeds the home list. Its entries arrive asynchronously, hence the wait
        // before indexing.
        List<Entry> group = EntryManager.getInstance(main).get("26");
        waitFor("entries", () -> group.size() > 1);
        RecyclerView home = main.findViewById(R.id.home_recycler_container);
        int i = 0;
        // Looks for the first entry that links to the coupon list. If no entry matches, group.get
        // throws once i runs past the end.
        while (!group.get(i).uri.contains("CouponList")) {
            i++;
        }
        tapItem(home, 1 + i); // after the banner row
        CouponListActivity list = openNext();
        loaded((SimpleFenYeFragment3<?>) page(list, 0));
        String unused = texts(list.getWindow().getDecorView());
        // The unused tab lists the no-threshold 5.00 coupon with its validity range, followed by
        // the 10.00 commodity coupon that needs 50.00.
        assertTrue(unused, unused.contains("未使用\n已过期\n￥5.00\n无门槛\n全场通用\n2024-01-01  ~ 2099-12-31 \n"
                + "￥10.00\n满50.00元可用\n商品券\n"));
        // No 2023 date may appear here, because the expired coupon belongs only on the other tab.
        assertTrue(unused, unused.contains("￥20.00\n满200.00元可用\n") && !unused.contains("2023"));
        list.getTabLayout().getTabAt(1).select();
        loaded((SimpleFenYeFragment3<?>) page(list, 1));
        // Gives the pager's slide animation time to finish before the second page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.view_pager).computeScroll(); // what a frame drawn after the slide does
        String overdue = texts(list.getWindow().getDecorView());
        // The expired tab shows the 3.00 coupon from 2023 and none of the still-valid 2099 ones.
        assertTrue(overdue, overdue.contains("￥3.00\n无门槛\n全场通用\n2023-01-01  ~ 2023-12-31 \n") && !overdue.contains("2099"));
    }

    @Test
    public void pickFromOrder() {
        UserManager.getInstance().login(new User("u1"));
        // This coupon is tied to commodity 102, while the order is for 101, so it must stay out of
        // the picker's list.
        server.coupons.add(JsonParser.parseString("{coupon_id:'x',object_type:'comm',object_id:'102',status:'0',"
                + "start_time:'2024-01-01 00:00:00',end_time:'2099-01-01 00:00:00',value:700,conditions:0}").getAsJsonObject());
        OrderCommitActivity order = commitScreen();
        // Opening the commit screen picks the 5.00 coupon as the default without any user action.
        waitFor("default coupon", () -> texts(order.findViewById(R.id.promotion)).equals("-￥5.00\n"));
        tap((View) order.findViewById(R.id.promotion).getParent());
        CouponPickActivity pick = openNext();
        RecyclerView rows = loaded((SimpleFenYeFragment3<?>) pick.getSupportFragmentManager()
                .findFragmentById(R.id.coupon_pick_layout_coupons)).getRecyclerView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // when the old choice gets checked
        // Only coupons that apply to commodity 101 are listed; the 7.00 coupon for 102 is absent.
        assertEquals("5.00元 全场通用\n10.00元 商品券\n20.00元 全场通用\n", texts(rows));
        // The coupon already on the order comes back checked, so "no coupon" starts unchecked.
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.coupon_pick_radio_coupon)).isChecked());
        assertFalse(((RadioButton) pick.findViewById(R.id.coupon_pick_radio_nocoupon)).isChecked());
        tap(rows.getChildAt(2).findViewById(R.id.coupon_pick_radio_coupon));
        // The 20.00 coupon needs 200.00 but the order is 98.00, so a toast refuses it and the
        // picker stays open.
        assertEquals("订单未满200.00元，不能使用此券", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        tap(pick.findViewById(R.id.coupon_pick_radio_nocoupon));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Choosing no coupon finishes the picker with RESULT_OK and an empty "data" string, not a
        // missing extra.
        assertEquals("", shadowOf(pick).getResultIntent().getStringExtra("data"));
        returnResult(order, pick);
        // Once the result is handed back, the commit screen shows a zero discount.
        assertEquals("-￥0.00\n", texts(order.findViewById(R.id.promotion)));
    }

    @Test
    public void oldChoiceBelowTheRowsOnScreen() {
        for (int i = 0; i < 8; i++) { // with cp1 and cp3, ten coupons: one page
            // Copies keep every field of the first coupon except coupon_id. Coupons compare by
            // coupon_id, so only "more7" matches the old choice.
            server.coupons.add(server.coupons.get(0).deepCopy());
            server.coupons.get(server.coupons.size() - 1).addProperty("coupon_id", "more" + i);
        }
        CouponPickActivity pick = open(new Intent(RuntimeEnvironment.getApplication(), CouponPickActivity.class)
                .putExtra("commodity_id", "102").putExtra("data", server.coupons.get(server.coupons.size() - 1).toString()));
        RecyclerView rows = loaded((SimpleFenYeFragment3<?>) pick.getSupportFragmentManager()
                .findFragmentById(R.id.coupon_pick_layout_coupons)).getRecyclerView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(10, rows.getAdapter().getItemCount());
        // The screen lays out fewer than the ten rows, so the chosen row is off screen.
        assertTrue(rows.getChildCount() < 10);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // No row on screen may be checked, even though each one has the same value and
            // conditions as the chosen copy.
            assertFalse(((RadioButton) rows.getChildAt(i).findViewById(R.id.coupon_pick_radio_coupon)).isChecked());
        }
    }
}
