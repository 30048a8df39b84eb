package com.callavex.changevoice.entity;

/**
 * One tile of the voice effect grid. locked is true for a members-only effect while the user is
 * not a member.
 */
public class Voiceitementity {
    private String name;
    private int image;
    private boolean locked;

    public Voiceitementity(String name, int image, boolean locked) {
        this.name = name;
        this.image = image;
        this.locked = locked;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public boolean isLocked() {
        return locked;
    }
}
