// Stand-in for the maker's entry service (com.lf.entry.EntryManager): entry groups from the config host's entry.json.
package com.lf.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class EntryManager {
    private static EntryManager mInstance;
    private final Context mContext;
    private final HashMap<String, ArrayList<Entry>> mEntries = new HashMap<>();

    private EntryManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static EntryManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EntryManager(context);
        }
        return mInstance;
    }

    public String getAction() {
        return mContext.getPackageName() + ".entry_load";
    }

    /** The group's entries (empty until they arrive); the first call loads them once. */
    public ArrayList<Entry> get(String id) {
        ArrayList<Entry> list = mEntries.get(id);
        if (list == null) {
            list = new ArrayList<>();
            mEntries.put(id, list);
            load(id, list);
        }
        return list;
    }

    private void load(String id, ArrayList<Entry> list) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        new NetLoader(mContext) {
            @Override
            protected DownloadCheckTask initDownloadTask() {
                DownloadCheckTask task = new DownloadCheckTask();
                task.mUrl = "http://www.shopconfig.example/AppConfig/entry.json";
                return task;
            }

            @Override
            public String parse(String result, Object... obj) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (!"ok".equals(jobj.optString("status"))) {
                        return jobj.optString("message", "fail");
                    }
                    JSONArray data = jobj.getJSONArray("data");
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        Entry entry = new Entry();
                        entry.name = o.optString("name");
                        entry.image = o.optString("image");
                        entry.uri = o.optString("uri");
                        entries.add(entry);
                    }
                    list.addAll(entries);
                    return "OK";
                } catch (Exception e) {
                    return e.toString();
                }
            }

            @Override
            public String getAction() {
                return EntryManager.this.getAction();
            }
        }.loadWithParams(params, new HashMap<String, String>());
    }

    public void goTo(Context context, Entry entry) {
        try {
            Intent intent = Intent.parseUri(entry.uri, 0);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
