/*
 * Checks order arithmetic and the order detail's states. Coupon money comes in cents, and coupons
 * are identified by coupon_id alone. The default coupon is the first one whose threshold the total
 * meets. Totals subtract the coupon from the line price. statusViews opens the detail screen for
 * every status code from 10 to 90, flattens its status area, buttons and pay view into one line,
 * and compares all nine lines at once.
 */
package com.my.shop;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.shop.commodity.CommodityForOrder2;
import com.my.shop.coupon.Coupon;
import com.my.shop.order.Order;
import com.my.shop.ui.OrderCommitActivity;
import com.my.shop.ui.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class OrderRulesTest extends AppTestBase {
    static final Gson GSON = new Gson();

    @Test
    public void couponMoneyAndIdentity() {
        Coupon c = GSON.fromJson("{coupon_id:'a',value:1999,conditions:5000}", Coupon.class);
        // Money fields are cents divided by 100: 1999 gives 19.99, and 5000 gives 50.
        assertEquals(19.99f, c.getValue(), 0);
        assertEquals(50f, c.getConditions(), 0);
        // Equal coupon_ids make coupons equal even though their values differ.
        assertEquals(c, GSON.fromJson("{coupon_id:'a',value:1}", Coupon.class));
        // Two coupons with no coupon_id are not equal to each other.
        assertNotEquals(new Coupon(), new Coupon());
    }

    @Test
    public void defaultCouponIsFirstWhoseConditionIsMet() {
        server.coupons.remove(0);
        // The order totals 2 × 49.00 = 98.00, so this tests a threshold met with equality.
        server.coupons.get(0).addProperty("conditions", 9800); // cp2, exactly the total
        server.coupons.add(0, server.coupons.remove(1)); // cp3 (200.00 needed) comes first
        OrderCommitActivity c = CouponTest.commitScreen();
        // cp3 comes first but needs 200.00, so the first coupon whose condition is met is cp2, at
        // 10.00.
        waitFor("cp2 as the default coupon", () -> texts(c.findViewById(R.id.promotion)).equals("-￥10.00\n"));
    }

    @Test
    public void orderTextsAndTotals() {
        Order o = GSON.fromJson(server.orders.get(0), Order.class);
        assertEquals("白色/M", o.getFormat());
        // The first order's real pay is 98 yuan, the same as its single line's total of 9800
        // cents.
        assertEquals(98f, o.getReal_pay(), 0);
        CommodityForOrder2 item = o.commodity_commits.get(0);
        assertEquals(9800, item.getTotalInt());
        assertEquals(98f, item.getReal_pay(), 0);
        item.coupon = GSON.fromJson("{value:550}", Coupon.class);
        // A 5.50 coupon on a 98.00 line leaves 92.50.
        assertEquals(92.5f, item.getReal_pay(), 0);
    }

    @Test
    public void statusViews() {
        UserManager.getInstance().login(new User("u1"));
        StringBuilder seen = new StringBuilder();
        for (int s = 10; s <= 90; s += 10) {
            // Status 40 uses the first order because it has no tracking number, so its "暂无物流单号"
            // line can appear.
            JsonObject o = server.orders.get(s == 40 ? 0 : 1).deepCopy(); // the first has no tracking number
            o.addProperty("order_status", s);
            OrderDetailActivity d = open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("data", o.toString()));
            String shown = texts((View) d.findViewById(R.id.order_detail_text_order_status).getParent())
                    + texts(d.findViewById(R.id.order_detail_layout_buttons)) + (d.findViewById(R.id.alipay).isShown() ? "pay" : "");
            seen.append(s).append(' ').append(shown.replace('\n', ' ')).append('|');
        }
        assertEquals("10 待付款 去支付 取消订单 pay|20 已付款，等待发货 卖家正在备货 取消订单 |30 卖家已发货 SF1234567890 确认收货 |"
                + "40 已收货 暂无物流单号 评价 |50 交易成功 SF1234567890 |60 订单已取消 已付款项将原路退回 |70 已申请退款 |80 退款成功 |90 退款失败 |", seen.toString());
    }
}
