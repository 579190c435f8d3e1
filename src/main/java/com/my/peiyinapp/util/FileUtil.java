/*
 * Static helpers over java.io paths: checking, reading, writing, copying, moving, deleting and
 * clearing files and directories, plus pure string work on path names. Most failures are caught
 * and printed or logged instead of thrown. Many methods in the second half are one-line aliases,
 * so each alias keeps the rules of the core helper it forwards to, such as isFileExists,
 * clearDirectory, copyFile or buildOutputPath. writeFile is the single text-writing path and acts
 * only when the storage-management permission is granted; DebugConfig.log writes through it.
 */
package com.my.peiyinapp.util;

import android.Manifest;
import android.content.Context;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.utils.strings.StringUtil;

import app.speech.log.SpeechLog;
import app.util.logger.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileUtil {
    private static final String TAG = "\u7105\u8a16\u9185\u5d7f\u7be7\u501c\u79ae";

    /**
     * Returns File.length() for an existing path and 0 when nothing is there; the Context argument
     * is never read.
     */
    public static long getFileSize(Context context, String dirName) {
        File file = new File(dirName);
        if (!file.exists()) {
            return 0;
        }

        return file.length();
    }

    /**
     * Writes only when MANAGE_EXTERNAL_STORAGE is granted; without it the call returns and nothing
     * is written. Text is encoded with the platform default charset. append=false replaces the
     * contents and append=true adds to the end, and any IO error is logged under TAG rather than
     * thrown.
     */
    public static void writeFile(String path, String line, boolean append) {
        if (AppUtils.hasPermission(MyApplication.getInstance(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    // The stream opened below would also create the file, so this step does not
                    // change the outcome; a missing parent directory makes it throw into the
                    // catch.
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(path,append);
                fos.write(line.getBytes());
                fos.close();
            } catch (Exception e) {
                SpeechLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 清空目录
     *
     * @param dir 目录路径
     * @return 是否删除了子目录
     */
    public static boolean clearDirectory(String dir) {
        if (StringUtil.isEmpty(dir)) {
            return false;
        }
        // 判断是否存在这样一个目录
        File file = new File(dir);
        if (!file.exists()) {
            return false;
        }
        // 判断是否是一个目录
        if (!file.isDirectory()) {
            return false;
        }

        // remove only reports whether at least one subdirectory was found and removed, so a
        // directory holding only plain files returns false even though those files were deleted.
        boolean remove = false;
        String[] list = file.list();
        if (list == null) {
            return remove;
        }
        File temp = null;
        for (int i = 0; i < list.length; i++) {
            // Adds a separator only when dir lacks one, so "/d/" and "/d" both give "/d/x".
            if (dir.endsWith(File.separator)) {
                temp = new File(dir + list[i]);
            } else {
                temp = new File(dir + File.separator + list[i]);
            }
            if (temp.isFile()) {
                // Each plain file is first renamed to its own path plus "temp" (x becomes xtemp),
                // and then the renamed entry is deleted.
                File to = new File(temp.getPath() + "temp");
                temp.renameTo(to);
                to.delete();
            }
            if (temp.isDirectory()) {
                // The child is emptied first because File.delete removes a directory only when it
                // is empty; these child paths are built with '/' rather than File.separator.
                clearDirectory(dir + "/" + list[i]);
                deleteFile(dir + "/" + list[i]);
                remove = true;
            }
        }
        return remove;
    }

    /**
     * Formats the last-modified time as yyyy/MM/dd HH:mm:ss in the device's default time zone; a
     * missing file has lastModified 0, which prints the epoch start in that zone.
     */
    public static String formatLastModified(String path) {
        File file = new File(path);
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * 复制文件，覆盖目标文件
     */
    public static void copyFile(String fileInPackage, String targetTo) {
        File packageFile = new File(fileInPackage);
        File targetAsset = new File(targetTo);

        try {
            // An IOException from the copy is printed and swallowed, so callers cannot tell
            // whether the target was written.
            copyFileInternal(packageFile, targetAsset);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFileInternal(File src, File tar) throws IOException {
        // Any existing target is deleted and an empty one is created before copying, so the target
        // is overwritten, not appended to. A missing source then throws FileNotFoundException
        // while the target already exists as an empty file.
        if (tar.exists()) {
            //覆盖之前的文件
            tar.delete();
        }
        tar.createNewFile();

        FileInputStream fi = new FileInputStream(src);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(fi);
        FileOutputStream fo = new FileOutputStream(tar);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fo);
        int len = 0;
        // Copies in 5 KB chunks until read returns -1.
        byte[] buffer = new byte[5 * 1024];
        while ((len = bufferedInputStream.read(buffer)) != -1) {
            bufferedOutputStream.write(buffer, 0, len);
        }
        // Flushing pushes the last partial buffer to disk; closing the buffered wrappers also
        // closes the streams beneath them, so the two later closes have no further effect.
        bufferedOutputStream.flush();
        bufferedInputStream.close();
        bufferedOutputStream.close();
        fo.close();
        fi.close();
    }

    /**
     * File.delete reports failure only through its return value, which is ignored here; the catch
     * sees only exceptions such as one from a null path.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件写入  写文件
     *
     * @param filePath
     */
    public static void writeStreamToFile(String filePath, InputStream inputStream) {
        File file = new File(filePath);
        try {
            // Writes only when the target does not yet exist. An existing file stays untouched,
            // and in that case the input stream is not closed here.
            if (!file.exists()) {
                FileOutputStream fo = new FileOutputStream(file);
                int len = inputStream.available();
                // The buffer is sized from available() when that is positive, else 8192. For
                // example, a stream reporting 3000 bytes gets a 3000-byte buffer, and the loop
                // still reads until -1, so available() sets only the chunk size.
                byte[] buffer = new byte[len > 0 ? len : 8192];
                int i = 0;
                while ((i = inputStream.read(buffer)) != -1) {
                    fo.write(buffer, 0, i);
                }
                fo.flush();
                fo.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Lines are appended with no separator, so a file holding "a\nb" returns "ab". On any error
     * the text read so far is returned, and an unopenable file gives "".
     */
    public static String readFileUtf8(String filePath) {
        StringBuilder builder = new StringBuilder();
        InputStreamReader inputStream = null;
        try {
            File file = new File(filePath);
            inputStream = new InputStreamReader(new FileInputStream(file),"UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStream);

            String s;
            while ((s = bufferedReader.readLine()) != null) {
                builder.append(s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }


    //判断文件是否存在（不仅判断是否存在，还判断是否是一个文件）
    public static boolean isFileExists(String fileName) {
        if (fileName == null) {
            return false;
        }

        File file = new File(fileName);

        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the target directory, then writes the raw resource to path + dbName, so path must
     * end with a separator for the name to land inside it, e.g. "/data/db/" + "x.db". An existing
     * file there is kept, since writeStreamToFile skips existing targets.
     */
    public static void copyRawResource(Context context,int rawResourceId,String dbName,String path) {
        // 获取raw资源的输入流
        InputStream inputStream = context.getResources().openRawResource(rawResourceId);
        //创建目标目录
        File dir = new File(path);
        //判断文件夹是否存在，不存在则创建文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }
        writeStreamToFile(path + dbName, inputStream);
    }

    /**
     * 判断文件是否存在，如果存在则删除
     *
     * @param filePath
     */

    public static boolean deleteFileIfExists(String filePath) {
        // Returns true whenever something existed at the path, whatever delete returned; a
        // directory is removed only when it is empty.
        try {
            if (StringUtil.isEmpty(filePath)) {
                return false;
            }
            // 判断是否存在文件
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                return true;
            }
            return false;
        } catch (Exception e) {
            ErrorLogger.error(e.getMessage());
            return false;
        }
    }

    /**
     * The destination is written from its start, not appended to. A missing source returns before
     * any stream opens, so no destination is created.
     */
    public static void copyFileWithTimestamp(String srcPath, String destPath) {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File srcFile = new File(srcPath);
                if (!srcFile.exists()) {
                    return;
                }
                fileInputStream = new FileInputStream(srcPath);
                fileOutputStream = new FileOutputStream(destPath);

                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }

                // 在文件末尾追加 64 个字节，前 8 个字节为时间戳
                long timestamp = System.currentTimeMillis();
                // The trailer is 64 bytes: the first 8 hold the current time in milliseconds,
                // big-endian as ByteBuffer defaults, and the other 56 stay zero. flip changes only
                // position and limit, and array() returns the whole backing array, so all 64 bytes
                // are written.
                ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[64]);
                byteBuffer.putLong(timestamp);
                byteBuffer.flip();
                fileOutputStream.write(byteBuffer.array());

                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * 计算文件的MD5值
     * @param file
     * @return
     */
    public static String md5OfFile(File file) {

        //如果文件不存在或者不是一个文件，则返回空
        if(!file.exists() || !file.isFile())
            return "";

        MessageDigest digest;
        byte[] buffer = new byte[1024];
        int len;
        // Any failure, such as a read error, yields "", the same result as a missing or non-plain
        // file.
        try {
            digest = MessageDigest.getInstance("MD5");

            //新建文件读取流
            FileInputStream in = new FileInputStream(file);
            //每次读取1024个字节更新摘要
            while ((len = in.read(buffer, 0, 1024)) != -1)
            {
                digest.update(buffer, 0, len);
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it back to 32 hex
        // digits, so a digest whose first byte is 0 still starts with "00" instead of shrinking.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /**
     * 移动文件
     *
     * @param oldPath 源文件路径
     * @param newPath 目标文件路径
     */
    public static void moveFile(String oldPath, String newPath) {
        // Does nothing unless the source is an existing plain file. A plain file already at the
        // target is deleted first so renameTo can take its name, and renameTo's result is ignored,
        // so a failed move leaves the source in place with no signal.
        File oldFile = new File(oldPath);
        if(!oldFile.exists() || !oldFile.isFile())
            return;

        File targetFile = new File(newPath);
        if(targetFile.exists() && targetFile.isFile())
            targetFile.delete();

        oldFile.renameTo(targetFile);
    }

    /**
     * 获取文件名字的扩展名
     *
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {
        // Returns the text after the last '.', e.g. "b.mp3" gives "mp3". With no '.' or a trailing
        // '.', the whole input comes back ("abc" gives "abc", "abc." gives "abc."), and null or ""
        // are returned as given. The last '.' may sit in a directory name: "/a.b/c" gives "b/c".
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    /**
     * Unlike isFileExists, this returns true for directories as well as files.
     */
    public static boolean fileExists(String filePath) {
        if (filePath == null) {
            return false;
        }
        final File file = new File(filePath);
        return (file.exists()) ? true : false;
    }

    /**
     * 获取指定文件的父目录全路径
     *
     * @param pathName
     * @return
     */
    public static String getParentPath(String pathName) {
        // Keeps the trailing slash: "/a/b.mp3" gives "/a/". A path with no '/' or only a leading
        // one (i is 0), such as "/a", is returned whole.
        String parentPath = null;
        if (pathName == null) {
            return null;
        }
        int i = pathName.lastIndexOf('/');
        if (i > 0) {
            parentPath = pathName.substring(0, i + 1);
            return parentPath;
        }
        return pathName;
    }

    /**
     * 根据url得到文件名
     *
     * @param url
     * @return
     */
    public static String getFileName(String url) {
        // Keeps what follows the last '/', e.g. "x/y/z.mp3" gives "z.mp3"; a name with no '/' is
        // returned as is, and null throws NullPointerException.
        String fileName = url;
        int sep = fileName.lastIndexOf("/");
        if (sep >= 0) {
            fileName = fileName.substring(sep + 1, fileName.length());
        }
        return fileName;
    }

    /**
     * 读取文件内容
     *
     * @param filePath
     * @return
     */
    public static String readFileContent(String filePath) {
        // Joins lines the same way as readFileUtf8, but decodes with the platform default charset
        // and returns "" on any error instead of the partial text.
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(input);
            BufferedReader buffRead = new BufferedReader(inputStreamReader);

            String templineString = "";
            StringBuffer stringBuffer = new StringBuffer();

            while ((templineString = buffRead.readLine()) != null) {
                stringBuffer.append(templineString);
            }
            input.close();
            return stringBuffer.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取文件名字
     *
     * @param fullPath
     * @return
     */
    public static String getFileBaseName(String fullPath) {
        // Example: "/a/b.mp3" → "b". A name with no '.' returns null, as does "/a.b/c", whose
        // only '.' is in a folder's name.
        int slashIndex = fullPath.lastIndexOf("/");
        int SuoxieIndex = fullPath.lastIndexOf(".");
        // 路径和后缀
        if (slashIndex != -1 && SuoxieIndex > slashIndex) {
            return fullPath.substring(slashIndex + 1, SuoxieIndex);
        }
        // 只有文件名
        else if (slashIndex == -1 && !fullPath.contains("/") && SuoxieIndex != -1) {
            return fullPath.substring(0, SuoxieIndex);
        } else {
            return null;
        }
    }


    /**
     * 读取某个文件夹下的所有文件
     *
     * @param filepath
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static List<File> listFiles(String filepath) throws FileNotFoundException, IOException {
        // Recurses into subdirectories and collects only non-directory entries, in the order
        // File.list gives them; a missing path or a path to a plain file returns an empty list.
        List<File> fileList = new ArrayList<>();
        File file;
        try {
            file = new File(filepath);
            if (!file.exists()) {
                return fileList;
            }
            if (file.isDirectory()) {
                String filenamelist[] = file.list();
                for (int i = 0; i < filenamelist.length; i++) {
                    File readfile = new File(filepath + File.separator + filenamelist[i]);
                    if (!readfile.isDirectory()) {
                        fileList.add(readfile);
                    } else if (readfile.isDirectory()) {
                        fileList.addAll(listFiles((filepath + File.separator + filenamelist[i])));
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            System.out.println("readfile()   Exception:" + ex.getMessage());
        }
        return fileList;
    }

    /**
     * 去除扩展名
     *
     * @param filename 文件名
     * @return newString
     */
    public static String removeExtension(String filename) {
        // Cuts at the last '.', so "a.tar.gz" gives "a.tar", "abc." gives "abc" and "/a.b/c" gives
        // "/a"; a name with no '.' comes back unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int extenPosi = filename.lastIndexOf('.');
            if ((extenPosi > -1) && (extenPosi < filename.length())) {
                return filename.substring(0, extenPosi);
            }
        }
        return filename;
    }

    /**
     * writeText, writeString and appendToFile all forward to writeFile unchanged, permission check
     * included, so appendToFile still truncates when append is false.
     */
    public static void writeText(String path, String text, boolean append) {
        writeFile(path, text, append);
    }

    public static void writeString(String path, String text, boolean append) {
        writeFile(path, text, append);
    }

    public static void appendToFile(String path, String text, boolean append) {
        writeFile(path, text, append);
    }

    /**
     * Forwards to fileExists, so directories count too.
     */
    public static boolean exists(String path) {
        return fileExists(path);
    }

    /**
     * True when the path names an existing plain file.
     */
    public static boolean isAudioFile(String path) {
        return isFileExists(path);
    }

    /**
     * Like isAudioFile, this and the next four checks test only for an existing plain file, never
     * the content or format.
     */
    public static boolean isValidAudio(String path) {
        return isFileExists(path);
    }

    public static boolean isValidAudioFile(String path) {
        return isFileExists(path);
    }

    public static boolean isValidFile(String path) {
        return isFileExists(path);
    }

    public static boolean isPcmFile(String path) {
        return isFileExists(path);
    }

    public static boolean isValidPath(String path) {
        return isFileExists(path);
    }

    /**
     * Returns false both for a missing path and for a plain file.
     */
    public static boolean isDirReady(String dir) {
        return new File(dir).isDirectory();
    }

    /**
     * mkdirs also creates missing parents, and its result is ignored; an existing plain file at
     * the path is left as it is.
     */
    public static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void createDirectory(String dir) {
        ensureDir(dir);
    }

    /**
     * Leaves an empty file at the path, replacing what was there.
     */
    public static void createFile(String path) {
        try {
            File file = new File(path);
            // Deleting first lets createNewFile succeed where a file was; a non-empty directory at
            // the path survives the delete, so createNewFile then returns false and nothing
            // changes.
            file.delete();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the file at the path, so the next take or synthesis starts it afresh.
     */
    public static void setSource(String path) {
        deleteFile(path);
    }

    /**
     * Like setSource, this only deletes the file at the path.
     */
    public static void setCurrentPath(String path) {
        deleteFile(path);
    }

    /**
     * Deletes through deleteFileIfExists, which catches its own exceptions, and drops the boolean
     * result.
     */
    public static void owner(String path) {
        deleteFileIfExists(path);
    }

    /**
     * clearDir and message both return clearDirectory's flag for whether any subdirectory was
     * removed.
     */
    public static boolean clearDir(String dir) {
        return clearDirectory(dir);
    }

    public static boolean message(String dir) {
        return clearDirectory(dir);
    }

    /**
     * copyFile and mp3ToPcm both copy the bytes unchanged through copyFileInternal. Unlike the
     * String forms below, they pass its IOException on to the caller.
     */
    public static void copyFile(File src, File tar) throws IOException {
        copyFileInternal(src, tar);
    }

    public static void mp3ToPcm(File src, File tar) throws IOException {
        copyFileInternal(src, tar);
    }

    /**
     * These three copy by path through copyFile(String, String), so errors are printed, not
     * thrown.
     */
    public static void convertMp3ToPcm(String src, String tar) {
        copyFile(src, tar);
    }

    public static void copyMp3(String src, String tar) {
        copyFile(src, tar);
    }

    public static void copyAudioToTemp(String src, String tar) {
        copyFile(src, tar);
    }

    /**
     * The target is replaced only when the source is an existing plain file, as moveFile requires.
     */
    public static void replaceFile(String src, String tar) {
        moveFile(src, tar);
    }

    /**
     * Moves the file to the new name; nothing happens when the name is already its own.
     */
    public static void archiveFile(String src, String tar) {
        // The check is plain string equality, so two spellings of one path, such as "/a//b" and
        // "/a/b", still reach moveFile.
        if (!src.equals(tar)) {
            moveFile(src, tar);
        }
    }

    /**
     * Swaps the last extension for .mp3: "/a/b.wav" gives "/a/b.mp3", and a path with no '.' just
     * gains ".mp3".
     */
    public static String withMp3Extension(String path) {
        return removeExtension(path) + ".mp3";
    }

    /**
     * The path of a processed copy beside the file: "/a/b.mp3" gives "/a/b_out.mp3".
     */
    public static String buildOutputPath(String path) {
        return removeExtension(path) + "_out." + getFileExtension(path);
    }

    /**
     * getConvertedPath, generatePcmPath and buildTempPath all return buildOutputPath's result,
     * which keeps the original extension.
     */
    public static String getConvertedPath(String path) {
        return buildOutputPath(path);
    }

    public static String generatePcmPath(String path) {
        return buildOutputPath(path);
    }

    public static String buildTempPath(String path) {
        return buildOutputPath(path);
    }

    /**
     * This alias and the next two work on the name string only and never touch the file system.
     */
    public static String getExtension(String filename) {
        return getFileExtension(filename);
    }

    public static String getBaseName(String fullPath) {
        return getFileBaseName(fullPath);
    }

    public static String getNameWithoutExtension(String filename) {
        return removeExtension(filename);
    }

    /**
     * Both return the formatted last-modified time from formatLastModified.
     */
    public static String getCreateTime(String path) {
        return formatLastModified(path);
    }

    public static String getFileCreateTime(String path) {
        return formatLastModified(path);
    }

    public static String getFileMd5(File file) {
        return md5OfFile(file);
    }

    /**
     * Both forward to getFileSize, so they give the whole file's length, or 0 when it is missing.
     */
    public static long getFileLength(Context context, String path) {
        return getFileSize(context, path);
    }

    public static long getSegmentSize(Context context, String path) {
        return getFileSize(context, path);
    }

    /**
     * Only IOException is declared, since listFiles catches FileNotFoundException itself.
     */
    public static List<File> getFileList(String dir) throws IOException {
        return listFiles(dir);
    }

    /**
     * Reads as UTF-8 with line breaks dropped, through readFileUtf8.
     */
    public static String readTxtFile(String path) {
        return readFileUtf8(path);
    }

    /**
     * For the debug log: the path with its size in bytes, or "missing".
     */
    public static String describeFile(String path) {
        File file = new File(path);
        // Example: "/a/b.mp3 2048 bytes", or "/a/b.mp3 missing".
        return path + (file.exists() ? " " + file.length() + " bytes" : " missing");
    }

    public static long getAudioDuration(Context context, String path) {
        // The duration comes from the player manager singleton; the Context is not used.
        return AliyunPlayerManager.getInstance().getMediaDuration(path);
    }
}
