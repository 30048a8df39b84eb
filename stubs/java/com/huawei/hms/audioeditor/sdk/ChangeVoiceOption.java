// Stand-in for the audio editor SDK's voice options of the option-based engine.
package com.huawei.hms.audioeditor.sdk;

public class ChangeVoiceOption {
    public enum VoiceType {SEASONED, ROBOTS, CARTOON}

    public enum SpeakerSex {MALE, FEMALE}

    float pitch = 1f;
    SpeakerSex speakerSex = SpeakerSex.MALE;
    VoiceType voiceType = VoiceType.SEASONED;

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setSpeakerSex(SpeakerSex speakerSex) {
        this.speakerSex = speakerSex;
    }

    public void setVoiceType(VoiceType voiceType) {
        this.voiceType = voiceType;
    }
}
