package com.callavex.changevoice.entity;

/**
 * EventBus message; VoiceFragment acts on "VoiceFragment", "showvoicelist" and "showrecording".
 */
public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
