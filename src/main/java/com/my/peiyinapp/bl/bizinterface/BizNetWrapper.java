/*
 * Starts and stops the native HTTP layer through one shared enum instance, and lazily hands out
 * three cached RequestManager objects, each given a cacert.pem path under the app directory.
 * RequestBuilder collects an API path, key, tag and manager, sends a JSON POST through that
 * manager, and relays success, failure and progress to a NetCallback. The getters take their
 * managers from HttpManager, so init should run first. uninit drops the cached managers so that
 * later getter calls build fresh ones.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.fenvero.jni.curl.HttpCallback;
import com.fenvero.jni.curl.HttpManager;
import com.fenvero.jni.curl.RequestManager;
import com.fenvero.jni.curl.utils.Misc;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum with a single constant gives one instance per class loader, created by the JVM.
 */
public enum BizNetWrapper {
    
    INSTANCE;

    /**
     * getSynRequestManager and getTestRequestManager share this cache, so both return the same
     * object.
     */
    RequestManager mTestRequest;

    // 分享接口的请求管理器
    RequestManager mShareRequest;

    // TTS接口的请求管理器
    RequestManager mTTSRequest;

    private BizNetWrapper() {
    }
    
    public void init(Context context) {
    	// Uninit runs first, so a repeated init starts from a torn-down HttpManager; unlike
    	// uninit, it does not clear the cached managers, and managers made before a re-init are
    	// still returned.
    	HttpManager.INSTANCE.Uninit();
    	HttpManager.INSTANCE.Init(5, context);
    }

    public RequestManager getSynRequestManager(Context context) {
        // The first call after startup or after uninit creates and configures the manager; later
        // calls return the cached one and ignore context.
        if (null == mTestRequest) {
            mTestRequest = HttpManager.INSTANCE.getRequest();
            // The app directory string is joined directly to cacert.pem, so it must end with a
            // separator for the path to point inside that directory.
            mTestRequest.setCertPath(Misc.getAppDir(context) + "cacert.pem");
        }
        return mTestRequest;
    }

    public RequestManager getShareRequestManager(Context context) {
        if (null == mShareRequest) {
            mShareRequest = HttpManager.INSTANCE.getRequest();
            mShareRequest.setCertPath(Misc.getAppDir(context) + "cacert.pem");
        }
        return mShareRequest;
    }

    public RequestManager getTTSRequestManager(Context context) {
        if (null == mTTSRequest) {
            mTTSRequest = HttpManager.INSTANCE.getRequest();
            mTTSRequest.setCertPath(Misc.getAppDir(context) + "cacert.pem");
        }
        return mTTSRequest;
    }

    /**
     * Delegates, so the test and sync managers are one object.
     */
    public RequestManager getTestRequestManager(Context context) {
        return getSynRequestManager(context);
    }

    /**
     * 销毁基础网络框架
     */
    public void uninit() {
        // The TTS, share and test managers are cleared, so the next getter call creates them again from
        // the re-initialized HttpManager.
        HttpManager.INSTANCE.Uninit();
        mTestRequest = null;
        mTTSRequest = null;
        mShareRequest = null;
    }

    /**
     * The setters return this so that calls can chain; a RequestManager must be set before either
     * post method, because both call it directly.
     */
    public static class RequestBuilder {
        private String apiPath = "";

        /**
         * Sent with every post; starts empty.
         */
        private Map<String, String> params = new HashMap<>();
        private String requestKey;
        private String requestTag;
        private RequestManager requestManager;

        public RequestBuilder() {
            new HashMap<>();
            new HashMap<>();
        }

        public RequestBuilder setApiPath(String apiPath) {
            this.apiPath = apiPath;
            return this;
        }

        /**
         * Works like postJson but passes two type codes to postJson2; each HttpCallback event is
         * forwarded unchanged, on whatever thread the manager calls back on.
         */
        public void postJsonWithTwoCodes(int type1, int type2, final NetCallback callback) {
            requestManager.postJson2(type1, type2, apiPath, params, requestKey, requestTag, new HttpCallback() {
                @Override
                public void success(String result) {
                    callback.success(result);
                }

                @Override
                public void fail(int errorCode) {
                    callback.fail(errorCode);
                }

                @Override
                public void progress(float precentage) {
                    callback.progress(precentage);
                }
            });
        }

        public RequestBuilder setRequestKey(String requestKey) {
            this.requestKey = requestKey;
            return this;
        }

        public RequestBuilder setRequestManager(RequestManager requestManager) {
            this.requestManager = requestManager;
            return this;
        }

        public RequestBuilder setRequestTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }


        public void postJson( int type, final NetCallback callback) {
            requestManager.postJson(type, apiPath, params, requestKey, requestTag, new HttpCallback() {
                @Override
                public void success(String result) {
                    callback.success(result);
                }

                @Override
                public void fail(int errorCode) {
                    callback.fail(errorCode);
                }

                @Override
                public void progress(float precentage) {
                    callback.progress(precentage);
                }
            });
        }
    }

    /**
     * Mirrors the three HttpCallback methods; RequestBuilder adapts one to the other.
     */
    public interface NetCallback {
        void success(String result);

        void fail(int errorCode);

        void progress(float precentage);
    }
}
