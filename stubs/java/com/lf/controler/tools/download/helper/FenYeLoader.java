// Stand-in for the maker's one-shot list loader with a file cache (com.lf.controler.tools.download.helper.FenYeLoader).
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class FenYeLoader<T> {
    private final Context mContext;
    private DownloadCheckTask mTask;
    private NetRefreshBean mRefresh;
    private ArrayList<T> mData = new ArrayList<>();
    private boolean mLoading;
    private int mRequest;

    public FenYeLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    protected abstract DownloadCheckTask initDownloadTask();

    protected abstract String getPageIndexNameOnWeb();

    protected abstract String getPageCountNameOnWeb();

    protected abstract Result<ArrayList<T>> onParse(String json);

    private DownloadCheckTask getTask() {
        if (mTask == null) {
            mTask = initDownloadTask();
        }
        return mTask;
    }

    public void setRefreshTime(NetRefreshBean bean) {
        mRefresh = bean;
    }

    public void loadResource() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        int request = ++mRequest;
        File cache = new File(mContext.getCacheDir(), "fenye_" + Integer.toHexString(getTask().mUrl.hashCode()));
        if (mRefresh != null && cache.exists() && System.currentTimeMillis() - cache.lastModified() < mRefresh.getMillis()) {
            try (InputStream in = new FileInputStream(cache)) {
                String text = LoadUtils.readText(in);
                new Handler(Looper.getMainLooper()).post(() -> LoadUtils.broadcast(mContext, getAction(),
                        getTask().getParams(), onText(request, text, null, null)));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoadUtils.load(mContext, getAction(), getTask(), new HashMap<>(), new HashMap<>(),
                (body, error) -> onText(request, body, error, mRefresh != null ? cache : null));
    }

    private String onText(int request, String text, String error, File cache) {
        if (request != mRequest) {
            return null;
        }
        mLoading = false;
        if (error != null) {
            return error;
        }
        Result<ArrayList<T>> result = onParse(text);
        if (result == null || !result.mIsSuccess) {
            return result == null ? "fail" : String.valueOf(result.mMessage);
        }
        mData = result.mData != null ? result.mData : new ArrayList<>();
        if (cache != null) {
            try (OutputStream out = new FileOutputStream(cache)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "OK";
    }

    public ArrayList<T> get() {
        return mData;
    }

    public void release() {
        mRequest++;
        mLoading = false;
        mData = new ArrayList<>();
    }

    public String getAction() {
        return getTask().mUrl;
    }
}
