// Stand-in for QiYu's UnicornImageLoader (com.qiyukf, not served by the registry): how the service loads images.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    void loadImage(String url, int width, int height, ImageLoaderListener listener);

    Bitmap loadImageSync(String url, int width, int height);
}
