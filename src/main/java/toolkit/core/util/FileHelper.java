/*
 * The nested FileOps adds nothing to app.media.core.util.FileOps; reach it as FileHelper.FileOps.
 */
package toolkit.core.util;

/**
 * Holds the file operations the text page uses.
 */
public class FileHelper {

    public static class FileOps extends app.media.core.util.FileOps {
    }
}
