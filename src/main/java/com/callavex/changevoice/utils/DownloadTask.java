package com.callavex.changevoice.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a clip into the app's external files folder "voicessc" (the collected clips) and hands
 * the local path to the listener on the main thread. execute(url, name): a url that is already a
 * local file is handed on as it is; otherwise the file is saved as name plus the url's extension,
 * and a file already there is reused.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
    private OnDownListener onDownListener;
    private Context context;

    public DownloadTask(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }

    public DownloadTask setcontext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String name = params[1];
        if (new File(url).isFile()) {
            return url;
        }
        // The extension of the url's last segment, e.g. "http://h/clips/a.wav" gives ".wav".
        String ext = "";
        int dot = url.lastIndexOf(".");
        if (dot > url.lastIndexOf("/")) {
            ext = url.substring(dot);
        }
        File file = new File(context.getExternalFilesDir("voicessc"), name + ext);
        if (file.exists()) {
            return file.getPath();
        }
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("print", "DownloadTask>>>>-----下载失败-------->" + conn.getResponseCode() + " " + url);
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            part.renameTo(file);
            return file.getPath();
        } catch (Exception e) {
            Log.d("print", "DownloadTask>>>>-----下载失败-------->" + e);
            part.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            onDownListener.downSucc(path);
        }
    }

    public interface OnDownListener {
        void downSucc(String path);
    }
}
