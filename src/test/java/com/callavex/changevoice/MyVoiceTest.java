/*
 * Exercises the saved-voices screen against files in the app's external voice folder: order by
 * modification time, play toggling, rename, delete confirmation, the empty state and the send
 * actions. setUp gives every media source a 60000 ms duration so playback lasts until it is tapped
 * again. clip creates files with chosen timestamps before open builds the activity, which reads
 * the folder as it starts. row idles the main looper first, so pending list updates land before a
 * row view is fetched.
 */
package com.callavex.changevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;
import com.callavex.changevoice.view.sonview.home.MyVoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyVoiceTest {
    File voice;
    MyVoiceActivity a;

    @Before
    public void setUp() throws Exception {
        // Sixty seconds, so a started clip is still playing at the second tap.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        voice = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "voice");
        voice.mkdirs();
    }

    /**
     * The files are empty; the list uses only the name and the last-modified time, given in
     * seconds and set in milliseconds.
     */
    File clip(String name, long seconds) throws Exception {
        File f = new File(voice, name);
        f.createNewFile();
        f.setLastModified(seconds * 1000);
        return f;
    }

    void open() {
        a = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
    }

    /** A launchable WeChat, and the overlay permission the send needs. */
    static ComponentName installWeChat() {
        // A launcher activity under this package, with a MAIN/LAUNCHER filter, makes a
        // launch-intent lookup for the package succeed.
        ComponentName mm = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(mm);
        pm.addIntentFilterForActivity(mm, launcher);
        ShadowSettings.setCanDrawOverlays(true);
        return mm;
    }

    /** The view id of row i of the screen's list. */
    static View row(Activity a, int i, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.row(a.findViewById(R.id.rv), i).findViewById(id);
    }

    String name(int i) {
        return ((TextView) row(a, i, R.id.nametext)).getText().toString();
    }

    /**
     * Clicks a button of the newest AlertDialog, then idles so its handler and the list refresh
     * run.
     */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndPlaysUntilTappedAgain() throws Exception {
        // The files are created out of order, so the list must sort newest first: 1 000 060 s,
        // then 1 000 030 s, then 1 000 000 s.
        clip("old.wav", 1_000_000);
        clip("new.wav", 1_000_060);
        clip("mid.wav", 1_000_030);
        open();
        assertEquals(Arrays.asList("new.wav", "mid.wav", "old.wav"),
                Arrays.asList(name(0), name(1), name(2)));
        View play = row(a, 0, R.id.trxtplay);
        play.performClick();
        assertTrue(play.isSelected());
        play.performClick();
        assertFalse(play.isSelected());

        // Keeps row 0's delete view from before the deletion.
        View delete = row(a, 0, R.id.deletevoice);
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time and stops as soon as the file is gone, so the row
        // is removed but not yet laid out again.
        while (voice.list().length == 3) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the delete, before any layout
        }
        delete.performClick(); // the removed row: no dialog
        shadowOf(Looper.getMainLooper()).idle();
        // No new dialog appears, so the latest one is the confirmed dialog, already dismissed, and
        // only one file was deleted.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, voice.list().length);
    }

    @Test
    public void renameKeepsTheExtensionAndDeleteAsksFirst() throws Exception {
        clip("a.wav", 1_000_000);
        open();
        row(a, 0, R.id.edit).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("b");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("b.wav"), Arrays.asList(voice.list()));
        assertEquals("b.wav", name(0));

        row(a, 0, R.id.deletevoice).performClick();
        // The negative button keeps the file and the positive one deletes it; with the folder
        // empty, the empty-state text shows.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, voice.list().length);
        row(a, 0, R.id.deletevoice).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, voice.list().length);
        TextView none = a.findViewById(R.id.tv_no_date);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("未发现语音文件", none.getText().toString());
    }

    @Test
    public void sendToWeChatLaunchesItWithTheFloatingButton() throws Exception {
        String path = clip("a.wav", 1_000_000).getPath();
        open();
        ShadowSettings.setCanDrawOverlays(true);
        row(a, 0, R.id.sendwx).performClick();
        // The confirm dialog appears asynchronously, so the test polls for it.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(AlertDialog.BUTTON_POSITIVE);
        // Without the target package installed, confirming shows a toast and launches nothing.
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ComponentName mm = installWeChat();
        row(a, 0, R.id.sendwx).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        // Once the package is installed, confirming stores the path and flagstart 5, launches its
        // launcher activity and starts the floating service.
        assertEquals(path, Constant.sendingtext);
        assertEquals(5, Constant.flagstart);
        assertEquals(mm, shadowOf(a).getNextStartedActivity().getComponent());
        assertEquals(new ComponentName(a, FloatingButtonService.class), shadowOf(a).getNextStartedService().getComponent());

        // The game action opens its own dialog, which is recognised by its title.
        row(a, 0, R.id.sendgame).performClick();
        TestSupport.waitFor(() -> "游戏中使用".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }
}
