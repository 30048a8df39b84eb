/*
 * Lets the user pick an audio file, choose a voice style with radio buttons, and write a
 * changed-voice copy through the audio editor SDK's common engine while a horizontal progress
 * dialog is shown. The picker result sets filePath. The begin button takes that path's base name
 * as the output name and calls realDealAudioFile, which marks isProcessing and starts
 * applyAudioFile with the shared callBack. The callback posts every UI change to the UI thread and
 * clears isProcessing on success, failure or cancel. Radio choices only change the voice type on
 * the one shared engine, so they take effect on the next run.
 */
package com.callavex.changevoice.view.sonview.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAEChangeVoiceFileCommon;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.callavex.changevoice.R;
import com.callavex.changevoice.utils.SDCardUtil;

public class VoiceActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that only the audio picker's result is handled there.
     */
    private static final int REQUEST_CODE_FOR_SELECT_AUDIO = 1000;
    /**
     * realDealAudioFile and cancelDeal touch the engine only when currentType equals this value,
     * and beginDealAudioFile is the only place that sets it.
     */
    private static final int TYPE_CHANGE_SOUND_COMMON = 11;
    private TextView tvFilePath;
    private HAEChangeVoiceFileCommon haeChangeVt;
    private ProgressDialog progressDialog;
    /**
     * Written inside runOnUiThread lambdas and read by the click handlers, so a second begin is
     * ignored until a callback clears it.
     */
    private volatile boolean isProcessing;

    /**
     * One instance serves every run started through realDealAudioFile, including the rename retry
     * in onFail.
     */
    private ChangeSoundCallback callBack=new ChangeSoundCallback() {
        @Override
        public void onSuccess(String filepath) {
           // Every callback branch resets isProcessing and dismisses the dialog on the UI thread,
           // because Toast and dialog calls must run there.
           runOnUiThread(()->{
               Toast.makeText(VoiceActivity.this,"Success: "+filepath,Toast.LENGTH_SHORT).show();
               isProcessing=false;
               hideProgress();
           });
        }

        @Override
        public void onProgress(int progress) {
            Log.d("print", this.getClass().getSimpleName() + ">>>>------------->");
            runOnUiThread(()->{
                if (null != progressDialog) {
                    // Max is set to 100 in initProgress, so progress is read as a percentage of the run.
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            runOnUiThread(()->{
                isProcessing=false;
                hideProgress();
                 // 1006: output file already exists
                 if(errorCode==1006){
                     Toast.makeText(VoiceActivity.this,"文件已存在，请输入新的文件名称。",Toast.LENGTH_LONG).show();
                     // Starts a new run on the same input under a fixed output name, once: a
                     // run already under that name stops here. currentType is unchanged, so the
                     // same engine is used.
                     if (!"xxxxxxxx".equals(currentName)) {
                         realDealAudioFile("xxxxxxxx");
                     }
                 }else{
                     Toast.makeText(VoiceActivity.this,"ErrorCode : "+errorCode,Toast.LENGTH_SHORT).show();
                 }
            });
        }

        @Override
        public void onCancel() {
           // Reached after cancelDeal calls cancel on the engine; cancelDeal has already hidden
           // the dialog, so hideProgress here repeats a dismiss.
           runOnUiThread(()->{
               isProcessing=false;
               Toast.makeText(VoiceActivity.this,"Cancel !",Toast.LENGTH_SHORT).show();
               hideProgress();
            });
        }
    };
    /**
     * Input used until the picker returns a non-empty path; beginDealAudioFile only checks that it
     * is non-empty, not that the file exists.
     */
    private String filePath = "/storage/emulated/0/Android/data/com.fuchacha.changevoice/cache/voice/1670479510146.wav";
    /**
     * Output name of the run in flight; onFail compares it with the fixed retry name so the retry
     * happens at most once per chain.
     */
    private String currentName="";
    /**
     * Output directory passed to every applyAudioFile call, made from the public Music directory
     * plus a fixed subpath.
     */
    String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/AudioEdit/sample";
    /**
     * Stays 0 until the first begin click, so before that realDealAudioFile shows the dialog but
     * starts no engine.
     */
    private int currentType=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        tvFilePath=this.findViewById(R.id.file_path);
        this.findViewById(R.id.choice_file).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens the system document picker for a single audio item; the result arrives in
                // onActivityResult under REQUEST_CODE_FOR_SELECT_AUDIO.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.setType("audio/*");
                startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_AUDIO);
            }
        });
        this.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancelDeal();
            }
        });
        ((RadioGroup)this.findViewById(R.id.rg_sound_type_common)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Maps each radio id to a VoiceTypeCommon value on the shared engine; an unmatched
                // id leaves the current type unchanged.
                switch (checkId) {
                    case R.id.rb_cyberpunk_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.CYBERPUNK);
                        break;
                    case R.id.rb_male_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.MALE);
                        break;
                    case R.id.rb_female_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.FEMALE);
                        break;
                    case R.id.rb_uncle_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.SEASONED);
                        break;
                    case R.id.rb_trill_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.TRILL);
                        break;
                    case R.id.rb_war_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.WAR);
                        break;
                    case R.id.rb_lori_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.CUTE);
                        break;
                    case R.id.rb_mix_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.MIX);
                        break;
                    case R.id.rb_synth_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.SYNTH);
                        break;
                    case R.id.rb_monsters_common:
                        haeChangeVt.changeVoiceType(VoiceTypeCommon.MONSTER);
                        break;
                }
            }
        });
        haeChangeVt=new HAEChangeVoiceFileCommon();
        // Gives the engine a type before any radio is checked, so a run started straight away uses
        // SEASONED.
        haeChangeVt.changeVoiceType(VoiceTypeCommon.SEASONED);
        this.findViewById(R.id.begin_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginDealAudioFile(TYPE_CHANGE_SOUND_COMMON);
            }
        });
        // progressDialog must be non-null here because showProgress does nothing while it is null,
        // so without this call the dialog would never appear.
        initProgress();
    }

    private void beginDealAudioFile(int currentType) {
        if (isProcessing) {
            return;
        }
        // An empty path stops the run before any state changes.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(VoiceActivity.this,"文件已经存在",Toast.LENGTH_SHORT).show();
            return;
        }
        this.currentType = currentType;
        // Example: filePath "/music/clip.wav" gives output name "clip".
        String fileName = getOrgName();
        realDealAudioFile(fileName);
    }
    private String getOrgName() {
        // Example: "/a/b/clip.v2.wav" becomes "clip.v2" (only the last dot is cut), a path without
        // "/" becomes "fileApi", and "/dir/" becomes "".
        int indexGang = filePath.lastIndexOf("/");
        String fileName;
        if (indexGang > -1) {
            fileName = filePath.substring(indexGang + 1);
        } else {
            fileName = "fileApi";
        }
        int point = fileName.lastIndexOf(".");
        if(point > -1) {
            fileName = fileName.substring(0, point);
        }
        return fileName;
    }
    private void realDealAudioFile(String currentName) {
        // State is set before applyAudioFile so that a callback that fires at once already sees
        // isProcessing and currentName.
        isProcessing = true;
        showProgress();
        this.currentName = currentName;
        if (currentType == TYPE_CHANGE_SOUND_COMMON) {
            Log.d("print", this.getClass().getSimpleName() + ">>>>-------xx------>"+filePath+"  "+outputPath+"  "+this.currentName);
            haeChangeVt.applyAudioFile(filePath, outputPath, this.currentName, callBack); //音色变换-通用
        }
    }
    private void cancelDeal() {
        // When idle it does nothing. Otherwise it hides the dialog at once, and isProcessing stays
        // set until a callback clears it.
        if (!isProcessing) {
            return;
        }
        hideProgress();
        if (currentType == TYPE_CHANGE_SOUND_COMMON) {
            haeChangeVt.cancel(); //音色变换-通用
        }
    }
    /**
     * 展示进度条
     */
    private void showProgress() {
        if (null != progressDialog) {
            // A new dialog is built on every show, so the bar starts at zero instead of keeping
            // the last run's value.
            initProgress();
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back or an outside tap only closes the dialog; no cancel listener is set, so the
        // conversion keeps running and isProcessing stays true.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle("进度");
        progressDialog.setMax(100);
    }
    private void hideProgress() {
        if (null != progressDialog) {
            // dismiss keeps the instance, and the next showProgress replaces it.
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_SELECT_AUDIO) {
            // Only cancelled and OK results are handled; any other result code is ignored.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "未选择音频", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Log.d("print", this.getClass().getSimpleName() + ">>>>------------->"+uri);
                    // The content Uri is turned into a file path; an empty result keeps the
                    // previous filePath and label.
                    String path=SDCardUtil.getphonepath(this,uri);
                    Log.d("print", this.getClass().getSimpleName() + ">>>>------------->"+path);
                    if(!TextUtils.isEmpty(path)){
                        filePath=path;
                        if(tvFilePath!=null){
                            tvFilePath.setText(path);
                        }
                    }
                }
            }
        }
    }
}
