package com.callavex.changevoice;

import android.app.Application;

import com.callavex.changevoice.utils.SharedUtil;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // SharedUtil's static methods read this context's preferences from here on.
        SharedUtil.init(this);
    }
}
