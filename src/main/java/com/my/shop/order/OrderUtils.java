/*
 * Shared pieces of the order loaders: the conversion of money from integer cents, the POST task
 * that all three order loaders return from initDownloadTask, and the parser that unwraps the
 * status/data envelope into an Order or throws.
 */
package com.my.shop.order;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.shop.Consts;
import com.my.shop.R;

import org.json.JSONObject;

import java.io.File;

public class OrderUtils {

    /**
     * Money travels as integer cents, e.g. 1999 -> 19.99.
     */
    public static float convertMoney(int cents) {
        return cents / 100f;
    }

    /**
     * The POST task the three order loaders share, so they share one action too.
     */
    static DownloadCheckTask orderTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.HOST + "/mall/order.json";
        task.requestMethod = "POST";
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        task.addMustParams("method");
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    /**
     * Reads the order out of an {"status":"ok","data":{...}} answer; a failed answer throws with
     * its message.
     */
    static Order parseOrder(String result) throws Exception {
        JSONObject jobj = new JSONObject(result);
        // A missing status or message key also throws, because org.json's getString does so for
        // absent keys; every failure therefore reaches the caller as an exception.
        if (!"ok".equals(jobj.getString("status"))) {
            throw new Exception(jobj.getString("message"));
        }
        // data is read back as text and then parsed again by Gson into an Order.
        return new Gson().fromJson(jobj.getString("data"), Order.class);
    }
}
