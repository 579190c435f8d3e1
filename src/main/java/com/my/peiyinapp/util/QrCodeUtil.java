/*
 * Turns a text into a QR code image on disk. saveQrCode encodes the text with ZXing at the
 * requested pixel size and paints each module black, gray or white into an ARGB bitmap. It can
 * have overlayLogo draw a scaled logo over the centre, then writes the result as a JPEG. Every
 * failure path, from empty input to an encoding or file error, ends in a false return rather than
 * an exception.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /**
     * Writes url as a JPEG QR code at quality 100 to path. Returns true only when compress
     * succeeds. qrColor must not be null; any value other than "black" gives gray modules.
     */
    public static boolean saveQrCode(Context context,String url,String qrColor,int QR_WIDTH,int QR_HEIGHT, Bitmap logoBitmap,String path) {
        boolean flag = false;
        // A null or empty url returns false with no message.
        if (url == null || "".equals(url)) {
            return flag;
        }
        if (url == null || "".equals(url) || url.length() < 1) {
            Toast.makeText(context, "URL\u4e0d\u5408\u6cd5", Toast.LENGTH_SHORT).show();
            return flag;
        }
        // The hints set UTF-8 so non-ASCII text encodes, and level H, the highest correction, lets
        // the code still scan with a logo covering its centre.
        Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
        //设置编码字符集
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置二维码容错率
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 0 drops the quiet zone, so the modules span the whole requested size.
        hintMap.put(EncodeHintType.MARGIN, 0);
        try {
            //1、生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hintMap);
            // The loops use the requested size, not the matrix size, so pixels are read only
            // within QR_WIDTH by QR_HEIGHT.
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // Pixels are row-major at index y * width + x. With width 300, (x=2, y=1) is index
            // 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //2、通过遍历方式判断生成的二维矩阵对应的xy位置是否需要填充其他颜色
                    if (matrix.get(x, y)) {
                        //表示黑色格子区域，可自行设置颜色
                        if (qrColor.equals("black")){
                            pixels[y * width + x] = 0xFF000000;
                        }else{
                            pixels[y * width + x] = 0xFF999999;
                        }

                    } else {
                        //表示白色区域，忽略或填充指定颜色
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }
            //3、生成二维码图片
            Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //bitmap填充图片像素资源，单位为像素
            imageBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            //4、添加logo图，并将图片填充在二维码图片的中间位置
            if (logoBitmap != null) {
                // overlayLogo returns a new bitmap; null here means drawing failed, and the file
                // is then not written.
                imageBitmap = overlayLogo(imageBitmap, logoBitmap);
            }
            if(imageBitmap !=null){
                // Opening the stream creates or overwrites the file at path, and
                // try-with-resources closes it even when compress fails.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    flag = imageBitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                }
            }

        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Draws QrBmp and then logoBmp onto a new bitmap of the same size, leaving both inputs
     * untouched. A null or zero-sized logo returns QrBmp itself, so the caller may get back the
     * same object.
     */
    private static Bitmap overlayLogo(Bitmap QrBmp, Bitmap logoBmp) {
        //简单验证
        if (QrBmp == null) {
            return null;
        }
        if (logoBmp == null) {
            return QrBmp;
        }

        int QR_WIDTH = QrBmp.getWidth();
        int QR_HEIGHT = QrBmp.getHeight();
        int LOGO_WIDTH = logoBmp.getWidth();
        int LOGO_HEIGHT = logoBmp.getHeight();
        // A null result makes the caller skip writing, so the method returns false.
        if (QR_WIDTH == 0 || QR_HEIGHT == 0) {
            return null;
        }
        if (LOGO_WIDTH == 0 || LOGO_HEIGHT == 0) {
            return QrBmp;
        }
        //logo大小为二维码整体大小的1/5
        float logoSize = 1.0f * QR_WIDTH / 5 / LOGO_WIDTH;
        //生成透明底色的bitmap,这里我们作画的画布的理想大小就是二维码的bitmap大小咯
        Bitmap newQrBmp = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        // For a 500 px code and a 200 px logo the factor is 500/5/200 = 0.5. The logo is drawn
        // from 150 to 350, and scaling about 250 maps that to 200 to 300, a centred logo 100 px
        // wide. The height uses the same factor, so the logo keeps its aspect ratio.
        try {
            //new 一个Canvas
            Canvas canvas = new Canvas(newQrBmp);
            //然后画上QrBitmap
            canvas.drawBitmap(QrBmp, 0, 0, null);
            //再补上logoBitmap
            canvas.scale(logoSize, logoSize, QR_WIDTH / 2, QR_HEIGHT / 2);
            // The logo is placed centered at its unscaled size. Scaling about the code's center
            // then keeps it centered.
            canvas.drawBitmap(logoBmp, (QR_WIDTH - LOGO_WIDTH) / 2, (QR_HEIGHT - LOGO_HEIGHT) / 2, null);
            //保存全部图层
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newQrBmp = null;
            e.getStackTrace();
        }

        return newQrBmp;
    }
}
