package com.my.shop.commodity;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.shop.Consts;
import com.my.shop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a goods id and its variant list to the product endpoint with method addComm. The variants
 * go as one Gson JSON string in the comm_format field, the same field Commodity parses them back
 * from. A successful reply's Commodity is cached by goods_id for the life of the shared instance.
 */
public class CommodityUpdateLoader extends NetLoader {
    private static CommodityUpdateLoader mInstance;
    private HashMap<String,Commodity> mCommoditys = new HashMap<>();

    public CommodityUpdateLoader(Context context) {
        super(context);
    }

    public static CommodityUpdateLoader getInstance(){
        if(mInstance==null){
            mInstance = new CommodityUpdateLoader(App.mContext);
        }
        return mInstance;
    }

    /**
     * An empty GET map is passed. goods_id and comm_format go in the second, post-parameter map.
     */
    public void addCommodity(String goods_id,ArrayList<Commodity.CommFormat> commFormats){
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("goods_id",goods_id);
        postParams.put("comm_format",new Gson().toJson(commFormats));
        loadWithParams(new HashMap<String, String>(),postParams);
    }

    /**
     * Returns OK after storing the product, replacing any earlier entry for that goods_id. Other
     * statuses return the message, and unreadable replies return the exception text.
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
                mCommoditys.put(commodity.goods_id,commodity);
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
        // Method is required and defaults to addComm. addCommodity does not send its own.
        task.addMustParams("method");
        task.addParams("method", "addComm");
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    public Commodity getCommodity(String goods_id){
        return mCommoditys.get(goods_id);
    }
}
