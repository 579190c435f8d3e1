/*
 * Queries the Android MediaStore external audio table and turns its rows into lists for display.
 * listLocalMusic and listMusicFiles run the same query and the same row filters. They build
 * LocalAudioFile objects with a trimmed name, an artist and a display path. queryMp3Infos builds
 * Mp3Info objects instead, using FileUtil for the audio check, file name and creation time. Each
 * method opens its own cursor, walks it once from front to back and closes it, so calls share no
 * state. formatDuration turns a length in milliseconds into minutes:seconds text.
 */
package com.my.peiyinapp.audio.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询手机上的音频文件信息
 */
public class MusicScanner {


    /**
     * 搜索本地音乐
     * @param context
     */
    public static List<LocalAudioFile> listLocalMusic(Context context) {
        // The list starts empty, so a null cursor gives an empty list rather than null.
        List<LocalAudioFile> res = new ArrayList<>();
        // A null projection and selection ask for every column of every row, and the rows are
        // sorted by the IS_MUSIC column value, not by title.
        Cursor mCursor  = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null,
                MediaStore.Audio.AudioColumns.IS_MUSIC);
        if(mCursor  !=null){
            while (mCursor.moveToNext()){
                // Each row gets a fresh object. The reads below use getColumnIndexOrThrow, so a
                // missing column ends the scan with an exception instead of giving -1.
                LocalAudioFile file = new LocalAudioFile();
                // 获取文件名称：后缀
                file.fileName  = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                // 获取艺术家
                file.artist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // 获取文件路径
                file.filePath =  mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // 获取时长
                file.duration=  mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                file.size= mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                // The row is dropped when its path is null or contains any of these directory
                // segments. Testing null first keeps contains from throwing. The surrounding
                // slashes make it a whole-segment match: "/sdcard/qqmusic/a.mp3" is skipped but
                // "/sdcard/myqqmusicfans/a.mp3" is not.
                if(file.filePath == null || file.filePath.contains("/netease/")
                        ||file.filePath.contains("/qqmusic/")
                        || file.filePath.contains("/wzzyy/")
                        || file.filePath.contains("/peiyin/")
                        || file.filePath.contains("/peiyinapp/")
                        || file.filePath.contains("/cuxiaopeiyin/")
                        || file.filePath.contains("/texttospeech/")
                        || file.filePath.contains("/ggjmly/")
                        || file.filePath.contains("/ldnpy/")
                        || file.filePath.contains("/peiying/")
                        || file.filePath.contains("/texttomp3/")
                        || file.filePath.contains("/peiyinfish/")
                        || file.filePath.contains("/ggpys/")
                        || file.filePath.contains("/peiyine/")
                        || file.filePath.contains("/ttsyyhc/")
                        || file.filePath.contains("/0_培音/")
                ){
                    continue;
                }

                // A null display name would make the contains calls below throw, so the row is
                // skipped.
                if(file.fileName == null || file.filePath == null){
                    continue;
                }

                // The artist read from the media store is replaced by the name text before the
                // first hyphen, untrimmed. "Singer - Song.mp3" gives "Singer ", and a name
                // starting with "-" gives an empty artist.
                if(file.fileName.contains("-")){
                    file.artist = file.fileName.split("-")[0];
                }

                // Unlike the segment test above, this matches "peiyinapp" anywhere in the path,
                // including inside a longer folder or file name.
                if(file.filePath.contains("peiyinapp")){
                    continue;
                }

                // Only names containing ".mp3" are kept. The last four characters are then cut and
                // the rest trimmed, so "Song .mp3" becomes "Song ", then "Song".
                if(file.fileName.contains(".mp3")){
                    //过滤后缀
                    file.fileName = file.fileName.substring(0,file.fileName.length()-4);
                    file.fileName = file.fileName.trim();

                    // Replaces the internal storage prefix for display:
                    // "/storage/emulated/0/Music/a.mp3" becomes "存储卡/Music/a.mp3", while paths on
                    // other volumes keep their text.
                    file.storagePath = file.filePath.replace("/storage/emulated/0","存储卡");

                    // Names that are empty after trimming, such as " .mp3", or equal to
                    // "samplebgm" are left out.
                    if(file.fileName!=null && !file.fileName.equals("") && !"samplebgm".equals(file.fileName)){
                        res.add(file);
                    }
                }


            }
            // The cursor is closed only after every row has been visited.
            mCursor.close();
        }
        return  res;
    }


    /**
     * 搜索手机端的所有MP3资源，包含路径信息
     *
     * @param context
     */
    public static List<LocalAudioFile> listMusicFiles(Context context) {
        // Runs the same query, filters and conversions as listLocalMusic row for row, so both
        // return lists with the same entries for the same media store contents.
        List<LocalAudioFile> res = new ArrayList<>();
        Cursor mCursor  = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null,
                MediaStore.Audio.AudioColumns.IS_MUSIC);
        if(mCursor  !=null){
            while (mCursor.moveToNext()){
                LocalAudioFile file = new LocalAudioFile();
                // 获取文件名称：后缀
                file.fileName  = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                // 获取艺术家
                file.artist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // 获取文件路径
                file.filePath =  mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // 获取时长
                file.duration=  mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                file.size= mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                if(file.filePath == null || file.filePath.contains("/netease/")
                        ||file.filePath.contains("/qqmusic/")
                        || file.filePath.contains("/wzzyy/")
                        || file.filePath.contains("/peiyin/")
                        || file.filePath.contains("/peiyinapp/")
                        || file.filePath.contains("/cuxiaopeiyin/")
                        || file.filePath.contains("/texttospeech/")
                        || file.filePath.contains("/ggjmly/")
                        || file.filePath.contains("/ldnpy/")
                        || file.filePath.contains("/peiying/")
                        || file.filePath.contains("/texttomp3/")
                        || file.filePath.contains("/peiyinfish/")
                        || file.filePath.contains("/ggpys/")
                        || file.filePath.contains("/peiyine/")
                        || file.filePath.contains("/ttsyyhc/")
                        || file.filePath.contains("/0_培音/")){
                    continue;
                }

                if(file.fileName == null || file.filePath == null){
                    continue;
                }

                if(file.fileName.contains("-")){
                    file.artist = file.fileName.split("-")[0];
                }

                if(file.filePath.contains("peiyinapp")){
                    continue;
                }

                // A change to any filter here has to be made in listLocalMusic too, or the two
                // lists will differ.
                if(file.fileName.contains(".mp3")){
                    //过滤后缀
                    file.fileName = file.fileName.substring(0,file.fileName.length()-4);
                    file.fileName = file.fileName.trim();

                    file.storagePath = file.filePath.replace("/storage/emulated/0","存储卡");

                    if(file.fileName!=null && !file.fileName.equals("") && !"samplebgm".equals(file.fileName)){
                        res.add(file);
                    }
                }


            }
            mCursor.close();
        }
        return  res;
    }




    /**
     * 获取全部mp3/wav文件
     *
     * @param context
     * @return
     * @throws SecurityException
     */
    public static List<Mp3Info> queryMp3Infos(Context context) throws SecurityException {
        ContentResolver resolver = context.getContentResolver();
        // Rows come back ordered by TITLE_KEY, so the result is in title order.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY);

        // A null cursor makes this method return null, not an empty list as the two methods above
        // do.
        if (cursor == null) {
            return null;
        }

        // The column indexes are looked up once and reused for every row. getColumnIndex returns
        // -1 for a missing column instead of throwing.
        int colid = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int coltitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int colartist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
        int colalbum = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
        int colalbumid = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
        int colduration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int colmsize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
        int colurl = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int colisMusic = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);

        List<Mp3Info> mp3Infos = new ArrayList<>();
        // The loop runs getCount times, and each moveToNext advances one row from before the
        // first, so every row is visited once.
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToNext();
            Mp3Info mp3Info = new Mp3Info();
            long id = cursor.getLong(colid);
            String title = cursor.getString(coltitle);
            String artist = cursor.getString(colartist);
            String album = cursor.getString(colalbum);
            long albumId = cursor.getInt(colalbumid);
            long duration = cursor.getLong(colduration);
            long size = cursor.getLong(colmsize);
            String url = cursor.getString(colurl);
            // A row is kept only if FileUtil accepts the path, the media store flags it as music,
            // the path ends in lowercase ".mp3" or ".wav", and it lasts over 1000 ms. The regexes
            // are case-sensitive, so "A.MP3" fails, and a clip of exactly 1000 ms is dropped.
            boolean isMusic = FileUtil.isAudioFile(url)
                    && (!url.contains("qqmusic")||!url.contains("mgg"))
                    && cursor.getInt(colisMusic) != 0
                    && (url.matches(".*\\.mp3$")||url.matches(".*\\.wav$"))
                    && duration > 1000;

            if (isMusic) {
                // The file name and creation time are derived from the path by FileUtil, not read
                // from the cursor.
                mp3Info.setFileName(FileUtil.getFileName(url));
                mp3Info.setCreateTime(FileUtil.getCreateTime(url));

                mp3Info.setId(id);
                mp3Info.setTitle(title);
                mp3Info.setArtist(artist);
                mp3Info.setAlbum(album);
                mp3Info.setAlbumId(albumId);
                mp3Info.setDuration(duration);
                mp3Info.setSize(size);
                mp3Info.setUrl(url);
                // The index is the entry's position among kept entries, so indexes run 0, 1, 2
                // with no gaps even when rows are skipped.
                mp3Info.setIndex(mp3Infos.size());


                mp3Infos.add(mp3Info);
            }
        }


        cursor.close();
        return mp3Infos;
    }




    /**
     * Truncates milliseconds to whole seconds, then prints minutes and two-digit seconds. 125000
     * gives 125 s, and 125 % 60 = 5 is below 10, so the result is "2:05". 600000 gives "10:00",
     * and 999 gives "0:00". Minutes are not capped, so 3725000 gives "62:05".
     */
    public static String formatDuration(int duration){
        int seconds = duration/1000;
        if(seconds%60<10){
            return seconds/60+":0"+(seconds % 60);
        }else{
            return seconds/60+":"+(seconds % 60);
        }
    }
}
