package app.media.core.io;

/**
 * app.media.core.util.FileOps under the name the recorder page uses.
 */
public class FileOps extends app.media.core.util.FileOps {
}
