/*
 * Runs one upload cycle as a Runnable. loadQueue merges cached and new logs, sendLogs posts them,
 * and a response whose code field is 0 clears the cache file. On any other outcome uploadQueue
 * writes the queue back for a later run.
 */
package fenronia.log;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public final class UploadTask implements Runnable {

    public final Context context;
    public final List logs;
    public final int type;

    public UploadTask(Context context, List logs, int type) {
        this.context = context;
        this.logs = logs;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            Queue<String> queue = LogCacheManager.loadQueue(context, logs, type);
            if (!queue.isEmpty()) {
                String result = LogCacheManager.sendLogs(context, queue);
                JSONObject o = null;
                // code stays -1 when the result is empty or not JSON, and that counts as failure.
                int code = -1;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        o = new JSONObject(result);
                        code = o.getInt("code");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (o != null && code == 0) {
                    // clear the log cache file
                    LogCacheStorage.write(context, "");
                    queue.clear();
                } else {
                    LogCacheManager.uploadQueue(context, queue, type);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
