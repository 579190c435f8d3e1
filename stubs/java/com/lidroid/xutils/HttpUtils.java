/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): downloads a URL to a file over HTTP on a worker thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpHandler download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, null, false, false, callback);
    }

    // The file is always written whole to target: no resume, no renaming
    public HttpHandler download(String url, String target, RequestParams params, boolean autoResume,
                                boolean autoRename, RequestCallBack<File> callback) {
        return new HttpHandler(url, new File(target), callback);
    }
}
