/*
 * Adds to BaseResult a music item list that starts empty, not null.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.ArrayList;

public class UserMusicItems extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ArrayList<BgMusicItem> items = new ArrayList<BgMusicItem>();
}
