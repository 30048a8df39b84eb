package com.callavex.changevoice.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The overlay permission the floating button needs.
 */
public class Permissionutil {

    /**
     * true when the app may draw over other apps; otherwise opens the system's overlay-permission
     * page for this app and returns false.
     */
    public static boolean ispremission(Context context) {
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }
}
