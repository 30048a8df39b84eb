/*
 * Hosts VoiceFragment in R.id.container and turns taps on the voice library and recording buttons
 * into FirstEvent posts on the default EventBus. The activity keeps no state of its own.
 */
package com.callavex.changevoice.view.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.callavex.changevoice.R;
import com.callavex.changevoice.entity.FirstEvent;
import com.callavex.changevoice.view.main.fragment.VoiceFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The start: shows VoiceFragment, and two buttons whose events VoiceFragment handles.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity gets its fragment back from the fragment manager, so adding only on
        // first creation keeps a second VoiceFragment from stacking in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new VoiceFragment()).commit();
        }
        //语音库
        findViewById(R.id.voicelist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain post reaches only the subscribers registered at that moment.
                EventBus.getDefault().post(new FirstEvent("showvoicelist"));
            }
        });
        findViewById(R.id.recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new FirstEvent("showrecording"));
            }
        });
    }
}
