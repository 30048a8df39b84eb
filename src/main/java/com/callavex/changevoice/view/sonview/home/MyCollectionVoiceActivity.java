/*
 * Shows the user's favourite voice clips, kept as one JSON string under the key "listsc" in
 * SharedUtil, and lets the user play a clip, send it to another app or remove it from the
 * favourites. Playing and sending both first fetch the clip with DownloadTask from the item's url
 * and content. The local path it reports is then played through one shared SilkUtil or used by a
 * send dialog. Removing rewrites the whole JSON from listsc and calls load again, which rereads it
 * and refills the adapter. onDestroy frees the shared player.
 */
package com.callavex.changevoice.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.callavex.changevoice.R;
import com.callavex.changevoice.adapter.VoicelistAdapter;
import com.callavex.changevoice.entity.Groupnameentity;
import com.callavex.changevoice.entity.Voiceentity;
import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.utils.DownloadTask;
import com.callavex.changevoice.utils.Permissionutil;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.utils.Showdiog;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;
import com.callavex.changevoice.weight.AudioPlayersView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionVoiceActivity extends AppCompatActivity {
    private VoicelistAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Replaced by each load with the list parsed from storage; onClickCheckBox removes from this
     * same list and writes it back.
     */
    private List<Voiceentity.InfoBean> listsc = new ArrayList<>();
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private SilkUtil silkUtil;
    /**
     * Every row view whose play button was pressed is added here, and the list is never trimmed,
     * so onEnd can stop the animation on all of them.
     */
    List<AudioPlayersView> trxtplayslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection_voice);
        Window window = getWindow();
        // On Lollipop and later the layout extends under a transparent status bar; from
        // Marshmallow the second call replaces the flags with the same fullscreen flag plus a
        // light status bar, which asks for dark icons. Older versions fall back to a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoicelistAdapter(this);
        recyclerView.setAdapter(adapter);
        // One player serves every row: pressing play on the clip that is playing stops it, and
        // pressing another clip switches playback to it.
        silkUtil = new SilkUtil();
        adapter.setOnItemClickListener(new VoicelistAdapter.OnItemClickListener() {
            @Override
            public void onClickplaymusic(Voiceentity.InfoBean infoBean, AudioPlayersView trxtplay) {
                // Added before the download starts, so every pressed view is tracked.
                trxtplayslist.add(trxtplay);
                // DownloadTask gets the item's url and content and reports a local file path to
                // downSucc, which is what SilkUtil plays.
                new DownloadTask(new DownloadTask.OnDownListener() {
                    @Override
                    public void downSucc(String fileurl) {
                        silkUtil.playandstopmusic(fileurl, new SilkUtil.DecodeListener() {
                            @Override
                            public void onStart() {
                                Log.d("print", getClass().getSimpleName() + ">>>>---开始---------->");
                                trxtplay.startAnim();
                            }

                            @Override
                            public void onEnd(String filePath) {
                                Log.d("print", getClass().getSimpleName() + ">>>>---播放结束---------->");
                                trxtplay.stopAnim();
                                // SilkUtil calls onEnd when a clip finishes, when prepare fails
                                // with an IOException, or when another press cuts it off, so all
                                // remembered views are stopped, not only this row.
                                for (AudioPlayersView playersView : trxtplayslist) {
                                    playersView.stopAnim();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                }).setcontext(MyCollectionVoiceActivity.this).execute(infoBean.getUrl(), infoBean.getContent());
            }

            @Override
            public void onClicksent(Voiceentity.InfoBean infoBean, int type) {
                // When the permission check fails, nothing is downloaded and no message is shown.
                if (Permissionutil.ispremission(MyCollectionVoiceActivity.this)) {
                    new DownloadTask(new DownloadTask.OnDownListener() {
                        @Override
                        public void downSucc(String fileurl) {
                            // type picks the target: 1 and 2 show a dialog whose onCancel button
                            // opens the chat app, 3 shows a dialog whose handlers do nothing, and
                            // any other value does nothing.
                            switch (type) {
                                case 1:
                                    //微信
                                    new Showdiog().showgotowx(MyCollectionVoiceActivity.this, new Showdiog.OnClickListeners() {
                                        @Override
                                        public void onCancel() {
                                            // getLaunchIntentForPackage returns null when the
                                            // package is not installed, so only the toast is shown
                                            // and nothing is started.
                                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                            if (intent == null) {
                                                Toast.makeText(MyCollectionVoiceActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The flag and the downloaded path are left in static
                                            // Constant fields before the app and the floating
                                            // service start, so code outside this activity can
                                            // read them.
                                            Constant.flagstart = 5;
                                            Constant.sendingtext = fileurl;
                                            startActivity(intent);
                                            startService(new Intent(MyCollectionVoiceActivity.this, FloatingButtonService.class));
                                        }

                                        @Override
                                        public void determine() {

                                        }
                                    });
                                    break;
                                case 2:
                                    //qq
                                    new Showdiog().showgotoqq(MyCollectionVoiceActivity.this, new Showdiog.OnClickListeners() {
                                        @Override
                                        public void onCancel() {
                                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                            if (intent == null) {
                                                Toast.makeText(MyCollectionVoiceActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Constant.flagstart = 5;
                                            Constant.sendingtext = fileurl;
                                            startActivity(intent);
                                            startService(new Intent(MyCollectionVoiceActivity.this, FloatingButtonService.class));
                                        }

                                        @Override
                                        public void determine() {

                                        }
                                    });
                                    break;
                                case 3:
                                    //游戏
                                    new Showdiog().showgotogame(MyCollectionVoiceActivity.this, new Showdiog.OnClickListeners() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void determine() {

                                        }
                                    });
                                    break;
                            }

                        }
                    }).setcontext(MyCollectionVoiceActivity.this).execute(infoBean.getUrl(), infoBean.getContent());
                }
            }


            //点击收藏
            @Override
            public void onClickCheckBox(int pos, Voiceentity.InfoBean infoBean, boolean isChecked, ImageView imageView) {
                //取消收藏
                if (listsc.contains(infoBean)) {
                    // contains and remove rely on InfoBean equality; if the item is not found, the
                    // unchanged list is still saved and reloaded.
                    listsc.remove(infoBean);
                    Toast.makeText(MyCollectionVoiceActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                }
                // Wrapped in Groupnameentity so the JSON has the same shape that load parses.
                Groupnameentity groupnameentity = new Groupnameentity();
                groupnameentity.setList(listsc);
                SharedUtil.putString("listsc", new Gson().toJson(groupnameentity));
                load();
            }
        });

        load();

    }

    //读取收藏音乐
    private void load() {
        String json = SharedUtil.getString("listsc");
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + json);
        // Null means nothing was ever saved; that case and an empty saved list both show the
        // no-favourites message.
        if (json != null) {
            Groupnameentity groupnameentity = new Gson().fromJson(json, Groupnameentity.class);
            listsc = groupnameentity.getList();
            if (listsc.size() != 0) {
                // bufferid is hidden only in this branch; the empty branches leave it as the
                // layout set it.
                bufferid.setVisibility(View.GONE);
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setDatas(listsc);
            } else {
                tv_no_date.setText("暂无收藏音频");
                tv_no_date.setVisibility(View.VISIBLE);
                icon_novisitor.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            tv_no_date.setText("暂无收藏音频");
            tv_no_date.setVisibility(View.VISIBLE);
            icon_novisitor.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the shared player so playback ends when the screen closes.
        silkUtil.stopmusic();
    }
}
