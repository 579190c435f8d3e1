/*
 * Holds the process-wide worker pool and the server address. Init must run before any
 * RequestManager posts, because posts made while the executor is null or shut down fail with -1.
 */
package com.fenvero.jni.curl;

import android.content.Context;

import com.my.peiyinapp.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP engine: a pool of worker threads that RequestManagers post on, and the server address,
 * the string resource app_server_url unless the system property app.server.url is set.
 */
public enum HttpManager {

    INSTANCE;

    volatile ExecutorService executor;

    String serverUrl;

    public void Init(int poolSize, Context context) {
        serverUrl = context.getString(R.string.app_server_url);
        // The threads are daemons, so idle workers never keep the process alive.
        executor = Executors.newFixedThreadPool(poolSize, runnable -> {
            Thread thread = new Thread(runnable, "curl");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void Uninit() {
        if (executor != null) {
            // shutdown lets queued requests finish. Nulling the volatile field makes later posts
            // fail at once.
            executor.shutdown();
            executor = null;
        }
    }

    public RequestManager getRequest() {
        return new RequestManager();
    }

    public String getServerUrl() {
        // The property is read on every request, so setting it takes effect for the next post.
        return System.getProperty("app.server.url", serverUrl);
    }
}
