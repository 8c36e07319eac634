/*
 * Checks the sign-in gate on several guarded actions. Each one opens only the sign-in screen while
 * signed out, and does its work after the sign-in screen's button is tapped. Signed-in state is
 * cleared between steps by wiping the stand_in_user preferences. Because signIn calls loginOpened,
 * every signIn here also asserts that the preceding action opened the sign-in screen and nothing
 * else.
 */
package com.my.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.my.m.im.ChatActivity;
import com.my.shop.ui.CommodityDetailActivity;
import com.my.shop.ui.CouponListActivity;
import com.my.shop.ui.GoodsCommitActivity;
import com.my.shop.ui.OrderDetailActivity;
import com.my.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With nobody signed in a guarded action opens only the sign-in screen; once signed in there it goes on. */
public class LoginTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity loginOpened() {
        LoginActivity login = openNext();
        // Nothing may have been queued after the sign-in screen, so the guarded screen itself was
        // not started.
        assertNull(shadowOf(app).getNextStartedActivity());
        return login;
    }

    private void signIn() {
        LoginActivity login = loginOpened();
        tap(login.findViewById(R.id.login_button));
        // The sign-in screen closes itself once the button signs the user in.
        assertTrue(login.isFinishing());
    }

    private void signOut() {
        app.getSharedPreferences("stand_in_user", 0).edit().clear().commit();
    }

    private static View button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view found with that text; it throws if no view has it.
        return found.get(0);
    }

    @Test
    public void couponListAndOrderChat() {
        Activity coupons = open(new Intent(app, CouponListActivity.class));
        signIn();
        // The coupon list opened while signed out still loads its coupons once the user signs in.
        waitFor("the coupons", () -> texts(coupons.getWindow().getDecorView()).contains("全场通用"));

        signOut();
        String num = "O202405010001";
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().setData(Uri.parse(app.getString(R.string.my_url_orderDetail, num)))).setup();
        View screen = c.get().getWindow().getDecorView();
        loginOpened();
        // The order itself shows without signing in. Only contacting the seller is guarded.
        waitFor("the order", () -> texts(screen).contains("纯棉圆领T恤"));
        tap(button(screen, "联系卖家"));
        signIn();
        // Pausing and resuming the detail screen follows the return from the sign-in screen before
        // the second tap.
        c.pause().resume();
        tap(button(screen, "联系卖家"));
        ChatActivity chat = openNext();
        String t = texts(chat.getWindow().getDecorView());
        // The chat screen names seller_1, and its message JSON carries the order number.
        assertTrue(t.startsWith("与 seller_1 对话\n") && t.contains("\"msg\":\"" + num));
    }

    @Test
    public void buyAndGoodsCommitSheetAndOk() {
        CommodityDetailActivity detail = open(new Intent(app, CommodityDetailActivity.class).putExtra("data", server.comms.get(0).toString()));
        View buy = detail.findViewById(R.id.commodity_detail_buy);
        tap(buy);
        // While signed out, tapping buy shows no dialog; signIn below checks that the sign-in
        // screen opened instead.
        assertNull(ShadowDialog.getLatestDialog());
        signIn();
        tap(buy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        signOut();
        GoodsCommitActivity goods = open(new Intent(app, GoodsCommitActivity.class).putExtra("data", server.goods.get(0).toString()));
        View add = button(goods.findViewById(R.id.root), "添加规格");
        tap(add);
        // The format sheet is created lazily, so it stays null while signed out.
        assertNull(goods.mBuyDialog);
        signIn();
        tap(add);
        View sheet = goods.mBuyDialog.findViewById(R.id.root);
        ViewGroup formats = sheet.findViewById(R.id.formats);
        for (int i = 0; i < formats.getChildCount(); i++) {
            // Picks the first value of every format title so the new format is complete.
            tap(((ViewGroup) formats.getChildAt(i).findViewById(R.id.value)).getChildAt(0));
        }
        ((EditText) sheet.findViewById(R.id.goods_format_edit_price)).setText("99");
        ((EditText) sheet.findViewById(R.id.goods_format_edit_stock)).setText("5");
        signOut();
        // Confirming after sign-out adds no row; the sign-in screen opens instead, and signIn
        // expects that.
        tap(button(sheet, "确定"));
        ListView rows = goods.findViewById(R.id.goods_commit_list_formats);
        assertEquals(0, rows.getAdapter().getCount());
        signIn();
        tap(button(sheet, "确定"));
        // The sheet keeps its selections and inputs across the sign-in, so the second confirm adds
        // exactly one row and dismisses the sheet.
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(goods.mBuyDialog.isShowing());
    }
}
