package app.speech.common;

import com.my.peiyinapp.util.FileUtil;

/**
 * FileUtil under the name the path settings use.
 */
public class PathUtils extends FileUtil {

    /**
     * The file name at the end of a URL.
     */
    public static String toFilePath(String url) {
        return getFileName(url);
    }
}
