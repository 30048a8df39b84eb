// Stand-in for the one-key sign-in service: it signs in at once with a newly generated user id.
package com.sdk.base.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneKeyLoginManager {
    public interface OnLoginListener {
        void onSuccess(String userId);
    }

    /** Answers on the main thread with a new user id. */
    public static void login(Context context, final OnLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(UUID.randomUUID().toString());
            }
        });
    }
}
