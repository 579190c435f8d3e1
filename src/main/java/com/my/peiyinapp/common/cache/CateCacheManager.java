/*
 * Keeps the album category list both in memory and in the category file. getCateList loads the
 * memory copy from the file lazily. onRefresh asks the server for the work types and, when the
 * reply parses to a non-null list, replaces the memory copy and rewrites the file with the raw
 * reply. Both paths share cateList, so a refresh that lands later overwrites what a read loaded.
 * The single instance keeps the context it was first created with and uses it for every request.
 */
package com.my.peiyinapp.common.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.util.List;

/**
 * The album categories: fetched from the server on refresh and kept in the category file, so the
 * list is there without a request the next time.
 */
public class CateCacheManager extends RefreshHandler {
    private static CateCacheManager instance;
    private Context context;
    private List<CloudDetails> cateList;

    private CateCacheManager(Context context) {
        this.context = context;
    }

    public static synchronized CateCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CateCacheManager(context);
        }
        return instance;
    }

    /**
     * The categories last fetched, or null when none were ever fetched.
     */
    public List<CloudDetails> getCateList() {
        // The file is read only while nothing is held, and a file whose data list is null leaves
        // cateList null, so the next call reads the file again.
        if (cateList == null) {
            Data data = new Gson().fromJson(FileUtil.readFileUtf8(StoragePaths.getCateDataPath()), Data.class);
            if (data != null) {
                cateList = data.data;
            }
        }
        return cateList;
    }

    @Override
    public void onRefresh(String key) {
        new RemoteApi(context).listWorkTypes(new LoginListener() {
            @Override
            public void onSuccess(String response) {
                Data data = new Gson().fromJson(response, Data.class);
                if (data != null && data.data != null) {
                    cateList = data.data;
                    FileUtil.writeFile(StoragePaths.getCateDataPath(), response, false);
                }
            }

            @Override
            public void onFailed(String toast) {
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
    }
}
