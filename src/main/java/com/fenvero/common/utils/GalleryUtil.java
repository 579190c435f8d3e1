/*
 * Writes a Bitmap to the shared image store through MediaStore's insertImage and turns a null
 * result into an IOException.
 */
package com.fenvero.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Saves pictures to the device's gallery.
 */
public class GalleryUtil {

    /**
     * Adds the bitmap to the gallery as a JPEG; throws when the gallery does not take it.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) throws IOException {
        // The title and description are both the current time in milliseconds, so two saves in the
        // same millisecond get the same name.
        String name = "IMG_" + System.currentTimeMillis();
        if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name) == null) {
            throw new IOException("The gallery did not take " + name);
        }
    }
}
