package com.callavex.changevoice.view.sonview.home;

import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Holds one MediaPlayer that is reused for every clip until stopmusic frees it.
 */
public class SilkUtil {
    public String inputPaths = "x";
    private AudioTrack mAudioTrack;
    private int mBufferSizeInBytes;
    private MediaPlayer mediaPlayer;
    String playurl = "x";
    //播放
    public void playandstopmusic(String playurl, final DecodeListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
        } else {
            // While a clip plays, the listener is first told it ended. The same URL then resets
            // the player and returns, so a second tap stops playback.
            if (mediaPlayer.isPlaying()) {
                listener.onEnd("xx");
                //是同一个
                if(playurl.equals(this.playurl)){
                    mediaPlayer.reset();
                    return;
                }
            }
        }
        if (listener != null) {
            //开始播放
            listener.onStart();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playurl);
            // prepare() blocks until the source is ready. On IOException playback does not start,
            // and the listener, already told onStart, is told onEnd.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onEnd("xx");
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                Log.d("print", getClass().getSimpleName() + ">>>>------时长------->" + player.getDuration());//获得歌曲长度
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onEnd("xx");

            }
        });

        // Stored for the same-URL check on the next call.
        this.playurl = playurl;
    }


    public void stopmusic() {

        if (mediaPlayer != null) {
            // Stops playback and frees the player; the next play builds a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface DecodeListener {
        void onStart();

        void onEnd(String filePath);

        void onProgress(int progress);
    }

}
