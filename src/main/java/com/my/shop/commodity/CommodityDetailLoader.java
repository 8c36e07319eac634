/*
 * Fetches one product's detail from the product endpoint with method getCommByCommId, sending a
 * given URI's query as GET parameters. A successful reply is parsed into a Commodity and cached by
 * comm_id in a map kept by the shared instance. getCommodity reads it back by id, or by the
 * comm_id of the same URI.
 */
package com.my.shop.commodity;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.shop.Consts;
import com.my.shop.R;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class CommodityDetailLoader extends NetLoader {
    private static CommodityDetailLoader mInstance;

    private HashMap<String,Commodity> mCommoditys = new HashMap<>();

    public CommodityDetailLoader(Context context) {
        super(context);
    }

    public static CommodityDetailLoader getInstance(){
        if(mInstance==null){
            mInstance = new CommodityDetailLoader(App.mContext);
        }
        return mInstance;
    }

    /**
     * Copies every query parameter of the URI into the GET map. from_where is registered as
     * required in initDownloadTask, and only the URI supplies it.
     */
    public void loadCommodity(Uri uri){
        HashMap<String, String> getParams = new HashMap<>();
        Set<String> names = uri.getQueryParameterNames();
        if(names.size()>0){
            for(String name:names){
                getParams.put(name,uri.getQueryParameter(name));
            }
        }
        loadWithParams(getParams,new HashMap<String, String>());
    }

    /**
     * On status ok, the data object is stored under its own comm_id, replacing any earlier copy.
     * Any other status returns the message, and a parse failure returns the exception text.
     */
    @Override
    public String parse(String result, Object... obj) {
        try {
            JSONObject jobj = new JSONObject(result);
            String status = jobj.getString("status");
            if("ok".equals(status)){
                String data = jobj.getString("data");
                Gson gson = new Gson();
                Commodity commodity = gson.fromJson(data, Commodity.class);
                mCommoditys.put(commodity.comm_id,commodity);
                return "OK";
            }else{
                return jobj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.HOST+"/mall/comm.json";
        task.addMustParams("method");
        task.addMustParams("from_where");
        task.addParams("method", "getCommByCommId");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    public Commodity getCommodity(String comm_id){
        return mCommoditys.get(comm_id);
    }

    /**
     * Finds the cached product only if the reply's comm_id equals this URI's comm_id parameter;
     * otherwise it returns null.
     */
    public Commodity getCommodity(Uri uri){
        String comm_id = uri.getQueryParameter("comm_id");
        return getCommodity(comm_id);
    }

    @Override
    public String getAction() {
        return super.getAction()+"?method=getCommByCommId";
    }
}
