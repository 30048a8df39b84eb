package com.callavex.changevoice.utils;

import com.callavex.changevoice.R;
import com.callavex.changevoice.entity.Voiceitementity;

import java.util.ArrayList;
import java.util.List;

/**
 * The 13 voice effects, in VoiceMakeUtil's order. 7 to 12 are members-only: locked while the
 * user is not a member ("vip").
 */
public class Itemlistutil {
    private static final String[] NAMES = {"原生", "萌妹", "怪物", "机器人", "卡通", "男声", "女声",
            "大叔音", "颤音", "赛博朋克", "秦王音", "混响", "合成器"};
    private static final int[] IMAGES = {R.drawable.ic_voice_0, R.drawable.ic_voice_1, R.drawable.ic_voice_2,
            R.drawable.ic_voice_3, R.drawable.ic_voice_4, R.drawable.ic_voice_5, R.drawable.ic_voice_6,
            R.drawable.ic_voice_7, R.drawable.ic_voice_8, R.drawable.ic_voice_9, R.drawable.ic_voice_10,
            R.drawable.ic_voice_11, R.drawable.ic_voice_12};
    private static final int FIRST_MEMBERS_ONLY = 7;

    /**
     * A new list on every call, so it reflects the membership at that moment.
     */
    public static List<Voiceitementity> getlist() {
        boolean vip = SharedUtil.getBoolean("vip");
        List<Voiceitementity> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            list.add(new Voiceitementity(NAMES[i], IMAGES[i], i >= FIRST_MEMBERS_ONLY && !vip));
        }
        return list;
    }
}
