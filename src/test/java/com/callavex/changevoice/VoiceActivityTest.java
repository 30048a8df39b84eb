/*
 * Drives VoiceActivity's file voice changer from start to end: a generated WAV tone is handed back
 * through the document picker, an effect is chosen, and begin_change runs the audio-editor engine
 * on a worker thread while waitFor pumps the main looper until the result toast appears. Results
 * are expected in the public Music folder under AudioEdit/sample, named after the input file. The
 * tests cover a success, a cancelled pick, a cancelled run, and a name clash that retries once
 * under a fixed name.
 */
package com.callavex.changevoice;

import static com.callavex.changevoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.callavex.changevoice.view.sonview.home.VoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {
    VoiceActivity activity;
    File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioEdit/sample");

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the buttons can be clicked right away.
        activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
    }

    /** Writes a 16-bit PCM mono WAV at 8000 Hz holding a 440 Hz tone of the given frames. */
    File tone(int frames) throws Exception {
        // A 44-byte header plus 2 bytes per mono 16-bit frame, so tone(8000) is one second and
        // 16044 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * frames).order(ByteOrder.LITTLE_ENDIAN);
        // Same chunk tags VoiceEffect.read looks for; byte rate 16000 is 8000 Hz times 2 bytes,
        // block align 2.
        b.putInt(0x46464952).putInt(36 + 2 * frames).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).putInt(0x61746164).putInt(2 * frames);
        for (int i = 0; i < frames; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        // The file's name is what the result is named after, so the runs below look for tone.wav
        // in out.
        File wav = new File(activity.getFilesDir(), "tone.wav");
        try (FileOutputStream os = new FileOutputStream(wav)) {
            os.write(b.array());
        }
        return wav;
    }

    /** Taps the file button and answers the picker with the file, or cancels when it is null. */
    void pick(File wav) {
        activity.findViewById(R.id.choice_file).performClick();
        // Robolectric only records the picker intent, so the test answers it itself with
        // receiveResult.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, wav == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                wav == null ? null : new Intent().setData(Uri.fromFile(wav)));
        // Lets the activity's result handling and any toast it posts run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedFileIsChangedToTheChosenVoiceInMusic() throws Exception {
        File wav = tone(8000);
        pick(wav);
        assertEquals(wav.getPath(), ((TextView) activity.findViewById(R.id.file_path)).getText().toString());
        activity.findViewById(R.id.rb_female_common).performClick();
        activity.findViewById(R.id.begin_change).performClick();
        // Traced through VoiceEffect: outFrames = (int)(8000 / 1.3) = 6153, so the file is 44 +
        // 12306 = 12350 bytes, within 8 of the 12351.7 expected below.
        File result = new File(out, "tone.wav");
        waitFor(() -> ("Success: " + result.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        // The female voice reads 1.3 times faster, so the result is 1/1.3 as long as the tone.
        assertEquals(44 + 2 * 8000 / 1.3, result.length(), 8);
    }

    @Test
    public void cancelledPickCancelledRunAndExistingNameRetry() throws Exception {
        pick(null);
        assertEquals("未选择音频", ShadowToast.getTextOfLatestToast());

        // Five minutes of tone, so the run is still going when cancel is tapped right after begin.
        pick(tone(8000 * 300));
        activity.findViewById(R.id.begin_change).performClick();
        // Cancel sets a flag the worker checks at every tenth of its output and again at the end,
        // so with this long input onCancel comes before any file is written.
        activity.findViewById(R.id.cancel).performClick();
        waitFor(() -> "Cancel !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(out, "tone.wav").exists());

        activity.findViewById(R.id.begin_change).performClick();
        // The same input is run again and this time is left to finish, so tone.wav now exists for
        // the clash below.
        waitFor(() -> new File(out, "tone.wav").exists() && ShadowToast.getTextOfLatestToast().startsWith("Success"));
        // The output name is taken, so the engine fails with its file-exists code and the activity
        // retries under the name below.
        activity.findViewById(R.id.begin_change).performClick();
        File retry = new File(out, "xxxxxxxx.wav");
        waitFor(() -> ("Success: " + retry.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("文件已存在，请输入新的文件名称。"));
        // Same input and effect, so both results have the same length.
        assertEquals(new File(out, "tone.wav").length(), retry.length());

        // With the fallback name taken as well, the run ends after its one retry.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.begin_change).performClick();
        // Two toasts are expected here: the first clash and the clash of the retry.
        waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2);
        // Gives a late third toast time to be posted, so the exact count below also proves there
        // is no second retry.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("文件已存在，请输入新的文件名称。", ShadowToast.getTextOfLatestToast());
    }
}
