/*
 * Drives the floating overlay service under Robolectric through its home, record and list panels,
 * recording, sending, mic-triggered playback and shutdown, checking views in the window it adds.
 * Every test gets that window from start(), which builds the service once per test instance, sends
 * a start command and returns the first view added to the window manager. The click, shown and
 * text helpers look up ids inside window, so window must be set before they are used. Static state
 * in Constant and the shadow media player is shared between tests, so reset runs both before and
 * after each one.
 */
package com.callavex.changevoice;

import static com.callavex.changevoice.TestSupport.files;
import static com.callavex.changevoice.TestSupport.grant;
import static com.callavex.changevoice.TestSupport.toneAtMic;
import static com.callavex.changevoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    /**
     * Built lazily by start and reused on later start calls in the same test, so a second start
     * only delivers another start command to the same instance.
     */
    ServiceController<FloatingButtonService> controller;
    FloatingButtonService service;
    /**
     * The root view the service added to the window manager, set from start; every id lookup
     * helper reads from it.
     */
    View window;

    @Before
    @After
    public void reset() { // the service's Timer outlives the test and plays while flag 5 is set
        Constant.flagstart = 0;
        // Every data source reports 1000 ms, so a played clip ends well inside the two seconds of
        // looper time the playback test advances.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        toneAtMic();
    }

    /**
     * Returns null when nothing was added to the window manager, which the permission test relies
     * on when overlays are not allowed.
     */
    View start() {
        if (controller == null) {
            controller = Robolectric.buildService(FloatingButtonService.class).create();
            service = controller.get();
        }
        controller.startCommand(0, 1);
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager keeps the views added through it, and the first of them is
        // taken as the floating window.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.isEmpty() ? null : views.get(0);
    }

    void click(int id) {
        window.findViewById(id).performClick();
    }

    int shown(int id) {
        return window.findViewById(id).getVisibility();
    }

    String text(int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Marks the microphone as in use or free through the shadow AudioManager's active recording
     * configurations, using a MIC source and a client package; the trailing true has the shadow
     * notify registered recording callbacks.
     */
    void micBusy(boolean busy) {
        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
        audio.setActiveRecordingConfigurations(busy ? Collections.singletonList(audio.createActiveRecordingConfiguration(
                1, MediaRecorder.AudioSource.MIC, "com.tencent.mm")) : Collections.emptyList(), true);
    }

    @Test
    public void recordChangeSendPlaysOncePerMicUseAndCloseHides() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        Context app = RuntimeEnvironment.getApplication();
        // Recordings made in the panel are expected to land in this folder, and they are counted
        // there once recording stops.
        File voice = new File(app.getExternalFilesDir(""), "voice");
        // This single file makes the second counter read 1, both at start and after the send.
        new File(app.getExternalFilesDir("voicessc"), "a.wav").createNewFile();
        window = start();
        assertEquals(View.VISIBLE, shown(R.id.homebutton));
        for (int id : new int[]{R.id.voicebuttonly, R.id.voicely, R.id.myvoicely, R.id.playly}) {
            assertEquals(View.GONE, shown(id));
        }
        // Both counters are checked in one string: 0 recordings and 1 file in voicessc at start.
        assertEquals("0 1", text(R.id.voicenumber) + " " + text(R.id.scvoicenumber));

        click(R.id.homebutton);
        assertEquals(View.VISIBLE, shown(R.id.voicebuttonly));
        click(R.id.suvoicely);
        assertEquals(View.VISIBLE, shown(R.id.voicely));
        // The effect list in the record panel is expected to hold 13 entries.
        assertEquals(13, ((RecyclerView) window.findViewById(R.id.rely)).getAdapter().getItemCount());

        // The first tap starts recording and changes the label. The real 600 ms sleep lets the
        // recorder capture audio, so the wav holds more than the 44-byte header.
        click(R.id.luyinly);
        assertEquals("停止", text(R.id.luyintext));
        Thread.sleep(600);
        click(R.id.luyinly);
        waitFor(() -> shown(R.id.sendluyin) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(R.id.luyintrxtplay));
        List<String> made = files(voice, ".wav");
        assertEquals(1, made.size());
        assertTrue(new File(made.get(0)).length() > 44);

        // Sending sets flagstart to 5 and puts the file path in sendingtext, and the play panel
        // appears.
        click(R.id.sendluyin);
        assertEquals(5, Constant.flagstart);
        assertEquals(made.get(0), Constant.sendingtext);
        assertEquals(View.VISIBLE, shown(R.id.playly));

        // Once per busy period of the microphone, the clip plays.
        View chip = window.findViewById(R.id.trxtplay);
        // Playback runs off the service's timer thread rather than the looper, so the chip is
        // polled with waitFor.
        micBusy(true);
        waitFor(chip::isSelected);
        // Two seconds of looper time let the 1000 ms clip finish, which clears the chip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(chip.isSelected());
        // The real 1.5 s gives the timer time to poll again while the mic stays busy. The chip
        // must stay off, because one busy period plays the clip only once.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chip.isSelected()); // still busy: no replay
        // Freeing the mic for a poll and then making it busy again starts a new busy period, which
        // must play the clip again.
        micBusy(false);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        micBusy(true);
        waitFor(chip::isSelected);

        // This tap ends sending, so flagstart returns to 0, and the first counter now shows the
        // one new recording.
        click(R.id.voicetext);
        assertEquals(0, Constant.flagstart);
        assertEquals("1 1", text(R.id.voicenumber) + " " + text(R.id.scvoicenumber));

        // The window view is expected to be GONE once the looper has delivered the close
        // broadcast.
        service.sendBroadcast(new Intent("action.tx.intent.close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void withoutOverlayOrMicPermissionNothingShowsOrRecords() {
        // Neither the overlay nor the mic permission is granted, so nothing is added and start
        // returns null. The close broadcast is sent before retrying with overlays allowed.
        assertNull(start());
        service.sendBroadcast(new Intent("action.tx.intent.close"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSettings.setCanDrawOverlays(true);
        window = start();
        click(R.id.homebutton);
        click(R.id.suvoicely);
        click(R.id.luyinly);
        // Overlays are allowed but RECORD_AUDIO is not, so tapping record only shows a toast and
        // the label keeps its idle text.
        assertEquals("需要开启录音权限", ShadowToast.getTextOfLatestToast());
        assertEquals("点击录音", text(R.id.luyintext));
    }

    /**
     * Grants the mic and overlay permissions, opens the window, then goes from home to the record
     * panel and returns the window.
     */
    View recordPanel() {
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        window = start();
        click(R.id.homebutton);
        click(R.id.suvoicely);
        return window;
    }

    @Test
    public void cancelLeavesThePanelReadyForANewRecording() throws Exception {
        recordPanel();
        click(R.id.luyinly);
        Thread.sleep(300);
        // Cancelling mid-recording must restore the idle label, the list and the list button, and
        // hide the cancel control and animation.
        click(R.id.closeluyin);
        assertEquals("点击录音", text(R.id.luyintext));
        assertEquals(View.VISIBLE, shown(R.id.rely));
        assertEquals(View.VISIBLE, shown(R.id.myluyin));
        assertEquals(View.GONE, shown(R.id.closeluyin));
        assertEquals(View.GONE, shown(R.id.startlyannim));

        click(R.id.luyinly);
        assertEquals("停止", text(R.id.luyintext));
        assertEquals(View.VISIBLE, shown(R.id.startlyannim));
        // The second recording is cancelled too, so no recorder is left running after the test.
        click(R.id.closeluyin);
    }

    @Test
    public void myVoicesListSendsTheTappedRowAndDestroyStopsTheTimer() throws Exception {
        // Threads alive before the service starts, so the service's timer thread can be found by
        // difference later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // A file in voice is what the list shows as row 0.
        File a = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("voice"), "a.wav");
        a.createNewFile();
        ShadowSettings.setCanDrawOverlays(true);
        window = start();
        click(R.id.sumyvoicely);
        click(R.id.gotomyvoice);
        RecyclerView list = window.findViewById(R.id.bdre);
        // Keeps row 0's send button from the first opening; after closing and reopening the list,
        // this stale view must do nothing.
        View send = TestSupport.row(list, 0).findViewById(R.id.sendvoice);
        click(R.id.closevoidelist);
        click(R.id.gotomyvoice); // the list is set again; a tap before the next layout sends nothing
        send.performClick();
        assertEquals(0, Constant.flagstart);
        // Looking row 0 up again gives the current view, whose send sets flagstart to 5 and the
        // file's path.
        TestSupport.row(list, 0).findViewById(R.id.sendvoice).performClick();
        assertEquals(5, Constant.flagstart);
        assertEquals(a.getPath(), Constant.sendingtext);
        click(R.id.voicetext);
        click(R.id.gotomyvoice);
        click(R.id.voicelistlyotoapp);
        assertEquals(View.GONE, shown(R.id.voicelistly));
        assertEquals(View.VISIBLE, shown(R.id.homebutton));

        // java.util.Timer names its threads Timer-N by default, and exactly one new such thread is
        // expected.
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer")) timers.add(t);
        }
        assertEquals(1, timers.size());
        // Destroying the service must end its timer thread within 2 s.
        controller.destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void myRecordingsWithNoneKeepsTheRecordPanel() {
        recordPanel();
        click(R.id.myluyin);
        assertEquals("你还没有录音文件", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(R.id.voicely));
        assertEquals(View.GONE, shown(R.id.voicelistly));
    }
}
