// Stand-in for the maker's request description (com.lf.controler.tools.download.DownloadCheckTask).
package com.lf.controler.tools.download;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadCheckTask {
    public String mUrl;
    public boolean mIsSimple;
    public String requestMethod; // "POST", or null for GET
    public String cookiePath;    // kept, unused: the stand-in server has no sessions
    public int cookieStatus;
    private final HashMap<String, String> mParams = new HashMap<>();
    private final ArrayList<String> mMustParams = new ArrayList<>();

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addMustParams(String key) {
        mMustParams.add(key);
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public ArrayList<String> getMustParams() {
        return mMustParams;
    }
}
