/*
 * Forwards to QrCodeUtil.saveQrCode and returns its result; the url and colour arguments swap
 * places between the two signatures.
 */
package com.my.peiyinapp.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * QR code helper over {@link com.my.peiyinapp.util.QrCodeUtil}.
 */
public class QrCodeGenerator {

    public static boolean generateQrCode(Context context, String qrColor, String url, int width, int height, Bitmap logo, String path) {
        return com.my.peiyinapp.util.QrCodeUtil.saveQrCode(context, url, qrColor, width, height, logo, path);
    }
}
