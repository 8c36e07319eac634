// Stand-in for the maker's analytics (com.lf.tools.datacollect.DataCollect): keeps and sends nothing.
package com.lf.tools.datacollect;

import android.content.Context;

public class DataCollect {
    private static DataCollect mInstance;

    public static DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect();
        }
        return mInstance;
    }

    public void addEvent(Context context, String event) {
    }

    public void addEvent(Context context, String event, String value) {
    }
}
