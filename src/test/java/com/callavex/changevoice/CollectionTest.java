/*
 * Robolectric tests of the favourites screen against a local content server that serves the data
 * folder. Each test stores favourites as Gson JSON under "listsc" and builds
 * MyCollectionVoiceActivity. It then taps a control in a row and checks the result: the downloaded
 * file, the send state in Constant, the started activity and service, or the stored list.
 */
package com.callavex.changevoice;

import static com.callavex.changevoice.MyVoiceTest.installWeChat;
import static com.callavex.changevoice.MyVoiceTest.press;
import static com.callavex.changevoice.MyVoiceTest.row;
import static com.callavex.changevoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import com.callavex.changevoice.entity.Groupnameentity;
import com.callavex.changevoice.entity.Voiceentity;
import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;
import com.callavex.changevoice.view.sonview.home.MyCollectionVoiceActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    HttpServer server;
    MyCollectionVoiceActivity a;

    @Before
    public void setUp() throws Exception {
        // Every data source gets a 60-second length with no preparation delay, so the shadow
        // player can prepare and play the fetched clips.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Port 0 lets the system choose a free port, and open reads the actual port back to build
        // the clip urls.
        server = contentserver.ContentServer.start(0, new File("stubs/server/data"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Stores the favourites as the library sheet does and opens the collection. */
    void open(String... files) {
        List<Voiceentity.InfoBean> list = new ArrayList<>();
        for (String f : files) {
            Voiceentity.InfoBean b = new Voiceentity.InfoBean();
            b.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/voices/" + f);
            // The content is the file name without ".wav", for example "hard"; the downloader
            // saves the clip as that name plus the url's extension, so fetched("hard.wav") is
            // where it lands.
            b.setContent(f.replace(".wav", ""));
            list.add(b);
        }
        Groupnameentity g = new Groupnameentity();
        g.setList(list);
        SharedUtil.putString("listsc", new Gson().toJson(g));
        a = Robolectric.buildActivity(MyCollectionVoiceActivity.class).setup().get();
    }

    /**
     * The external files folder "voicessc" is where DownloadTask saves clips.
     */
    File fetched(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("voicessc"), name);
    }

    @Test
    public void playFetchesTheClipThenPlaysUntilTappedAgain() throws Exception {
        open("laugh.wav", "hard.wav");
        View play = row(a, 1, R.id.trxtplay);
        play.performClick();
        // Waits for the chip's selected state; equal lengths below show that the saved copy is
        // complete.
        waitFor(play::isSelected);
        assertEquals(new File("stubs/server/data/hard.wav").length(), fetched("hard.wav").length());
        play.performClick();
        waitFor(() -> !play.isSelected());
    }

    @Test
    public void sendToWeChatUsesTheFetchedClip() throws Exception {
        ComponentName mm = installWeChat();
        open("laugh.wav");
        row(a, 0, R.id.sendwx).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(AlertDialog.BUTTON_POSITIVE);
        // The sent path is the downloaded copy, not the server url.
        assertEquals(fetched("laugh.wav").getPath(), Constant.sendingtext);
        assertTrue(fetched("laugh.wav").isFile());
        assertEquals(5, Constant.flagstart);
        assertEquals(mm, shadowOf(a).getNextStartedActivity().getComponent());
        assertEquals(new ComponentName(a, FloatingButtonService.class), shadowOf(a).getNextStartedService().getComponent());
    }

    @Test
    public void heartRemovesUntilEmpty() {
        // No "listsc" has been stored yet in this test, so the list is empty from the start.
        a = Robolectric.buildActivity(MyCollectionVoiceActivity.class).setup().get();
        TextView none = a.findViewById(R.id.tv_no_date);
        assertEquals("暂无收藏音频", none.getText().toString());

        open("laugh.wav", "hard.wav");
        // open builds a new activity, so the label is looked up again in it.
        none = a.findViewById(R.id.tv_no_date);
        row(a, 0, R.id.collection).performClick();
        List<Voiceentity.InfoBean> left = new Gson().fromJson(SharedUtil.getString("listsc"), Groupnameentity.class).getList();
        assertEquals(1, left.size());
        assertTrue(left.get(0).getUrl().endsWith("/hard.wav"));
        // After the first removal, hard is row 0, so the same tap removes the last favourite.
        row(a, 0, R.id.collection).performClick();
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂无收藏音频", none.getText().toString());
    }
}
