/*
 * Shows the membership layout with a close button and one status line chosen from the "vip"
 * preference.
 */
package com.callavex.changevoice.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.callavex.changevoice.R;
import com.callavex.changevoice.utils.SharedUtil;

/**
 * Membership page: shows whether the user is a member, by the same "vip" flag that locks effects.
 */
public class MembersActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView state = findViewById(R.id.memberstate);
        // The flag is read once, in onCreate, so if "vip" changes while this page is open the text
        // updates only when the page is created again; an unset flag reads as not a member.
        state.setText(SharedUtil.getBoolean("vip") ? "您已是会员" : "您还不是会员，开通会员可解锁全部声线");
    }
}
