package com.callavex.changevoice.utils;

/**
 * Shared state of the send mode: flagstart 5 means sendingtext (a local clip path) is being sent.
 */
public class Constant {
    public static int flagstart;
    public static String sendingtext;
}
