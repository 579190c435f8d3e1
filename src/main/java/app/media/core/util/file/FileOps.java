package app.media.core.util.file;

/**
 * app.media.core.util.FileOps under the name the chunked downloader uses.
 */
public class FileOps extends app.media.core.util.FileOps {
}
