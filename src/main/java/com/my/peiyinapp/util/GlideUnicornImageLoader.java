/*
 * Supplies images for the UnicornImageLoader interface by decoding URLs to Bitmaps with Glide.
 * loadImage starts an asynchronous request tied to the application context and passes the decoded
 * bitmap to the listener on success; the synchronous variant is not supported.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideUnicornImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideUnicornImageLoader(Context context) {
        // Holds the application context so that requests outlive any single activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 异步加载图片
     *
     * @param url 图片URL
     * @param width  图片宽度
     * @param height  图片高度
     * @param imageListener  加载完成回调
     */
    @Override
    public void loadImage(String url, int width, int height, final ImageLoaderListener imageListener) {
        int w = width;
        int h = height;
        // One non-positive side is enough to drop both, e.g. 0 by 300 loads at the full original
        // size.
        if (width <= 0 || height <= 0) {
            // 使用原始尺寸
            w = Integer.MIN_VALUE;
            h = Integer.MIN_VALUE;
        }
        // asBitmap makes the target receive a decoded Bitmap rather than a Drawable.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(url);
        // Only a successful load reaches imageListener. The three other overrides are empty, so a
        // failed load never calls back.
        builder.into(new CustomTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // With a null listener the bitmap is still loaded, then discarded.
                if (imageListener != null) {
                    imageListener.onLoadComplete(resource);
                }
            }

            // No placeholder is set on this request, so the start and clear callbacks have nothing
            // to show or remove.
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * 同步加载图片，不支持，始终返回null
     *
     * @param url 图片URL
     * @param width  图片宽度
     * @param height 图片高度
     */
    @Override
    public Bitmap loadImageSync(String url, int width, int height) {
        // Callers always get null here and must use loadImage instead.
        return null;
    }

}
