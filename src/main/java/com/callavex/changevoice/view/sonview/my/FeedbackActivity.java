/*
 * Holds only a public, mutable static permission array for other code to read; the activity adds
 * no behaviour of its own.
 */
package com.callavex.changevoice.view.sonview.my;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

public class FeedbackActivity extends AppCompatActivity {
    //保存音频需要的存储权限，读权限在前
    public static String[] mPermissionList = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
