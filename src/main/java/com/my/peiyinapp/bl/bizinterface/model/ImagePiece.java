/*
 * Holds one puzzle piece's Bitmap and its part index; the constructor resets both to their
 * defaults, 0 and null.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import android.graphics.Bitmap;

/**
 * 封装拼图信息的Bean
 */

public class ImagePiece {
    public Bitmap bitmap;            // 实际的拼图Bitmap对象
    public int index = 0;             // 当前图片属于哪个部分

    public ImagePiece() {
        index = 0;
        bitmap = null;
    }

}
