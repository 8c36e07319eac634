/*
 * Fetches a province list from a fixed address and parses the JSON array into Province objects
 * with fields pk and pv. The constructor sets the refresh time to 30 days. The download task is
 * marked as simple, and onParse turns the response text into a Result: success with the list, or
 * failure with the exception's text.
 */
package com.my.ui.address;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the province list, text like [{pk:11,pv:"北京市"},...], kept for 30 days like the cities.
 */
public class ProvinceLoader extends FenYeLoader<ProvinceLoader.Province> {

    public ProvinceLoader(Context context) {
        super(context);
        // Time_Day with a time value of 30 makes the refresh interval 30 days.
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        bean.setTimeValue(30);
        setRefreshTime(bean);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = "http://www.shopconfig.example/AppConfig/location/province.json";
        task.mIsSimple = true;
        return task;
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "count";
    }

    @Override
    protected Result<ArrayList<Province>> onParse(String json) {
        // The result stays empty until parsing finishes; mData is set only on success.
        Result<ArrayList<Province>> ret = new Result<>();
        try {
            // org.json reads the unquoted keys as they are.
            JSONArray jsons = new JSONArray(json);
            ArrayList<Province> provinces = new ArrayList<>();
            // Array order is kept, and an empty array gives an empty list that still counts as a
            // success.
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject jo = jsons.getJSONObject(i);
                Province province = new Province();
                province.pk = jo.getString("pk");
                province.pv = jo.getString("pv");
                provinces.add(province);
            }
            ret.mData = provinces;
            ret.mIsSuccess = true;
        } catch (Exception e) {
            ret.mIsSuccess = false;
            ret.mMessage = e.toString();
        }
        return ret;
    }

    public static class Province {
        public String pk;
        public String pv;

        public String getName() {
            return pv;
        }
    }
}
