/*
 * Sends address changes to the same endpoint the list loader reads, as POST requests whose method
 * parameter picks the operation: add, update, delete or set default. Each call builds a fresh
 * form-field map and passes an empty GET map to loadWithParams. parse reduces the reply to a
 * status string. AddressLoader listens on this loader's action and reloads the list after a
 * success.
 */
package com.my.shop.address;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.shop.Consts;
import com.my.shop.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AddressUpdateLoader extends NetLoader{
    private static AddressUpdateLoader mInstance;
    public static AddressUpdateLoader getInstance(){
        if(mInstance==null){
            mInstance = new AddressUpdateLoader(App.mContext);
        }
        return mInstance;
    }

    public AddressUpdateLoader(Context context) {
        super(context);
    }

    /**
     * Sends no id. Only the six text fields go with the request.
     */
    public void add(Address address){
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "userAddressAdd");
        postParams.put("name", address.name);
        postParams.put("phone",address.phone);
        postParams.put("province", address.province);
        postParams.put("city", address.city);
        postParams.put("area", address.area);
        postParams.put("address", address.address);
        loadWithParams(new HashMap<String, String>(),postParams);
    }

    /**
     * Only the id is sent. The argument's is_default is not read.
     */
    public void setDefault(Address address){
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "userAddressDefault");
        postParams.put("id", address.id+"");
        loadWithParams(new HashMap<String, String>(),postParams);
    }

    public void delete(Address address){
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "userAddressDel");
        postParams.put("id", address.id+"");
        loadWithParams(new HashMap<String, String>(),postParams);
    }

    /**
     * Same fields as add, plus the id that selects the record to change.
     */
    public void update(Address address){
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "userAddressUpd");
        postParams.put("name", address.name);
        postParams.put("phone",address.phone);
        postParams.put("province", address.province);
        postParams.put("city", address.city);
        postParams.put("area", address.area);
        postParams.put("address", address.address);
        postParams.put("id", address.id+"");
        loadWithParams(new HashMap<String, String>(),postParams);
    }

    @Override
    public String parse(String result, Object... obj) {
        try {
            JSONObject jobj = new JSONObject(result);
            String status = jobj.getString("status");
            if("ok".equals(status)){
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
        task.mUrl = Consts.HOST+"/mall/userAddress.json";

        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        task.addMustParams("method");
        // All four operations post form fields. Method is required but has no default here, unlike
        // the list loader.
        task.requestMethod = "POST";
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }
}
