/*
 * Checks WordAdapter on a bare RecyclerView: three hot words are bound in order, a row tap reports
 * its position and word to the listener, and a row tapped after setDatas has replaced the list
 * reports nothing.
 */
package com.callavex.changevoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.adapter.WordAdapter;
import com.callavex.changevoice.entity.Hotwordentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordAdapterTest {
    @Test
    public void listsHotWordsAndReportsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        WordAdapter adapter = new WordAdapter(activity);
        List<Hotwordentity.InfoBean> words = new ArrayList<>();
        for (String w : new String[]{"你好", "变声", "萝莉"}) {
            Hotwordentity.InfoBean bean = new Hotwordentity.InfoBean();
            bean.setWord(w);
            words.add(bean);
        }
        adapter.setDatas(words);
        // A one-element array lets the lambda record the tap, since it can only capture
        // effectively final locals.
        String[] tapped = new String[1];
        adapter.setOnItemClickListener((position, word) -> tapped[0] = position + ":" + word);
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        // Measured and laid out by hand at 1000 by 2000 px, so all three view holders exist before
        // the asserts.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);

        assertEquals(3, rv.getChildCount());
        View row = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("萝莉", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        row.performClick();
        // The listener gets the adapter position and the word, joined here as position:word.
        assertEquals("2:萝莉", tapped[0]);

        // A tap after the list is replaced and before the next layout finds no row.
        adapter.setDatas(new ArrayList<>(words.subList(0, 1)));
        row.performClick();
        // tapped still holds the earlier value, so the listener was not called for the stale row.
        assertEquals("2:萝莉", tapped[0]);
    }
}
