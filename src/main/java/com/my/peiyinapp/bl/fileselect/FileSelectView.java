/*
 * A namespace only: the class holds no state and serves as the container for the nested icon
 * callback.
 */
package com.my.peiyinapp.bl.fileselect;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Parts of the folder browser of the audio picker.
 */
public class FileSelectView {

    /**
     * Gives the icon of a listed entry; null stands for the entry that goes back to the parent
     * folder.
     */
    public interface AgreementTextHelper {
        Drawable getFileIcon(File file);
    }
}
