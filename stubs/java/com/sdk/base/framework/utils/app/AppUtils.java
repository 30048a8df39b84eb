// Stand-in for the one-key sign-in SDK's app utilities.
package com.sdk.base.framework.utils.app;

import android.app.Application;

public class AppUtils {
    /** The running app's package name: the name of its main process (API 28+). */
    public static String getPackageName() {
        return Application.getProcessName().split(":")[0];
    }
}
