/*
 * Moves JSON log entries between a cache file, an in-memory queue and an HTTP endpoint. loadQueue
 * reads the cached text through LogCacheStorage, decodes it with c.a and Helper.dneulret, parses
 * it as a JSON array and clears the file. It then appends the caller's new logs and trims the
 * queue to ten entries. sendLogs posts the queue as one JSON array, passed through Helper.guulam
 * and URL-encoded, and returns the response text. uploadQueue writes a queue back to the file
 * through Helper.eneulret so that a later loadQueue can pick it up.
 */
package fenronia.log;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.a.c;
import cn.com.chinatelecom.account.api.d.a;
import cn.com.chinatelecom.account.api.e.g;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogCacheManager extends a {

    /**
     * Type value under which loadQueue adds every new log; -1 adds only logs whose rt is non-zero,
     * and any other value adds none.
     */
    public static final int MODE_ALL = 0;

    public static Queue<String> loadQueue(Context context, List logs, int type) {
        // The class lock keeps two concurrent loads from both reading and then clearing the same
        // cache file.
        synchronized (LogCacheManager.class) {
            Queue<String> queue = new ConcurrentLinkedQueue<>();
            File file = LogCacheStorage.getFile(context);
            String cacheLogStr = "";
            if (file != null && file.exists()) {
                final StringBuilder r = new StringBuilder();
                FileInputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferReader = null;
                try {
                    inputStream = new FileInputStream(file);
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferReader = new BufferedReader(inputStreamReader);
                    String line;
                    // readLine drops line breaks, so a file with several lines is joined into one
                    // string before decoding.
                    while ((line = bufferReader.readLine()) != null) {
                        r.append(line);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bufferReader != null) {
                            bufferReader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(r)) {
                    cacheLogStr = r.toString();
                }
            }
            if (!TextUtils.isEmpty(cacheLogStr)) {
                // The decoding sits outside the try, so an exception from c.a or Helper.dneulret
                // leaves loadQueue instead of being caught here.
                String decodeCacheLog = new String(Helper.dneulret(c.a(cacheLogStr)));
                try {
                    JSONArray jsonArray = new JSONArray(decodeCacheLog);
                    int length = jsonArray.length();
                    // Reads indices 0 through 10 at most, so up to 11 cached entries; the trim at
                    // the end cuts the total to ten.
                    for (int i = 0; i < length && i <= 10; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            queue.add(jsonObject.toString());
                        }
                    }
                    // remove old logs from cache
                    LogCacheStorage.write(context, "");
                } catch (Exception e) {
                    // A parse failure skips the clearing step, so an unreadable cache stays on
                    // disk.
                    e.printStackTrace();
                }
            }
            if (type == -1) {
                // The unchecked cast means logs must hold Strings. Each one is parsed only to read
                // rt, and a log without a numeric rt is dropped.
                for (String log : (List<String>) logs) {
                    try {
                        JSONObject jsonObject = new JSONObject(log);
                        int rt = jsonObject.getInt("rt");
                        if (rt != 0) {
                            queue.add(log);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == MODE_ALL) {
                queue.addAll(logs);
            }
            // Discard if queue exceeds 10 elements
            while (queue.size() > 10) {
                // poll takes from the head and cached entries were added first, so they go first:
                // 8 cached plus 5 new leaves the last 10, dropping 3 cached ones.
                queue.poll();
            }
            return queue;
        }
    }

    public static void uploadQueue(Context context, Queue<String> queue, int type) {
        JSONArray jsonArray = new JSONArray();
        // An empty queue returns at once and leaves the cache file as it is.
        if (queue.isEmpty()) {
            return;
        }
        int i = 0;
        for (String log : queue) {
            try {
                JSONObject jsonObject = new JSONObject(log);
                // With type -1, entries whose rt is 0 are skipped and do not count toward the
                // limit.
                if (type == -1 && jsonObject.getInt("rt") == 0) {
                    continue;
                }
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // limit the number of cached entries
            if (++i > 10) {
                break;
            }
        }
        String cacheLogStr = null;
        if (jsonArray.length() > 0) {
            try {
                // If Helper.eneulret throws, cacheLogStr stays null and nothing is written.
                cacheLogStr = Helper.eneulret(jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The empty string fails the check below, so an existing file is not overwritten when
            // nothing is kept.
            cacheLogStr = "";
        }
        if (!TextUtils.isEmpty(cacheLogStr)) {
            // cache remaining logs in a file
            LogCacheStorage.write(context, cacheLogStr);
        }
    }

    public static String sendLogs(Context context, Queue<String> queue) {
        JSONArray jsonArray = new JSONArray();
        // logs starts as the text of an empty array; if the encoding below throws, that text is
        // what gets posted.
        String logs = jsonArray.toString();
        if (!queue.isEmpty()) {
            for (String log : queue) {
                try {
                    JSONObject jsonObject = new JSONObject(log);
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String result = "";
        // With no parseable entry, no request is made and the empty result is returned.
        if (jsonArray.length() > 0) {
            String data = jsonArray.toString();

            if (!TextUtils.isEmpty(data)) {
                try {
                    logs = URLEncoder.encode(Helper.guulam(context, data), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // send new logs
            String urlStr = g.c();
            URL url;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                // The URL is built inside the try, so a malformed address from g.c ends with an
                // empty result.
                url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // Connection Timeout is 5 seconds
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setUseCaches(false);
                connection.addRequestProperty("Accept-Charset", "UTF-8");
                // With an empty body, connect() opens the connection without writing anything.
                if (!TextUtils.isEmpty(logs)) {
                    DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                    byte[] bytes = logs.getBytes("UTF-8");
                    dataOutputStream.write(bytes);
                    dataOutputStream.flush();
                    dataOutputStream.close();
                } else {
                    connection.connect();
                }
                int code = connection.getResponseCode();
                // Only a 200 response body is kept, each line followed by a newline; any other
                // code or any failure returns an empty string, which UploadTask treats as failure.
                if (code == 200) {
                    inputStream = connection.getInputStream();
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
