package media.core.util.io;

/**
 * app.media.core.util.FileOps under the name the samples page uses.
 */
public class FileOps extends app.media.core.util.FileOps {
}
