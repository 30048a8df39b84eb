/*
 * Runs a draggable overlay window from a started service. In the overlay the user picks a voice
 * effect, records through it, browses saved and favourite recordings, and chooses one recording as
 * the voice to send. Choosing a recording sets the shared Constant.flagstart to 5 and
 * Constant.sendingtext to its path. A one-second timer then watches the device's active recording
 * sessions and plays that file through SilkUtil each time the microphone goes from idle to in use.
 * onStartCommand builds the window through showFloatingWindow or reuses it, sentview redraws the
 * sending panel, a close broadcast hides the window, and onDestroy tears everything down, with
 * SharedUtil's "floatbutton" flag tracking whether the overlay is meant to be up.
 */
package com.callavex.changevoice.view.main.fragment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.callavex.changevoice.R;
import com.callavex.changevoice.adapter.VoiceItemAdapter;
import com.callavex.changevoice.adapter.VoicecacheAdapter;
import com.callavex.changevoice.adapter.VoicelocalAdapter;
import com.callavex.changevoice.entity.Voiceitementity;
import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.utils.Itemlistutil;
import com.callavex.changevoice.utils.SDCardUtil;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.view.sonview.home.AudioRecordWav;
import com.callavex.changevoice.view.sonview.home.SilkUtil;
import com.callavex.changevoice.view.sonview.home.VoiceMakeUtil;
import com.callavex.changevoice.weight.AudioPlayerView;
import com.callavex.changevoice.weight.AudioPlayersView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service cannot be bound and is only started. Every overlay view is kept in a field so that
 * the click handlers, the timer task, sentview and the close receiver can all switch panels by
 * toggling visibility on the same objects.
 */
public class FloatingButtonService extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View windowView;
    private ImageView homebutton;
    private AudioPlayerView trxtplay;
    private SilkUtil silkUtil;
    /**
     * These are the overlay's panels: the menu, the effect grid with its recorder, the recording
     * counts, the file list, the sending panel and the recording animation. Handlers show one
     * panel and hide the one they came from, so each id must exist in float_button_layout.
     */
    private LinearLayout voicebuttonly,playly,voicely,myvoicely,voicelistly,startlyannim;
    private TextView texttitle,voicetext,voicenumber,scvoicenumber,myluyin,sendluyin,luyintext,closevoidelist;
    private Chronometer chronometer;
    private ImageView imagelogo;
    private LinearLayout luyinly;
    /**
     * Index into Itemlistutil.getlist() of the chosen voice effect. A grid tap sets it, and it
     * picks both the title and logo shown while recording and the effect passed to
     * VoiceMakeUtil.make. It defaults to 0, the first entry.
     */
    int type=0;
    private AudioRecordWav audioRecord;
    /**
     * Raw recording path from getRecordFilePath kind 1. The change reads it, its extension is
     * copied to the output name, and re-record or close deletes it.
     */
    private String filePath;
    /**
     * Flipped by each permitted tap on luyinly: true from the tap that starts recording until the
     * next tap stops it, or until closeluyin resets it.
     */
    boolean isRecording=false;
    private VoicelocalAdapter adapter;
    private VoiceItemAdapter adapterrl;
    private AudioPlayerView luyintrxtplay;
    /**
     * Path of the changed-voice file that plays on luyintrxtplay and is sent by sendluyin.
     */
    private String newluyin;
    private AudioManager mAudioManger;
    /**
     * One-shot latch for the timer. It stays true while the microphone is idle and turns false
     * once playback has started for the current microphone session, so each session plays the file
     * at most once.
     */
    boolean  startpaly=true;
    /**
     * Created while the service is built on the main thread. Timer ticks and SDK callbacks post
     * view work through it so that views are only touched on that thread.
     */
    Handler handler = new Handler();
    private Timer timer;
    /**
     * Stays null until the first onStartCommand registers it. The null check then keeps later
     * starts from registering twice and lets onDestroy skip unregistering when nothing was
     * registered.
     */
    private CloseBroadcastReceiver localReceiver;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The window parameters are built once and reused by addView and by every drag update.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 an overlay over other apps must use TYPE_APPLICATION_OVERLAY. Earlier
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // With bottom-left gravity, x and y are offsets from the left and bottom edges. y = 700
        // therefore places the window 700 pixels above the bottom of the screen.
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Because the window is not focusable, keys and the soft keyboard keep going to the app
        // underneath. Because it is not touch-modal, touches outside the overlay pass to the
        // windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 20;
        layoutParams.y = 700;

        // While a voice is being sent, play it once each time the microphone becomes active
        timer = new Timer();
        // Runs on the Timer's own thread, so it only reads flagstart there and posts the
        // microphone check and any view changes to handler.
        TimerTask task = new TimerTask(){
            public void run() {
                if(Constant.flagstart==5){

                    handler.post(new Runnable() {
                        public void run() {
                            // Trace: on tick 1 the microphone is idle, so startpaly becomes true.
                            // On tick 2 it is active, so playback starts and startpaly becomes
                            // false. On tick 3 it is still active, so nothing happens. Once it is
                            // idle again, the next active tick plays once more.
                            if(isMicrophoneInUse()&&startpaly){

                                Log.d("print",  getClass().getSimpleName()+">>>>-----判断麦克风----是否开始播放---->"+isMicrophoneInUse());

                                startpaly=false;
                                // Plays the same file that a tap on trxtplay plays and drives the
                                // same player animation on the sending panel.
                                silkUtil.playandstopmusic(Constant.sendingtext, new SilkUtil.DecodeListener() {
                                    @Override
                                    public void onStart() {
                                        Log.d("print",  getClass().getSimpleName()+">>>>---开始---------->");
                                        trxtplay.startAnim();
                                    }

                                    @Override
                                    public void onEnd(String outpath) {
                                        Log.d("print",  getClass().getSimpleName()+">>>>---播放结束---------->");
                                        trxtplay.stopAnim();
                                    }

                                    @Override
                                    public void onProgress(int i) {

                                    }
                                });
                            }
                            // The device is queried a second time here instead of reusing the
                            // first result, so the latch resets on any tick where the microphone
                            // reads idle.
                            if(isMicrophoneInUse()==false){
                                startpaly=true;
                            }

                        }
                    });
                }

            }
        };
        // The first check runs one second after creation, then one runs every second until
        // onDestroy cancels the Timer.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Counts any active recording configuration on the device as microphone use, and an empty list
     * counts as idle. The AudioManager is fetched again on every call and stored in mAudioManger.
     * getActiveRecordingConfigurations exists from API 24.
     */
    private boolean isMicrophoneInUse() {
        mAudioManger=(AudioManager) getSystemService(Context.AUDIO_SERVICE);

        List<AudioRecordingConfiguration> mRecordingConfigurationList = mAudioManger.getActiveRecordingConfigurations();
        return !mRecordingConfigurationList.isEmpty();

    }
    /**
     * On later starts the existing window is made visible again and the voice grid is refreshed
     * instead of being inflated a second time. A receiver for the close action is registered on
     * the first call.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A non-null windowView means an earlier showFloatingWindow got past the overlay
        // permission check and added the window.
        if (windowView != null) {
            if(windowView.getVisibility()== View.GONE) {
                windowView.setVisibility(View.VISIBLE);
            }
            // Reloads the grid so it reflects the current list from Itemlistutil, then sentview
            // shows the sending panel again if flagstart is still 5.
            adapterrl.setDatas(Itemlistutil.getlist());
            sentview();
        } else {
            // If overlay permission is still missing, this returns without a window and the next
            // start tries again.
            showFloatingWindow();
        }
        if (localReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.tx.intent.close");
            localReceiver = new CloseBroadcastReceiver();
            registerReceiver(localReceiver, filter);
        }
        // Set to true on every start, including one where showFloatingWindow returned early
        // without permission.
        SharedUtil.putBoolean("floatbutton",true);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inflates the overlay and wires every handler. Several listeners use fields that are only
     * looked up further down, such as voicebuttonly, voicely and silkUtil. This works because a
     * listener runs only on a later tap. sentview and addView must stay at the end, after every
     * lookup, because they dereference those fields at once.
     */
    private void showFloatingWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the draw-over-apps permission nothing is inflated and windowView stays null.
            if (!Settings.canDrawOverlays(this)) {
                return;
            }
        }
        // Inflated with no parent because the WindowManager, not a view hierarchy, hosts the root.
        windowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_button_layout, null);
        homebutton=windowView.findViewById(R.id.homebutton);
        // homebutton is the collapsed state, and tapping it swaps it for the menu panel.
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicebuttonly.setVisibility(View.VISIBLE);
                homebutton.setVisibility(View.GONE);
            }
        });
        voicebuttonly=windowView.findViewById(R.id.voicebuttonly);
        windowView.findViewById(R.id.clodevoicely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homebutton.setVisibility(View.VISIBLE);
                voicebuttonly.setVisibility(View.GONE);
            }
        });
        windowView.findViewById(R.id.suvoicely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicebuttonly.setVisibility(View.GONE);
                voicely.setVisibility(View.VISIBLE);
            }
        });
        windowView.findViewById(R.id.sumyvoicely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicebuttonly.setVisibility(View.GONE);
                myvoicely.setVisibility(View.VISIBLE);
            }
        });
        voicely=windowView.findViewById(R.id.voicely);
        windowView.findViewById(R.id.closevoide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicely.setVisibility(View.GONE);
                voicebuttonly.setVisibility(View.VISIBLE);
            }
        });
        windowView.findViewById(R.id.gotoapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicely.setVisibility(View.GONE);
                homebutton.setVisibility(View.VISIBLE);
                // The launch intent for this app's own package opens its main screen from the
                // service.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.callavex.changevoice");
                startActivity(intent);
            }
        });
        RecyclerView rely=windowView.findViewById(R.id.rely);
        // Voice effects are laid out in a grid of three columns.
        rely.setLayoutManager(new GridLayoutManager(this, 3));
        adapterrl= new VoiceItemAdapter(FloatingButtonService.this);
        rely.setAdapter(adapterrl);
        adapterrl.setDatas(Itemlistutil.getlist());
        adapterrl.setOnItemClickListener(new VoiceItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // setPositions marks the tapped effect, and the same index becomes type for the
                // next recording.
                adapterrl.setPositions(position);
                type=position;
            }

            @Override
            public void onopenvip(View v, int position) {
                Toast.makeText(FloatingButtonService.this, "开通vip解锁更多功能", Toast.LENGTH_SHORT).show();
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.callavex.changevoice");
                startActivity(intent);
            }
        });


        // Returns the recorder to its start state and deletes only the raw file at filePath. The
        // changed file at newluyin stays in the voice folder and still shows in the list.
        TextView againluyin=windowView.findViewById(R.id.againluyin);
        againluyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luyintrxtplay.setVisibility(View.GONE);
                sendluyin.setVisibility(View.GONE);
                myluyin.setVisibility(View.VISIBLE);
                againluyin.setVisibility(View.GONE);
                luyinly.setVisibility(View.VISIBLE);
                luyintext.setText("点击录音");
                SDCardUtil.deleteFile(filePath);
            }
        });


        luyintext=windowView.findViewById(R.id.luyintext);
        luyintrxtplay=windowView.findViewById(R.id.luyintrxtplay);
        luyintrxtplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any clip already playing is stopped first, so two clips never play over each
                // other.
                silkUtil.stopmusic();
                silkUtil.playandstopmusic(newluyin, new SilkUtil.DecodeListener() {
                    @Override
                    public void onStart() {
                        Log.d("print",  getClass().getSimpleName()+">>>>---开始---------->");
                        luyintrxtplay.startAnim();
                    }

                    @Override
                    public void onEnd(String outpath) {
                        Log.d("print",  getClass().getSimpleName()+">>>>---播放结束---------->");
                        luyintrxtplay.stopAnim();
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        });
        sendluyin=windowView.findViewById(R.id.sendluyin);
        // Enters sending mode by setting the shared flag and path that the timer reads, then lets
        // sentview lay out the sending panel.
        sendluyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicelistly.setVisibility(View.GONE);
                playly.setVisibility(View.VISIBLE);
                Constant.flagstart=5;
                Constant.sendingtext=newluyin;
                sentview();
            }
        });
        TextView closeluyin=windowView.findViewById(R.id.closeluyin);
        // Abandons the current recording: it stops the recorder if it is running, deletes the raw
        // file, resets the timer display and shows the effect grid again.
        closeluyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luyintext.setText("点击录音");
                // After a failed change the recording has already stopped; only the file goes.
                if (isRecording) {
                    audioRecord.stopRecording();
                }
                SDCardUtil.deleteFile(filePath);
                isRecording=false;
                chronometer.stop();
                startlyannim.setVisibility(View.GONE);
                rely.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                myluyin.setVisibility(View.VISIBLE);
            }
        });
        myluyin=windowView.findViewById(R.id.myluyin);
        // Opens the list of files in the "voice" folder, or shows a toast when the folder is empty
        // or missing.
        myluyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> voicelists=getvoicelist("voice");
                if(voicelists.size()!=0){
                    voicely.setVisibility(View.GONE);
                    adapter.setDatas(voicelists);
                    voicelistly.setVisibility(View.VISIBLE);
                    myvoicely.setVisibility(View.GONE);
                    closevoidelist.setText("我的录音");
                }else{
                    Toast.makeText(FloatingButtonService.this, "你还没有录音文件", Toast.LENGTH_SHORT).show();
                }

            }
        });

        luyinly=windowView.findViewById(R.id.luyinly);
        luyinly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // When the permission is missing, the app is opened and the method returns before
               // isRecording is flipped, so the next tap still starts a recording.
               boolean granted= VoiceFragment.checkDangerousPermission(FloatingButtonService.this,VoiceFragment.mAUDIOPermissionList);
               if(granted==false){
                   Toast.makeText(FloatingButtonService.this, "需要开启录音权限", Toast.LENGTH_SHORT).show();
                   Intent intent = getPackageManager().getLaunchIntentForPackage("com.callavex.changevoice");
                   startActivity(intent);
                   return;
               }
                // Trace: the first tap turns false into true, starts the recording and shows the
                // animation. The second tap turns it back to false, stops the recording and begins
                // the voice change.
                isRecording=!isRecording;
                if(isRecording){
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.setFormat("%S");
                    chronometer.start();
                    // type has to be a valid index into the same list the grid shows, or get
                    // throws.
                    Voiceitementity voiceitementity=Itemlistutil.getlist().get(type);
                    imagelogo.setImageResource(voiceitementity.getImage());
                    texttitle.setText(voiceitementity.getName());
                    startlyannim.setVisibility(View.VISIBLE);
                    rely.setVisibility(View.GONE);
                    luyintext.setText("停止");
                    closeluyin.setVisibility(View.VISIBLE);
                    myluyin.setVisibility(View.GONE);
                    // getInstance supplies the recorder, and each new recording replaces its
                    // listener with one that does nothing.
                    audioRecord = AudioRecordWav.getInstance();
                    audioRecord.setRecordListener(new AudioRecordWav.RecordListener() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop(String filePaths) {

                        }
                    });
                    // Two paths from getRecordFilePath, of kinds 1 and 2, go to startRecording.
                    // Only filePath is kept for the change and for later deletion.
                    filePath = VoiceFragment.getRecordFilePath(FloatingButtonService.this, 1);
                    String pcmPath = VoiceFragment.getRecordFilePath(FloatingButtonService.this, 2);
                    audioRecord.startRecording(filePath,pcmPath);
                }else{
                    audioRecord.stopRecording();
                    luyintext.setText("变声中");
                    String voiceDir = getExternalFilesDir("") + "/voice";
                    String fileName=""+System.currentTimeMillis();
                    // Example: with filePath ending in ".wav" and a clock reading of 123456 ms,
                    // outputPath is the files dir + "/voice/123456.wav". filePath must contain a
                    // dot for the extension to be cut out.
                    String outputPath = voiceDir+ "/" + fileName + filePath.substring(filePath.lastIndexOf("."));
                    // newluyin is set before make() runs and names a real file only after
                    // onSuccess. Playback and send rely on it matching what make() writes from
                    // voiceDir and fileName.
                    newluyin=outputPath;
                    VoiceMakeUtil voiceMakeUtil=new VoiceMakeUtil();
                    // Both outcome callbacks post their view changes through handler, so the
                    // changes run on the main thread whichever thread the SDK calls them on.
                    voiceMakeUtil.make(type, filePath, voiceDir, fileName, new ChangeSoundCallback() {

                        @Override
                        public void onSuccess(String s) {
                            Log.d("print",  getClass().getSimpleName()+">>>>----成功--------->"+s);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // On success the recorder controls give way to a player for
                                    // newluyin, a send button and a re-record button, and the
                                    // effect grid comes back.
                                    luyinly.setVisibility(View.GONE);
                                    closeluyin.setVisibility(View.GONE);
                                    sendluyin.setVisibility(View.VISIBLE);
                                    luyintrxtplay.setVisibility(View.VISIBLE);
                                    // The player label shows the duration that
                                    // VoicecacheAdapter.getDuration reports for the new file.
                                    luyintrxtplay.setText(VoicecacheAdapter.getDuration(newluyin)+"");
                                    againluyin.setVisibility(View.VISIBLE);
                                    startlyannim.setVisibility(View.GONE);
                                    rely.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errorCode) {
                            Log.d("print",  getClass().getSimpleName()+">>>>----失败--------->"+errorCode);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // On failure the recorder stays open for another try.
                                    // isRecording is already false, and the raw file is kept until
                                    // close or re-record deletes it.
                                    luyinly.setVisibility(View.VISIBLE);
                                    closeluyin.setVisibility(View.VISIBLE);
                                    luyintext.setText("点击录音");
                                    startlyannim.setVisibility(View.GONE);
                                    rely.setVisibility(View.VISIBLE);
                                    Toast.makeText(FloatingButtonService.this, "变声失败", Toast.LENGTH_SHORT).show();


                                }
                            });

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });





                }

            }
        });
        startlyannim=windowView.findViewById(R.id.startlyannim);
        imagelogo=windowView.findViewById(R.id.imagelogo);
        texttitle=windowView.findViewById(R.id.texttitle);
        chronometer=windowView.findViewById(R.id.time_display);

        myvoicely=windowView.findViewById(R.id.myvoicely);
        windowView.findViewById(R.id.closevoidemy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myvoicely.setVisibility(View.GONE);
                voicebuttonly.setVisibility(View.VISIBLE);
            }
        });
        windowView.findViewById(R.id.mygotoapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myvoicely.setVisibility(View.GONE);
                homebutton.setVisibility(View.VISIBLE);
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.callavex.changevoice");
                startActivity(intent);
            }
        });
        voicenumber=windowView.findViewById(R.id.voicenumber);
        // The counts are read once when the window is built. They are read again when the list
        // panel is closed or sending mode is left.
        voicenumber.setText(getvoicelist("voice").size()+"");
        windowView.findViewById(R.id.gotomyvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> voicelists=getvoicelist("voice");
                if(voicelists.size()!=0){
                    adapter.setDatas(voicelists);
                    voicelistly.setVisibility(View.VISIBLE);
                    myvoicely.setVisibility(View.GONE);
                    closevoidelist.setText("我的录音");
                }else{
                    Toast.makeText(FloatingButtonService.this, "你还没有录音文件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        scvoicenumber=windowView.findViewById(R.id.scvoicenumber);
        scvoicenumber.setText(getvoicelist("voicessc").size()+"");
        // Favourites come from the "voicessc" folder and share the list panel and adapter with
        // "voice". Only the title text tells the two apart.
        windowView.findViewById(R.id.gotosqvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> voicelists=getvoicelist("voicessc");
                if(voicelists.size()!=0){
                    adapter.setDatas(voicelists);
                    voicelistly.setVisibility(View.VISIBLE);
                    myvoicely.setVisibility(View.GONE);
                    closevoidelist.setText("收藏录音");
                }else{
                    Toast.makeText(FloatingButtonService.this, "你还没有收藏录音文件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        voicelistly=windowView.findViewById(R.id.voicelistly);
        windowView.findViewById(R.id.voicelistlyotoapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicelistly.setVisibility(View.GONE);
                homebutton.setVisibility(View.VISIBLE);
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.callavex.changevoice");
                startActivity(intent);
            }
        });
        closevoidelist=windowView.findViewById(R.id.closevoidelist);
        // Going back from the list refreshes both counts, since files may have changed while the
        // list was open.
        closevoidelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicelistly.setVisibility(View.GONE);
                myvoicely.setVisibility(View.VISIBLE);
                scvoicenumber.setText(getvoicelist("voicessc").size()+"");
                voicenumber.setText(getvoicelist("voice").size()+"");
            }
        });
        RecyclerView voiceList=windowView.findViewById(R.id.bdre);
        voiceList.setLayoutManager(new LinearLayoutManager(this));
        // This one adapter serves both the recordings list and the favourites list. setDatas
        // replaces its contents each time a list is opened.
        adapter= new VoicelocalAdapter(FloatingButtonService.this);
        voiceList.setAdapter(adapter);

        adapter.setOnItemClickListener(new VoicelocalAdapter.OnItemClickListener() {
            @Override
            public void onClickplaymusic(String voiceurl, AudioPlayersView playerView) {

                // Playing a list item first stops any current clip, then animates only that row's
                // player view.
                silkUtil.stopmusic();
                silkUtil.playandstopmusic(voiceurl, new SilkUtil.DecodeListener() {
                    @Override
                    public void onStart() {
                        Log.d("print",  getClass().getSimpleName()+">>>>---开始---------->");
                        playerView.startAnim();
                    }
                    @Override
                    public void onEnd(String outpath) {
                        Log.d("print",  getClass().getSimpleName()+">>>>---播放结束---------->");
                        playerView.stopAnim();
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });

            }

            @Override
            public void onClicksent(String soundUrl) {

                // Same entry into sending mode as sendluyin, but with the chosen file's path.
                voicelistly.setVisibility(View.GONE);
                playly.setVisibility(View.VISIBLE);
                Constant.flagstart=5;
                Constant.sendingtext=soundUrl;
                sentview();

            }
        });

        playly=windowView.findViewById(R.id.playly);
        // The single SilkUtil here is shared by the timer and by every player in the overlay.
        silkUtil=new SilkUtil();
        trxtplay=windowView.findViewById(R.id.trxtplay);
        trxtplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                silkUtil.playandstopmusic(Constant.sendingtext, new SilkUtil.DecodeListener() {
                    @Override
                    public void onStart() {
                        Log.d("print",  getClass().getSimpleName()+">>>>---开始---------->");
                        trxtplay.startAnim();
                    }

                    @Override
                    public void onEnd(String outpath) {
                        Log.d("print",  getClass().getSimpleName()+">>>>---播放结束---------->");
                        trxtplay.stopAnim();
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        });
        voicetext=windowView.findViewById(R.id.voicetext);
        // Tapping the file name leaves sending mode. flagstart 0 stops the timer from playing
        // anything, and the counts are refreshed for the recordings panel.
        voicetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myvoicely.setVisibility(View.VISIBLE);
                scvoicenumber.setText(getvoicelist("voicessc").size()+"");
                voicenumber.setText(getvoicelist("voice").size()+"");
                playly.setVisibility(View.GONE);
                Constant.flagstart=0;
            }
        });

        // Restores the sending panel right away if flagstart is already 5 when the window is built
        // again.
        sentview();
        windowManager.addView(windowView, layoutParams);

        // The drag listener is attached to the root view only.
        windowView.setOnTouchListener(new FloatingOnTouchListener());

    }
    /**
     * Does nothing unless flagstart is 5. Otherwise it shows the sending panel, hides every other
     * panel and labels it with the last 12 characters of the file name. For example,
     * "abcdefghij123.wav" (17 characters) becomes "fghij123.wav", while shorter names show in
     * full.
     */
    public   void  sentview(){
        Log.d("print",  getClass().getSimpleName()+">>>>------------->");
        if(Constant.flagstart==5){
            playly.setVisibility(View.VISIBLE);
            File file = new File(Constant.sendingtext);
            String text = file.getName();
            if(text.length()>12){
                voicetext.setText(text.substring(text.length()-12,text.length()));
            }else{
                voicetext.setText(file.getName());
            }

            // Constant.sendingtext must be a path here, because new File throws on null.
            trxtplay.setText(VoicecacheAdapter.getDuration(Constant.sendingtext)+"");
            voicely.setVisibility(View.GONE);
            myvoicely.setVisibility(View.GONE);
            homebutton.setVisibility(View.GONE);
            voicebuttonly.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {

        // windowView is null when overlay permission was never granted, so there is nothing to
        // remove.
        if (windowManager != null && windowView != null) {
            windowManager.removeView(windowView);
        }
        // Cancelling stops later ticks, so the task cannot post to views of a removed window.
        timer.cancel();
        if (localReceiver != null) {
            unregisterReceiver(localReceiver);
        }
        // Clears the flag so the rest of the app sees the overlay as gone.
        SharedUtil.putBoolean("floatbutton",false);
        super.onDestroy();
    }
    /**
     * Returns the path of every entry directly inside the folder under the app's external files
     * dir, in whatever order listFiles gives, with no filtering by type. It returns an empty list
     * when the folder is missing or cannot be listed.
     */
    public List<String> getvoicelist(String  folder){
        List<String> voicelists=new ArrayList<>();
        File dir = new File(getExternalFilesDir(""), "/"+folder);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    voicelists.add(f.getPath());//得到变声文件路径
                    Log.d("print",  getClass().getSimpleName()+">>>>----文件--------->"+f.getPath());
                }

            }
        }
        return voicelists;
    }
    /**
     * Only the vertical position follows the finger, and the horizontal offset stays at 20.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The raw screen position at touch-down is the reference point for the first
                    // move.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // With bottom gravity, y grows upward. Dragging down 30 px gives movedY = 30,
                    // so y drops by 30 and the window moves down with the finger.
                    layoutParams.y =layoutParams.y-movedY;
                    // The reference point moves to the current position, so each move applies only
                    // the distance since the previous event.
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;
            }
            // The event is never reported as consumed.
            return false;
        }
    }
    /**
     * Close hides the window rather than removing it; the service keeps running and its timer
     * keeps ticking. Without a window (no overlay permission) only the flag is cleared.
     */
    public class CloseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action.tx.intent.close":
                    Log.d("print",  getClass().getSimpleName()+">>>>---关闭---------->");

                    // Clears the flag even when there is no window to hide.
                    SharedUtil.putBoolean("floatbutton",false);
                    if (windowView != null) {
                        windowView.setVisibility(View.GONE);
                        // Refreshes the grid data while the window is hidden, so it is current
                        // when a later start shows it again.
                        adapterrl.setDatas(Itemlistutil.getlist());
                    }
                    break;
            }
        }
    }
}
