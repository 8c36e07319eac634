// Stand-in for the maker's package helper (com.lf.controler.tools.ApkUtil).
package com.lf.controler.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {
    public static boolean isInstall(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
