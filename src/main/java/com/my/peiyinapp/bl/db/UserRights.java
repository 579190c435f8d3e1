/*
 * Holds a user's purchase bits, local coin count and ad-removal and Weibo-share flags. An instance
 * is created either empty or from a fastjson object in which each key is optional.
 */
package com.my.peiyinapp.bl.db;

import com.alibaba.fastjson.JSONObject;

public class UserRights {
    public int voicePurchaseBit;
    public int localCoinCount;
    public boolean isDelAd;
    public boolean isSharedWeibo;

    public UserRights() {
    }

    /**
     * Keys absent from json leave the Java defaults, 0 or false.
     */
    public UserRights(JSONObject json) {
        if (json.containsKey("voicePurchaseBit")) {
            this.voicePurchaseBit = json.getIntValue("voicePurchaseBit");
        }
        if (json.containsKey("localCoinCount")) {
            this.localCoinCount = json.getIntValue("localCoinCount");
        }
        if (json.containsKey("isDelAd")) {
            this.isDelAd = json.getBooleanValue("isDelAd");
        }
        if (json.containsKey("isSharedWeibo")) {
            this.isSharedWeibo = json.getBooleanValue("isSharedWeibo");
        }
    }
}
