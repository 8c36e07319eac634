// Stand-in for the maker's list parameters (com.lf.controler.tools.download.helper.LoadParam).
package com.lf.controler.tools.download.helper;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class LoadParam {
    private final HashMap<String, String> mParams = new HashMap<>();

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addParams(Uri uri) {
        for (String name : uri.getQueryParameterNames()) {
            mParams.put(name, uri.getQueryParameter(name));
        }
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    /** True when a loader's broadcast carries every one of these params (the list fragments' rule). */
    public boolean isIn(Intent intent) {
        for (String key : mParams.keySet()) {
            String value = mParams.get(key);
            if (value != null && !value.equals(intent.getStringExtra(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoadParam && mParams.equals(((LoadParam) o).mParams);
    }

    @Override
    public int hashCode() {
        return mParams.hashCode();
    }
}
