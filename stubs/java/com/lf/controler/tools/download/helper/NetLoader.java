// Stand-in for the maker's single-request loader (com.lf.controler.tools.download.helper.NetLoader).
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.HashMap;

public abstract class NetLoader {
    public enum EnumLoadingStatus { UnLoad, Loading, LoadSuccess, LoadFail }

    private final Context mContext;
    private DownloadCheckTask mTask;

    public NetLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    protected abstract DownloadCheckTask initDownloadTask();

    /** Returns "OK" on success, else the failure message. */
    public abstract String parse(String result, Object... obj);

    private DownloadCheckTask getTask() {
        if (mTask == null) {
            mTask = initDownloadTask();
        }
        return mTask;
    }

    public void loadWithParams(HashMap<String, String> getParams, HashMap<String, String> postParams) {
        LoadUtils.load(mContext, getAction(), getTask(), getParams, postParams,
                (body, error) -> error != null ? error : String.valueOf(parse(body)));
    }

    public String getAction() {
        return getTask().mUrl;
    }
}
