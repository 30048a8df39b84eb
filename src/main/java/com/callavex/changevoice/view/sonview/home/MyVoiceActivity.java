/*
 * Lists the audio files found in the voice folder under the app's external files directory, newest
 * first, and lets the user play, rename, delete or send each one. load scans the folder, sorts the
 * paths by modification time and hands them to VoicecacheAdapter; the adapter's callbacks then act
 * on the path of the pressed row. Playback passes the local path straight to one shared SilkUtil.
 * Delete asks first and rescans with load, rename changes only the affected row, and send goes
 * through DownloadTask and a per-app dialog. onDestroy frees the player.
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

import com.callavex.changevoice.R;
import com.callavex.changevoice.adapter.VoicecacheAdapter;
import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.utils.DownloadTask;
import com.callavex.changevoice.utils.Permissionutil;
import com.callavex.changevoice.utils.SDCardUtil;
import com.callavex.changevoice.utils.Showdiog;
import com.callavex.changevoice.view.main.fragment.FloatingButtonService;
import com.callavex.changevoice.weight.AudioPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyVoiceActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private VoicecacheAdapter voicecacheAdapter;
    /**
     * Cleared and refilled by each load and passed to the adapter as its data.
     */
    List<String> voicelist = new ArrayList<>();
    /**
     * Every row view whose play button was pressed; never trimmed, so onEnd can stop the animation
     * on all of them.
     */
    List<AudioPlayerView> trxtplayslist = new ArrayList<>();
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private SilkUtil silkUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voice);
        Window window = getWindow();
        // Lollipop and later draw the layout under a transparent status bar, and Marshmallow and
        // later also request a light status bar with dark icons; older versions use a translucent
        // status bar instead.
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

        // Single player for all rows: pressing play on the clip that is playing stops it, and
        // pressing another clip switches to it.
        silkUtil = new SilkUtil();
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        voicecacheAdapter = new VoicecacheAdapter(this);
        recyclerView.setAdapter(voicecacheAdapter);
        voicecacheAdapter.setOnItemClickListener(new VoicecacheAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, String path, AudioPlayerView trxtplay) {
                //播放
                trxtplayslist.add(trxtplay);
                // Files here are already local, so the path is played directly, without
                // DownloadTask.
                silkUtil.playandstopmusic(path, new SilkUtil.DecodeListener() {
                    @Override
                    public void onStart() {
                        Log.d("print", getClass().getSimpleName() + ">>>>---开始---------->");
                        trxtplay.startAnim();
                    }

                    @Override
                    public void onEnd(String filePath) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---播放结束---------->");
                        trxtplay.stopAnim();
                        // onEnd also fires when another press interrupts playback, so every
                        // remembered row animation is stopped.
                        for (AudioPlayerView playersView : trxtplayslist) {
                            playersView.stopAnim();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }

            @Override
            public void onClickdelete(int pos, String pathstr) {
                //删除文件
                Showdiog showdiog = new Showdiog();
                // The file is removed only when the dialog's determine button is pressed.
                // SDCardUtil's result is only logged, and load rescans the folder either way, so
                // the list reflects what is on disk.
                showdiog.showdeletefile(MyVoiceActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + pathstr);
                        boolean deleted = SDCardUtil.deleteFile(pathstr);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + deleted);
                        load();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onClickedit(int pos, String pathstr) {
                //修改
                Showdiog showdiog = new Showdiog();
                showdiog.showeditname(MyVoiceActivity.this, new Showdiog.Isfreelisteners() {
                    @Override
                    public void onCancelstr(String name) {
                        File oldFile = new File(pathstr);
                        // The new path keeps the folder and the extension from the last dot and
                        // swaps in the typed name; for example, .../voice/a.mp3 with name b
                        // becomes .../voice/b.mp3.
                        File newFile = new File(oldFile.getParent() + "/" + name + oldFile.getPath().substring(oldFile.getPath().lastIndexOf(".")));
                        // Only the adapter row at pos is updated, and only when the rename took
                        // place. The folder is not rescanned.
                        if (oldFile.renameTo(newFile)) {
                            voicecacheAdapter.uptposstion(pos, newFile.getPath());
                        }
                    }
                });
            }


            @Override
            public void onClicksent(String pathstr, int type) {
                // When the permission check fails, nothing is started and no message is shown.
                if (Permissionutil.ispremission(MyVoiceActivity.this)) {
                    new DownloadTask(new DownloadTask.OnDownListener() {
                        @Override
                        public void downSucc(String fileurl) {
                            // 1 and 2 show a dialog whose onCancel button opens the chat app, 3
                            // shows a dialog with empty handlers, and other values do nothing.
                            switch (type) {
                                case 1:
                                    //微信
                                    new Showdiog().showgotowx(MyVoiceActivity.this, new Showdiog.OnClickListeners() {
                                        @Override
                                        public void onCancel() {
                                            // Null when the package is not installed; the toast is
                                            // then the only effect.
                                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                            if (intent == null) {
                                                Toast.makeText(MyVoiceActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // sendingtext gets the local pathstr here, not the
                                            // fileurl that downSucc receives.
                                            Constant.flagstart = 5;
                                            Constant.sendingtext = pathstr;
                                            startActivity(intent);
                                            startService(new Intent(MyVoiceActivity.this, FloatingButtonService.class));
                                        }

                                        @Override
                                        public void determine() {

                                        }
                                    });
                                    break;
                                case 2:
                                    //qq
                                    new Showdiog().showgotoqq(MyVoiceActivity.this, new Showdiog.OnClickListeners() {
                                        @Override
                                        public void onCancel() {
                                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                            if (intent == null) {
                                                Toast.makeText(MyVoiceActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Constant.flagstart = 5;
                                            Constant.sendingtext = pathstr;
                                            startActivity(intent);
                                            startService(new Intent(MyVoiceActivity.this, FloatingButtonService.class));
                                        }

                                        @Override
                                        public void determine() {

                                        }
                                    });
                                    break;
                                case 3:
                                    //游戏
                                    new Showdiog().showgotogame(MyVoiceActivity.this, new Showdiog.OnClickListeners() {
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
                    }).setcontext(MyVoiceActivity.this).execute(pathstr, pathstr.substring(pathstr.indexOf("/")));
                }

            }
        });

        load();
    }

    private void load() {
        // The progress bar is shown while the folder is scanned on the calling thread and is
        // hidden again once the scan ends.
        bufferid.setVisibility(View.VISIBLE);
        tv_no_date.setVisibility(View.GONE);
        icon_novisitor.setVisibility(View.GONE);
        voicelist.clear();
        // The voice folder under the app-specific external files directory; "/voice" is resolved
        // as a child of that directory.
        File file = new File(getExternalFilesDir(""), "/voice");
        if (file.exists()) {
            // listFiles returns null when the path is not a readable directory, leaving the list
            // empty. Every entry is added, folders included, with no filter on type.
            File[] list = file.listFiles();
            if(list != null){
                for (File value : list) {
                    voicelist.add(value.getPath());
                    Log.d("print", getClass().getSimpleName() + ">>>>----文件--------->" + value.getPath());
                }
                //排序 （根据修改时间降序排列）
                Collections.sort(voicelist, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        File path1 = new File(s);
                        int time1 = (int) (path1.lastModified() / 1000);
                        File path2 = new File(t1);
                        int time2 = (int) (path2.lastModified() / 1000);
                        return time2 - time1;
                    }
                });
            }

        }
        bufferid.setVisibility(View.GONE);
        // A missing folder, an empty folder and a failed listing all end in the no-files message.
        if (voicelist.size() != 0) {
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            voicecacheAdapter.setDatas(voicelist);
        } else {
            tv_no_date.setText("未发现语音文件");
            tv_no_date.setVisibility(View.VISIBLE);
            icon_novisitor.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the shared player so no clip keeps playing after the screen closes.
        silkUtil.stopmusic();
    }
}
