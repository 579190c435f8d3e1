package com.bumptech.glide.u8640u8b77u80a5u7bb4u60bd.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;

import com.bumptech.glide.request.target.Target;

/**
 * The type under which the app holds the target that RequestBuilder.into(ImageView) returns; the build's patch step
 * makes Glide's ViewTarget implement it.
 */
public interface u7383u8ec1u5febu73d9u5567u945cu7246u7562_2<R> extends Target<R> {
}
