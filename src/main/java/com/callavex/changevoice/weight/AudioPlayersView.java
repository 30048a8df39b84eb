package com.callavex.changevoice.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The play chip of the library and local lists; it behaves as AudioPlayerView.
 */
public class AudioPlayersView extends AudioPlayerView {

    public AudioPlayersView(Context context) {
        super(context);
    }

    public AudioPlayersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
