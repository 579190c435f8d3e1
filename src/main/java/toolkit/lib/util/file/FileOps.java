package toolkit.lib.util.file;

/**
 * app.media.core.util.FileOps under the name the local music page uses.
 */
public class FileOps extends app.media.core.util.FileOps {
}
