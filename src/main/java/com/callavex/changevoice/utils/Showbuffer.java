/*
 * Wraps one ProgressDialog; showdialogProgress must run before setProress or closedialog, because
 * those use the dialog it stored.
 */
package com.callavex.changevoice.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog shown while a voice is being changed.
 */
public class Showbuffer {
    private ProgressDialog progressDialog;

    public void showdialogProgress(Activity activity) {
        // Each call builds a new dialog and replaces the stored one, so closedialog reaches only
        // the latest.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("变声中");
        progressDialog.setMax(100);
        // The dialog cannot be cancelled, so only closedialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * progress runs from 0 to 100.
     */
    public void setProress(int progress) {
        progressDialog.setProgress(progress);
    }

    public void closedialog() {
        progressDialog.dismiss();
    }
}
