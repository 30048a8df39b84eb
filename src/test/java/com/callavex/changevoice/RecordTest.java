package com.callavex.changevoice;

import static com.callavex.changevoice.TestSupport.files;
import static com.callavex.changevoice.TestSupport.grant;
import static com.callavex.changevoice.TestSupport.signIn;
import static com.callavex.changevoice.TestSupport.toneAtMic;
import static com.callavex.changevoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.callavex.changevoice.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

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
        cache = new File(activity.getExternalCacheDir(), "voicecache");
    }

    /** Holds the mic for the given seconds on the chronometer, sliding up by slide px before release. */
    void hold(int seconds, float slide) throws Exception {
        View mic = activity.findViewById(R.id.tv_mic);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        if (slide > 0) {
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -slide, 0));
        }
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -slide, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdingThreeSecondsOrMoreOffersSaveAndCancel() throws Exception {
        hold(4, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savevoice).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelvoice).getVisibility());
        waitFor(() -> files(cache, ".wav").size() == 1);
        assertTrue(new File(files(cache, ".wav").get(0)).length() > 44);
    }

    @Test
    public void shortPressAndSlideUpDeleteTheRecording() throws Exception {
        hold(1, 0);
        assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.savevoice).getVisibility());
        hold(4, 30);
        assertEquals("取消保存", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(0, files(cache, ".wav").size());
        assertEquals(0, files(cache, ".pcm").size());
    }
}
