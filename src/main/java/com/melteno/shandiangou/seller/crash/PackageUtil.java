/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException leaves the info null, so the result is false.
 */
package com.melteno.shandiangou.seller.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static final boolean isExist(Context ctx, String packageName) {

        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Flags 0 asks for no extra detail; only whether the lookup succeeds matters.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo == null)
            return false;
        else
            return true;

    }

}
