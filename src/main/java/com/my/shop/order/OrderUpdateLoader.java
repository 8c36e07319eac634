/*
 * Sends order status changes. updateOrder and refund build the same update parameters through
 * params, and refund also picks the target status and adds a reason. parse puts the order the
 * server returns into OrderDetailLoader's map, which getOrder reads too, so both loaders see one
 * copy per order number.
 */
package com.my.shop.order;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import java.util.HashMap;

/**
 * Changes an order's status (method update). The returned order goes into OrderDetailLoader's
 * cache, keyed by order_num.
 */
public class OrderUpdateLoader extends NetLoader {
    private static OrderUpdateLoader mInstance;

    public static OrderUpdateLoader getInstance() {
        if (mInstance == null) {
            mInstance = new OrderUpdateLoader(App.mContext);
        }
        return mInstance;
    }

    public OrderUpdateLoader(Context context) {
        super(context);
    }

    public void updateOrder(Order order, int status) {
        // The status is sent exactly as given; this method does not check which status changes are
        // allowed.
        loadWithParams(new HashMap<String, String>(), params(order, status));
    }

    /**
     * Cancels the order: an unpaid one (10) becomes cancelled (60), a paid one refund applied (70).
     */
    public void refund(Order order, String reason) {
        // For example, order_status 10 posts 60, while 20, 30 or any other value posts 70.
        HashMap<String, String> postParams = params(order, order.order_status == 10 ? 60 : 70);
        postParams.put("cancel_reason", reason);
        loadWithParams(new HashMap<String, String>(), postParams);
    }

    private HashMap<String, String> params(Order order, int status) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "update");
        postParams.put("order_num", order.order_num);
        postParams.put("order_status", status + "");
        return postParams;
    }

    public Order getOrder(String order_num) {
        return OrderDetailLoader.getInstance().getOrder(order_num);
    }

    @Override
    public String parse(String result, Object... obj) {
        try {
            Order order = OrderUtils.parseOrder(result);
            // This writes straight into the detail loader's map without a request of its own, so a
            // later OrderDetailLoader.getOrder returns the updated status.
            OrderDetailLoader.getInstance().mOrders.put(order.order_num, order);
            return "OK";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return OrderUtils.orderTask();
    }
}
