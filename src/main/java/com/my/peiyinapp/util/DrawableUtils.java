/*
 * Places a drawable resource, loaded through AppCompatResources, above a TextView's text at an
 * explicit or intrinsic size. The boolean reports whether it was applied: a null view or a missing
 * resource gives false.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableUtils {
    public static boolean setTopDrawable(Context context, TextView textView,int resId, int width, int height){
        if (textView == null){
            return false;
        }
        Drawable topDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context,resId);
        if (null == topDrawable){
            return false;
        }
        // -1 means: use the drawable's intrinsic size
        width = width == -1 ? topDrawable.getIntrinsicWidth() : width;
        height = height == -1 ? topDrawable.getIntrinsicHeight() : height;
        // setCompoundDrawables uses these bounds as given, so they must be set first. For example,
        // width 48 and height -1 on a 24x24 drawable gives bounds 0,0,48,24. The call also clears
        // the left, right and bottom drawables.
        topDrawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(null, topDrawable, null, null);
        return true;
    }
}
