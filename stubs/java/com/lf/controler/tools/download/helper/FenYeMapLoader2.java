// Stand-in for the maker's paged list loader keyed by LoadParam (com.lf.controler.tools.download.helper.FenYeMapLoader2).
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FenYeMapLoader2<T> {
    private static final int PAGE_SIZE = 10;

    private final Context mContext;
    private DownloadCheckTask mTask;
    private final HashMap<HashMap<String, String>, Page> mPages = new HashMap<>();

    private class Page {
        final HashMap<String, String> key;
        final ArrayList<T> list = new ArrayList<>();
        NetLoader.EnumLoadingStatus status = NetLoader.EnumLoadingStatus.UnLoad;
        int loaded;   // pages loaded so far
        int request;  // id of the newest request; older answers are dropped
        boolean bottom;

        Page(HashMap<String, String> key) {
            this.key = key;
        }
    }

    public FenYeMapLoader2(Context context) {
        mContext = context.getApplicationContext();
    }

    protected abstract DownloadCheckTask initDownloadTask();

    public abstract T onParseBean(JSONObject jobj);

    protected abstract String getPageIndexNameOnWeb();

    protected abstract String getPageCountNameOnWeb();

    private DownloadCheckTask getTask() {
        if (mTask == null) {
            mTask = initDownloadTask();
        }
        return mTask;
    }

    private Page page(LoadParam param) {
        Page page = mPages.get(param.getParams());
        if (page == null) {
            page = new Page(new HashMap<>(param.getParams()));
            mPages.put(page.key, page);
        }
        return page;
    }

    public void loadResource(LoadParam param) {
        Page page = page(param);
        if (page.status != NetLoader.EnumLoadingStatus.Loading && !page.bottom) {
            load(page, page.loaded + 1);
        }
    }

    public void refreshResource(LoadParam param) {
        load(page(param), 1);
    }

    private void load(Page page, int index) {
        page.status = NetLoader.EnumLoadingStatus.Loading;
        int request = ++page.request;
        HashMap<String, String> params = new HashMap<>(page.key);
        params.put(getPageIndexNameOnWeb(), String.valueOf(index));
        params.put(getPageCountNameOnWeb(), String.valueOf(PAGE_SIZE));
        boolean post = "POST".equals(getTask().requestMethod);
        HashMap<String, String> none = new HashMap<>();
        LoadUtils.load(mContext, getAction(), getTask(), post ? none : params, post ? params : none, (body, error) -> {
            if (request != page.request || mPages.get(page.key) != page) {
                return null;
            }
            String message = error;
            ArrayList<T> items = new ArrayList<>();
            int count = 0;
            if (message == null) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    if ("ok".equals(jobj.optString("status"))) {
                        JSONArray data = jobj.optJSONArray("data");
                        count = data == null ? 0 : data.length();
                        for (int i = 0; i < count; i++) {
                            T item = onParseBean(data.getJSONObject(i));
                            if (item != null) {
                                items.add(item);
                            }
                        }
                        message = "OK";
                    } else {
                        message = jobj.optString("message", "fail");
                    }
                } catch (Exception e) {
                    message = e.toString();
                }
            }
            if ("OK".equals(message)) {
                if (index == 1) {
                    page.list.clear();
                }
                page.list.addAll(items);
                page.loaded = index;
                page.bottom = count < PAGE_SIZE;
                page.status = NetLoader.EnumLoadingStatus.LoadSuccess;
            } else {
                page.status = NetLoader.EnumLoadingStatus.LoadFail;
            }
            return message;
        });
    }

    public ArrayList<T> get(LoadParam param) {
        return page(param).list;
    }

    public NetLoader.EnumLoadingStatus getLoadingStatus(LoadParam param) {
        Page page = mPages.get(param.getParams());
        return page == null ? NetLoader.EnumLoadingStatus.UnLoad : page.status;
    }

    public boolean isReachBottom(LoadParam param) {
        Page page = mPages.get(param.getParams());
        return page != null && page.bottom;
    }

    public void release(LoadParam param) {
        mPages.remove(param.getParams());
    }

    public String getAction() {
        return getTask().mUrl;
    }
}
