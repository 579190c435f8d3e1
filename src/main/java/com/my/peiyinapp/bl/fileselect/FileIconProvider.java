/*
 * Supplies icons for a file picker list: a back icon for a null entry, a folder icon for
 * directories, and for other files the generic file image with the uppercase extension drawn on it
 * in white. Drawn icons are kept in a per-instance map keyed by extension, so each short extension
 * is drawn only once.
 */
package com.my.peiyinapp.bl.fileselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.my.peiyinapp.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileIconProvider implements FileSelectView.AgreementTextHelper {
    /**
     * Keyed by the uppercase extension, for example "MP3"; entries are never removed while the
     * provider lives.
     */
    private Map<String, BitmapDrawable> iconCache;
    private Context context;
    public FileIconProvider(Context context){
        this.context=context;
        iconCache=new HashMap<>();
    }
    @Override
    public Drawable getFileIcon(File data) {
        if (data == null) {
            return context.getResources().getDrawable(R.mipmap.allfolder_back);
        } else if (data.isDirectory()) {
            return context.getResources().getDrawable(R.mipmap.allfolder_dir);
        }
        // The text after the last dot, or the whole name when there is none: "a.tar.gz" gives
        // "GZ", "README" gives "README".
        String fileName = data.getName().substring(data.getName().lastIndexOf(".") + 1).toUpperCase();
        BitmapDrawable builtIcon = iconCache.get(fileName);
        BitmapDrawable source = (BitmapDrawable) context.getResources().getDrawable(R.drawable.file_common);
        //特别长的后缀不绘制文字，直接用通用图标
        if (fileName.length() > 5) {
            return source;
        }
        if (builtIcon != null) {
            return builtIcon;
        }

        // Drawing happens on a mutable ARGB copy so the shared resource bitmap stays unmarked.
        Bitmap copy = source.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(35);
        paint.setColor(Color.WHITE);
        Rect bounds = new Rect();
        paint.getTextBounds(fileName, 0, fileName.length(), bounds);
        // Centres the text, then moves it 10 px left and 20 px down.
        int x = copy.getWidth() / 2 - (bounds.right - bounds.left) / 2 - 10;
        int y = copy.getHeight() / 2 + (bounds.bottom - bounds.top) / 2 + 20;
        canvas.drawText(fileName, x, y, paint);
        BitmapDrawable result = new BitmapDrawable(copy);
        iconCache.put(fileName, result);
        return result;
    }

}
