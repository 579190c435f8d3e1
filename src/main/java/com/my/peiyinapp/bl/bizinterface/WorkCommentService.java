/*
 * Sends four kinds of request about a work (codes 6004, 6003, 6005 and 6001) and turns each reply
 * into one success or failure call on the caller's listener. Every public method follows the same
 * path: it builds a string map, serialises it with Gson, passes it with its request code to
 * ApiClient.sendShareDefault, then checks the reply's "code" field in an inner LoginListener. The
 * only state the methods share is the context inherited from ContextHolder, used for error strings
 * and by ApiClient. postReply also reads the static UserProfile.userId. No call depends on another
 * having run first.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import app.media.core.util.TextCleaner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public method starts its own thread per call, sends one JSON request through
 * ApiClient.sendShareDefault and reports the result through the caller's LoginListener. Calls are
 * not queued or deduplicated, so two quick calls send two requests.
 */
public class WorkCommentService extends ContextHolder {
    /**
     * Stores the context in the field inherited from ContextHolder. Every worker thread reads that
     * field later, both for ApiClient and for the network_error string, so the constructor is what
     * makes the field set before any request starts.
     */
    public WorkCommentService(Context context) {
        this.context = context;
    }

    /**
     * Returns immediately. The listener may be called from the worker thread or from wherever
     * ApiClient calls back, so it must not assume it runs on the main thread.
     */
    public void fetchWorkDetail(final String workid,final String authorid, final LoginListener listener) {
        // Building the map and calling sendShareDefault both happen inside run, so the caller's
        // thread never waits for Gson or for ApiClient.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The work id goes under the key "id" here, while the other three methods send
                    // it as "workid". Keep the difference if the keys are edited.
                    map.put("id", workid);
                    map.put("authorid", authorid);
                    // Gson leaves out null map values by default, so a null workid or authorid
                    // drops that key from the JSON instead of sending null.
                    String requestJsonString = new Gson().toJson(map);
                    // 6004 is this method's request code. Each method passes its own code (6003,
                    // 6005, 6001) and handles the reply with identical code checks.
                    ApiClient.sendShareDefault(context,"6004", requestJsonString, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            // The msg from ApiClient is dropped and replaced with the generic
                            // network_error text, so callers never see the transport's own reason.
                            listener.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                // Text that is not JSON makes this constructor throw, and the
                                // catch below turns that into network_error.
                                JSONObject jsonObject = new JSONObject(data);
                                // If the response has no "code" field, getString throws, and the
                                // catch below reports network_error.
                                String code = jsonObject.getString("code");
                                // Trace: {"code":"200"} reaches onSuccess with the whole text,
                                // {"code":"500","message":"busy"} reaches onFailed("busy"), and
                                // {"code":"100027","message":"busy"} gets the fixed text below
                                // instead of "busy".
                                if (code.equals("200")) {
                                    // The raw response text is passed on unchanged, so the
                                    // listener has to parse it again.
                                    listener.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    // Code 100027 always gets this fixed text. Any message the
                                    // server sent with it is ignored.
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // If a non-200 response has no "message" field, this throws
                                    // too and ends up as network_error rather than a server
                                    // message.
                                    listener.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                // The trace is printed only after the listener has been told, so
                                // the caller's failure handling runs first.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String msg,String params) {
                            // This passes the inner listener, not the caller's. Anything
                            // handleFailure reports back to it still goes through the code checks
                            // above.
                            LoginCallbacks.handleFailure(this,msg,params);
                        }
                    });
                } catch (Exception exception) {
                    // Any exception thrown while building or sending the request is reported with
                    // the same generic network_error as a failed call.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        // The Thread reference is not kept, so a running request cannot be joined or interrupted
        // from here.
        thread.start();
    }

    /**
     * The request uses the same code handling as fetchWorkDetail.
     */
    public void fetchWorkRow(final String workid, final String belongid,final String authorid, final String row, final LoginListener listener) {
        // Same flow as fetchWorkDetail, with request code 6003 and four keys. row is sent as the
        // string given, and nothing checks that it is a number.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("workid", workid);
                    map.put("row", row);
                    map.put("belongid", belongid);
                    map.put("authorid", authorid);
                    String requestJsonString = new Gson().toJson(map);
                    // Besides the request code, only the map contents differ from fetchWorkDetail.
                    // The reply handling below is the same line for line.
                    ApiClient.sendShareDefault(context,"6003", requestJsonString, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String msg,String params) {
                            // As in fetchWorkDetail, the inner listener is handed on, so a later
                            // reply still passes through the code checks above it.
                            LoginCallbacks.handleFailure(this,msg,params);
                        }
                    });
                } catch (Exception exception) {
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Posts a reply with request code 6005. The caller supplies nine values and a listener, and
     * the map adds the profile's userid as a tenth field. A null argument drops its key from the
     * JSON, as Gson does for fetchWorkDetail.
     */
    public void postReply(final String workid,final String authorid, final String action,final String username, final String usericon,final String info,
                                  final String belongid, final String rid, final String replyname,final LoginListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("workid", workid);
                    map.put("authorid", authorid);
                    map.put("action", action);
                    // The returned instance is ignored, so only the call's side effects matter.
                    // Keep it before the static UserProfile.userId is read below. The userid comes
                    // from the profile, not from the parameters.
                    UserProfile.getInstanceWithContext(context);
                    map.put("userid", UserProfile.userId);
                    map.put("usericon", usericon);
                    map.put("username", username);
                    // Only the reply text goes through TextCleaner before sending. The name, icon
                    // and ids are sent as given.
                    map.put("info", TextCleaner.clean(info));
                    map.put("belongid", belongid);
                    // The keys are spelled "replayid" and "replayname". Renaming them changes the
                    // JSON that is sent.
                    map.put("replayid", rid);
                    map.put("replayname", replyname);
                    String requestJsonString = new Gson().toJson(map);
                    // The reply is checked exactly like the other requests, so a 200 reply reaches
                    // the caller as raw text and any other code becomes a failure message.
                    ApiClient.sendShareDefault(context,"6005", requestJsonString, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String msg,String params) {
                            LoginCallbacks.handleFailure(this,msg,params);
                        }
                    });
                } catch (Exception exception) {
                    // Only Exception is caught, so an Error on the worker thread ends the thread
                    // without any call to the listener.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Requests a list with code 6001 for the given work, row and author. Unlike fetchWorkRow, it
     * sends no belongid and adds a fixed order key.
     */
    public void fetchWorkList(final String workid, final String row, final String authorid, final LoginListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("workid", workid);
                    // row is passed through as text, as in fetchWorkRow, so paging values are not
                    // checked here.
                    map.put("row", row);
                    map.put("authorid", authorid);
                    // The sort order is always ASC. Callers cannot choose it.
                    map.put("order", "ASC");
                    String requestJsonString = new Gson().toJson(map);
                    // Reply handling matches the other three methods, so a change to the code
                    // checks has to be made in all four places.
                    ApiClient.sendShareDefault(context,"6001", requestJsonString, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String msg,String params) {
                            LoginCallbacks.handleFailure(this,msg,params);
                        }
                    });
                } catch (Exception exception) {
                    // Any exception thrown while the map is built or the request is handed to
                    // ApiClient is reported here with the same text as a failed network call.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }
}
