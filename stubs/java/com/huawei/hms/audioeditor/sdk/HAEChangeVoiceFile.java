// Stand-in for the audio editor SDK's option-based voice-change engine (robot, cartoon, ...).
package com.huawei.hms.audioeditor.sdk;

public class HAEChangeVoiceFile {
    private ChangeVoiceOption option = new ChangeVoiceOption();

    public void changeVoiceOption(ChangeVoiceOption option) {
        this.option = option;
    }

    public void applyAudioFile(String input, String outputDir, String name, ChangeSoundCallback callback) {
        // The speaker sex shifts the pitch a little, the voice type adds its own colour.
        float pitch = option.pitch * (option.speakerSex == ChangeVoiceOption.SpeakerSex.FEMALE ? 1.2f : 0.85f);
        switch (option.voiceType) {
            case ROBOTS: new VoiceEffect(pitch, 0, 50, 0, 0, 0).start(input, outputDir, name, callback); break;
            case CARTOON: new VoiceEffect(pitch * 1.25f, 0, 0, 0, 0, 0).start(input, outputDir, name, callback); break;
            default: new VoiceEffect(pitch * 0.8f, 0, 0, 0, 0, 0).start(input, outputDir, name, callback); break;
        }
    }
}
