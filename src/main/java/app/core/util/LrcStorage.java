/*
 * Nests FileOps so callers reach the shared file operations as LrcStorage.FileOps.
 */
package app.core.util;

/**
 * Holds the file operations the export manager uses on its lrc and mp3 files.
 */
public class LrcStorage {

    public static class FileOps extends app.media.core.util.FileOps {
    }
}
