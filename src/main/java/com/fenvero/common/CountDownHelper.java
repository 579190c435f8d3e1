package com.fenvero.common;

/**
 * The OaidManager singleton under the name the report classes read the config through.
 */
public class CountDownHelper {

    public static OaidManager getInstance() {
        return OaidManager.getInstance();
    }
}
