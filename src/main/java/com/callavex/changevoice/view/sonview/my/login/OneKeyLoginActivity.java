package com.callavex.changevoice.view.sonview.my.login;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.callavex.changevoice.R;
import com.callavex.changevoice.entity.FirstEvent;
import com.callavex.changevoice.utils.SharedUtil;
import com.sdk.base.api.OneKeyLoginManager;

import org.greenrobot.eventbus.EventBus;

/**
 * One-key sign-in: the user id the sign-in service answers with is stored as "userID", which the
 * rest of the app reads as signed in.
 */
public class OneKeyLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_login);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneKeyLoginManager.login(OneKeyLoginActivity.this, new OneKeyLoginManager.OnLoginListener() {
                    @Override
                    public void onSuccess(String userId) {
                        SharedUtil.putString("userID", userId);
                        // VoiceFragment refreshes its grid on this message.
                        EventBus.getDefault().post(new FirstEvent("VoiceFragment"));
                        finish();
                    }
                });
            }
        });
    }
}
