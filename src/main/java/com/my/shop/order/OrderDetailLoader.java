/*
 * Fetches one order by its number and caches it. loadOrderDetail posts getByOrderNum through the
 * shared order task, parse stores the parsed Order under the order_num found in the answer, and
 * getOrder reads that cache afterwards.
 */
package com.my.shop.order;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import java.util.HashMap;

/**
 * Loads one order by its number (method getByOrderNum) and caches it by order_num. The cache also
 * takes the orders OrderUpdateLoader gets back, so it never holds a stale status.
 */
public class OrderDetailLoader extends NetLoader {
    private static OrderDetailLoader mInstance;

    /**
     * The map is package-private so OrderUpdateLoader can write updated orders into it.
     */
    HashMap<String, Order> mOrders = new HashMap<>();

    public static OrderDetailLoader getInstance() {
        if (mInstance == null) {
            mInstance = new OrderDetailLoader(App.mContext);
        }
        return mInstance;
    }

    public OrderDetailLoader(Context context) {
        super(context);
    }

    public void loadOrderDetail(String order_num) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "getByOrderNum");
        postParams.put("order_num", order_num);
        loadWithParams(new HashMap<String, String>(), postParams);
    }

    public Order getOrder(String order_num) {
        return mOrders.get(order_num);
    }

    @Override
    public String parse(String result, Object... obj) {
        try {
            Order order = OrderUtils.parseOrder(result);
            // The key is the order_num in the answer, not the number that was asked for; a failed
            // parse leaves the cache untouched.
            mOrders.put(order.order_num, order);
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
