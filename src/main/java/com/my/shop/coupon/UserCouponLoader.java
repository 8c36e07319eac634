/*
 * Serves the user's coupons page by page. FenYeMapLoader2 asks initDownloadTask for the request to
 * /mall/userCoupon.json, gets the paging names start_page and size from the two hooks, and has
 * onParseBean map each JSON item to a Coupon with Gson. The single instance is created lazily from
 * App.mContext and kept in a static field. getAction gives it its own action, the package name
 * plus ".user_coupon_load".
 */
package com.my.shop.coupon;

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
 * Shared paged loader for the user's coupons (filters come in the LoadParam: status, object_type/object_id, times).
 */
public class UserCouponLoader extends FenYeMapLoader2<Coupon> {
    private static UserCouponLoader mInstance;

    public static UserCouponLoader getInstance() {
        if (mInstance == null) {
            mInstance = new UserCouponLoader(App.mContext);
        }
        return mInstance;
    }

    public UserCouponLoader(Context context) {
        super(context.getApplicationContext());
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.HOST + "/mall/userCoupon.json";
        // The cookie file uses the same path in the app's files directory as every other loader
        // here, so all of them read and write one set of cookies.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    @Override
    public Coupon onParseBean(JSONObject jobj) {
        return new Gson().fromJson(jobj.toString(), Coupon.class);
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
        return App.mContext.getPackageName() + ".user_coupon_load";
    }
}
