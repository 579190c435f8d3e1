/*
 * Collects a model and one RequestOptions object, then hands both to Glide when into is called.
 * with creates the builder, and the setters return this for chaining in any order before into.
 * Every option setter replaces the whole options object rather than adding to it, so only the last
 * one called takes effect.
 */
package com.my.peiyinapp.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads a model into an ImageView with Glide, using the request options set on this builder.
 */
public class GlideRequestBuilder {
    Activity activity;
    private Object model;
    /**
     * Starts empty, so calling into without any option setter uses Glide's own defaults.
     */
    private com.bumptech.glide.request.RequestOptions builder = new com.bumptech.glide.request.RequestOptions();

    protected GlideRequestBuilder(Activity act) {
        this.activity = act;
    }

    public static GlideRequestBuilder with(Activity act) {
        return new GlideRequestBuilder(act);
    }

    /**
     * Returns null and loads nothing when the target or the activity is null; model is whatever
     * was last set, null if never set.
     */
    public com.bumptech.glide.request.target.ViewTarget<ImageView, Drawable> into(ImageView target) {
        if (target == null) {
            return null;
        }
        if (activity != null) {
            return com.bumptech.glide.Glide.with(activity).load(model).apply(builder).into(target);
        }
        return null;
    }

    /**
     * Full disk caching, memory cache on and no crossfade; this discards any placeholder set
     * earlier.
     */
    public GlideRequestBuilder applyDefaults() {
        builder = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate();
        return this;
    }

    public GlideRequestBuilder model(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Same as model; the last model given wins.
     */
    public GlideRequestBuilder load(Object model) {
        return model(model);
    }

    public GlideRequestBuilder oss_old() {
        return applyDefaults();
    }

    /**
     * Both placeholder setters delegate to setSize(int).
     */
    public GlideRequestBuilder placeholder(int resId) {
        return setSize(resId);
    }

    public GlideRequestBuilder setPlaceholder(int resId) {
        return setSize(resId);
    }

    /**
     * The int is used as a drawable resource id and set as both the placeholder and the error
     * image.
     */
    public GlideRequestBuilder setSize(int size) {
        this.builder = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(size)
                .error(size)
                .dontAnimate();
        return this;
    }

    public GlideRequestBuilder setSize(int width, int height) {
        this.builder = com.bumptech.glide.request.RequestOptions.centerCropTransform()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(width)
                .error(height)
                .dontAnimate();
        return this;
    }
}
