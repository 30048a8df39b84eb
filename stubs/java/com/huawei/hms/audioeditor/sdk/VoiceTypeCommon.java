// Stand-in for the audio editor SDK's preset voice types of the common engine.
package com.huawei.hms.audioeditor.sdk;

public enum VoiceTypeCommon {
    SEASONED, CUTE, MONSTER, MALE, FEMALE, TRILL, CYBERPUNK, WAR, MIX, SYNTH
}
