/*
 * Drives the recording controls on the main screen: press-and-hold on the mic, tap to record,
 * cancel, save with a voice effect, and the effect grid's member and sign-in gates. setUp signs
 * in, grants the microphone, feeds a tone to the mic and builds MainActivity. Raw recordings land
 * as wav files in voicecache under the external cache dir, and saves go to voice under the
 * external files dir. hold mixes real sleeps, which let the recording thread write audio, with
 * looper idling, which advances the chronometer that decides whether a press was long enough.
 */
package com.callavex.changevoice;

import static com.callavex.changevoice.TestSupport.files;
import static com.callavex.changevoice.TestSupport.grant;
import static com.callavex.changevoice.TestSupport.signIn;
import static com.callavex.changevoice.TestSupport.toneAtMic;
import static com.callavex.changevoice.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.utils.SharedUtil;

import com.callavex.changevoice.view.main.MainActivity;
import com.callavex.changevoice.view.sonview.my.FeedbackActivity;
import com.callavex.changevoice.view.sonview.my.MembersActivity;
import com.callavex.changevoice.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    MainActivity activity;
    File cache;

    @Before
    public void setUp() {
        signIn();
        grant(Manifest.permission.RECORD_AUDIO);
        toneAtMic();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric leaves the window's visibility at GONE, and a Chronometer only ticks in a visible window.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Raw recordings directory; tests count the wav and pcm files in it.
        cache = new File(activity.getExternalCacheDir(), "voicecache");
    }

    /** Holds the mic for the given seconds on the chronometer, sliding up by slide px before release. */
    void hold(int seconds, float slide) throws Exception {
        View mic = activity.findViewById(R.id.tv_mic);
        // Coordinates are relative to the view. Releasing at y = -slide puts the release above the
        // view when slide is positive, which counts as sliding away.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Real time for the recorder to capture samples before looper time is skipped.
        Thread.sleep(300);
        // Advances the clock the chronometer reads: 1 s counts as too short, 4 s as long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        if (slide > 0) {
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -slide, 0));
        }
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -slide, 0));
        // A second real pause lets the recorder finish writing before the looper runs what it
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdingThreeSecondsOrMoreOffersSaveAndCancel() throws Exception {
        hold(4, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savevoice).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelvoice).getVisibility());
        // The wav appears from a background thread, so it is polled for; more than 44 bytes means
        // samples follow the header.
        waitFor(() -> files(cache, ".wav").size() == 1);
        assertTrue(new File(files(cache, ".wav").get(0)).length() > 44);
    }

    @Test
    public void withoutTheMicrophonePermissionThePressOnlyExplainsAndAsks() throws Exception {
        // Denied after setUp granted it. The press then only shows an explanation dialog whose
        // positive button requests exactly RECORD_AUDIO, and no save controls or file appear.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        hold(4, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.GONE, activity.findViewById(R.id.savevoice).getVisibility());
        assertEquals(0, files(cache, ".wav").size());
    }

    @Test
    public void tapToRecordStartsThenStops() throws Exception {
        Button luyin = activity.findViewById(R.id.luyin);
        luyin.performClick();
        assertEquals("停止录音", luyin.getText().toString());
        Thread.sleep(300);
        luyin.performClick();
        assertEquals("开始录音", luyin.getText().toString());
        // Checked straight after the stop tap, with no wait.
        assertEquals(1, files(cache, ".wav").size());
        assertTrue(new File(files(cache, ".wav").get(0)).length() > 44);
    }

    /** The effect grid, laid out so that its tiles exist. */
    RecyclerView grid() {
        RecyclerView grid = activity.findViewById(R.id.rely);
        // An exact 1000 x 3000 px layout binds the tiles up to position 8;
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 3000);
        return grid;
    }

    void chooseEffect(int pos) {
        grid().findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Records, chooses the effect and saves; returns the recording's and the saved file's bytes. */
    byte[][] recordAndSave(int effect) throws Exception {
        File voice = new File(activity.getExternalFilesDir(""), "voice");
        // Snapshots taken before recording. Removing them from the later listings leaves only this
        // round's new files.
        List<String> saved = files(voice, ".wav");
        List<String> recorded = files(cache, ".wav");
        hold(4, 0);
        chooseEffect(effect);
        activity.findViewById(R.id.savevoice).performClick();
        // Saving shows a progress dialog, and its closing marks the end of processing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        List<String> input = files(cache, ".wav");
        input.removeAll(recorded);
        List<String> output = files(voice, ".wav");
        output.removeAll(saved);
        assertEquals(1, output.size());
        // The saved name is 13 digits followed by .wav.
        assertTrue(new File(output.get(0)).getName().matches("\\d{13}\\.wav"));
        return new byte[][] {Files.readAllBytes(new File(input.get(0)).toPath()),
                Files.readAllBytes(new File(output.get(0)).toPath())};
    }

    @Test
    public void saveAppliesTheChosenEffectIntoTheVoiceFolder() throws Exception {
        grant(FeedbackActivity.mPermissionList);
        byte[][] plain = recordAndSave(0);
        // Effect 0 saves the recording byte for byte. Effects 1 and 3 change the bytes and differ
        // from each other.
        assertArrayEquals(plain[0], plain[1]);
        byte[][] cute = recordAndSave(1);
        byte[][] robot = recordAndSave(3);
        assertFalse(Arrays.equals(cute[0], cute[1]));
        assertFalse(Arrays.equals(robot[0], robot[1]));
        assertFalse(Arrays.equals(cute[1], robot[1]));
    }

    @Test
    public void cancelDeletesTheRecording() throws Exception {
        hold(4, 0);
        activity.findViewById(R.id.cancelvoice).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.savevoice).getVisibility());
        assertEquals(0, files(cache, ".wav").size());
    }

    @Test
    public void aLockedEffectOpensTheMembersPageAndIsNotChosen() {
        // Position 7 is locked for this signed-in non-member, so the members page opens and the
        // tile stays unselected.
        chooseEffect(7);
        assertEquals(MembersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(grid().findViewHolderForAdapterPosition(7).itemView.isSelected());
        // With userID cleared, a locked tile sends the user to the login page instead.
        SharedUtil.putString("userID", null);
        chooseEffect(8);
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Position 2 is open: choosing it selects it and clears the default selection at 0.
        chooseEffect(2);
        assertTrue(grid().findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(grid().findViewHolderForAdapterPosition(0).itemView.isSelected());
    }

    @Test
    public void shortPressAndSlideUpDeleteTheRecording() throws Exception {
        // A 1 s hold is too short, so a toast shows and no save controls appear.
        hold(1, 0);
        assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.savevoice).getVisibility());
        // A 4 s hold released 30 px above the view cancels the save.
        hold(4, 30);
        assertEquals("取消保存", ShadowToast.getTextOfLatestToast());
        // Deletion happens off the main thread, so the test waits half a second; after it neither
        // wav nor pcm files may remain.
        Thread.sleep(500);
        assertEquals(0, files(cache, ".wav").size());
        assertEquals(0, files(cache, ".pcm").size());
    }
}
