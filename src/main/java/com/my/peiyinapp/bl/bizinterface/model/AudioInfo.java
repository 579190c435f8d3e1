/*
 * Public fields with no methods. The ints default to 0 and the strings to null until something
 * assigns them.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * One entry of the audio merge list: a dubbed clip or a background music track.
 */
public class AudioInfo {
    public int type;
    public String anchorname;
    public String title;
    public String bgmname;
    public String bgmurl;
    public int duration;
}
