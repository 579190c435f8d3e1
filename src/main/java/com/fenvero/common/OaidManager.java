/*
 * Obtains the device OAID through UMConfigure.getOaid, stores a non-empty result on the DeviceInfo
 * passed to setConfig and hands it to the caller's listener. One lazily created instance holds the
 * config, application and retry counter for every fetch. setConfig must run before an OAID
 * arrives, or getConfig throws and the value is only logged, though the listener still receives
 * it. An empty OAID schedules another fetch through HandlerUtil.
 */
package com.fenvero.common;

import android.app.Application;
import android.util.Log;

import com.fenvero.common.deviceinfo.DeviceInfo;
import com.fenvero.common.handler.DelayedPoster;
import com.fenvero.common.handler.HandlerUtil;
import com.fenvero.common.utils.StringUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class OaidManager implements DelayedPoster {

    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile OaidManager instance;
    private DeviceInfo config;
    private Application application;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    public DeviceInfo getConfig() throws Exception {
        if (config == null) throw new Exception("config is null");
        return config;
    }

    /**
     * The channel argument is ignored; only the DeviceInfo is kept.
     */
    public void setConfig(String channel, DeviceInfo config) {
        this.config = config;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Counts retries for the singleton's whole life and is never reset, so once three empty
     * results have been retried, later empty results get no retry.
     */
    int retryCount = 0;

    public void fetchOaid(Application application, OnGetOaidListener listener) {
        this.application = application;
        UMConfigure.getOaid(application, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                Log.d("MySdk", "getUMOaid::" + oaid);
                if (!StringUtil.isEmpty(oaid)) {
                    try {
                        getConfig().setOaid(oaid);
                    } catch (Exception e) {
                        Log.e("MySdk", e.getMessage().toString());
                    }
                    if (listener != null) listener.onGetOaid(oaid);
                } else {
                    // Empty OAID: retry up to three times, five seconds apart
                    Log.d("MySdk", "mCurrentMaxOAID == " + retryCount);
                    // At counts 0, 1 and 2 another fetch runs 5000 ms later; at 3 nothing happens
                    // and the listener is never called.
                    if (retryCount < 3) {
                        retryCount++;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchOaid(application, listener);
                            }
                        }, 5000);
                    }
                }
            }
        });
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return HandlerUtil.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerUtil.postDelayed(this, r, delayMillis);
    }
}
