/*
 * Maps an integer voice code to one of two SDK engines and starts converting input into
 * output/name, or for code 0 copies the file unchanged. Each make call builds a fresh common
 * engine, option-driven engine and option object into the fields, all preset to SEASONED with a
 * male speaker. The switch then adjusts them. Codes 3 and 4 run the option-driven engine and
 * return; other codes fall through to the common engine. Results reach the caller only through the
 * given callback. copyFile is the static streaming copy behind code 0.
 */
package com.callavex.changevoice.view.sonview.home;

import android.util.Log;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption;
import com.huawei.hms.audioeditor.sdk.HAEChangeVoiceFile;
import com.huawei.hms.audioeditor.sdk.HAEChangeVoiceFileCommon;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceMakeUtil {
    private HAEChangeVoiceFileCommon haeChangeVoiceFileCommon;
    private HAEChangeVoiceFile haeChangeVoiceFile;
    private ChangeVoiceOption changeVoiceOption;
    /**
     * Holds an option VoiceType ordinal; only cases 3 and 4 change it, and nothing here reads it.
     */
    private int currentVoiceType = ChangeVoiceOption.VoiceType.SEASONED.ordinal();

    public VoiceMakeUtil(){

    }

    /**
     * 变声方法集合
     * @param voiceType  声线  0 原生  1 萌妹  2 怪物  3 机器人 4 卡通 5 男声 6 女声 7 大叔音  8 颤音 9 赛博朋克 10 秦王音 11 混响 12 合成器
     * @param input 要变声的文件地址
     * @param output 变声文件保存地址
     * @param name 变声文件名称
     * @param callback
     */
    public void make(int voiceType,String input, String output,String name,ChangeSoundCallback callback){
        // Creates the output directory with its parents before the copy or either engine writes
        // into it.
        File f = new File(output);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Replaces any engine kept from an earlier call, so each call starts from the SEASONED
        // default.
        haeChangeVoiceFileCommon = new HAEChangeVoiceFileCommon();//通用的
        haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.SEASONED);
        haeChangeVoiceFile = new HAEChangeVoiceFile();//Differentiated static model 定音的
        changeVoiceOption = new ChangeVoiceOption();//可以做更多操作
        // Defaults pushed to the option-driven engine before the switch; cases 3 and 4 build on
        // them.
        changeVoiceOption.setSpeakerSex(ChangeVoiceOption.SpeakerSex.MALE);
        changeVoiceOption.setVoiceType(ChangeVoiceOption.VoiceType.SEASONED);
        haeChangeVoiceFile.changeVoiceOption(changeVoiceOption);
        // A code outside 0 to 12 matches no case and falls through to the common engine with
        // SEASONED.
        switch(voiceType){
            case 0:
                try {
                    // The extension is kept from the input, so input "/a/b.wav" with name "x" is
                    // copied to output + "/x.wav".
                    String ext = input.substring(input.lastIndexOf("."));
                    copyFile(input,output+"/"+name+ext);
                    // On success the callback gets a fixed label instead of a file path; an
                    // IOException is reported as error -1.
                    callback.onSuccess("原生");
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFail(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.CUTE);//萌妹音
                break;
            case 2:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.MONSTER);//怪物音
                break;
            case 3:
                // The option is pushed once with pitch and sex and again after the voice type is
                // set, so the engine sees all three before applyAudioFile.
                changeVoiceOption.setPitch(1.0f);//音调
                changeVoiceOption.setSpeakerSex(ChangeVoiceOption.SpeakerSex.FEMALE);
                haeChangeVoiceFile.changeVoiceOption(changeVoiceOption);
                this.currentVoiceType = ChangeVoiceOption.VoiceType.ROBOTS.ordinal();
                changeVoiceOption.setVoiceType(ChangeVoiceOption.VoiceType.ROBOTS);//机器人
                haeChangeVoiceFile.changeVoiceOption(changeVoiceOption);
                // Returning here keeps the common engine from also processing the same input.
                haeChangeVoiceFile.applyAudioFile(input, output, name, callback);
                return;
            case 4:
                changeVoiceOption.setPitch(1.1f);//音调
                changeVoiceOption.setSpeakerSex(ChangeVoiceOption.SpeakerSex.FEMALE);
                haeChangeVoiceFile.changeVoiceOption(changeVoiceOption);
                this.currentVoiceType = ChangeVoiceOption.VoiceType.CARTOON.ordinal();
                changeVoiceOption.setVoiceType(ChangeVoiceOption.VoiceType.CARTOON);//卡通
                haeChangeVoiceFile.changeVoiceOption(changeVoiceOption);
                haeChangeVoiceFile.applyAudioFile(input, output, name, callback);
                return;
            case 5:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.MALE);//男生音
                break;
            case 6:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.FEMALE);//女生音
                break;
            case 7:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.SEASONED); //大叔音
                break;
            case 8:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.TRILL);//颤音
                break;
            case 9:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.CYBERPUNK);//赛博朋克
                break;
            case 10:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.WAR);//秦王音
                break;
            case 11:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.MIX);//混响
                break;
            case 12:
                haeChangeVoiceFileCommon.changeVoiceType(VoiceTypeCommon.SYNTH);//合成器
                break;
        }
        Log.d("print", this.getClass().getSimpleName() + ">>>>--------变声----->"+voiceType+input+"  "+output+"  "+name);
        // Reached for codes 1, 2, 5 to 12 and any unmatched code, each with the voice type set
        // above.
        haeChangeVoiceFileCommon.applyAudioFile(input, output, name, callback);
    }

    /**
     * 复制文件
     * @param oldPath
     * @param newPath
     * @throws IOException
     * @throws InterruptedException
     */
    public static void copyFile(String oldPath, String newPath) throws IOException, InterruptedException {
        // Missing parent directories are created first, so a target in a new directory does not
        // fail on open.
        File newFile = new File(newPath);
        if(!newFile.getParentFile().exists()){
            newFile.getParentFile().mkdirs();
        }
        // Both streams close when the block ends, even if read or write throws; FileOutputStream
        // replaces any existing target file.
        try (FileInputStream fileInputStream = new FileInputStream(new File(oldPath));
             FileOutputStream fileOutputStream = new FileOutputStream(new File(newPath))) {
            byte[] buffer = new byte[1024 * 8];
            int byteCount = 0;
            // Reads up to 8 KB at a time until -1; writing byteCount bytes keeps the last partial
            // chunk exact, e.g. 20000 bytes are copied as 8192, 8192 and 3616.
            while ((byteCount = fileInputStream.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                fileOutputStream.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
        }
    }
}
