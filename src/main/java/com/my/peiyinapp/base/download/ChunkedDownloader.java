/*
 * Downloads one URL into a local file with ranged HTTP GETs and keeps per-chunk progress in
 * DownloadDatabase so a later run can resume. start2 runs prepareFile on an AsyncTask worker,
 * which reads the content length, sizes the file, and builds or loads the chunk list. It then
 * posts to the handler, whose handleMessage starts one thread per chunk running ChunkTask. The
 * tasks share totalLength, filePath, the listener, the last reported progress and the state flag,
 * which pause sets to stop their write loops.
 */
package com.my.peiyinapp.base.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.my.peiyinapp.MyApplication;

import app.media.core.util.file.FileOps;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务流程
 */
public class ChunkedDownloader {

    private String url;     // 下载地址
    private String filePath;    // 下载本地路径
    private int threadCount;    // 下载线程数


    private DownloadListener listener;  // 下载监听
    private int totalLength;    // 文件总长度
    private List<Chunk> chunks;   // 下载线程的参数列表

    private int state = 1;  //是否已经开始下载 1.准备 2.开始下载 3.暂停

    private DownloadDatabase dbHelper;

    /**
     * Last percentage reported through onProgress, shared by every ChunkTask so that reports stay
     * more than one point apart.
     */
    float progress;

    public ChunkedDownloader(String _url, String filePath, Context context, DownloadListener listener) {
        this.url = _url;
        this.filePath = filePath;
        // Fixed at one, so splitChunks always yields a single chunk covering bytes 0 to
        // totalLength - 1.
        this.threadCount = 1;

        this.listener = listener;
        dbHelper = new DownloadDatabase(MyApplication.getInstance());
    }


    /**
     *      准备工作
     *
     */
    private void prepareFile() {
        try {
            URL ul = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) ul.openConnection();
            conn.setConnectTimeout(5 * 1000);   // 连接超时时间
            conn.setRequestMethod("GET");
            // getContentLength gives -1 when the server sends no length; setLength then throws and
            // the catch reports onFailed.
            totalLength = conn.getContentLength();  // 总长度

            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            RandomAccessFile raf = new RandomAccessFile(file, "rwd");    // 创建随机存取文件，并且只能对文件进行读和写的操作
            // Pre-sizes the file so that each chunk task can seek to its own offset and write
            // there.
            raf.setLength(totalLength);
            raf.close();

            conn.disconnect();      // 断开Http连接

            
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(url);
            // Returning skips splitChunks, so on a first run chunks stays null and the later
            // handler message starts nothing.
            return;
        }

        splitChunks();  // 分割下载文件

    }


    /**
     * 是否有下载记录
     * @param url
     * @return
     */
    private boolean hasRecord(String url){
        return dbHelper.hasRecord(url);
    }

    /**
     *   分割线程下载
     *
     */
    public void splitChunks() {
        //  第一次下载
        if (hasRecord(url)){
            Log.v("TAG", "isFirst");
            if (new File(filePath).exists()){
                FileOps.delete(filePath);
            }
            // Equal integer split with the remainder going to the last chunk; for totalLength 1000
            // and 3 threads, chunk_len is 333 and the ranges are 0-332, 333-665 and 666-999.
            int chunk_len = totalLength / threadCount;
            int start = 0, end = 0;

            chunks = new ArrayList<>();

            for (int i = 0; i < threadCount - 1; i++) {
                start = i * chunk_len;
                end = (i + 1) * chunk_len - 1;

                Chunk chunk = new Chunk(i, start, end, 0, url);
                chunks.add(chunk);
            }

            Chunk chunk = new Chunk(threadCount - 1, (threadCount - 1) * chunk_len, totalLength - 1, 0, url);
            chunks.add(chunk);

            // 保存参数信息至数据库
            dbHelper.saveChunks(chunks);

        }else {
            // 从数据库获取参数信息
            chunks = dbHelper.loadChunks(url);

            // Builds and saves a fresh split when nothing was stored or the first stored chunk has
            // no bytes written; otherwise the loaded downloaded counts are kept so the tasks
            // resume.
            if (chunks == null || chunks.get(0).getDownloaded() == 0){
                int chunk_len = totalLength / threadCount;
                int start = 0, end = 0;

                chunks = new ArrayList<>();

                for (int i = 0; i < threadCount - 1; i++) {
                    start = i * chunk_len;
                    end = (i + 1) * chunk_len - 1;

                    Chunk chunk = new Chunk(i, start, end, 0, url);
                    chunks.add(chunk);
                }

                Chunk chunk = new Chunk(threadCount - 1, (threadCount - 1) * chunk_len, totalLength - 1, 0, url);
                chunks.add(chunk);

                // 保存参数信息至数据库
                dbHelper.saveChunks(chunks);

            }
        }

    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * downloader; the state check stops a second message from launching a duplicate set of
     * threads.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (chunks != null){
                if (state == 2){
                    return;
                }
                state = 2;
                for (Chunk chunk : chunks) {
                    // Each task gets a copy of the chunk's fields; progress is then written to the
                    // database per buffer, not back into this Chunk.
                    ChunkTask ct = new ChunkTask(chunk.getIndex(), chunk.getStart(), chunk.getEnd(), chunk.getDownloaded(), chunk.getUrl());
                    new Thread(ct).start();
                }
            }
        }
    };

    public void start2(){
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                prepareFile();      // 开始请求
                // Sent after prepareFile returns, so chunks is already set when handleMessage
                // reads it.
                handler.sendEmptyMessage(0);    // 通知子线程可以下载了
                return null;
            }
        }.execute();
    }

    /**
     * 暂停下载
     */
    public void pause(){
        // Each ChunkTask reads this after writing a buffer, then reports onFinished and leaves its
        // loop; the database keeps the downloaded count for resuming.
        state = 3;

    }

    /**
     *      描述文件分块任务的类
     *
     */
    public class ChunkTask implements Runnable {

        private int index;
        private int start;
        private int end;
        private int downloaded;
        private String url;

        public ChunkTask(int index, int start, int end, int downloaded, String url) {
            this.index = index;
            this.start = start;
            this.end = end;
            this.downloaded = downloaded;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                URL ul = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) ul.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");

                // Inclusive byte range starting after the bytes already saved; with start 0,
                // downloaded 500 and end 999 it asks for bytes=500-999.
                conn.setRequestProperty("Range", "bytes=" + (start + downloaded) + "-" + end);      // 设置Get请求部分文件的头字段

                RandomAccessFile raf = new RandomAccessFile(filePath, "rwd");
                // Same offset as the range start, so received bytes land where they belong in the
                // pre-sized file.
                raf.seek(start + downloaded);   // 设置从文件的哪个地方开始写


                Log.i("RG","connection--->>>"+ conn);
                InputStream is = conn.getInputStream();
                byte[] buff = new byte[4096];
                int len = 0;


                // 回调接口
                listener.onStart(url, totalLength,"");

                // Percentage for the bytes already on disk, used as the baseline before the loop.
                progress = downloaded / (float) totalLength * 100;
                //一直读取网络中的数据写入本地，直到读取完毕
                while ((len = is.read(buff)) != -1) {
                    raf.write(buff, 0, len);
                    downloaded += len;

                    // 更新记录
                    dbHelper.updateChunk(index, downloaded, url);

                    float progress = downloaded / (float) totalLength * 100;
                    // Reports only when the percentage has risen by more than one point since the
                    // last report; with totalLength 1000 and a last report at 0, reaching 15 bytes
                    // (1.5) triggers onProgress, which receives the byte count, not the
                    // percentage.
                    if ((progress - ChunkedDownloader.this.progress) > 1) {
                        // 回调进度接口
                        listener.onProgress(url, downloaded);
                        ChunkedDownloader.this.progress = progress;
                    }

                    // Compares this chunk's count with the whole file length, which matches when
                    // the chunk spans the whole file, as it does while threadCount is 1.
                    if ( downloaded == totalLength){
                        // 完成该片
                        dbHelper.deleteChunk(url);

                        listener.onChunkFinished(url);
                    }
                    // 检查设置，判断是否暂停下载
                    if (state == 3) {
                        listener.onFinished(url);
                        break;
                    }

                }


            } catch (Exception e) {
                // Any connection, read, write or database error ends this task and is reported as
                // onFailed.
                listener.onFailed(url);
                e.printStackTrace();
            }

        }
    }


    public interface DownloadListener {
        // 数据回调
        void onStart(String url, int fileLength, String fileName);

        void onProgress(String url, float progressValue);

        void onChunkFinished(String url);

        void onFinished(String url);

        void onFailed(String url);


    }
}
