/*
 * Keeps the voice-actor type list, the actor list and the sample list in memory in one
 * process-wide instance, each loaded from a JSON file on external storage or fetched from the
 * server. loadData runs both loaders. Each loader compares the locally saved version with the
 * server config version, then either reads the cached file or deletes it and starts an
 * asynchronous fetch. The fetch's success callback parses the reply, rewrites the file and saves
 * the server version, so the lookups by type or id see data only after a read or fetch has
 * finished.
 */
package com.my.peiyinapp.bl.tts;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.RealTypesFetcher;
import com.my.peiyinapp.bl.bizinterface.RealAnchorsFetcher;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.common.util.AppPrefsHolder;
import com.my.utils.strings.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc   : 真人主播管理
 */
public class RealAnchorManager {

    /**
     * Created lazily by instance() with double-checked locking on the class.
     */
    private static RealAnchorManager anchorManager = null;
    private AnchorTypes mAnchorTypes;
    /**
     * anchorDetails holds the actor list and sampleDetails the sample list; both use AnchorDetails
     * and are filled from the cache file, a fetch callback or the setters.
     */
    AnchorDetails anchorDetails, sampleDetails;
    /**
     * The application context is used for permission checks, prefs and the fetchers, so the
     * long-lived instance holds no Activity.
     */
    private Context mContext = MyApplication.getInstance();

    private RealAnchorManager() {}

    public static RealAnchorManager instance(){
        if (anchorManager == null){
            synchronized (RealAnchorManager.class){
                if (anchorManager == null){
                    anchorManager = new RealAnchorManager();
                }
            }
        }
        return anchorManager;
    }

    /**
     * With storage permission and a server version not above the local one, the cached file is
     * read; a missing file starts a fetch. An empty or unparsable file is deleted and the method
     * runs again, which then finds no file and fetches. Without permission it fetches with version
     * 1, which the callback saves as the local version.
     */
    private void loadAnchorType() {
        if (AppUtils.hasPermission(mContext,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            String typePath = StoragePaths.getRealTypePath();
            File typeFile = new File(typePath);
            //获取本地Version
            int localVer = AppPrefsHolder.getInstance(mContext).getLocalVersion();
            //获取服务器Version
            int servVer = ConfigManager.getInstance().getRealAnchorVersion();
            //判断是否需要更新
            if (servVer <= localVer) {
                //从本地读取数据
                if (!typeFile.exists()) {
                    requestRealType(servVer);
                    return;
                }
                // Any exception while reading is caught and ignored, leaving mAnchorTypes as it
                // was.
                try {
                    InputStream inputStream = new  FileInputStream(typeFile);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line;
                    // Each line is parsed in turn, so only the last line ends up in mAnchorTypes;
                    // the file is written from JSON.toJSONString, which by default produces a
                    // single line.
                    while ((line = bufferedReader.readLine()) != null) {
                        mAnchorTypes = new Gson().fromJson(line, AnchorTypes.class);
                    }
                    inputStream.close();
                    if (mAnchorTypes == null || mAnchorTypes.getItems() == null || mAnchorTypes.getItems().size() == 0){
                        // 如果本地数据获取出错，则删除文件，重新请求
                        FileUtil.deleteFile(StoragePaths.getRealTypePath());
                        loadAnchorType();
                    }
                } catch (Exception e) {
                }

            } else {  //服务器配置需要更新，从服务器请求数据
                //删除已存储的文件
                if (typeFile.exists()){
                    // The stale cache is removed before fetching; the success callback writes the
                    // new one.
                    typeFile.delete();
                }
                requestRealType(servVer);
            }
        }else {//无存储权限，直接从服务器请求
            requestRealType(1);
        }
    }

    /**
     * Applies the same version check as loadAnchorType to two files, the actor list and the sample
     * list. When the server version is newer, both files are deleted and both lists fetched.
     * Otherwise each file is read if present or fetched if missing. A bad actor file is deleted
     * and the whole method restarts, which also reloads the samples; a bad sample file is handled
     * the same way.
     */
    private void loadAnchors() {
        if (AppUtils.hasPermission(mContext,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            String realAnchorsPath = StoragePaths.getRealAnchorsPath();
            String realSamplePath = StoragePaths.getRealAnchorSamplesPath();
            File anchorFile = new File(realAnchorsPath);
            File sampleFile = new File(realSamplePath);

            //获取本地Version
            int localVer = AppPrefsHolder.getInstance(mContext).getLocalVersion();
            //获取服务器Version
            int servVer = ConfigManager.getInstance().getRealAnchorVersion();
            //判断是否需要更新
            if (servVer > localVer) {  //服务器配置需要更新
                //删除已存储的文件
                if (anchorFile.exists()){
                    anchorFile.delete();
                }
                if (sampleFile.exists()){
                    sampleFile.delete();
                }
                // A null type fetches actors and "1" fetches samples; both callbacks save the same
                // server version.
                requestRealList(null);
                requestRealList("1");

            } else {
                //从本地读取数据
                if (!anchorFile.exists()){
                    requestRealList(null);
                }else {
                    try {
                        InputStream inputStream = new  FileInputStream(anchorFile);
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            anchorDetails = new Gson().fromJson(line, AnchorDetails.class);
                        }
                        inputStream.close();
                        //如果本地数据获取出错，则删除文件，重新请求
                        if (anchorDetails == null || anchorDetails.getAnchors() == null || anchorDetails.getAnchors().size() == 0){
                            FileUtil.deleteFile(StoragePaths.getRealAnchorsPath());
                            loadAnchors();
                            // Returning skips the sample section, because the recursive call has
                            // already handled it.
                            return;
                        }
                    } catch (Exception e) {
                    }
                }

                if (!sampleFile.exists()){
                    requestRealList("1");
                }else {
                    if (!AppUtils.hasPermission(mContext,
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
                        requestRealList("1");
                        return;
                    }
                    try {
                        InputStream inputStream = new  FileInputStream(sampleFile);
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String line;
                        // As with the type file, the last line wins.
                        while ((line = bufferedReader.readLine()) != null) {
                            sampleDetails = new Gson().fromJson(line, AnchorDetails.class);
                        }
                        inputStream.close();
                        if (sampleDetails == null || sampleDetails.getSamples() == null || sampleDetails.getSamples().size() == 0){
                            //如果本地数据获取出错，则删除文件，重新请求
                            FileUtil.deleteFile(StoragePaths.getRealAnchorSamplesPath());
                            loadAnchors();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }else {//无存储权限，直接从服务器请求
            // Both the anchor list and the sample list are requested here.
            requestRealList(null);
            requestRealList("1");
        }
    }

    /**
     * An empty or null type selects the actor list; any other value selects the sample list. On
     * success the reply is parsed into the matching field, re-serialised to its cache file, and
     * the current server config version is saved as the local one. The one-argument onFailed does
     * nothing; the coded one passes this listener, the code and the message to
     * LoginCallbacks.handleFailure.
     */
    private void requestRealList(String type){

        RealAnchorsFetcher realAnchorsFetcher = new RealAnchorsFetcher(mContext);
        realAnchorsFetcher.fetchRealAnchors(type, new LoginListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                if (StringUtil.isEmpty(type)){
                    anchorDetails = gson.fromJson(data, AnchorDetails.class);
                    FileUtil.writeFile(StoragePaths.getRealAnchorsPath(), JSON.toJSONString(anchorDetails),false);
                }else {
                    sampleDetails = gson.fromJson(data, AnchorDetails.class);
                    FileUtil.writeFile(StoragePaths.getRealAnchorSamplesPath(), JSON.toJSONString(sampleDetails),false);
                }
                //保存服务器Version到本地
                int servVer = ConfigManager.getInstance().getRealAnchorVersion();
                AppPrefsHolder.getInstance(mContext).saveVersion(servVer);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure( this,
                        code, msg);
            }
        });
    }

    /**
     * servVer is the version saved on success: the caller passes the server config version, or 1
     * when storage permission is missing. Failures are handled as in requestRealList.
     */
    private void requestRealType(int servVer){

        RealTypesFetcher realTypesFetcher = new RealTypesFetcher(mContext);
        realTypesFetcher.fetchRealTypes(new LoginListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                mAnchorTypes = gson.fromJson(data, AnchorTypes.class);
                List<AnchorTypes.ItemsBean> typeTitle = mAnchorTypes.getItems();
                mAnchorTypes.setItems(typeTitle);
                //更新到本地version
                AppPrefsHolder.getInstance(mContext). saveVersion(servVer);
                //更新到本地数据
                FileUtil.writeFile(StoragePaths.getRealTypePath(), JSON.toJSONString(mAnchorTypes),false);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this,
                        code, msg);
            }
        });
    }

    /**
     * An actor's type is a comma-separated list matched exactly. For example, "2,5" matches "5"
     * but not "25" or " 5". An actor that lists the same type twice is added twice. This expects
     * anchorDetails to be loaded.
     */
    public List<AnchorDetails.AnchorsBean> getAnchorsByType(String anchorType){
        List<AnchorDetails.AnchorsBean> mAnchorLists = new ArrayList<>();
        for (AnchorDetails.AnchorsBean anchor: anchorDetails.getAnchors()) {
            String[] split = anchor.getAnchor().getType().split(",");
            for (String type : split){
                if (type.equals(anchorType)){
                    mAnchorLists.add(anchor);
                }
            }
        }
        return mAnchorLists;
    }

    /**
     * Returns the inner sample object of each entry whose type equals sampleType; expects
     * sampleDetails to be loaded.
     */
    public List<RealSampleInfo> getSamplesByType(String sampleType){
        List<RealSampleInfo> mRealSampleLists = new ArrayList<>();
        for (RealSampleInfo sampleInfo : sampleDetails.getSamples()){
            if (sampleInfo.sample.type.equals(sampleType)){
                mRealSampleLists.add(sampleInfo.sample);
            }
        }
        return mRealSampleLists;
    }

    /**
     * Returns 0 both for the first actor and when the list isn't loaded or no actor has this id.
     */
    public int getPositionById(String anchorId){
        if (anchorDetails == null){
            return 0;
        }
        for (int i = 0; i < anchorDetails.getAnchors().size(); i++) {
            if (anchorDetails.getAnchors().get(i).getAnchor().getId().equals(anchorId)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Linear search by id; returns null when the list isn't loaded or the id is absent.
     */
    public AnchorDetails.AnchorsBean getAnchorById(String anchorId){
        if (anchorDetails != null){
            for (AnchorDetails.AnchorsBean optAnchor : anchorDetails.getAnchors()) {
                if (optAnchor.getAnchor().getId().equals(anchorId)){
                    return optAnchor;
                }
            }
        }
        return null;
    }

    /**
     * Types load first, then actors and samples; either may only start a fetch, so data can arrive
     * after this returns.
     */
    public void loadData(){
        loadAnchorType();
        loadAnchors();
    }

    public AnchorTypes getAnchorTypes() {
        return mAnchorTypes;
    }

    /**
     * Returns null unless both the holder and its inner list are present, so callers need just one
     * null check.
     */
    public AnchorDetails getAnchors() {
        if (anchorDetails != null && anchorDetails.getAnchors() != null){
            return anchorDetails;
        }else {
            return null;
        }
    }

    /**
     * Same rule for the sample list.
     */
    public AnchorDetails getSample() {
        if (sampleDetails != null && sampleDetails.getSamples() != null){
            return sampleDetails;
        }else {
            return null;
        }
    }

    /**
     * Replaces the in-memory list only; the cache file and saved version are untouched.
     */
    public void setAnchorDetails(AnchorDetails anchorDetails) {
        this.anchorDetails = anchorDetails;
    }

    public void setSampleDetails(AnchorDetails sampleDetails) {
        this.sampleDetails = sampleDetails;
    }
}
