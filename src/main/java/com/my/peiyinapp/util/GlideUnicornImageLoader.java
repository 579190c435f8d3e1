package com.my.peiyinapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.u8640u8b77u80a5u7bb4u60bd.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;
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
        if (width <= 0 || height <= 0) {
            // 使用原始尺寸
            w = Integer.MIN_VALUE;
            h = Integer.MIN_VALUE;
        }
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(url);
        // Only a successful load reaches imageListener. The three other overrides are empty, so a
        // failed load never calls back.
        builder.into(new u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // With a null listener the bitmap is still loaded, then discarded.
                if (imageListener != null) {
                    imageListener.onLoadComplete(resource);
                }
            }

            @Override
            public void 耴鱕(Drawable placeholder) {

            }

            @Override
            public void 棺寫嫈钹錛转萨雽劅赁托(Drawable errorDrawable) {

            }

            @Override
            public void 棞佹掰檅嬚挋戸澀景鑯琿(Drawable placeholder) {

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
