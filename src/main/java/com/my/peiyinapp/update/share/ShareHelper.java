/*
 * Shares web links and images to a chosen social platform through the Umeng share SDK. A single
 * shared instance is kept, and every getInstance call replaces its stored context, so the most
 * recent caller's context is the one used for the next share. Both share methods cast that context
 * to Activity, so it must be an Activity whenever a share starts. All shares report to the same
 * listener field.
 */
package com.my.peiyinapp.update.share;

import android.app.Activity;
import android.content.Context;

import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareHelper {

    private static ShareHelper instance;
    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance lazily on the first call and afterwards only swaps in the new context;
     * synchronization keeps two threads from each creating an instance.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Builds a web card with a fixed thumbnail image plus the given title and description, then
     * starts the share on the given platform.
     */
    public void shareWeb(SHARE_MEDIA platform, String url, String title, String description) {
        UMWeb web = new UMWeb(url);

        web.setThumb(new UMImage(context, "https://assets.example/android/app/image/logo_500.png"));
        web.setTitle(title);
        web.setDescription(description);
        new ShareAction((Activity)context)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }
    
    public void shareImage(String file, SHARE_MEDIA platform, String imageUrl) {

        UMImage image;
        // With an empty file argument, loads invite.jpg from the app image directory as a File;
        // otherwise the string is handed to UMImage unchanged.
        if (StringUtil.isEmpty(file)) {
            String path = StoragePaths.getImgDir() + "invite.jpg";
            image = new UMImage(context, new File(path));
         } else {
            image = new UMImage(context, file);
        }
        new ShareAction((Activity)context)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(listener)
                .share();
    }

    private UMShareListener listener = new UMShareListener() {
         @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
}
