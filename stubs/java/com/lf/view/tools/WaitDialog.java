// Stands in for the maker's wait dialog: one progress dialog per activity.
package com.lf.view.tools;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.WeakHashMap;

public class WaitDialog {
    private static final WeakHashMap<Activity, ProgressDialog> sDialogs = new WeakHashMap<>();

    public static void show(Activity activity, String message, boolean cancelable) {
        if (activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = sDialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            sDialogs.put(activity, dialog);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void cancel(Activity activity) {
        ProgressDialog dialog = sDialogs.remove(activity);
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
