/*
 * Builds WeChat mini-program entry points that carry the current user's id. fetchAccessToken
 * exchanges the app id and secret from AppConfig for an access token, and that token is then
 * passed to generateUrlLink for a link or to requestQrCode for a QR code image. Each call opens
 * its own HttpURLConnection on a new thread and answers through a callback. Every method reports
 * any failure only as the localized network_error text. The shared cancelled flag is checked
 * before any callback fires, so results arriving while it is set are dropped.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.common.config.AppConfig;
import com.my.peiyinapp.net.callback.LoginListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeChatHelper extends ContextHolder
{
    /**
     * Receives the decoded QR image from requestQrCode.
     */
    public interface BitmapCallback
    {
        void onLoaded(Bitmap bitmap);
        void onFailed(String errorMessage);
    }

    public WeChatHelper(Context ctx)
    {
        context4 = ctx;
    }

    /**
     * Needs a token obtained by fetchAccessToken. The POST body points at pages/index/index with
     * the query userid=<id>, targets the release build and asks for an expiring link. The link
     * string from the reply reaches callback.onSuccess.
     */
    public void generateUrlLink(final String accessToken, final LoginListener callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String httpServerAddr = "https://api.weixin.qq.com/wxa/generate_urllink?access_token=" + accessToken;

                    URL url = new URL(httpServerAddr);

                    JSONObject jsonbody = new JSONObject();

                    jsonbody.put("path", "pages/index/index");
                    // The returned instance is discarded; only the static UserProfile.userId read
                    // on the next line goes into the request.
                    UserProfile.getInstanceWithContext(context4);
                    jsonbody.put("query", "userid=" + UserProfile.userId);
                    jsonbody.put("env_version", "release");
                    jsonbody.put("is_expire", true);
                    jsonbody.put("expire_type", 1);
                    jsonbody.put("expire_interval", 30);

                    String strBody = jsonbody.toString();

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect timeout of 20 s; a slower handshake raises an exception that ends up
                    // as network_error.
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.write(strBody);
                    out.flush();

                    InputStream is = conn.getInputStream();

                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String readLine = "";
                    String responseResult = "";
                    // Lines are joined with no separator. That is harmless for a JSON reply but
                    // drops any line breaks.
                    while((readLine = br.readLine()) != null)
                    {
                        responseResult += readLine;
                    }

                    br.close();
                    conn.disconnect();

                    JSONObject json = new JSONObject(responseResult);
                    // getString throws JSONException when the key is absent. A reply without
                    // url_link therefore lands in the catch block and is reported as
                    // network_error, not as the server's own message.
                    String urlLink = json.getString("url_link");

                    if(!cancelled && null != callback)
                    {
                        callback.onSuccess(urlLink);
                    }
                }
                catch (Exception e)
                {
                    // Once cancelled is set, failures are swallowed silently and the callback is
                    // never told.
                    if(cancelled)
                    {
                        return;
                    }

                    if(null != callback)
                    {
                        callback.onFailed(context4.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    /**
     * Resets cancelled to false before starting, so a later call delivers results again. The token
     * string from the reply is passed to callback.onSuccess.
     */
    public void fetchAccessToken(LoginListener callback)
    {
        cancelled = false;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The app id and secret travel in the query string. The request body stays
                    // empty.
                    String httpServerAddr = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid="
                            + AppConfig.getInstance().getMiniProgramAppId() + "&secret="
                            + AppConfig.getInstance().getMiniProgramSecret();

                    URL url = new URL(httpServerAddr);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    // Nothing is written; the flush only sends the POST with an empty body.
                    out.flush();

                    InputStream is = conn.getInputStream();

                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String readLine = "";
                    String responseResult = "";
                    while((readLine = br.readLine()) != null)
                    {
                        responseResult += readLine;
                    }

                    br.close();
                    conn.disconnect();

                    JSONObject json = new JSONObject(responseResult);
                    // Like url_link above, a reply without access_token throws and is reported as
                    // network_error.
                    String accessToken = json.getString("access_token");

                    if(!cancelled && null != callback)
                    {
                        callback.onSuccess(accessToken);
                    }
                }
                catch (Exception e)
                {
                    if(cancelled)
                    {
                        return;
                    }

                    if(null != callback)
                    {
                        callback.onFailed(context4.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    /**
     * Needs a token from fetchAccessToken. It posts the page, the release environment, a width of
     * 280 and the user id as scene, then decodes the response body directly as an image.
     */
    public void requestQrCode(final String accessToken, final BitmapCallback callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String httpServerAddr = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=" + accessToken;

                    URL url = new URL(httpServerAddr);

                    JSONObject jsonbody = new JSONObject();

                    jsonbody.put("page", "pages/index/index");
                    jsonbody.put("env_version", "release");
                    jsonbody.put("width", 280);
                    UserProfile.getInstanceWithContext(context4);
                    // The scene value is the bare user id, unlike the userid= query used by
                    // generateUrlLink.
                    jsonbody.put("scene", UserProfile.userId);

                    String strBody = jsonbody.toString();

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.write(strBody);
                    out.flush();

                    InputStream is = conn.getInputStream();

                    if(!cancelled && null != callback)
                    {
                        // The stream is decoded only when the result will be delivered.
                        // BitmapFactory.decodeStream returns null for bytes it cannot decode, such
                        // as a JSON error body, so onLoaded can receive null instead of a failure.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        callback.onLoaded(bitmap);
                    }

                    conn.disconnect();
                }
                catch (Exception e)
                {
                    if(cancelled)
                    {
                        return;
                    }

                    if(null != callback)
                    {
                        callback.onFailed(context4.getString(R.string.network_error));
                    }
                }
            }
        }).start();
    }

    /**
     * Set once by the constructor; used for string resources and for loading UserProfile.
     */
    Context context4;
    /**
     * Read from the worker threads started by all three methods.
     */
    private Boolean cancelled = false;
}
