/*
 * Downloads the city data as raw text and answers per-province queries by cutting a slice out of
 * that text, not by parsing it all at once. onParse only keeps the downloaded string. get(pk)
 * finds the first and last objects carrying the key, takes the text between their braces and
 * parses that slice as a JSON array of City beans.
 */
package com.my.ui.address;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityLoader extends FenYeLoader<CityLoader.City> {
    String mJson = "";
    public CityLoader(Context context) {
        super(context);
        //设置加载刷新时间
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        bean.setTimeValue(30);
        setRefreshTime(bean);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = "http://www.shopconfig.example/AppConfig/location/city.json";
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
    protected Result<ArrayList<City>> onParse(String json) {
        Result<ArrayList<City>> ret = new Result<>();
        try {
            // Parsing is deferred: the whole text is kept and get() parses only the slice for one
            // province.
            mJson = json;
            ret.mIsSuccess = true;
        } catch (Exception e) {
            ret.mIsSuccess = false;
            ret.mMessage = e.toString();
            e.printStackTrace();
        }
        return ret;
    }

    public ArrayList<City> get(String pk) {
        ArrayList<City> ret = new ArrayList<>();
        //截取原始文本中属于该省份的连续城市对象
        String pkKey = "pk:"+pk+",";
        int index = mJson.indexOf(pkKey);
        // Not in the text, or the text is not loaded yet: no cities.
        if(index<0){
            return ret;
        }
        int lastIndex = mJson.lastIndexOf(pkKey);
        // Steps back up to 15 characters to find the "{" that opens the first matching object. A
        // negative start such as index 5 minus 15 is treated by String.indexOf as 0.
        index = mJson.indexOf("{",index-15);
        lastIndex = mJson.indexOf("}", lastIndex)+1;
        // The "}" after the last match closes the last object, and the surrounding brackets turn
        // the run of objects into one JSON array.
        String json = "["+mJson.substring(index, lastIndex)+"]";
        try {
            JSONArray jsons = new JSONArray(json);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject jo = jsons.getJSONObject(i);
                Gson gson = new Gson();
                // Any object that fails to parse aborts the loop through the catch, so the cities
                // added before it are still returned.
                City bean = gson.fromJson(jo.toString(), City.class);
                if (bean != null) {
                    ret.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void release() {
        super.release();
        mJson = null;
    }

    public static class City {
        public String pk;
        public String cv;
        public String ck;
        public String name;

        /**
         * The shown name comes from cv; the name field is not read in this code.
         */
        public String getName() {
            return cv;
        }
    }
}
