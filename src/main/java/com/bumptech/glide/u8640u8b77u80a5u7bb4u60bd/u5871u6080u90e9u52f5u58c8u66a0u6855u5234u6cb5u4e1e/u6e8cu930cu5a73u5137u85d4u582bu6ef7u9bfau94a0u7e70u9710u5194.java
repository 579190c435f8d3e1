package com.bumptech.glide.u8640u8b77u80a5u7bb4u60bd.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A target of a given size (or Target.SIZE_ORIGINAL) that the app extends under this name: Glide's CustomTarget,
 * whose load started, failed and cleared calls reach the three methods below.
 */
public abstract class u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194<T> extends CustomTarget<T> {

    public u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194(int width, int height) {
        super(width, height);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        耴鱕(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        棺寫嫈钹錛转萨雽劅赁托(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        棞佹掰檅嬚挋戸澀景鑯琿(placeholder);
    }

    public void 耴鱕(Drawable placeholder) {
    }

    public void 棺寫嫈钹錛转萨雽劅赁托(Drawable errorDrawable) {
    }

    public abstract void 棞佹掰檅嬚挋戸澀景鑯琿(Drawable placeholder);
}
