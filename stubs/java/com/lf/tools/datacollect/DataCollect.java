// Stand-in for the maker's analytics (com.lf.tools.datacollect.DataCollect): records events in memory, sends nothing.
package com.lf.tools.datacollect;

import android.content.Context;

import java.util.ArrayList;

public class DataCollect {
    private static DataCollect mInstance;
    /** "event" or "event:value", in order. */
    public final ArrayList<String> mEvents = new ArrayList<>();

    public static DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect();
        }
        return mInstance;
    }

    public void addEvent(Context context, String event) {
        mEvents.add(event);
    }

    public void addEvent(Context context, String event, String value) {
        mEvents.add(event + ":" + value);
    }
}
