// Stand-in for the audio editor SDK's processing core, shared by both engines: on its own thread it
// reads a 16-bit PCM WAV, resamples it (pitch, with optional vibrato), applies ring modulation,
// bit-crush and a feedback echo, and writes outputDir/name.wav in the same format.
package com.huawei.hms.audioeditor.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

class VoiceEffect {
    static final int ERROR_INPUT = 1001;
    static final int ERROR_OUTPUT = 1002;
    static final int ERROR_FILE_EXISTS = 1006;

    private final float pitch, vibrato, ringHz, echoSec, echoGain;
    private final int levels;
    private volatile boolean cancelled;

    /**
     * @param pitch   read speed: above 1 raises the voice, below 1 lowers it
     * @param vibrato depth of a 6 Hz wobble of the pitch (0 = none)
     * @param ringHz  ring-modulation frequency (0 = none)
     * @param levels  quantisation levels per half wave for a bit-crush (0 = none)
     * @param echoSec echo delay in seconds (0 = none), fed back with echoGain
     */
    VoiceEffect(float pitch, float vibrato, float ringHz, int levels, float echoSec, float echoGain) {
        this.pitch = pitch;
        this.vibrato = vibrato;
        this.ringHz = ringHz;
        this.levels = levels;
        this.echoSec = echoSec;
        this.echoGain = echoGain;
    }

    void cancel() {
        cancelled = true;
    }

    void start(final String input, final String outputDir, final String name, final ChangeSoundCallback callback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(outputDir, name + ".wav");
                if (out.exists()) {
                    callback.onFail(ERROR_FILE_EXISTS);
                    return;
                }
                int[] format = new int[2]; // channels, rate
                float[] x;
                try {
                    x = read(new File(input), format);
                } catch (IOException | RuntimeException e) {
                    callback.onFail(ERROR_INPUT);
                    return;
                }
                float[] y = process(x, format[0], format[1], callback);
                if (y == null) {
                    callback.onCancel();
                    return;
                }
                try {
                    out.getParentFile().mkdirs();
                    write(out, y, format[0], format[1]);
                } catch (IOException e) {
                    callback.onFail(ERROR_OUTPUT);
                    return;
                }
                callback.onProgress(100);
                callback.onSuccess(out.getPath());
            }
        }).start();
    }

    /** Reads the samples of a 16-bit PCM WAV; format receives channels and sample rate. */
    private static float[] read(File file, int[] format) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
            throw new IOException("not a WAV file");
        }
        for (int p = 12; p + 8 <= wav.limit(); p += 8 + ((wav.getInt(p + 4) + 1) & ~1)) {
            int id = wav.getInt(p), size = wav.getInt(p + 4);
            if (id == 0x20746d66 && wav.getShort(p + 8) == 1 && wav.getShort(p + 22) == 16) { // "fmt ", PCM 16-bit
                format[0] = wav.getShort(p + 10);
                format[1] = wav.getInt(p + 12);
            } else if (id == 0x61746164 && format[0] > 0 && format[1] > 0) { // "data" after a usable "fmt "
                int len = size < 0 || size > wav.limit() - p - 8 ? wav.limit() - p - 8 : size; // cut to what is there
                float[] x = new float[len / 2];
                for (int i = 0; i < x.length; i++) {
                    x[i] = wav.getShort(p + 8 + 2 * i);
                }
                return x;
            }
        }
        throw new IOException("no 16-bit PCM fmt and data chunks");
    }

    /** Returns the changed samples (interleaved like x), or null when cancelled. */
    private float[] process(float[] x, int ch, int rate, ChangeSoundCallback callback) {
        int frames = x.length / ch, outFrames = (int) (frames / pitch), delay = (int) (echoSec * rate);
        float[] y = new float[outFrames * ch];
        double pos = 0;
        for (int i = 0; i < outFrames; i++) {
            if (i % Math.max(1, outFrames / 10) == 0) {
                if (cancelled) {
                    return null;
                }
                callback.onProgress(i * 100 / outFrames);
            }
            int p = (int) pos;
            if (p + 1 >= frames) {
                return Arrays.copyOf(y, i * ch);
            }
            double f = pos - p, t = (double) i / rate;
            for (int c = 0; c < ch; c++) {
                float s = (float) (x[p * ch + c] * (1 - f) + x[(p + 1) * ch + c] * f);
                if (ringHz > 0) {
                    s *= (float) Math.sin(2 * Math.PI * ringHz * t);
                }
                if (levels > 0) {
                    s = Math.round(s / 32768f * levels) * 32768f / levels;
                }
                if (delay > 0 && i >= delay) {
                    s += echoGain * y[(i - delay) * ch + c];
                }
                y[i * ch + c] = s;
            }
            pos += pitch * (1 + vibrato * Math.sin(2 * Math.PI * 6 * t));
        }
        return cancelled ? null : y;
    }

    private static void write(File file, float[] y, int channels, int rate) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * y.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + 2 * y.length).putInt(0x45564157) // "RIFF" size "WAVE"
                .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels) // "fmt " PCM
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .putInt(0x61746164).putInt(2 * y.length); // "data"
        for (float s : y) {
            b.putShort((short) Math.max(-32768, Math.min(32767, Math.round(s))));
        }
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(b.array());
        }
    }
}
