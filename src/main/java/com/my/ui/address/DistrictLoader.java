/*
 * Downloads the district data as raw text and answers per-city queries by cutting a slice out of
 * it. onParse only stores the downloaded string. get(ck) locates the first and last objects
 * containing the city key, cuts the text from the opening brace of the first to the closing brace
 * of the last, and parses it as a JSON array of District beans. The activity calls get with the ck
 * of a clicked City.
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

public class DistrictLoader extends FenYeLoader<DistrictLoader.District> {
    String mJson = "";
    public DistrictLoader(Context context) {
        super(context);
        //设置加载刷新时间
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.Time_Day);
        bean.setTimeValue(30);
        setRefreshTime(bean);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = "http://www.shopconfig.example/AppConfig/location/country.json";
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
    protected Result<ArrayList<District>> onParse(String json) {
        Result<ArrayList<District>> ret = new Result<>();
        try {
            // The full text is kept as is; districts are parsed only when get() asks for one city.
            mJson = json;
            ret.mIsSuccess = true;
        } catch (Exception e) {
            ret.mIsSuccess = false;
            ret.mMessage = e.toString();
            e.printStackTrace();
        }
        return ret;
    }

    public ArrayList<District> get(String ck) {
        //截取原始文本中属于该城市的连续区县对象
        String ckKey = "ck:"+ck+",";
        int index = mJson.indexOf(ckKey);
        // Not in the text, or the text is not loaded yet: no districts.
        if(index<0){
            return new ArrayList<>();
        }
        int lastIndex = mJson.lastIndexOf(ckKey);
        // Searches for "{" from 15 characters before the first match, to reach the start of the
        // enclosing object; String.indexOf treats a negative start as 0.
        index = mJson.indexOf("{",index-15);
        lastIndex = mJson.indexOf("}", lastIndex)+1;
        // Wrapping the slice in brackets makes the consecutive objects parse as a single JSON
        // array.
        String json = "["+mJson.substring(index, lastIndex)+"]";
        ArrayList<District> ret = new ArrayList<>();
        try {
            JSONArray jsons = new JSONArray(json);
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject jo = jsons.getJSONObject(i);
                Gson gson = new Gson();
                // Each object is converted back to text and mapped by field name onto District; a
                // parse error stops the loop, and the districts already collected are still
                // returned.
                District bean = gson.fromJson(jo.toString(), District.class);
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
        // Clearing the stored text frees it once the activity releases the loader in onDestroy.
        mJson = null;
    }

    public static class District {
        public String cyk;
        public String cyv;
        public String ck;
        public String name;

        public String getName() {
            // The displayed name comes from cyv; the name field is not used by this code.
            return cyv;
        }
    }
}
