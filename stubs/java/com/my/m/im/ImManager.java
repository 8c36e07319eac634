// Stand-in for the IM service (com.my.m.im.ImManager): signs in whoever is signed in to the app; chats open ChatActivity.
package com.my.m.im;

import android.content.Intent;

import com.lf.app.App;
import com.my.m.user.UserManager;

public class ImManager {
    private static ImManager mInstance;
    private boolean mLoginIM;
    private final IMKit mIMKit = new IMKit();

    public static ImManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImManager();
        }
        return mInstance;
    }

    public void login() {
        if (UserManager.getInstance().getUser() != null) {
            mLoginIM = true;
        }
    }

    public boolean isLoginIM() {
        return mLoginIM;
    }

    public IMKit getIMKit() {
        return mIMKit;
    }

    public static class IMKit {
        public Intent getChattingActivityIntent(String target, String appKey) {
            return new Intent(App.mContext, ChatActivity.class).putExtra("target", target);
        }
    }
}
