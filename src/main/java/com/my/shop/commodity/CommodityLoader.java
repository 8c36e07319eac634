/*
 * Serves commodity lists page by page. FenYeMapLoader2 drives the paging: it takes the request
 * from initDownloadTask and the page and size parameter names from the two hooks, and passes each
 * JSON item of an answer back through onParseBean, where Gson maps it onto a Commodity. One
 * instance lives in a static field and is made from App.mContext on the first getInstance call.
 */
package com.my.shop.commodity;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.shop.Consts;
import com.my.shop.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Shared paged loader for commodity lists (sort, from_where, keyword come in the LoadParam).
 */
public class CommodityLoader extends FenYeMapLoader2<Commodity> {
    private static CommodityLoader mInstance;

    public static CommodityLoader getInstance() {
        if (mInstance == null) {
            mInstance = new CommodityLoader(App.mContext);
        }
        return mInstance;
    }

    public CommodityLoader(Context context) {
        super(context.getApplicationContext());
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.HOST + "/mall/comm.json";
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        // method is registered with addMustParams and then given the value getCommList, so
        // requests built from this task carry method=getCommList.
        task.addMustParams("method");
        task.addParams("method", "getCommList");
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    @Override
    public Commodity onParseBean(JSONObject jobj) {
        // A new Gson is used for each item, and fields missing from the JSON keep Commodity's
        // default values.
        return new Gson().fromJson(jobj.toString(), Commodity.class);
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public String getAction() {
        return App.mContext.getPackageName() + ".commodity_load";
    }
}
