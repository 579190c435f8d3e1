/*
 * Public mutable fields that are filled and read directly, with no checks or defaults beyond
 * Java's own.
 */
package com.my.peiyinapp.bl.tts;

/**
 * One speaker of a multi-voice dialogue: the voice, its text (intput) and its speaking style.
 */
public class VoicePerson {
    public String id;
    public String name;
    public String intput;
    public String emotion;
    public String degree;
    public int icon;
    public boolean issvip;
}
