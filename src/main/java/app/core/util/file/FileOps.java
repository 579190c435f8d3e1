package app.core.util.file;

/**
 * app.media.core.util.FileOps under the name the synthesizer uses.
 */
public class FileOps extends app.media.core.util.FileOps {
}
