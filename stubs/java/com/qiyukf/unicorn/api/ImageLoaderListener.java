// Stand-in for QiYu's ImageLoaderListener (com.qiyukf, not served by the registry).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);
}
