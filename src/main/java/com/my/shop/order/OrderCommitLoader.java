/*
 * Places an order and keeps what the server returns. commitOrder records the caller's time stamp
 * and posts the commodity, the optional coupon and the address through the shared order task.
 * parse later files the parsed Order under that stamp, so getOrder(timeStamp) can fetch it once
 * the loader reports success.
 */
package com.my.shop.order;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.shop.address.Address;
import com.my.shop.commodity.CommodityForOrder;

import java.util.HashMap;

/**
 * Places an order (method add). The answer is kept under the time stamp the caller gave, which
 * also comes back as the "time_stamp" extra of the broadcast.
 */
public class OrderCommitLoader extends NetLoader {
    private static OrderCommitLoader mInstance;

    /**
     * Answers are keyed by time stamp and never removed, so every placed order stays in this map
     * for as long as the instance lives.
     */
    private HashMap<String, Order> mOrders = new HashMap<>();
    // The time stamp of the latest commit; parse gets no request params, so its answer is filed
    // under this one.
    private String mTimeStamp;

    public static OrderCommitLoader getInstance() {
        if (mInstance == null) {
            mInstance = new OrderCommitLoader(App.mContext);
        }
        return mInstance;
    }

    public OrderCommitLoader(Context context) {
        super(context);
    }

    public void commitOrder(CommodityForOrder commodity, Address address, String timeStamp) {
        // This must be set before the request starts, because parse reads this field rather than
        // anything from the request.
        mTimeStamp = timeStamp;
        Gson gson = new Gson();
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "add");
        postParams.put("time_stamp", timeStamp);
        postParams.put("comm_id", commodity.comm_id);
        postParams.put("goods_id", commodity.goods_id);
        postParams.put("from_where", commodity.from_where);
        postParams.put("comm_amount", commodity.comm_amount + "");
        // The chosen variant and the address are sent as JSON strings made by the same Gson.
        postParams.put("comm_format", gson.toJson(commodity.comm_format));
        // When the coupon id is null or empty, no coupon_id parameter is sent at all.
        if (!TextUtils.isEmpty(commodity.coupon_id)) {
            postParams.put("coupon_id", commodity.coupon_id);
        }
        postParams.put("address", gson.toJson(address));
        loadWithParams(new HashMap<String, String>(), postParams);
    }

    public Order getOrder(String timeStamp) {
        return mOrders.get(timeStamp);
    }

    @Override
    public String parse(String result, Object... obj) {
        try {
            mOrders.put(mTimeStamp, OrderUtils.parseOrder(result));
            return "OK";
        } catch (Exception e) {
            // On failure the exception's message is returned in place of "OK"; for an answer whose
            // status is not ok, that is the server's message taken by parseOrder.
            return e.getMessage();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return OrderUtils.orderTask();
    }
}
