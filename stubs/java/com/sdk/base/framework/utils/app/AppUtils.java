// Stand-in for the one-key sign-in SDK's app utilities.
package com.sdk.base.framework.utils.app;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AppUtils {
    /** The running app's package name: the name of its main process. */
    public static String getPackageName() {
        String process;
        if (Build.VERSION.SDK_INT >= 28) {
            process = Application.getProcessName();
        } else {
            // Before API 28 the process name is read from its command line (NUL-terminated).
            byte[] buffer = new byte[256];
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                process = new String(buffer, 0, Math.max(0, in.read(buffer)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return "";
            }
        }
        return process.split("[:\u0000]")[0];
    }
}
