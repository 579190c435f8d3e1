/*
 * Keeps the user's cloud list and works list in memory, refreshes them from the server, and turns
 * server records into local TTSData objects. The refresh methods check a seconds timestamp saved
 * in preferences and only start a load when it is older than 30 seconds or the matching list is
 * empty. Each load parses the JSON reply with Gson, stores the list, saves a new timestamp and
 * posts a RefreshPayload on the RxBus "refresh" tag. Delete, update and fee calls send requests
 * without using their results. Error replies that carry a code are passed to
 * LoginCallbacks.handleFailure.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Context;

import app.media.core.util.PrefsHelper;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.CloudTtsClient;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.bizinterface.CloudWorksFetcher;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.List;

public class CloudWorksManager {

    /**
     * Filled only by loadCloud's success callback, so it stays null until the first reply arrives;
     * callers get it through the "loadcloud" payload.
     */
    List<CloudDetails> cloudList;
    /**
     * Filled only by loadWorks's success callback and read through getWorksList, which returns
     * null before the first successful load.
     */
    List<CloudDetails> worksList;
    private static CloudWorksManager instance;
    private Context appContext;

    public CloudWorksManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Double-checked lazy singleton: only the first caller's context is kept, and the context
     * passed on later calls is ignored.
     */
    public static CloudWorksManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (CloudWorksManager.class) {
                if (instance == null) {
                    instance = new CloudWorksManager(appContext);
                }
            }
        }
        return instance;
    }

    private void loadWorks() {
        final RemoteApi remoteApi = new RemoteApi(appContext);
        remoteApi.listAlbums(new LoginListener() {
            @Override
            public void onSuccess(String result) {
                // Only the data field of the parsed Data object is kept; a reply without it sets
                // worksList to null, and the empty check in refreshWorks then reloads it.
                Data response = new Gson().fromJson(result, Data.class);
                worksList = response.data;
                // The timestamp is written only on success, so a failed load leaves the old time
                // in place and the next refreshWorks tries again.
                PrefsHelper.put(appContext, "works_time",
                        System.currentTimeMillis() / 1000);
                RefreshPayload ppp = new RefreshPayload("loadworks");
                ppp.setCloudList(worksList);
                // Subscribers to the "refresh" tag tell this payload apart from loadCloud's by its
                // "loadworks" name and read the list from the cloud-list slot.
                RxBus.get().post("refresh", ppp);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }
        });
    }


    /**
     * Same as loadWorks, but it calls fetchCloudWorks, stores cloudList and tags the payload
     * "loadcloud".
     */
    private void loadCloud() {
        final CloudWorksFetcher cloudWorksFetcher = new CloudWorksFetcher(appContext);
        cloudWorksFetcher.fetchCloudWorks(new LoginListener() {
            @Override
            public void onSuccess(String result) {
                Data response = new Gson().fromJson(result, Data.class);
                cloudList = response.data;
                PrefsHelper.put(appContext, "cloud_time",
                        System.currentTimeMillis() / 1000);
                RefreshPayload ppp = new RefreshPayload("loadcloud");
                ppp.setDetails(cloudList);
                RxBus.get().post("refresh", ppp);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }
        });
    }

    /**
     * Sends the upload id and fee as string parameters; the reply is ignored, and the try/catch
     * only catches exceptions thrown while the request is built and sent, such as a null ttsData.
     */
    public void reportFee(TTSData ttsData) {
        try {
            HashMap<String, String> options = new HashMap<>();
            options.put("id", "" + ttsData.uploadId);
            options.put("fee", ttsData.fee + "");
            CloudTtsClient service = new CloudTtsClient(appContext);
            service.submitParams(options, new LoginListener() {
                @Override
                public void onFailed(String msg) {
                }

                @Override
                public void onFailed(String code, String msg) {
                    LoginCallbacks.handleFailure(this, code, msg);
                }

                @Override
                public void onSuccess(String data) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Reloads when the last load is older than 30 seconds or the list is empty
    public void refreshCloud() {
        // The default of 0 makes the first call after install always reload, because now minus 0
        // is far over 30.
        long loadTs = (long) PrefsHelper.get(appContext, "cloud_time",
                0L);
        long nowTs = System.currentTimeMillis() / 1000;
        // The check is strictly greater than: with a stored time of 1000, a refresh at 1031
        // reloads, while a refresh at 1030 reloads only if cloudList is null or empty.
        if (nowTs - loadTs > 30) {
            loadCloud();
        } else {
            if (cloudList == null || cloudList.size() == 0) {
                loadCloud();
            }
        }
    }

    public void deleteWork(String id) {
        RemoteApi remoteApi = new RemoteApi(appContext);
        remoteApi.deleteAlbum(id, new LoginListener() {
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    public List<CloudDetails> getWorksList() {
        return worksList;
    }

    /**
     * Passes the id to CloudTtsClient.deleteById; success is ignored and only coded failures are
     * handled.
     */
    public void updateWork(String id) {
        CloudTtsClient cloudTtsClient = new CloudTtsClient(appContext);
        cloudTtsClient.deleteById(id, new LoginListener() {
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    /**
     * Builds a new TTSData from one server record, with type set to 1. Empty numeric strings
     * become 0 and empty optional text fields become null. A non-numeric value in any parsed field
     * throws NumberFormatException, and cd.id is parsed without an empty check, so it must hold an
     * integer.
     */
    public TTSData toTtsData(CloudDetails cd) {
        TTSData audioData = new TTSData();
        audioData.type = 1;

        String totaltime = cd.totaltime;
        audioData.totaltime = totaltime;
        // Empty totaltime gives a duration of 0.0; "12.5" gives 12.5.
        audioData.duration = StringUtil.isEmpty(audioData.totaltime) ? 0.0 : Double.parseDouble(cd.totaltime);

        audioData.title = cd.title;
        audioData.desc = cd.description;
        audioData.text = cd.text;
        audioData.textLength =
                StringUtil.isEmpty(cd.textlength) ? 0 : Integer.parseInt(cd.textlength);

        // Local file names and shareUrl are cleared, so the result refers only to remote URLs.
        audioData.lrcFileName = null;
        audioData.mixPcmFileName = null;
        audioData.rawPcmFileName = null;
        audioData.voiceName = cd.anchor;
        audioData.bgMusicName = cd.musicname;

        // Without a server time, the current time in yyyy-MM-dd HH:mm:ss form is used, followed by
        // a dot and the id, so id 42 ends in ".42".
        audioData.time = StringUtil.isEmpty(cd.time)
                ? AppUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss") + "." + cd.id : cd.time;
        // Prefers audiourl, then falls back to shareurl, and uses "" when both are empty.
        audioData.ossMp3Url = StringUtil.isEmpty(cd.audiourl)
                ? (StringUtil.isEmpty(cd.shareurl) ? "" : cd.shareurl)
                : cd.audiourl;

        audioData.ossLrcUrl = cd.lrcurl;
        audioData.shareUrl = null;
        audioData.fee = StringUtil.isEmpty(cd.fee) ? 0 : Integer.parseInt(cd.fee);
        // Free records count as purchased: an empty fee parses to 0 and gives true, while fee "3"
        // gives false.
        audioData.mp3Purchased = audioData.fee <= 0;
        audioData.lrcPurchased = false;
        audioData.isVip = false;
        audioData.uploadId = Integer.parseInt(cd.id);
        audioData.mp3worksName = cd.title + ".mp3";
        audioData.beforeTextTime = StringUtil.isEmpty(cd.beforeTextTime) ? 0
                : Integer.parseInt(cd.beforeTextTime);
        audioData.textInterval = StringUtil.isEmpty(cd.textInterval) ? 0
                : Integer.parseInt(cd.textInterval);
        audioData.afterTextTime = StringUtil.isEmpty(cd.afterTextTime) ? 0
                : Integer.parseInt(cd.afterTextTime);

        // String concatenation turns the two ratios, and the music times below, into text whatever
        // their source types.
        audioData.textVolumeRatio = cd.textVolumeRatio + "";
        audioData.musicVolumeRatio = cd.musicVolumeRatio + "";

        audioData.musicurl = cd.musicurl;
        audioData.musicStartTime = cd.musicStartTime + "";
        audioData.musicEndTime = cd.musicEndTime + "";
        audioData.loopTime = StringUtil.isEmpty(cd.loopTime) ? 0 : Integer.parseInt(cd.loopTime);

        // This default is written back into the caller's CloudDetails, so the record passed in
        // changes.
        if (StringUtil.isEmpty(cd.speed)) {
            cd.speed = "50";
        }
        // Parsing as a float before truncating accepts decimals: "62.7" becomes "62" and an empty
        // speed becomes "50".
        audioData.speed = ((int) Float.parseFloat(cd.speed)) + "";

        // Unlike the other numeric fields, mBgmContinue and volDec default to 1, not 0, when
        // empty.
        if (StringUtil.isEmpty(cd.mBgmContinue)) {
            audioData.mBgmContinue = 1;
        } else {
            audioData.mBgmContinue = Integer.parseInt(cd.mBgmContinue);
        }
        if (StringUtil.isEmpty(cd.volDec)) {
            audioData.volDec = 1;
        } else {
            audioData.volDec = Integer.parseInt(cd.volDec);
        }

        audioData.anchorid = cd.anchorid;
        audioData.anchorImgUrl = cd.anchorImgUrl;
        // These optional text fields are normalized so that empty strings are stored as null.
        audioData.anchorVolume = StringUtil.isEmpty(cd.anchorVolume) ? null : cd.anchorVolume;
        audioData.authorid = StringUtil.isEmpty(cd.userid) ? null : cd.userid;
        audioData.language = StringUtil.isEmpty(cd.language) ? null : cd.language;
        audioData.status = StringUtil.isEmpty(cd.status) ? 0 : Integer.parseInt(cd.status);
        audioData.ischeck = StringUtil.isEmpty(cd.ischeck) ? 0 : Integer.parseInt(cd.ischeck);
        audioData.iconurl = StringUtil.isEmpty(cd.iconurl) ? null : cd.iconurl;
        audioData.checkstatus = StringUtil.isEmpty(cd.checkstatus) ? 0 : Integer.parseInt(cd.checkstatus);
        audioData.anchorstyle = StringUtil.isEmpty(cd.anchorstyle) ? null : cd.anchorstyle;
        audioData.anchordegree = StringUtil.isEmpty(cd.anchordegree) ? null : cd.anchordegree;

        return audioData;
    }

    // Reloads when the last load is older than 30 seconds or the list is empty
    public void refreshWorks() {
        // Same rule as refreshCloud, but applied to the "works_time" key and worksList.
        long worksTs = (long) PrefsHelper.get(appContext, "works_time",
                0L);
        long nowTs = System.currentTimeMillis() / 1000;
        if (nowTs - worksTs > 30) {
            loadWorks();
        } else {
            if (worksList == null || worksList.size() == 0) {
                loadWorks();
            }
        }
    }
}
