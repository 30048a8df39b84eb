/*
 * Checks that the more button is gated by sign-in. With no stored userID it opens the one-key
 * login page instead of the sheet. Pressing login there stores a userID and finishes the page,
 * after which the same button shows the sheet. The login intent captured from the main activity
 * starts the login activity, so both screens run in turn within one test.
 */
package com.callavex.changevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.view.main.MainActivity;
import com.callavex.changevoice.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void aGatedActionSignsInFirstThenGoesThrough() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(OneKeyLoginActivity.class.getName(), login.getComponent().getClassName());
        // No dialog at all may appear before sign-in.
        assertNull(ShadowDialog.getLatestDialog());

        OneKeyLoginActivity page = Robolectric.buildActivity(OneKeyLoginActivity.class, login).setup().get();
        page.findViewById(R.id.login).performClick();
        // Idling runs whatever the login click posted before userID is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SharedUtil.getString("userID"));
        assertTrue(page.isFinishing());

        main.findViewById(R.id.more).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.myvoice));
    }
}
