/*
 * Drives a voice-changing screen: a three-column grid of voice effects sets the effect index, and
 * a recording made by holding the mic view or by toggling a button is written to a cache folder as
 * a .wav and a .pcm file. Holding the mic starts the recorder and a chronometer. Sliding more than
 * 10 pixels above the view marks the take for cancelling, and releasing either discards it,
 * rejects it as under three seconds, or shows save and cancel buttons. Saving runs VoiceMakeUtil
 * on the latest .wav path with the chosen index and shows progress in a buffer dialog. filePath,
 * type and the chronometer are shared by these paths, so save and cancel act on whichever
 * recording last set filePath.
 */
package com.callavex.changevoice.view.main.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.sdk.base.framework.utils.app.AppUtils;
import com.callavex.changevoice.R;
import com.callavex.changevoice.adapter.VoiceItemAdapter;
import com.callavex.changevoice.entity.FirstEvent;
import com.callavex.changevoice.utils.Itemlistutil;
import com.callavex.changevoice.utils.Permissionutil;
import com.callavex.changevoice.utils.SDCardUtil;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.utils.Showbuffer;
import com.callavex.changevoice.utils.Showdiog;
import com.callavex.changevoice.view.sonview.home.AudioRecordWav;
import com.callavex.changevoice.view.sonview.home.MyCollectionVoiceActivity;
import com.callavex.changevoice.view.sonview.home.MyVoiceActivity;
import com.callavex.changevoice.view.sonview.home.VoiceMakeUtil;
import com.callavex.changevoice.view.sonview.my.CourseActivity;
import com.callavex.changevoice.view.sonview.my.FeedbackActivity;
import com.callavex.changevoice.view.sonview.my.MembersActivity;
import com.callavex.changevoice.view.sonview.my.login.OneKeyLoginActivity;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceFragment extends Fragment {
    private View mView;
    private Dialog bottomDialog;
    private VoiceItemAdapter adapter;
    private TextView info;
    private ImageView micIcon;
    /**
     * Set while the finger is more than 10 pixels above the mic view during a hold; ACTION_UP
     * reads it to choose between discarding and keeping the take, then clears it.
     */
    private boolean isCancel;
    private Chronometer chronometer;
    /**
     * Holds the recorder singleton. The toggle button and the hold gesture both fetch it and
     * replace its listener, so the two paths drive the same recorder.
     */
    private AudioRecordWav audioRecord;
    /**
     * Toggled by the record button only. The hold gesture does not read or change it, so the
     * button text can disagree with a recording started by holding.
     */
    boolean isRecording = false;
    private TextView mic;
    private TextView savevoice;
    private TextView cancelvoice;
    /**
     * Absolute path of the .wav file for the most recent recording. Cancel deletes it and
     * savevoice passes it to VoiceMakeUtil, so it must be set by a started recording before either
     * runs.
     */
    private String filePath;
    /**
     * Written by getDuration as seconds in text form ("60" once a minute is reached); nothing in
     * this class reads it back.
     */
    private String duration;
    /**
     * Index of the selected voice effect, set from the grid click and passed as the first argument
     * to VoiceMakeUtil.make; stays 0 until the user picks an item.
     */
    int type = 0;
    /**
     * Created with the fragment, so it posts to that thread's looper; savevoice uses it to touch
     * the progress dialog from the conversion callbacks.
     */
    Handler handler = new Handler();
    boolean pressAccepted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_voice, container, false);
        // Registering here delivers any FirstEvent already held as sticky to onMsgEvent straight
        // away. The matching unregister is in onDestroy, so a rebuilt view registers only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //更多
        mView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null userID in SharedUtil is treated as logged out throughout this class;
                // logged-out users are sent to the one-key login screen instead.
                if (SharedUtil.getString("userID") != null) {
                    showDialogmoer(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.gotovip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        RecyclerView rely = mView.findViewById(R.id.rely);
        // Three columns per row; the adapter's click callback reports the position used as the
        // effect index.
        rely.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new VoiceItemAdapter(getContext());
        rely.setAdapter(adapter);
        adapter.setOnItemClickListener(new VoiceItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // The adapter is told the position so it can mark the selection, and the same
                // position becomes the effect index used on save.
                adapter.setPositions(pos);
                type = pos;
            }

            @Override
            public void onopenvip(View v, int pos) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button luyin = mView.findViewById(R.id.luyin);
        luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips first, so a true value here means this click starts a recording and the
                // next click stops it.
                isRecording = !isRecording;
                if (isRecording) {
                    luyin.setText("停止录音");
                    audioRecord = AudioRecordWav.getInstance();
                    // Both callbacks are empty; completion is not awaited, so the file paths
                    // chosen below are the only record of the output.
                    audioRecord.setRecordListener(new AudioRecordWav.RecordListener() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop(String waveFilePth) {

                        }
                    });
                    // Type 1 gives the .wav path kept in filePath for save or cancel, and type 2 a
                    // separate .pcm path for the raw data; each call creates a new empty file.
                    filePath = getRecordFilePath(getActivity(), 1);
                    String rawFilePath = getRecordFilePath(getActivity(), 2);
                    audioRecord.startRecording(filePath, rawFilePath);

                    Toast.makeText(getActivity(), "开始录音", Toast.LENGTH_SHORT).show();
                } else {
                    luyin.setText("开始录音");
                    audioRecord.stopRecording();
                    Toast.makeText(getActivity(), "结束录音", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelvoice = mView.findViewById(R.id.cancelvoice);
        cancelvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides both action buttons and zeroes the chronometer so the next recording
                // starts from a clean state, then removes the .wav of the discarded take.
                cancelvoice.setVisibility(View.GONE);
                savevoice.setVisibility(View.GONE);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.setFormat("%S");
                SDCardUtil.deleteFile(filePath);
            }
        });
        savevoice = mView.findViewById(R.id.savevoice);
        savevoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // savevoice runs straight away only when every listed permission is already held;
                // otherwise the request goes out with code 111 and onRequestPermissionsResult
                // calls savevoice once the first result is granted.
                if (checkDangerousPermissionss(FeedbackActivity.mPermissionList))
                    savevoice();
            }
        });
        mic = mView.findViewById(R.id.tv_mic);
        // The hold-to-record gesture is handled entirely by touchListener below.
        mic.setOnTouchListener(touchListener);
        info = mView.findViewById(R.id.tv_info);
        chronometer = mView.findViewById(R.id.time_display);
        micIcon = mView.findViewById(R.id.mic_icon);

        return mView;
    }

    /**
     * 录音文件路径
     *
     * @param context 上下文
     * @param type    2 为 pcm 文件，其他为 wav 文件
     * @return 录音文件的路径
     */
    public static String getRecordFilePath(Context context, int type) {
        // Builds a new empty file under the external cache directory and returns its absolute
        // path. The name is the current millisecond clock plus the suffix, so a .wav and a .pcm
        // asked for in the same millisecond still differ by extension. If createNewFile throws,
        // the trace is printed and the path is still returned.
        String suffix;
        if (type == 2) {
            suffix = ".pcm";
        } else {
            suffix = ".wav";
        }
        File dir = new File(context.getExternalCacheDir(), "/voicecache");
        // mkdirs creates every missing parent, so the first call on a fresh install also builds
        // the voicecache folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //保存到缓存
        File file = new File(dir, System.currentTimeMillis() + suffix);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the effect list on every return to the screen, so changes made in other screens,
        // such as a new login or membership, show up in the grid.
        adapter.setDatas(Itemlistutil.getlist());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView; both the main-thread and sticky
        // subscribers stop receiving events here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 发送的事件在fragment中触发的语句
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Each message is compared on its own, so one event can match at most one of these three
        // strings; other messages are ignored.
        if (event.getMsg().equals("VoiceFragment")) {
            if (SharedUtil.getString("userID") == null) {
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
            // The list is reloaded whether or not the user is logged in; logged-out users only see
            // a toast in addition.
            adapter.setDatas(Itemlistutil.getlist());
        }
        if (event.getMsg().equals("showvoicelist")) {
            if (SharedUtil.getString("userID") != null) {
                HomeFragment fragment = new HomeFragment();
                // The dialog fragment is given the activity as its context before show, and its
                // listener sends users to login if they are logged out by the time they tap add
                // friend.
                fragment.setcontext(getActivity());
                fragment.show(getFragmentManager(), "HomeFragment");
                fragment.setoncicklistener(new HomeFragment.OnClickListeners() {
                    @Override
                    public void addfriend() {
                        if (SharedUtil.getString("userID") == null) {
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                            Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }

        }
        // Only redirects logged-out users to login; logged-in users get no action from this
        // message.
        if (event.getMsg().equals("showrecording")) {
            if (SharedUtil.getString("userID") == null) {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //在主线程接收粘性事件，并移除粘性事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        //移除粘性事件
        EventBus.getDefault().removeStickyEvent(event);
    }

    //按住录音，上滑取消，松手结束
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // getAction is used without masking, so only single-pointer DOWN, MOVE and UP values
            // match the cases below.
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // pressAccepted is reset on every press. It becomes true only when the user is
                // logged in and has the audio permission, so a gesture that failed the checks is
                // swallowed without starting, moving or stopping a recording.
                pressAccepted = false;
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    // Returning true consumes the press, so the view's own handling never sees it
                    // and the rest of the gesture reaches this listener with pressAccepted still
                    // false.
                    return true;
                } else {
                    // When the audio permission is missing this shows an explanation dialog and
                    // returns false, so the press is dropped; the user has to press again after
                    // granting.
                    if (!checkDangerousPermissions(mAUDIOPermissionList)) {
                        return true;
                    }
                    pressAccepted = true;
                }

            }
            if (pressAccepted) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A 50 ms buzz confirms the press was accepted before the recorder starts.
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(50);
                        }

                        // true resets the chronometer to zero and starts it, so the displayed time
                        // measures only this hold.
                        startAnim(true);
                        audioRecord = AudioRecordWav.getInstance();
                        audioRecord.setRecordListener(new AudioRecordWav.RecordListener() {
                            @Override
                            public void start() {

                            }

                            @Override
                            public void stop(String waveFilePth) {

                            }
                        });
                        filePath = getRecordFilePath(getActivity(), 1);
                        String rawFilePath = getRecordFilePath(getActivity(), 2);
                        audioRecord.startRecording(filePath, rawFilePath);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // getY is relative to the mic view, so a value below -10 means the finger
                        // is more than 10 pixels above its top edge. Example: y = -25 gives 25 >
                        // 10 and arms cancelling; y = -5 gives 5, so the normal hint returns.
                        if (0 - ev.getY() > 10) {
                            moveAnim();
                            isCancel = true;
                        } else {
                            isCancel = false;
                            // false only restores the recording UI and leaves the running
                            // chronometer untouched.
                            startAnim(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stopping the chronometer first freezes its text, which getDuration then
                        // reads as the length of the take.
                        stopAnim();
                        if (isCancel) {
                            isCancel = false;
                            audioRecord.stopRecording();
                            SDCardUtil.deleteFile(filePath);
                            Toast.makeText(getActivity(), "取消保存", Toast.LENGTH_SHORT).show();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.setFormat("%S");
                        } else {
                            // Example: a text of "00:02" gives -2 and the take is deleted; "00:15"
                            // returns 15 and the save and cancel buttons appear; anything from a
                            // minute up returns -1 and is also kept.
                            if (getDuration(chronometer.getText().toString()) == -2) {
                                audioRecord.stopRecording();
                                SDCardUtil.deleteFile(filePath);
                                chronometer.setBase(SystemClock.elapsedRealtime());
                                chronometer.setFormat("%S");
                                Toast.makeText(getActivity(), "时间太短", Toast.LENGTH_SHORT).show();
                            } else {
                                audioRecord.stopRecording();
                                savevoice.setVisibility(View.VISIBLE);
                                cancelvoice.setVisibility(View.VISIBLE);
                                Log.d("print", getClass().getSimpleName() + ">>>>---录音结束----成功------>");
                            }
                        }
                        break;
                }
                // Returning true for DOWN makes this view the target of the gesture so MOVE and UP
                // arrive here; returning false for those lets the view's own touch handling see
                // them too.
                return action == MotionEvent.ACTION_DOWN;
            } else {
                return true;
            }
        }
    };

    /**
     * Builds and shows a full-width bottom sheet of shortcuts. Each call creates a new Dialog and
     * replaces bottomDialog; the item listeners dismiss that field before acting, which works
     * because they can only fire after show.
     */
    public void showDialogmoer(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.diolog_more, null);
        //我的音色
        view.findViewById(R.id.myvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                startActivity(new Intent(getActivity(), MyVoiceActivity.class));
            }
        });
        LinearLayout suspension = view.findViewById(R.id.suspension);
        ImageView suspensionimage = view.findViewById(R.id.suspensionimage);
        Log.d("print", getClass().getSimpleName() + ">>>>-------floatbutton------>" + SharedUtil.getBoolean("floatbutton"));
        // The floating-button toggle starts from the stored preference, not from whether the
        // service is actually running.
        suspensionimage.setSelected(SharedUtil.getBoolean("floatbutton"));
        //悬浮球
        suspension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Log.d("print", getClass().getSimpleName() + ">>>>-----1-------->" + suspensionimage.isSelected());
                // Selected means on: turning it off sends the close broadcast and stores false.
                // Turning it on requires Permissionutil.ispremission and then starts
                // FloatingButtonService; without the permission only a log line is written.
                if (suspensionimage.isSelected()) {
                    suspensionimage.setSelected(false);
                    Intent intent = new Intent();
                    intent.setAction("action.tx.intent.close");
                    getActivity().sendBroadcast(intent);
                    SharedUtil.putBoolean("floatbutton", false);
                } else {
                    if (Permissionutil.ispremission(getActivity())) {
                        suspensionimage.setSelected(true);
                        getActivity().startService(new Intent(getActivity(), FloatingButtonService.class));
                    } else {
                        Log.d("print", getClass().getSimpleName() + ">>>>--没有权限----------->");
                    }
                }
            }
        });
        //收藏
        view.findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                startActivity(new Intent(getActivity(), MyCollectionVoiceActivity.class));
            }
        });
        //教程使用
        view.findViewById(R.id.course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                startActivity(new Intent(getActivity(), CourseActivity.class));
            }
        });
        view.findViewById(R.id.privilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bottomDialog = new Dialog(context, R.style.BottomDialog);

        bottomDialog.setContentView(view);
        // Dialog.setContentView attaches the view with layout params, so this read must come after
        // it; the width is then set to the full screen width in pixels.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * 获取时长
     *
     * @param str 计时器文本，格式为 mm:ss
     * @return 少于3秒返回-2，一分钟及以上返回-1，否则返回秒数
     */
    private int getDuration(String str) {
        // Expects chronometer text in MM:SS form with the colon at index 2; a shorter string makes
        // substring throw. Index 0 and 1 are the minute digits, 3 and 4 the second digits.
        Log.d("print", getClass().getSimpleName() + ">>>>------------str->" + str);
        String minuteTens = str.substring(0, 1);
        String minuteUnits = str.substring(1, 2);
        String secondTens = str.substring(3, 4);
        String secondUnits = str.substring(4);
        if (minuteTens.equals("0") && minuteUnits.equals("0")) {
            // Example: "00:02" has secondUnits 2 < 3 and returns -2. "00:03" matches neither
            // comparison and falls to the last branch, returning 3 with duration "03".
            if (secondTens.equals("0") && Integer.valueOf(secondUnits) < 3) {
                return -2;
            } else if (secondTens.equals("0") && Integer.valueOf(secondUnits) > 3) {
                duration = secondUnits;
                // Example: "00:07" stores duration "7" and returns 7.
                return Integer.valueOf(secondUnits);
            } else {
                duration = secondTens + secondUnits;
                // Example: "00:42" joins the digits into "42", stores it and returns 42.
                return Integer.valueOf(secondTens + secondUnits);
            }
        } else {
            // Any non-zero minute digit, such as "01:05", is clamped to "60" and reported as -1.
            duration = "60";
            return -1;
        }

    }

    /**
     * 开始动画
     */
    private void startAnim(boolean type) {
        // A new hold hides the save and cancel buttons of the previous take, since filePath is
        // about to point at a new file.
        savevoice.setVisibility(View.GONE);
        cancelvoice.setVisibility(View.GONE);
        info.setText("上滑取消");
        mic.setBackground(getResources().getDrawable(R.drawable.mic_pressed_bg));
        micIcon.setBackground(null);
        micIcon.setBackground(getResources().getDrawable(R.drawable.ic_mic_white_24dp));

        // Only the DOWN path passes true; passing false from MOVE keeps the running count instead
        // of restarting it.
        if (type) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.setFormat("%S");
            chronometer.start();
        }
    }

    /**
     * 结束动画
     */
    private void stopAnim() {
        // Clears the hint and stops the chronometer without resetting it, so its text still shows
        // the final time after release.
        info.setText("");
        micIcon.setBackground(null);
        mic.setBackground(getResources().getDrawable(R.drawable.shape_diologweith));
        chronometer.stop();
    }

    /**
     * 上滑取消动画
     */
    private void moveAnim() {
        // Swaps the hint and icon to show that releasing now discards the take; the chronometer
        // keeps running.
        info.setText("松手取消");
        micIcon.setBackground(null);
        micIcon.setBackground(getResources().getDrawable(R.drawable.ic_undo_black_24dp));
    }

    //传入音频权限
    public static String[] mAUDIOPermissionList = {
            Manifest.permission.RECORD_AUDIO,
    };

    /***
     * 动态权限检查， 必要的权限未通过时，弹出动态授权窗口
     */
    public boolean checkDangerousPermissions(final String[] permissions) {
        // 验证是否许可权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // When every permission is already held the caller goes on at once; otherwise an
        // explanation dialog is shown and false is returned.
        if (checkDangerousPermission(getActivity(), permissions)) {
            return true;
        }

        Showdiog showdiog = new Showdiog();
        showdiog.showpermission(getActivity(), new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                // 申请权限
                for (String str : permissions) {
                    // Confirming the dialog requests the whole array under code 112, which
                    // onRequestPermissionsResult handles; cancelling leaves the permission
                    // missing.
                    if (ContextCompat.checkSelfPermission(getActivity(), str) != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限,申请权限.
                        requestPermissions(permissions, 112);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return false;

    }

    /***
     * 检查权限
     *
     * @param context     (context)
     * @param permissions (String[]) 要检查的权限
     * @return (boolean) true, 已经允许该权限; false, 没有允许该权限
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        // 验证是否许可权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false at the first permission not granted; an empty array returns true.
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        if (requestCode == 112) {
            // Only the first result is checked, which matches the single RECORD_AUDIO entry
            // requested with code 112.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "已获得录音权限", Toast.LENGTH_SHORT).show();
            }
            if (grantResults.length > 0 && requestCode == 112) {
                boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                // No rationale together with a missing permission means the user picked "don't ask
                // again", so the only way left is the app's settings page.
                if (!showRequestPermission &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    //权限被拒绝且不再提示，引导用户去设置页授权
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限拒绝")
                            .setMessage("需要授权才能录音")
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // On API 9 and above this opens the app details page in system
                                    // settings, built from the app's package name; older versions
                                    // use the legacy settings component with the package name as
                                    // an extra.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", AppUtils.getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", AppUtils.getPackageName());
                                    }
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("拒绝", null)
                            .show();
                }
            }
        }
        // Code 111 comes from checkDangerousPermissionss on the save button, so a granted first
        // result goes on to save the pending recording.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savevoice();
            } else if (grantResults.length > 0 && requestCode == 111) {
                // A denial is judged only on READ_EXTERNAL_STORAGE; the settings dialog appears
                // when that permission is refused with "don't ask again".
                boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!showRequestPermission &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //权限被拒绝且不再提示，引导用户去设置页授权
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限拒绝")
                            .setMessage("需要授权才能保存音频文件")
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", AppUtils.getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", AppUtils.getPackageName());
                                    }
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("拒绝", null)
                            .show();
                }
            }
        }
    }

    public boolean checkDangerousPermissionss(String[] permissions) {
        // 验证是否许可权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String str : permissions) {
            // Unlike checkDangerousPermissions, this asks the system directly with code 111 and
            // shows no explanation dialog first.
            if (ContextCompat.checkSelfPermission(getContext(), str) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限,申请权限.
                requestPermissions(permissions, 111);
                return false;
            }
        }

        return true;
    }

    private void savevoice() {
        // The buttons are hidden and the chronometer zeroed before conversion starts, so the same
        // take cannot be saved twice from the UI.
        cancelvoice.setVisibility(View.GONE);
        savevoice.setVisibility(View.GONE);
        //计时器归零
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%S");
        Showbuffer showbuffer = new Showbuffer();
        showbuffer.showdialogProgress(getActivity());
        // The output goes under the app's external files directory in a voice folder, named by the
        // current millisecond clock; type selects the effect applied to the .wav at filePath.
        new VoiceMakeUtil().make(type, filePath, getActivity().getExternalFilesDir("") + "/voice", System.currentTimeMillis() + "", new ChangeSoundCallback() {
            @Override
            public void onSuccess(String message) {
                Log.d("print", getClass().getSimpleName() + ">>>>----成功--------->" + message);
                // The callbacks may run off the UI thread, so each dialog update is posted to the
                // handler instead of touching showbuffer directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showbuffer.closedialog();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + progress);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reported progress value is passed unchanged to the buffer dialog.
                        showbuffer.setProress(progress);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                Log.d("print", getClass().getSimpleName() + ">>>>----失败--------->" + code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The close runs one handler cycle later than on success, after a second
                        // post from inside the first.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showbuffer.closedialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling closes the progress dialog the same way success does, with no
                        // further message to the user.
                        showbuffer.closedialog();
                    }
                });
            }
        });
    }
}
