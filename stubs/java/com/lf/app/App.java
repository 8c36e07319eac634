// Stand-in for the maker's base Application (com.lf.app.App): keeps the context and finds resources by name.
package com.lf.app;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static int id(String name) {
        return res(name, "id");
    }

    public static int layout(String name) {
        return res(name, "layout");
    }

    public static String string(String name) {
        return mContext.getString(res(name, "string"));
    }

    private static int res(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
