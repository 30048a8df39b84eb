/*
 * Copies a PCM file into a new WAV file behind a header built from the fixed format constants.
 * header fills 44 bytes through the little-endian writers, sized from the PCM file's length, which
 * is read before the copy starts. Read and write errors are only logged.
 */
package com.callavex.changevoice.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps raw PCM as recorded by AudioRecordWav (8000 Hz, mono, 16-bit) in a WAV file.
 */
public class PcmToWav {
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    /**
     * Writes the 44-byte RIFF header and then the PCM data to wavPath, deletes the PCM file when
     * deletePcm is true, and returns wavPath.
     */
    public static String makePcmToWav(String pcmPath, String wavPath, boolean deletePcm) {
        File pcm = new File(pcmPath);
        long dataLen = pcm.length();
        try {
            InputStream in = new FileInputStream(pcm);
            OutputStream out = new FileOutputStream(wavPath);
            out.write(header(dataLen));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.d("print", "PcmToWav>>>>------------->" + e);
        }
        if (deletePcm) {
            pcm.delete();
        }
        return wavPath;
    }

    private static byte[] header(long dataLen) {
        // Bytes per second are 8000 * 1 * 16 / 8 = 16000; the block align at offset 32 is 1 * 16 /
        // 8 = 2 bytes per sample frame.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] h = new byte[44];
        writeString(h, 0, "RIFF");
        // The RIFF chunk size counts everything after these first 8 bytes, which is 36 more header
        // bytes plus the data; for example, 16000 bytes of PCM give 16036.
        writeInt(h, 4, (int) (dataLen + 36));
        writeString(h, 8, "WAVE");
        writeString(h, 12, "fmt ");
        // 16 is the length of the fmt chunk, and the 1 below marks uncompressed PCM.
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, CHANNELS);
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, CHANNELS * BITS / 8);
        writeShort(h, 34, BITS);
        writeString(h, 36, "data");
        writeInt(h, 40, (int) dataLen);
        return h;
    }

    private static void writeString(byte[] h, int pos, String s) {
        for (int i = 0; i < 4; i++) {
            h[pos + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the lowest byte first, as WAV requires; for example, 16000 (0x3E80) is stored as 80
     * 3E 00 00.
     */
    private static void writeInt(byte[] h, int pos, int v) {
        h[pos] = (byte) v;
        h[pos + 1] = (byte) (v >> 8);
        h[pos + 2] = (byte) (v >> 16);
        h[pos + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] h, int pos, int v) {
        h[pos] = (byte) v;
        h[pos + 1] = (byte) (v >> 8);
    }
}
