package com.callavex.changevoice.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers: the path behind a picked Uri, and deleting a file.
 */
public class SDCardUtil {

    /**
     * The file path behind a file Uri, a documents Uri on primary storage ("primary:Music/a.wav")
     * or a media Uri; "" when it cannot be mapped.
     */
    public static String getphonepath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A document picked on the device's storage, e.g. document id "primary:Music/a.wav".
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return "";
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = "";
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    if (data != null) {
                        path = data;
                    }
                }
            } catch (Exception e) {
                path = "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return path;
        }
        return "";
    }

    /**
     * File.delete's result for the path.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
