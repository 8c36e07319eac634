// Stand-in for the maker's list parameters (com.lf.controler.tools.download.helper.LoadParam).
package com.lf.controler.tools.download.helper;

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

    @Override
    public boolean equals(Object o) {
        return o instanceof LoadParam && mParams.equals(((LoadParam) o).mParams);
    }

    @Override
    public int hashCode() {
        return mParams.hashCode();
    }
}
