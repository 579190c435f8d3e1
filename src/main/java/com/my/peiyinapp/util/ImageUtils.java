/*
 * Draws text onto copies of bitmaps and cuts bitmaps into tiles. Each drawing method builds an
 * anti-aliased Paint whose text size is converted from dp by dpToPx, then draws on a mutable copy
 * and returns it, leaving the input bitmap unchanged. The two watermark methods work out a text
 * position and pass it to drawText2. The digit methods place labels at fixed fractions of the
 * width and height, three per row. splitBitmap slices a bitmap into an equal grid of ImagePiece
 * objects numbered row by row.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.my.peiyinapp.bl.bizinterface.model.ImagePiece;

import java.util.ArrayList;
import java.util.List;

// 图像处理功能类，包含：加文字水印，图片上写数字，图片切割等功能
public class ImageUtils {
    /**
     * 在右上角添加文字水印
     */
    public static Bitmap addTextWatermark(Context context, Bitmap startBit, String mark, int size, int color, int paddingRight, int paddingBottom) {
        // Paint是指整个程序画笔的风格，包括画笔的颜色，画笔的风格等
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(color);
        // size is in dp and is turned into pixels, so the text keeps the same physical size across
        // screen densities.
        paint.setTextSize(dpToPx(context, size));

        // 得到文字的宽高和其他的基本信息
        Rect bounds = new Rect();
        // The measured text width and height feed the position computed below.
        paint.getTextBounds(mark, 0, mark.length(), bounds);
        // Example at density 2: a 400px-wide bitmap, text 60px wide and paddingRight 10 give x =
        // 400 - 60 - 20 = 320, so the text ends 20px from the right edge. The y value is the
        // baseline, so adding the text height keeps the glyphs roughly the padding below the top
        // edge.
        return drawText2(context, startBit, mark, paint, bounds, startBit.getWidth() - bounds.width() - dpToPx(context, paddingRight),
                bounds.height() + dpToPx(context, paddingBottom));
    }

    // 在位图的可变副本上于指定坐标绘制文字
    private static Bitmap drawText2(Context context, Bitmap bitmap, String text,
            Paint paint, Rect bounds, int srcRight, int srcBottom) {
        // getConfig can return null for bitmaps whose pixel format has no public config, hence the
        // fallback below.
        Bitmap.Config bitmapConfig = bitmap.getConfig();

        // 设置防抖动和位图过滤
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // 配置未知时使用ARGB_8888
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Canvas needs a mutable bitmap, so drawing goes onto this copy; only the local parameter
        // is reassigned, and the caller's bitmap is untouched.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        // drawText takes the start x and the baseline y of the text, not the corner of a box.
        canvas.drawText(text, srcRight, srcBottom, paint);
        return bitmap;
    }

    /**
     * 在图片底部写上1到3的数字，分成3列
     *
     * @param digitOrder 数字顺序
     */
    public static Bitmap drawDigits3(Context context, Bitmap startBit, boolean digitOrder, int size, int color) {
        // Paint是指整个程序画笔的风格，包括画笔的颜色，画笔的风格等
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, size));

        String mark = "1";
        // 得到文字的宽高和其他的基本信息
        Rect bounds = new Rect();
        paint.getTextBounds(mark, 0, mark.length(), bounds);

        // From here on the steps match drawText2: pick a config, make a mutable copy and draw on
        // it.
        Bitmap.Config bitmapConfig = startBit.getConfig();
        // 设置防抖动和位图过滤
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // 配置未知时使用ARGB_8888
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // mutable配置是否可改变，true可改变
        Bitmap bitmap = startBit.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        if (digitOrder) { // 数字从左往右写
            // The x values width/6, width/2 and width*5/6 are the middles of three equal columns,
            // and each digit starts there. For width 300 they are 50, 150 and 250. Multiplying
            // before dividing keeps precision: width 100 gives 83 rather than 5*16 = 80. The
            // baseline sits 5dp above the bottom edge.
            canvas.drawText("1", bitmap.getWidth() / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("2", bitmap.getWidth() / 2, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("3", bitmap.getWidth() * 5 / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
        } else { // 数字从右往左写
            canvas.drawText("3", bitmap.getWidth() / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("2", bitmap.getWidth() / 2, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("1", bitmap.getWidth() * 5 / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
        }
        return bitmap;
    }

    /**
     * 在图片上写上1到9的数字，分成3行3列
     *
     * @param digitOrder 数字顺序
     */
    public static Bitmap drawDigits9(Context context, Bitmap startBit, boolean digitOrder, int size, int color) {
        // Paint是指整个程序画笔的风格，包括画笔的颜色，画笔的风格等
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, size));

        String mark = "1";
        // 得到文字的宽高和其他的基本信息
        Rect bounds = new Rect();
        paint.getTextBounds(mark, 0, mark.length(), bounds);

        Bitmap.Config bitmapConfig = startBit.getConfig();
        // 设置防抖动和位图过滤
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // 配置未知时使用ARGB_8888
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // mutable配置是否可改变，true可改变
        Bitmap bitmap = startBit.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        if (digitOrder) { // 数字从左上往右下写
            // Rows have their baselines 5dp above height/3, height*2/3 and the bottom edge, so
            // each digit sits near the bottom of its cell. For height 600 at density 2 the
            // baselines are 190, 390 and 590.
            canvas.drawText("1", bitmap.getWidth() / 6, bitmap.getHeight() / 3 - dpToPx(context, 5), paint);
            canvas.drawText("2", bitmap.getWidth() / 2, bitmap.getHeight() / 3 - dpToPx(context, 5), paint);
            canvas.drawText("3", bitmap.getWidth() * 5 / 6, bitmap.getHeight() / 3 - dpToPx(context, 5), paint);
            canvas.drawText("4", bitmap.getWidth() / 6, bitmap.getHeight() * 2 / 3 - dpToPx(context, 5), paint);
            canvas.drawText("5", bitmap.getWidth() / 2, bitmap.getHeight() * 2 / 3 - dpToPx(context, 5), paint);
            canvas.drawText("6", bitmap.getWidth() * 5 / 6, bitmap.getHeight() * 2 / 3 - dpToPx(context, 5), paint);
            canvas.drawText("7", bitmap.getWidth() / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("8", bitmap.getWidth() / 2, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("9", bitmap.getWidth() * 5 / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
        } else { // 数字倒序写
            // Reversed, each cell gets 10 minus its forward digit, so 9 is top-left and 1
            // bottom-right.
            canvas.drawText("9", bitmap.getWidth() / 6, bitmap.getHeight() / 3 - dpToPx(context, 5), paint);
            canvas.drawText("8", bitmap.getWidth() / 2, bitmap.getHeight() / 3 - dpToPx(context, 5), paint);
            canvas.drawText("7", bitmap.getWidth() * 5 / 6, bitmap.getHeight() / 3 - dpToPx(context, 5), paint);
            canvas.drawText("6", bitmap.getWidth() / 6, bitmap.getHeight() * 2 / 3 - dpToPx(context, 5), paint);
            canvas.drawText("5", bitmap.getWidth() / 2, bitmap.getHeight() * 2 / 3 - dpToPx(context, 5), paint);
            canvas.drawText("4", bitmap.getWidth() * 5 / 6, bitmap.getHeight() * 2 / 3 - dpToPx(context, 5), paint);
            canvas.drawText("3", bitmap.getWidth() / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("2", bitmap.getWidth() / 2, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("1", bitmap.getWidth() * 5 / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
        }
        return bitmap;
    }

    /**
     * 在图片上写上1到6的数字，分成2行3列
     *
     * @param digitOrder 数字顺序
     */
    public static Bitmap drawDigits6(Context context, Bitmap startBit, boolean digitOrder, int size, int color) {
        // Paint是指整个程序画笔的风格，包括画笔的颜色，画笔的风格等
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, size));

        String mark = "1";
        // 得到文字的宽高和其他的基本信息
        Rect bounds = new Rect();
        paint.getTextBounds(mark, 0, mark.length(), bounds);

        Bitmap.Config bitmapConfig = startBit.getConfig();
        // 设置防抖动和位图过滤
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // 配置未知时使用ARGB_8888
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // mutable配置是否可改变，true可改变
        Bitmap bitmap = startBit.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        if (digitOrder) { // 数字从左上往右下写
            // Two rows, with baselines 5dp above height/2 and above the bottom edge; the columns
            // are the same as in drawDigits3.
            canvas.drawText("1", bitmap.getWidth() / 6, bitmap.getHeight() / 2 - dpToPx(context, 5), paint);
            canvas.drawText("2", bitmap.getWidth() / 2, bitmap.getHeight() / 2 - dpToPx(context, 5), paint);
            canvas.drawText("3", bitmap.getWidth() * 5 / 6, bitmap.getHeight() / 2 - dpToPx(context, 5), paint);
            canvas.drawText("4", bitmap.getWidth() / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("5", bitmap.getWidth() / 2, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("6", bitmap.getWidth() * 5 / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
        } else { // 数字倒序写
            // Reversed, each cell gets 7 minus its forward digit, so 6 is top-left and 1
            // bottom-right.
            canvas.drawText("6", bitmap.getWidth() / 6, bitmap.getHeight() / 2 - dpToPx(context, 5), paint);
            canvas.drawText("5", bitmap.getWidth() / 2, bitmap.getHeight() / 2 - dpToPx(context, 5), paint);
            canvas.drawText("4", bitmap.getWidth() * 5 / 6, bitmap.getHeight() / 2 - dpToPx(context, 5), paint);
            canvas.drawText("3", bitmap.getWidth() / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("2", bitmap.getWidth() / 2, bitmap.getHeight() - dpToPx(context, 5), paint);
            canvas.drawText("1", bitmap.getWidth() * 5 / 6, bitmap.getHeight() - dpToPx(context, 5), paint);
        }
        return bitmap;
    }

    /**
     * 在左上角添加文字水印
     */
    public static Bitmap addTextWatermarkAt(Context context, Bitmap startBit, String mark, int size, int color, int paddingLeft, int paddingTop) {
        // Paint是指整个程序画笔的风格，包括画笔的颜色，画笔的风格等
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(color);
        paint.setTextSize(dpToPx(context, size));

        // 得到文字的宽高和其他的基本信息
        Rect bounds = new Rect();
        paint.getTextBounds(mark, 0, mark.length(), bounds);
        // x is just the left padding in pixels, e.g. 8dp at density 2 gives 16. The baseline is
        // the text height plus the top padding, as in addTextWatermark.
        return drawText2(context, startBit, mark, paint, bounds, dpToPx(context, paddingLeft),
                bounds.height() + dpToPx(context, paddingTop));
    }

    /**
     * 将图片切割成数片，返回List
     */
    public static List<ImagePiece> splitBitmap(Bitmap bitmap, int xPiece, int yPiece) {
        // Sized for the exact number of pieces the loops add.
        List<ImagePiece> pieces = new ArrayList<ImagePiece>(xPiece * yPiece);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division drops any remainder: width 100 with xPiece 3 gives 33px pieces, and the
        // last pixel column is never included. An xPiece or yPiece of 0 throws ArithmeticException
        // here.
        int pieceWidth = width / xPiece;
        int pieceHeight = height / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                ImagePiece image = new ImagePiece();
                // Row-major index: with xPiece 3, the piece at row 1, column 2 gets 2 + 1*3 = 5.
                image.index = j + i * xPiece;
                int x = j * pieceWidth;
                int y = i * pieceHeight;
                // The crop always fits, since j*pieceWidth + pieceWidth is at most
                // xPiece*pieceWidth, which is at most width, and likewise for height.
                image.bitmap = Bitmap.createBitmap(bitmap, x, y, pieceWidth, pieceHeight);
                pieces.add(image);
            }
        }
        return pieces;

    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5dp at
        // density 2.75 is 13.75, plus 0.5 is 14.25, which becomes 14.
        return (int) (dpValue * scale + 0.5f);
    }
}
