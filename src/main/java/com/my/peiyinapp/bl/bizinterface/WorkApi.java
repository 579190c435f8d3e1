/*
 * Sends five share-server requests, each built as a JSON map and passed to sendShareDefault under
 * its own operation code: "1005" album icon, "1002" fetch work, "1003" share work, "1009" delete
 * album and "1010" permission check. Every method runs on a new thread and judges the reply by its
 * "code". "200" passes the raw reply to onSuccess, and "100027" yields a fixed local text. Any
 * other code forwards the server's "message", and transport or parse failures become the
 * network_error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps several share-server requests. Each public method starts its own thread, returns at once
 * and reports the outcome only through the given LoginListener.
 */
public class WorkApi extends ContextHolder {
    /**
     * Stores the context in the field inherited from ContextHolder. Every failure path reads
     * string resources from it, so it must not be null.
     */
    public WorkApi(Context context) {
        this.context = context;
    }

    /**
     * Passing a null callback makes every outcome, including failures, throw inside the worker
     * thread.
     */
    public void updateAlbumIcon(final String albumId, final String iconUrl, final LoginListener callback) {
        // A fresh thread is started per call with no queue or lock. Overlapping calls may
        // therefore finish and report in any order.
        new Thread(new Runnable() {
            // It has no @Override, but it matches Runnable.run, so this is the method the thread
            // executes.
            public void run() {
                try {
                    // Values are typed Object so one map type serves every method, but every value
                    // put here is a string.
                    Map<String, Object> param = new HashMap<>();
                    // The key is sent exactly as spelled here. deleteAlbum uses the same spelling,
                    // so keep both in step.
                    param.put("ablumid", albumId);
                    // iconUrl is sent with no URL check. An empty string goes out as "" and is not
                    // dropped.
                    param.put("iconurl", iconUrl);
                    // Gson by default leaves out map entries whose value is null. A null albumId
                    // or iconUrl sends no key at all rather than a JSON null.
                    final String uploadStr = new Gson().toJson(param);

                    // Each method sends its own operation code with the JSON body. Only the code
                    // and the body differ between the five methods.
                    BizRequestHelper.sendShareDefault(context, "1005", uploadStr, new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            // The listener's own message is discarded and the generic network
                            // error text is shown instead.
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A reply that is not a JSON object, such as plain text or an
                                // empty body, throws here and lands in the network_error branch.
                                JSONObject jsonObject = new JSONObject(result);
                                // Android's getString coerces, so a numeric 200 and the string
                                // "200" both match. A missing "code" throws and ends in the
                                // network error branch.
                                String code = jsonObject.getString("code");
                                // The match is an exact string match, so "200 " or "0200" counts
                                // as a failure code.
                                if (code.equals("200")) {
                                    // The raw response text is passed on unparsed. The caller must
                                    // read any payload itself.
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    // This code gets a fixed local text instead of the server's
                                    // message.
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // If "message" is absent, getString throws and the user sees
                                    // the network error text, not an empty message.
                                    String message = jsonObject.getString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                // Nothing is logged beyond the stack trace. The caller only learns
                                // of a generic failure.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // handleFailed receives this inner listener, not callback. callback
                            // hears of this failure only if handleFailed calls back into this
                            // listener.
                            LoginCallbacks.handleFailed(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    // This runs on the background thread. Any callback must cope with being called
                    // off the main thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Same flow as updateAlbumIcon, with the work id as the only field.
     */
    public void fetchWork(final String workId, final LoginListener callback) {
        // The thread reference is not kept, so a started request cannot be cancelled or joined.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    // For workId "w1" the body is {"workid":"w1"}, and a null id gives {}.
                    param.put("workid", workId);
                    final String uploadStr = new Gson().toJson(param);

                    // Operation "1002" is the only difference from updateAlbumIcon's request. The
                    // listener below follows the same code rules.
                    BizRequestHelper.sendShareDefault(context, "1002", uploadStr, new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            // The sending layer's message is ignored here too, so every transport
                            // failure reads as network_error.
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Example: {"code":404,"message":"not found"} yields code "404",
                                // which matches neither case, so onFailed receives "not found".
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    // Success hands over the full reply text, e.g. the whole
                                    // {"code":"200",...} object, for the caller to parse.
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    String message = jsonObject.getString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // This inner listener, not callback, is what handleFailed receives.
                            LoginCallbacks.handleFailed(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    // Also covers a throw while building the body or inside sendShareDefault
                    // itself.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }


    /**
     * 提交分享作品
     */
    public void shareWork(final String workId, final String workUrl, final String iconUrl, final String lrcUrl, final LoginListener callback) {
        // Same thread, status handling and failure mapping as updateAlbumIcon. A null URL argument
        // is left out of the body rather than sent empty.
        new Thread(new Runnable() {
            // A new thread runs for each call, and overlapping shares are not serialized.
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    // A null workId, like any null value here, drops its key.
                    param.put("workid", workId);
                    // workUrl is sent under the key "shareurl", not under a name that matches the
                    // parameter.
                    param.put("shareurl", workUrl);
                    param.put("iconurl", iconUrl);
                    // With all four values set the body has four keys, e.g.
                    // {"workid":"w1","shareurl":"u","iconurl":"i","lrcurl":"l"}, in no fixed
                    // order.
                    param.put("lrcurl", lrcUrl);
                    final String uploadStr = new Gson().toJson(param);

                    // Operation "1003" on the share sender. The reply goes through the same code
                    // checks as in the other methods.
                    BizRequestHelper.sendShareDefault(context, "1003", uploadStr, new LoginListener() {
                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String result) {
                            // These parsing steps repeat updateAlbumIcon's listener, so changing
                            // the code rules means editing all five listeners.
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    callback.onSuccess(result);
                                } else if (code.equals("100027")) {
                                    // A fixed local text replaces the server message for "100027",
                                    // as in every method here.
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    String message = jsonObject.getString("message");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                callback.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // The code and the message pass through in the order they were
                            // received.
                            LoginCallbacks.handleFailed(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    // The exception's own text never reaches callback.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }


    /**
     * 删除专辑
     */
    public void deleteAlbum(final String albumId, final LoginListener callback) {
        // Same request and status handling as the methods above. A successful deletion is reported
        // with the raw response only.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    // Uses the same "ablumid" key as updateAlbumIcon. With albumId "a7" the body
                    // is {"ablumid":"a7"}.
                    param.put("ablumid", albumId);
                    final String uploadStr = new Gson().toJson(param);

                    // Operation "1009". This class keeps no album state, so nothing local changes
                    // on success.
                    BizRequestHelper.sendShareDefault(context, "1009", uploadStr,
                            new LoginListener() {
                                @Override
                                public void onFailed(String message) {
                                    callback.onFailed(context.getString(R.string.network_error));
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.getString("code");
                                        if (code.equals("200")) {
                                            // Deletion success is judged only by code "200", and
                                            // the reply is forwarded whole.
                                            callback.onSuccess(result);
                                        } else if (code.equals("100027")) {
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            // A failure reply without "message" throws inside this
                                            // try and becomes network_error.
                                            String message = jsonObject.getString("message");
                                            callback.onFailed(message);
                                        }
                                    } catch (JSONException e) {
                                        callback.onFailed(context.getString(R.string.network_error));
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(String code, String message) {
                                    // Receives this inner listener, and the caller's callback is
                                    // not passed along.
                                    LoginCallbacks.handleFailed(this, code, message);
                                }
                            });
                } catch (Exception e) {
                    // Reached when building the body or sending throws, and reported on the worker
                    // thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * The three arguments are sent under the keys "id", "checkid" and "type" unchanged. No value
     * is checked before sending.
     */
    public void checkPermission(final String id, final String checkId, final String type, final LoginListener callback) {
        // One thread runs for each call, so several overlapping checks may report in any order.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    param.put("id", id);
                    param.put("checkid", checkId);
                    // With id "u1", checkId "w2" and type "1" the body is
                    // {"id":"u1","checkid":"w2","type":"1"}, with no fixed key order.
                    param.put("type", type);
                    final String uploadStr = new Gson().toJson(param);

                    // Operation "1010" on the share sender.
                    BizRequestHelper.sendShareDefault(context, "1010", uploadStr,
                            new LoginListener() {
                                @Override
                                public void onFailed(String message) {
                                    callback.onFailed(context.getString(R.string.network_error));
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.getString("code");
                                        // Code "200" only says the request succeeded. Any further
                                        // detail stays in the raw reply, which callback has to
                                        // parse.
                                        if (code.equals("200")) {
                                            callback.onSuccess(result);
                                        } else if (code.equals("100027")) {
                                            // This code still arrives through onFailed, so callers
                                            // cannot tell it apart from other failures except by
                                            // the fixed text.
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            // Without "message" this throws, and the caller sees
                                            // network_error instead.
                                            String message = jsonObject.getString("message");
                                            callback.onFailed(message);
                                        }
                                    } catch (JSONException e) {
                                        // Reached for replies that are not JSON or that lack code
                                        // or message, after which the stack trace is printed.
                                        callback.onFailed(context.getString(R.string.network_error));
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(String code, String message) {
                                    // Forwards this inner listener with the code and message
                                    // unchanged.
                                    LoginCallbacks.handleFailed(this, code, message);
                                }
                            });
                } catch (Exception e) {
                    // The exception is swallowed, and callback receives only network_error.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
