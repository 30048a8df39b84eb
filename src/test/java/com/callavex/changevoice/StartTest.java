/*
 * Launches the main screen under Robolectric and checks that the effect grid, the microphone view
 * and the record button come up, then that the grid is rebuilt with all its items after the
 * container fragment is detached and reattached.
 */
package com.callavex.changevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheEffectGridAndTheRecordButtons() {
        // setup() drives create, start and resume, so the fragment's views already exist when they
        // are looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rely);
        assertEquals(13, grid.getAdapter().getItemCount());
        assertNotNull(activity.findViewById(R.id.tv_mic));
        assertEquals("开始录音", ((Button) activity.findViewById(R.id.luyin)).getText().toString());

        // The fragment's view is rebuilt when it is detached and attached again.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment voice = fm.findFragmentById(R.id.container);
        // commitNow runs each transaction at once, so the old view is gone before the attach
        // builds a new one.
        fm.beginTransaction().detach(voice).commitNow();
        fm.beginTransaction().attach(voice).commitNow();
        // Looked up again, because the grid found earlier belonged to the discarded view.
        assertEquals(13, ((RecyclerView) activity.findViewById(R.id.rely)).getAdapter().getItemCount());
    }
}
