/*
 * Wraps a set of album-related server calls behind asynchronous methods that each report back to a
 * caller-supplied LoginListener. Each public method starts its own Thread and packs its arguments
 * into a string map serialized by Gson, or sends an empty body. It then hands that body, with a
 * fixed numeric string, to BizRequestHelper.sendShareDefault. A per-call anonymous LoginListener
 * parses the response JSON and turns its "code" field into a success or failure callback on the
 * caller's listener. The only shared state is the Context inherited from ContextHolder, used both
 * for the request and for the network_error text.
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
 * Keeps no per-call state beyond the inherited context, so one instance can serve several calls at
 * once. Each worker thread and response adapter holds a reference to this object, and through it
 * to the context, for as long as they are alive.
 */
public class RemoteApi extends ContextHolder{
    /**
     * The context must be non-null before any method is called, because every path either passes
     * it to sendShareDefault or reads R.string.network_error from it, including the failure paths.
     */
    public RemoteApi(Context context){
        super.context = context;
    }

    //修改专辑信息
    public void updateAlbum(final String albumid, final String title, final String descinfo, final String iconurl, final String type, final String typename, final LoginListener listener){
        // A fresh, unpooled thread is started per call, so the caller returns at once and learns
        // the outcome only through the listener, never through a return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The keys are sent exactly as written, including "ablumid"; changing any key
                    // string changes the JSON object the server receives.
                    Map<String, String> params = new HashMap<>();
                    params.put("ablumid", albumid);
                    params.put("title", title);
                    params.put("descinfo", descinfo);
                    params.put("iconurl", iconurl);
                    params.put("type", type);
                    params.put("typename", typename);

                    // Gson writes the map as a flat JSON object of strings, for example
                    // {"title":"A","type":"1",...}; since HashMap keeps no insertion order, the
                    // field order in the body is not fixed.
                    String body = new Gson().toJson(params);
                    // "3002" is passed as sendShareDefault's second argument; this anonymous
                    // listener is the adapter that receives the raw outcome and decides what the
                    // caller's listener hears.
                    BizRequestHelper.sendShareDefault(context, "3002", body, new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // org.json throws JSONException if the body is not a JSON object
                                // or has no "code"; getString also coerces a numeric code, so
                                // {"code":200} still yields "200" and takes the success branch.
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    // On success the raw response string is forwarded unchanged,
                                    // so the caller must parse its own payload from it.
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    // Code "100027" gets a fixed Chinese message asking the user
                                    // to check permissions or upgrade, replacing whatever message
                                    // the server sent.
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    // Any other code forwards the server's "message" field; if
                                    // that field is missing, getString throws and the catch below
                                    // reports network_error instead.
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                // The stack trace only goes to standard error; the caller receives
                                // nothing more specific than network_error about which part of the
                                // JSON was unusable.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // The two-argument failure goes to LoginCallbacks.handleFailed
                            // together with this adapter, not the caller's listener, so that
                            // helper is handed this object to call back on.
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            // The incoming message is discarded: for this kind of failure the
                            // caller always receives the localized network_error text.
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch(Exception e){
                    // Catches anything thrown while building the body or starting the request.
                    // This callback then runs on the worker thread, so a listener that touches
                    // views has to post to the main thread first.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //删除专辑
    public void deleteAlbum(final String id, final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // Deletion sends a single "id" key; apart from "3003" below, the request and
                    // response handling match updateAlbum.
                    params.put("id", id);
                    String body = new Gson().toJson(params);
                    // The code string "3003" is the only value that tells this request apart from
                    // the other single-id call, fetchById, which sends an identical body.
                    BizRequestHelper.sendShareDefault(context, "3003", body, new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    // The same fixed text replaces the server message for "100027"
                                    // here, so callers cannot tell this case apart from the same
                                    // code on the other calls.
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // handleFailed again receives this adapter, so any single-argument
                            // onFailed it triggers ends in the network_error report below.
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch(Exception e){
                    // Reached only if a synchronous exception escapes before or during
                    // sendShareDefault; errors inside the response adapter are handled there and
                    // never reach this catch.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //创建专辑
    public void createAlbum(final String title, final String descinfo, final String iconurl, final String type, final String typename, final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same fields as updateAlbum except the album key, so the body carries title,
                    // description, icon URL, type and type name.
                    Map<String, String> params = new HashMap<>();
                    params.put("title", title);
                    params.put("descinfo", descinfo);
                    params.put("iconurl", iconurl);
                    params.put("type", type);
                    params.put("typename", typename);

                    String body = new Gson().toJson(params);
                    // "3001" distinguishes creation; a success response is forwarded raw, so any
                    // identifier of the new album has to be read from it by the caller.
                    BizRequestHelper.sendShareDefault(context, "3001", body, new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A response that parsed but lacks "message" also lands here, e.g.
                                // {"code":"500"} makes the else branch throw and report
                                // network_error.
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch(Exception e){
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //根据id查询
    public void fetchById(final String id, final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The body is {"id":...} built from the argument as given; a null id is still
                    // put into the map and passed to Gson.
                    params.put("id", id);
                    String body = new Gson().toJson(params);
                    // "1007" marks this as the lookup request; the listener sees the whole
                    // response, whose payload layout is not examined here.
                    BizRequestHelper.sendShareDefault(context, "1007", body, new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e){
                    // Wraps every synchronous failure into the same network_error text, matching
                    // the adapter's single-argument failure path.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //查询专辑
    public void listAlbums(final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty string, not "{}", is sent as the body, so sendShareDefault receives
                    // no JSON object at all for this call.
                    BizRequestHelper.sendShareDefault(context, "1006", "", new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    // The album list arrives only inside the forwarded raw
                                    // response string; nothing here checks that a list is present
                                    // when code is "200".
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e){
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //获取专辑类型
    public void listWorkTypes(final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "3006" with an empty body, like listAlbums; the two calls differ only in
                    // this code string.
                    BizRequestHelper.sendShareDefault(context, "3006", "", new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    // As elsewhere, success depends only on the "code" field, so a
                                    // "200" response with an empty payload still counts as
                                    // success.
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e){
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //添加作品至专辑
    public void addWorkToAlbum(final String albumid, final String workid, final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The two keys pair one album with one work; both values are forwarded exactly
                    // as given.
                    params.put("ablumid", albumid);
                    params.put("workid", workid);
                    String body = new Gson().toJson(params);
                    // "3004" adds the work to the album; the body is built exactly like the
                    // removal request below.
                    BizRequestHelper.sendShareDefault(context, "3004", body, new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e){
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    //从专辑删除作品
    public void removeWorkFromAlbum(final String albumid, final String workid, final LoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("ablumid", albumid);
                    params.put("workid", workid);
                    String body = new Gson().toJson(params);
                    // "3005" is the only difference from addWorkToAlbum, which uses the same two
                    // keys and the same response handling, so swapping the two code strings would
                    // reverse the action without any other sign.
                    BizRequestHelper.sendShareDefault(context, "3005", body, new LoginListener(){
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String code = result.getString("code");
                                if(code.equals("200")){
                                    listener.onSuccess(response);
                                }else if(code.equals("100027")){
                                    listener.onFailed("请检查权限或升级版本");
                                }else{
                                    // A non-200, non-"100027" code forwards the server message as
                                    // the only failure detail the caller receives for a removal.
                                    listener.onFailed(result.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(context.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            LoginCallbacks.handleFailed(this, code, message);
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(context.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e){
                    // As in each method, this outer catch is the last chance to report; nothing is
                    // retried, so the caller must decide whether to call again.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
