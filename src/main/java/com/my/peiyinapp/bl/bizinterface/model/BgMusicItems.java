/*
 * Serializable group of background-music items under one type id and name; the constructor starts
 * with an empty list, so item is non-null until reassigned.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BgMusicItems implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<BgMusicItem> item;
    public String typeid;
    public String typename;

    public BgMusicItems() {
        item = new ArrayList<>();
    }

}
