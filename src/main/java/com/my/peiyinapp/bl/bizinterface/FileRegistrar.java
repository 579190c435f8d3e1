/*
 * Registers a file's name, URL, MD5 and size with the backend under request code 1020 and returns
 * the ID the server assigns. The work runs on a new thread. The reply is read only for an "ID"
 * key; a sending exception and a reply without "ID" both end in onFailed with the network error
 * string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileRegistrar extends ContextHolder {

    public FileRegistrar(Context context){
        this.context = context;
    }

    /**
     *
     * 文件注册
     */
    public void register(final String name,
                         final String url,
                         final String md5,
                         final String size,
                         final Callback callback) {
        // 主线程里不能进行网络请求（耗时操作）,要另开线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All four values are strings, so size is sent quoted exactly as given, e.g.
                    // "2048", not as a JSON number.
                    Map<String, String> map = new HashMap<>();
                    map.put("name", name);
                    map.put("url", url);
                    map.put("md5",md5 );
                    map.put("size",size);
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    BizRequestHelper.sendTtsDefault(context, "1020", json, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                // Success is decided only by the presence of an "ID" key, and any
                                // "status" field is not read. getString also turns a numeric ID
                                // such as 57 into "57".
                                final String FileId = jsonObject.getString("ID");
                                callback.onSuccess(FileId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without "ID", or one that is not JSON, is reported with
                                // the same network error text as a send failure, so the caller
                                // cannot tell them apart.
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * onSuccess receives the server-assigned ID as text; onFailed receives a display message.
     */
    public interface Callback {
        void onFailed(String msg);
        void onSuccess(String fileId);
    }
}
