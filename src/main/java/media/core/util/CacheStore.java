package media.core.util;

/**
 * app.core.util.CacheStore under the name the music player uses.
 */
public class CacheStore extends app.core.util.CacheStore {
}
