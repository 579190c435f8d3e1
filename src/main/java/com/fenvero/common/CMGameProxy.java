/*
 * Forwards getInstance to OaidManager.getInstance and returns that same object.
 */
package com.fenvero.common;

/**
 * The OaidManager singleton under the name the profile screen resets it by.
 */
public class CMGameProxy {

    public static OaidManager getInstance() {
        return OaidManager.getInstance();
    }
}
