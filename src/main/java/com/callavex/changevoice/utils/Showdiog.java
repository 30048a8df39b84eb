package com.callavex.changevoice.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The app's small dialogs.
 */
public class Showdiog {

    public interface OnClickListeners {
        void determine();

        void onCancel();
    }

    public interface Isfreelisteners {
        void onCancelstr(String str);
    }

    /**
     * Confirm deleting a file: 删除 calls determine.
     */
    public void showdeletefile(Context context, final OnClickListeners listeners) {
        show(context, "删除", "确定删除该语音文件吗？", "删除", (dialog, which) -> listeners.determine());
    }

    /**
     * Ask for a new name: 确定 hands the text to onCancelstr.
     */
    public void showeditname(Context context, final Isfreelisteners listeners) {
        final EditText editText = new EditText(context);
        editText.setHint("请输入新名称");
        new AlertDialog.Builder(context)
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", (dialog, which) -> listeners.onCancelstr(editText.getText().toString()))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * How to send the clip in WeChat: 去微信 calls onCancel, which launches the app.
     */
    public void showgotowx(Context context, final OnClickListeners listeners) {
        show(context, "发送到微信", "打开微信进入聊天，按住说话，悬浮窗会自动播放选中的语音。", "去微信", (dialog, which) -> listeners.onCancel());
    }

    /**
     * How to send the clip in QQ: 去QQ calls onCancel, which launches the app.
     */
    public void showgotoqq(Context context, final OnClickListeners listeners) {
        show(context, "发送到QQ", "打开QQ进入聊天，按住说话，悬浮窗会自动播放选中的语音。", "去QQ", (dialog, which) -> listeners.onCancel());
    }

    /**
     * A dialog with the given button and 取消, which only closes it.
     */
    private void show(Context context, String title, String message, String ok, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * How to use the clip in a game: 知道了 calls determine.
     */
    public void showgotogame(Context context, final OnClickListeners listeners) {
        new AlertDialog.Builder(context)
                .setTitle("游戏中使用")
                .setMessage("打开悬浮窗后进入游戏，按住游戏里的语音键，悬浮窗会自动播放选中的语音。")
                .setPositiveButton("知道了", (dialog, which) -> listeners.determine())
                .show();
    }

    /**
     * Why the microphone is needed: 去授权 calls determine, which requests it.
     */
    public void showpermission(Context context, final OnClickListeners listeners) {
        show(context, "需要录音权限", "录音和变声需要使用麦克风，请允许录音权限。", "去授权", (dialog, which) -> listeners.determine());
    }
}
