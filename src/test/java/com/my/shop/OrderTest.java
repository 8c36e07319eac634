package com.my.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.shop.address.AddressLoader;
import com.my.shop.server.StandInServer;
import com.my.shop.ui.OrderCommitActivity;
import com.my.shop.ui.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.my.shop.MallTest.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {
    @Before
    public void signIn() {
        UserManager.getInstance().login(new User("u1"));
    }

    static OrderDetailActivity openOrder(String num) {
        // Opening by link means the screen must load the order by its order_num instead of
        // receiving it as an extra.
        OrderDetailActivity d = open(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://order/detail?order_num=" + num)));
        waitFor("the order", () -> texts(d.findViewById(R.id.order_num)).equals(num + "\n"));
        return d;
    }

    JsonObject order(String num) {
        return StandInServer.find(server.orders, "order_num", num);
    }

    @Test
    public void commit() {
        server.addresses.add(0, JsonParser.parseString("{id:2,name:'李四',phone:'13900000000',province:'北京市',city:'北京市',"
                + "area:'东城区',address:'长安街2号',user_id:'u1',is_default:0,is_del:0}").getAsJsonObject());
        OrderCommitActivity c = CouponTest.commitScreen();
        View root = c.findViewById(R.id.root);
        waitFor("address and coupon", () -> texts(root).contains("张三") && texts(root).contains("-￥5.00"));
        assertTrue(texts(root), texts(root).contains("张三\n13800000000\n广东省广州市天河区体育西路1号\n纯棉圆领T恤\n白色/M\n￥\n49.0\nx\n2\n"));
        // 98.00 less the default 5.00 coupon gives a real pay of 93.00.
        assertTrue(texts(root), texts(root).contains("实付：￥\n93.0\n"));

        tap((View) c.findViewById(R.id.promotion).getParent());
        FragmentActivity pick = openNext();
        RecyclerView rows = CouponTest.loaded((SimpleFenYeFragment3<?>) pick.getSupportFragmentManager()
                .findFragmentById(R.id.coupon_pick_layout_coupons)).getRecyclerView();
        // Row 1 is the 10.00 coupon, so real pay becomes 98 − 10 = 88.
        tapItem(rows, 1);
        returnResult(c, pick);
        assertTrue(texts(root), texts(root).contains("-￥10.00\n") && texts(root).contains("实付：￥\n88.0\n"));

        tap(c.findViewById(R.id.commit_order_layout_address));
        FragmentActivity addresses = openNext();
        ListView list = (ListView) addresses.getSupportFragmentManager().findFragmentById(R.id.address_list_layout_addresses).getView();
        // Row 0 of the address list is the 李四 address added above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        returnResult(c, addresses);
        assertTrue(texts(root), texts(root).startsWith("李四\n13900000000\n北京市北京市东城区长安街2号\n"));

        tap(c.findViewById(R.id.wechat));
        tap(find(root, "提交订单"));
        waitFor("the order", c::isFinishing);
        // The server held three orders, so the committed one is at index 3.
        JsonObject o = server.orders.get(3);
        assertEquals(10, o.get("order_status").getAsInt());
        // Real pay is stored in cents: 88.00 becomes 8800.
        assertEquals(8800, o.get("real_pay").getAsInt());
        assertEquals("李四", o.getAsJsonObject("address").get("name").getAsString());
        // The chosen 10.00 coupon is marked with status "1" once the order is placed.
        assertEquals("1", server.coupons.get(1).get("status").getAsString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(next.getBooleanExtra("pay_now", false));
        // Choosing the WeChat button gives pay_platform 2, and pay_now asks the detail screen to
        // start paying immediately.
        assertEquals(2, next.getIntExtra("pay_platform", 0));
        OrderDetailActivity d = openNext();
        // Without WeChat installed, paying stops with a toast and leaves the order pending
        // payment.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("待付款\n", texts(d.findViewById(R.id.order_detail_text_order_status)));
    }

    @Test
    public void commitWithoutAddress() {
        server.addresses.clear();
        OrderCommitActivity c = CouponTest.commitScreen();
        // Waits until the address load has finished, so the empty list is known before submitting.
        waitFor("addresses", () -> AddressLoader.getInstance().getLoadingStatus(new LoadParam()) == NetLoader.EnumLoadingStatus.LoadSuccess);
        tap(find(c.findViewById(R.id.root), "提交订单"));
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        // No order is added when there is no address; the server still has its three.
        assertEquals(3, server.orders.size());
    }

    @Test
    public void commitWithCachedAddress() {
        AddressLoader.getInstance().loadResource(new LoadParam());
        waitFor("addresses", () -> AddressLoader.getInstance().get(new LoadParam()).size() > 0);
        // The address loader keeps the list it loaded earlier, so the commit screen can show 张三
        // even though the server has none left.
        server.addresses.clear(); // only the cached one can show
        // No wait is needed here: the cached address shows as soon as the screen opens.
        assertTrue(texts(CouponTest.commitScreen().findViewById(R.id.root)).startsWith("张三\n"));
    }

    @Test
    public void pay() {
        order("O202405010001").addProperty("order_status", 10);
        OrderDetailActivity d = openOrder("O202405010001");
        tap(d.findViewById(R.id.order_detail_button_go_to_pay));
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers an app with Alipay's package name, so the pay button believes it is installed.
        shadowOf(d.getPackageManager()).installPackage(alipay);
        tap(d.findViewById(R.id.order_detail_button_go_to_pay));
        assertEquals("支付服务为替代实现，未进行任何支付", ShadowToast.getTextOfLatestToast());
        // The payment path changes nothing on the server; the order stays at status 10.
        assertEquals(10, order("O202405010001").get("order_status").getAsInt());
    }

    @Test
    public void cancel() {
        order("O202405010001").addProperty("order_status", 10);
        OrderDetailActivity d = openOrder("O202405010001");
        tap(d.findViewById(R.id.order_detail_button_cancel));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View ok = find(sheet.getWindow().getDecorView(), "确定取消");
        tap(ok);
        // Confirming without a reason is refused with a toast.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = sheet.findViewById(R.id.reasons);
        // Picks the second reason; the server stores its text as cancel_reason.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        tap(ok);
        waitFor("cancelled", () -> texts(d.findViewById(R.id.order_detail_text_order_status)).equals("订单已取消\n"));
        // Cancelling sets status 60, and the screen then shows the cancel time.
        assertEquals(60, order("O202405010001").get("order_status").getAsInt());
        assertEquals("信息填写错误", order("O202405010001").get("cancel_reason").getAsString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancel_time).getVisibility());
    }

    @Test
    public void confirmReceipt() {
        OrderDetailActivity d = openOrder("O202405010002");
        tap(d.findViewById(R.id.order_detail_button_confirm_receive));
        waitFor("received", () -> texts(d.findViewById(R.id.order_detail_text_order_status)).equals("已收货\n"));
        // Confirming receipt sets status 40, shows the receive time and offers the comment button.
        assertEquals(40, order("O202405010002").get("order_status").getAsInt());
        assertEquals(View.VISIBLE, d.findViewById(R.id.get_time).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_button_comment).getVisibility());
    }

    @Test
    public void chat() {
        tap(find(openOrder("O202405010002").findViewById(R.id.root), "联系卖家"));
        String chat = texts(openNext().getWindow().getDecorView());
        // The chat opens on seller_1 and sends a custom message carrying the commodity's icon and
        // title, the order number and a link back to this order.
        assertTrue(chat, chat.startsWith("与 seller_1 对话\n{\"do_what\":\"custom_msg\",\"content\":{\"icon\":\"http://www.shopconfig.example/images/c103_icon.png\","
                + "\"title\":\"连帽卫衣\",\"msg\":\"O202405010002\"},\"intent\":\"shop://order/detail?order_num=O202405010002\"}\n"));
    }

    @Test
    public void copy() {
        OrderDetailActivity d = openOrder("O202405010002");
        tap(find(d.findViewById(R.id.root), "复制"));
        ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("O202405010002", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tracking() {
        OrderDetailActivity d = openOrder("O202405010002");
        tap((View) d.findViewById(R.id.order_detail_text_order_status).getParent());
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals("com.lf.view.tools.activity.WebActivity", web.getComponent().getClassName());
        // Tapping the status area opens the web screen on the express page for the order's
        // tracking number.
        assertEquals("https://www.shop.example/express.html?num=SF1234567890", web.getStringExtra("showUri"));
    }

    @Test
    public void showCommodity() {
        tap((View) openOrder("O202405010002").findViewById(R.id.icon).getParent());
        Activity detail = openNext();
        waitFor("the commodity", () -> texts(detail.getWindow().getDecorView()).contains("连帽卫衣"));
    }

    @Test
    public void comment() {
        tap(openOrder("O202405010003").findViewById(R.id.order_detail_button_comment));
        Activity c = openNext();
        EditText text = c.findViewById(R.id.comment_add_content);
        tap(c.findViewById(R.id.comment_add_submit));
        // An empty comment puts an error on the text field instead of submitting.
        assertEquals("请输入评价内容", text.getError().toString());
        text.setText("很合身");
        tap(c.findViewById(R.id.comment_add_submit));
        waitFor("the comment", c::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"src_id\":\"commodity_102\",\"name\":\"order\",\"id\":\"O202405010003\",\"content\":\"很合身\"",
                server.comments.get(0).toString().replaceAll(",\"create_time.*", ""));
    }
}
