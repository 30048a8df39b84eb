package com.callavex.changevoice.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.callavex.changevoice.R;

/**
 * The play chip of the clip lists: shows a text (the clip's name or length) and looks "playing"
 * (selected) between startAnim and stopAnim.
 */
public class AudioPlayerView extends TextView {

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background given in XML is kept.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bg_audioplayer);
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
        setClickable(true);
    }

    public void startAnim() {
        setSelected(true);
    }

    public void stopAnim() {
        setSelected(false);
    }
}
