/*
 * Drives the buy sheet from a commodity shown from list data or from a link, and the form that
 * adds a new commodity with its formats. Each value cell's state is read back through its
 * background drawable, and the sheet's checks are read through toasts. Orders are checked from the
 * intent started for OrderCommitActivity, and new goods from the server's commodity list.
 */
package com.my.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.shop.commodity.Commodity;
import com.my.shop.commodity.CommodityForOrder;
import com.my.shop.server.StandInServer;
import com.my.shop.ui.CommodityDetailActivity;
import com.my.shop.ui.GoodsCommitActivity;
import com.my.shop.ui.OrderCommitActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.my.shop.MallTest.find;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets the detail text, the sheet cells and the list rows all be laid out at once,
 * which texts() and getChildAt rely on.
 */
@Config(qualifiers = "w411dp-h1600dp")
public class CommodityDetailTest extends AppTestBase {
    View sheet;
    String[] cells;

    /**
     * Each test runs signed in as user u1.
     */
    @Before
    public void signIn() {
        UserManager.getInstance().login(new User("u1"));
    }

    /** Each value cell's mark: + selected, o reachable, x unreachable. */
    String marks() {
        String s = "";
        for (String n : cells) {
            // Backgrounds are compared by constant state, since each getDrawable call returns a
            // new Drawable while the constant state is shared for the same resource.
            Drawable.ConstantState bg = cell(n).getBackground().getConstantState();
            s += bg.equals(state(R.drawable.shop_choose_bg_selected)) ? "+" : bg.equals(state(R.drawable.shop_choose_bg_disable)) ? "x" : "o";
        }
        return s;
    }

    Drawable.ConstantState state(int id) {
        return getApplication().getDrawable(id).getConstantState();
    }

    View cell(String name) {
        // The text view found by name sits inside the cell whose background carries the state.
        return (View) find(sheet, name).getParent();
    }

    /** Taps the sheet's OK; the latest toast. */
    String ok() {
        // When the sheet shows no new toast, the latest earlier toast comes back, so results are
        // compared only where a message is expected.
        tap(find(sheet, "确定"));
        return ShadowToast.getTextOfLatestToast();
    }

    CommodityForOrder ordered() {
        Intent next = shadowOf(getApplication()).getNextStartedActivity();
        // The order screen must be the next activity started, and it receives the chosen commodity
        // as Gson JSON in "data".
        assertEquals(OrderCommitActivity.class.getName(), next.getComponent().getClassName());
        return new Gson().fromJson(next.getStringExtra("data"), CommodityForOrder.class);
    }

    void buy(CommodityDetailActivity d, String... names) {
        tap(d.findViewById(R.id.commodity_detail_buy));
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        cells = names;
    }

    @Test
    public void fromList() {
        // The commodity JSON is taken straight from the server's list, as the list screen would
        // pass it.
        String json = StandInServer.find(server.comms, "comm_id", "102").toString();
        CommodityDetailActivity d = open(new Intent(getApplication(), CommodityDetailActivity.class).putExtra("data", json));
        assertTrue(texts(d.getWindow().getDecorView()).contains("休闲牛仔裤\n￥129.0\n月销80件\n弹力面料，修身直筒。"));
        buy(d, "蓝色", "黑色", "30", "32");
        assertEquals("oooo", marks());
        tap(cell("黑色"));
        // Choosing 黑色 makes 30 unreachable (x), and tapping an unreachable cell below leaves the
        // marks unchanged.
        assertEquals("o+xo", marks());
        tap(cell("30"));
        assertEquals("o+xo", marks());
        assertEquals("请选择尺码", ok());
        tap(cell("32"));
        assertEquals("o+x+", marks());
        ((EditText) sheet.findViewById(R.id.commodity_format_amount)).setText("2");
        ok();
        CommodityForOrder o = ordered();
        // The format price is kept as an integer 100 times the shown price, so ￥129.0 becomes
        // 13900; the amount typed is 2.
        assertEquals("13900 4 2", o.comm_format.price + " " + o.comm_format.stock + " " + o.comm_amount);
    }

    @Test
    public void fromLink() {
        // The link is built from a string resource and opened through the manifest's intent
        // filters, so the commodity is fetched rather than passed in.
        Uri link = Uri.parse(getApplication().getString(R.string.my_url_commDetail, "105", "shop"));
        CommodityDetailActivity d = open(new Intent(Intent.ACTION_VIEW, link));
        waitFor("the commodity", () -> texts(d.getWindow().getDecorView()).contains("条纹棉袜\n￥9.9\n月销300件"));
        buy(d, "红色", "蓝色");
        assertEquals("oo", marks());
        // OK with no color chosen names the first missing property; without a typed amount the
        // order carries 1.
        assertEquals("请选择颜色", ok());
        tap(cell("蓝色"));
        assertEquals("o+", marks());
        ok();
        CommodityForOrder o = ordered();
        assertEquals("105 990 40 1", o.comm_id + " " + o.comm_format.price + " " + o.comm_format.stock + " " + o.comm_amount);
    }

    /**
     * The comma locale checks that a price typed as "0.29" is still stored as 29.
     */
    @Test
    @Config(qualifiers = "+de-rDE") // a comma locale
    public void goodsCommit() {
        RecyclerView home = MallTest.launch();
        tapItem(home, 6);
        GoodsCommitActivity g = openNext();
        View screen = g.getWindow().getDecorView();
        ListView list = g.findViewById(R.id.goods_commit_list_formats);
        int bar = android.support.design.R.id.snackbar_text;
        tap(find(screen, "提交"));
        // Submitting with no formats fails and shows the failure in a snackbar, which appears only
        // after the request returns.
        waitFor("the failure", () -> g.findViewById(bar) != null);
        assertEquals("规格无效", ((TextView) g.findViewById(bar)).getText().toString());

        tap(find(screen, "添加规格"));
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText price = sheet.findViewById(R.id.goods_format_edit_price), stock = sheet.findViewById(R.id.goods_format_edit_stock);
        // The format sheet checks color, size, price and stock in that order.
        assertEquals("请选择颜色", ok());
        tap(cell("白色"));
        assertEquals("请选择尺码", ok());
        tap(cell("M"));
        assertEquals("请填写价格", ok());
        price.setText("59.9");
        assertEquals("请填写库存", ok());
        stock.setText("5");
        ok();
        // sheet, price and stock still point at the first opening's views, so these steps rely on
        // the second tap showing the same dialog again.
        tap(find(screen, "添加规格"));
        tap(cell("蓝色"));
        tap(cell("L"));
        price.setText("0.29");
        stock.setText("3");
        ok();
        assertEquals(2, list.getCount());
        // getCount counts adapter items at once, while rows exist only after layout, which is why
        // delete waits for two children.
        waitFor("rows", () -> list.getChildCount() == 2);
        tap(find(list.getChildAt(0), "删除"));
        assertEquals(1, list.getCount());

        tap(find(screen, "提交"));
        waitFor("the commit", g::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Commodity c = new Gson().fromJson(server.comms.get(server.comms.size() - 1), Commodity.class);
        Commodity.CommFormat v = c.getComm_formats().get(0);
        // Deleting row 0 dropped the 白色 M format, so the saved commodity keeps only 蓝色 L with
        // price 29 and stock 3.
        assertEquals("g201 29 3 蓝色 L", c.goods_id + " " + v.price + " " + v.stock + " " + v.format.get(0).value.get(0).name + " " + v.format.get(1).value.get(0).name);
    }
}
