/*
 * Exercises the voice library sheet that MainActivity's voicelist button opens, against a local
 * ContentServer: category tabs, playing and downloading a clip, favourites kept in SharedUtil
 * under listsc, and sending a clip to WeChat through FloatingButtonService. It also covers an
 * empty catalogue, a signed-out user sent to OneKeyLoginActivity, and a server that refuses
 * connections. Each test points baseurl at the server's port before the sheet opens, and reset
 * clears the static Constant send fields both before and after each test.
 */
package com.callavex.changevoice;

import static com.callavex.changevoice.MyVoiceTest.installWeChat;
import static com.callavex.changevoice.TestSupport.signIn;
import static com.callavex.changevoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.view.main.MainActivity;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;
import com.callavex.changevoice.view.sonview.my.login.OneKeyLoginActivity;
import com.sun.net.httpserver.HttpServer;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceLibraryTest {
    HttpServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    @After
    public void reset() {
        Constant.flagstart = 0;
        Constant.sendingtext = null;
        // Every MediaPlayer source gets a 1000 ms duration and no preparation delay, so playback
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // unregisters VoiceFragment from EventBus
        // Null in the signed-out test, which starts no server.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Returns null when no fragment tagged HomeFragment was added, as happens when the tap opens
     * the login screen instead.
     */
    Dialog openLibrary() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.voicelist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object sheet = activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        return sheet == null ? null : ((DialogFragment) sheet).getDialog();
    }

    /**
     * Walks the view tree depth first and collects the tab titles in order, so index 1 is the
     * second tab.
     */
    static void tabs(View v, List<TextView> out) {
        if (v instanceof ColorTransitionPagerTitleView) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tabs(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Forces no layout, unlike TestSupport.row; it relies on the sheet's own layout pass having
     * bound row i, and findViewHolderForAdapterPosition gives null otherwise.
     */
    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void libraryListsCategoriesPlaysFavouritesAndSends() throws Exception {
        // Port 0 lets the system choose a free port; the data folder is a path relative to the
        // working directory.
        server = ContentServer.start(0, new File("stubs/server/data"));
        SharedUtil.putString("baseurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        signIn();
        Dialog sheet = openLibrary();
        RecyclerView rl = sheet.findViewById(R.id.rl);
        // The first tab's list is loaded with 3 clips once it shows.
        waitFor(() -> rl.getVisibility() == View.VISIBLE && rl.getAdapter().getItemCount() == 3);
        List<TextView> tabs = new ArrayList<>();
        tabs(sheet.findViewById(R.id.magic_indicators), tabs);
        assertEquals(3, tabs.size());

        tabs.get(1).performClick();
        waitFor(() -> rl.getVisibility() == View.VISIBLE && rl.getAdapter().getItemCount() == 2);
        View play = row(rl, 0).findViewById(R.id.trxtplay);
        // Play is expected to download the clip here, named after its title plus .wav.
        File clip = new File(activity.getExternalFilesDir("voicessc"), "快跟上，冲啊！.wav");
        play.performClick();
        // The play button turns selected once playback has started.
        waitFor(play::isSelected);
        assertTrue(clip.isFile());

        View heart = row(rl, 1).findViewById(R.id.collection);
        String name = "稳住，我们能赢";
        heart.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Favouriting both adds the name to listsc and downloads the clip next to the played one.
        assertTrue(heart.isSelected() && SharedUtil.getString("listsc").contains(name));
        assertTrue(new File(clip.getParent(), name + ".wav").isFile());
        // Removing a favourite happens at once, so no waitFor is needed before the checks.
        heart.performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(heart.isSelected() || SharedUtil.getString("listsc").contains(name));

        // Without the overlay permission, send only opens the permission page.
        View wx = row(rl, 0).findViewById(R.id.sendwx);
        wx.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        wx.performClick();
        waitFor(() -> "未安装该应用".equals(ShadowToast.getTextOfLatestToast()));
        // With WeChat missing only the toast appears and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        installWeChat();
        wx.performClick();
        // Sending stores the clip's path in Constant.sendingtext along with flagstart 5, then
        // opens WeChat and starts the floating button service.
        waitFor(() -> Constant.flagstart == 5);
        assertEquals(clip.getPath(), Constant.sendingtext);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(FloatingButtonService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noCategoriesLeaveTheSheetWithoutAFault() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty");
        data.mkdirs();
        // An empty voices.tsv gives the server no categories to list.
        new File(data, "voices.tsv").createNewFile();
        server = ContentServer.start(0, data);
        SharedUtil.putString("baseurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        signIn();
        Dialog sheet = openLibrary();
        ViewGroup tabs = sheet.findViewById(R.id.magic_indicators);
        // MagicIndicator.setNavigator clears the container and adds only the navigator, so one
        // child means the tab setup ran even with no categories.
        waitFor(() -> tabs.getChildCount() == 1);
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_no_date).getVisibility());
        assertTrue(sheet.isShowing());
    }

    @Test
    public void signedOutOpensLoginAndNoServerSaysNetworkFault() throws Exception {
        // No user id is stored in this test, so the tap opens the login screen rather than the
        // sheet.
        assertNull(openLibrary());
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroyed here because openLibrary replaces controller and tearDown only destroys the
        // last one.
        controller.pause().stop().destroy();

        // Binding then closing a socket yields a local port with nothing listening, so the request
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SharedUtil.putString("baseurl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        signIn();
        TextView message = openLibrary().findViewById(R.id.tv_no_date);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("网络故障", message.getText().toString());
    }
}
