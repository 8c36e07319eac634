// Stand-in for the sign-in service (com.my.m.user.UserManager): a local user kept in the app's SharedPreferences.
package com.my.m.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lf.app.App;

public class UserManager {
    private static UserManager mInstance;

    public static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    private SharedPreferences prefs() {
        return App.mContext.getSharedPreferences("stand_in_user", Context.MODE_PRIVATE);
    }

    /** null when nobody signed in. */
    public User getUser() {
        String id = prefs().getString("id", null);
        return id == null ? null : new User(id);
    }

    public void login(User user) {
        prefs().edit().putString("id", user.getId()).apply();
    }
}
