// Stand-in for the audio editor SDK's voice-change callback.
package com.huawei.hms.audioeditor.sdk;

public interface ChangeSoundCallback {
    void onSuccess(String outputPath);

    void onProgress(int progress);

    void onFail(int errorCode);

    void onCancel();
}
