/*
 * Paged loader for the user's address list, shared through one lazily built instance. Each page
 * comes from the address endpoint with method userAddressGet and is parsed into Address objects by
 * Gson. The constructor registers a receiver on AddressUpdateLoader's action. When a broadcast
 * there reports success and its method extra is not userAddressGet, the list is reloaded for a
 * fresh LoadParam. getDefaultAddress reads the list held for that same fresh LoadParam.
 */
package com.my.shop.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.shop.Consts;
import com.my.shop.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddressLoader extends FenYeMapLoader2<Address> {
    private static AddressLoader mInstance;
    /**
     * Created on the first call. Later calls return the same loader, so this path registers only
     * one receiver.
     */
    public static AddressLoader getInstance(){
        if(mInstance==null){
            mInstance = new AddressLoader(App.mContext);
        }
        return mInstance;
    }

    public AddressLoader(Context context) {
        super(context.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(AddressUpdateLoader.getInstance().getAction());
        // The receiver field is already set at this point, because field initializers run after
        // super returns and before the rest of this body.
        context.getApplicationContext().registerReceiver(mReceiver, filter);
    }

    // 地址增删改成功后重新加载列表
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            // Only successful broadcasts count, and a report of a plain fetch (userAddressGet) is
            // ignored.
            if(action.equals(AddressUpdateLoader.getInstance().getAction())&&isSuccess){
                String method = intent.getStringExtra("method");
                if(!"userAddressGet".equals(method)){
                    refreshResource(new LoadParam());
                }
            }
        }
    };

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.HOST+"/mall/userAddress.json";

        // Uses the same cookie file under the app files dir as the other loaders, so the same
        // session cookies go with each request.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        task.addMustParams("method");
        task.addParams("method", "userAddressGet");//'需要：userAddressGet获取,userAddressAdd添加userAddressDel删除,userAddressUpd修改,userAddressDefault设置默认
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    @Override
    public Address onParseBean(JSONObject jobj) {
        Gson gson = new Gson();
        Address address = gson.fromJson(jobj.toString(), Address.class);
        return address;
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
    public boolean isReachBottom(LoadParam param) {
        if(get(param).size()>0){
            return true;
        }
        return super.isReachBottom(param);
    }

    @Override
    public String getAction() {
        return App.mContext.getPackageName() + ".address_load";
    }

    @Override
    public void release(LoadParam param) {

    }

    /**
     * Picks the first address flagged default, else the first in the list, else null. For example
     * [A(0), B(1)] gives B, while [A(0), C(0)] gives A.
     */
    public Address getDefaultAddress(){
        ArrayList<Address> addresses = get(new LoadParam());
        if(addresses.size()==0){
            return null;
        }
        Address defaultAddress = null;
        for(Address address:addresses){
            if(address.getIs_default()){
                defaultAddress = address;
                break;
            }
        }
        if(defaultAddress==null){
            defaultAddress = addresses.get(0);
        }
        return defaultAddress;
    }
}
