// Sign-in stand-in's screen: its one button signs the local user in through UserManager and closes it.
package com.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.shop.R;

public class LoginActivity extends BaseTitleActivity {

    /**
     * True when a user is signed in; otherwise opens the sign-in screen and returns false.
     */
    public static boolean checkLogin(Activity activity, String from) {
        // Any non-null user from UserManager counts as signed in.
        if (UserManager.getInstance().getUser() != null) {
            return true;
        }
        // The caller is not told when sign-in finishes: it gets false now, and its action has to
        // be repeated once the user comes back.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    public void onLogin(View v) {
        // The User is built from the fixed name "local_user", and finish returns to whichever
        // screen opened this one.
        UserManager.getInstance().login(new User("local_user"));
        finish();
    }
}
