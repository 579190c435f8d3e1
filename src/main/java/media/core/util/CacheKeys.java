package media.core.util;

/**
 * app.media.core.CacheKeys, with the time stamp also as the title of a shared video.
 */
public class CacheKeys extends app.media.core.CacheKeys {

    public static String getVideoTitle() {
        return getTimestamp();
    }
}
