/*
 * Records microphone audio as mono 16-bit PCM at 8000 Hz into a PCM file on a background thread,
 * then turns that file into a WAV with PcmToWav and hands the WAV path to a RecordListener.
 * startRecording stores both paths, calls listener.start, starts the recorder and launches the
 * writer thread. stopRecording stops and releases the recorder, which ends the thread's read loop,
 * joins the thread and only then converts. A listener must be set before startRecording, since
 * both start and stop call it.
 */
package com.callavex.changevoice.view.sonview.home;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.callavex.changevoice.utils.PcmToWav;

import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordWav {
    private String TAG = "print AudioRecordPcm";
    /**
     * Created lazily by getInstance; the constructor is public too, so other instances can exist
     * beside it.
     */
    private static AudioRecordWav mInstance;
    private int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;//录音设备
    private int AUDIO_SAMPLE_RATE = 8000;//采样频率，8000一般电话录音就够了
    private int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;//录音声道，单声道
    private int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;//量化精度16bit
    private AudioRecord audioRecord = null;
    /**
     * Minimum buffer size for the format above; it sizes both the AudioRecord and each read chunk
     * in writeDataTOFile.
     */
    private int bufferSizeInBytes = 0;
    protected String wavFileName = "";
    protected String pcmFileName = "";
    private RecordListener listener = null;
    private Thread writer;

    public static AudioRecordWav getInstance() {
        if (mInstance == null) {
            synchronized (AudioRecordWav.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecordWav();
                }
            }

        }
        return mInstance;
    }

    /**
     * 构造函数
     */
    public AudioRecordWav() {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
        if (audioRecord == null) {
            audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);
        }
    }

    //设置监听
    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }


    //开始录音
    public void startRecording(String wavfileName,String pcmfileName) {
        this.wavFileName = wavfileName;
        this.pcmFileName = pcmfileName;
        // stopRecording sets audioRecord to null after releasing it, so a second recording on the
        // same instance builds a new recorder here.
        if(audioRecord == null){
            Log.d("print",getClass().getSimpleName()+">>>>-----为空-------->");
            audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);
        }
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            listener.start();
            audioRecord.startRecording();
            // Reading runs on its own thread so this method returns at once; the thread is kept in
            // writer so stopRecording can wait for it.
            writer = new Thread() {
                @Override
                public void run() {
                    super.run();
                    writeDataTOFile();
                }
            };
            writer.start();
        } else {
            Log.i(TAG, "startRecording: state error");
        }
    }

    //停止录音
    public void stopRecording() {
        audioRecord.stop();
        audioRecord.release();
        // The read loop ends once the recorder is released; waiting for it leaves the PCM complete.
        try {
            writer.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord = null;
        // The WAV is written before this returns, so callers can use or delete it at once. The
        // listener receives the path returned by PcmToWav.makePcmToWav, not the one passed in.
        wavFileName = PcmToWav.makePcmToWav(pcmFileName, wavFileName, true);
        listener.stop(wavFileName);
    }

    //写缓存到临时pcm 文件
    private void writeDataTOFile() {
        int read = 0;
        try {
            byte[] data = new byte[bufferSizeInBytes];
            // Opened with append false, so an existing file at pcmFileName is overwritten.
            FileOutputStream fos = new FileOutputStream(pcmFileName, false);
            audioRecord.startRecording();
            Log.i(TAG, "writeDataTOFile: $state" + audioRecord.getState());
            while (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                read = audioRecord.read(data, 0, bufferSizeInBytes);
                // Only positive counts up to the buffer length are written; error codes are
                // negative, and zero-byte reads are skipped.
                if (AudioRecord.ERROR_INVALID_OPERATION != read && (read > 0 && read <= data.length)) {
                    try {
                        fos.write(data, 0, read);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取输出路径
    private String getOutFilePath() {
        return this.wavFileName;
    }

    //录音监听
    public interface RecordListener {
        void start(); //开始录音

        void stop(String wavFilepath); //录音结束
    }

}
