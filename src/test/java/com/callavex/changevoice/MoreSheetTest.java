/*
 * Checks the bottom sheet opened from the main screen's more button: each entry starts its page,
 * and the floating button switch starts or stops the overlay service depending on overlay
 * permission and the stored floatbutton flag. setUp signs in before building MainActivity, so the
 * more button opens the sheet instead of the login page. Each sheet() call clicks again and
 * returns the newest dialog, so every step works on a fresh sheet.
 */
package com.callavex.changevoice;

import static com.callavex.changevoice.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.view.main.MainActivity;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;
import com.callavex.changevoice.view.sonview.home.MyCollectionVoiceActivity;
import com.callavex.changevoice.view.sonview.home.MyVoiceActivity;
import com.callavex.changevoice.view.sonview.my.CourseActivity;
import com.callavex.changevoice.view.sonview.my.MembersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreSheetTest {
    MainActivity activity;
    /**
     * The shadow application records started services and sent broadcasts for the whole test.
     */
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the more sheet as the user does. */
    Dialog sheet() {
        activity.findViewById(R.id.more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sheetEntriesOpenTheirPages() {
        // Parallel arrays: clicking ids[i] must launch pages[i].
        int[] ids = {R.id.myvoice, R.id.collection, R.id.course, R.id.privilege};
        Class<?>[] pages = {MyVoiceActivity.class, MyCollectionVoiceActivity.class, CourseActivity.class, MembersActivity.class};
        Intent last = null;
        for (int i = 0; i < ids.length; i++) {
            sheet().findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch from its own click.
            last = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[i].getName(), last.getComponent().getClassName());
        }
        // Builds the members page from the intent the sheet sent. A signed-in user who is not a
        // member sees the non-member status text.
        MembersActivity members = Robolectric.buildActivity(MembersActivity.class, last).setup().get();
        assertEquals("您还不是会员，开通会员可解锁全部声线",
                ((TextView) members.findViewById(R.id.memberstate)).getText().toString());
    }

    @Test
    public void floatingButtonNeedsOverlayPermissionAndTurnsOff() {
        // Without overlay permission the switch opens the system overlay settings and starts no
        // service.
        ShadowSettings.setCanDrawOverlays(false);
        sheet().findViewById(R.id.suspension).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(app.getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        sheet().findViewById(R.id.suspension).performClick();
        assertEquals(FloatingButtonService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // The service sets "floatbutton" when it starts; the sheet then shows the button as on.
        SharedUtil.putBoolean("floatbutton", true);
        // A new sheet reads the flag when it opens, so it is opened after putBoolean to show the
        // selected state.
        Dialog on = sheet();
        assertTrue(on.findViewById(R.id.suspensionimage).isSelected());
        // Switching off sends the close broadcast and clears floatbutton, and no service is
        // started.
        on.findViewById(R.id.suspension).performClick();
        List<Intent> sent = app.getBroadcastIntents();
        assertEquals("action.tx.intent.close", sent.get(sent.size() - 1).getAction());
        assertFalse(SharedUtil.getBoolean("floatbutton"));
        assertNull(app.getNextStartedService());
    }
}
