// Stand-in for the audio editor SDK's common voice-change engine (preset voice types).
package com.huawei.hms.audioeditor.sdk;

public class HAEChangeVoiceFileCommon {
    private VoiceTypeCommon type = VoiceTypeCommon.SEASONED;
    private VoiceEffect job;

    public void changeVoiceType(VoiceTypeCommon type) {
        this.type = type;
    }

    public void applyAudioFile(String input, String outputDir, String name, ChangeSoundCallback callback) {
        VoiceEffect e;
        switch (type) {
            case CUTE: e = new VoiceEffect(1.6f, 0, 0, 0, 0, 0); break;
            case MONSTER: e = new VoiceEffect(0.55f, 0, 0, 0, 0, 0); break;
            case MALE: e = new VoiceEffect(0.8f, 0, 0, 0, 0, 0); break;
            case FEMALE: e = new VoiceEffect(1.3f, 0, 0, 0, 0, 0); break;
            case TRILL: e = new VoiceEffect(1f, 0.25f, 0, 0, 0, 0); break;
            case CYBERPUNK: e = new VoiceEffect(1f, 0, 90, 32, 0, 0); break;
            case WAR: e = new VoiceEffect(0.85f, 0, 0, 0, 0.2f, 0.4f); break;
            case MIX: e = new VoiceEffect(1f, 0, 0, 0, 0.07f, 0.6f); break;
            case SYNTH: e = new VoiceEffect(1.1f, 0, 0, 8, 0, 0); break;
            default: e = new VoiceEffect(0.7f, 0, 0, 0, 0, 0); break; // SEASONED
        }
        job = e;
        e.start(input, outputDir, name, callback);
    }

    /** Stops the running job, which then calls onCancel. */
    public void cancel() {
        if (job != null) {
            job.cancel();
        }
    }
}
