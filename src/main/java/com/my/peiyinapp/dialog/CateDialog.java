/*
 * Shows a grid of categories in a dialog and reports the tapped one to a CateSelectListener before
 * closing. On creation the list comes from CateCacheManager, and a remote listWorkTypes call is
 * made only when the cache is null or empty. Both paths end in the same place: they send message
 * 1000, and the handler copies cateList into the adapter. The handler's pending messages are
 * dropped in onStop, so a late network reply posts nothing to a stopped dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.my.lrcview.DensityUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.common.cache.CateCacheManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.adapter.CateAdapter;

import java.util.List;

public class CateDialog extends Dialog implements AdapterView.OnItemClickListener {

    Context context;
    CateAdapter adapter;
    CateSelectListener listener;

    GridView gridView;

    List<CloudDetails> cateList;

    /**
     * Built at field initialisation, so it is bound to the looper of the thread that constructs
     * the dialog. Returning false lets Handler's own handleMessage run after this callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                adapter.setCateList(cateList);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    public CateDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Parses the whole response into Data and keeps its data list. onFailed with only a response
     * does nothing, and the two-argument failure is passed to LoginCallbacks.
     */
    private void loadCategories() {
        RemoteApi remoteApi = new RemoteApi(context);
        remoteApi.listWorkTypes(new LoginListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Data data = gson.fromJson(response, Data.class);
                cateList = data.data;
                // The adapter is updated through the handler rather than in this callback, so the
                // update runs on the handler's looper thread.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String response) {

            }

            @Override
            public void onFailed(String statusCode, String response) {
                LoginCallbacks.handleFailed(this, statusCode, response);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cate);
        // The width is the screen width minus 80dp. For example, a 1080px screen at density 3
        // gives 1080 - 240 = 840px, and the height wraps the content.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView = (GridView) findViewById(R.id.m_cate_gv);
        adapter = new CateAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // The cached list is shown directly when it has at least one entry.
        cateList = CateCacheManager.getInstance(context).getCateList();
        if (cateList == null || cateList.size() == 0) {
            loadCategories();
        } else {
            handler.sendEmptyMessage(1000);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the same cateList that was given to the adapter. The listener has no
        // null check, so setListener must be called before the user can tap an item.
        listener.onCateSelected(cateList.get(position).iconurl, cateList.get(position).type,
                cateList.get(position).typename);
        dismiss();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Clears every pending message, including a queued 1000 from a reply that arrives late.
        handler.removeCallbacksAndMessages(null);
    }


    public void setListener(CateSelectListener listener) {
        this.listener = listener;
    }

    public interface CateSelectListener {
        void onCateSelected(String iconUrl, String cateId, String cateName);
    }
}
