/*
 * Lets the user pick one of their own uploaded voice works and add it to a works collection
 * identified by worksId. Works already in the collection are collected into checkedMap. That
 * happens either from the intent's map extra or by fetching the collection remotely and matching
 * each cloud item to a local record by upload id. Both paths end by posting message 1000, whose
 * handler builds the filtered list and adapter. The confirm button then sends the selected item's
 * upload id to the server. On success it invalidates cached works and posts "refresh" events on
 * RxBus, chosen by the type and ischeck extras.
 */
package com.my.peiyinapp.ui.works;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.WorkAdapter;
import com.my.peiyinapp.ui.main.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class ChoiceWorkActivity extends BaseActivity {

    @BindView
    LinearLayout mRootLl;
    @BindView
    TextView mTitleTv;
    @BindView
    ListView mWorkLv;

    WorkAdapter workAdapter;
    String type;
    ArrayList<TTSData> ttsDataList;
    /**
     * 作品集id
     */
    String worksId;
    /**
     * Holds the intent's ischeck extra; submitSelection compares it with "1".
     */
    String ischeck;
    /**
     * Filled from the remote collection fetch and used only to build checkedMap.
     */
    List<CloudDetails> cloudDetailsList = new ArrayList<>();
    /**
     * Index into the filtered ttsDataList of the row the adapter reported; -1 means nothing picked
     * yet.
     */
    int selectedPosition = -1;

    //作品集下已有的作品
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_sure_tv:
                // Confirming with no row picked only shows a toast and sends nothing.
                if (selectedPosition==-1){
                    ToastUtil.show(this,"请选择要添加到作品集的作品");
                }else {
                    submitSelection();
                }
                break;
        }
    }

    /**
     * Built with a Callback but no Looper, so it binds to the thread that constructs the activity,
     * and message 1000 runs there even when posted from a network callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            //1000：加载本地已上传的作品，去掉作品集中已有的，刷新列表
            if (message.what == 1000) {
                ttsDataList = TtsDataDbHelper.getInstance(ChoiceWorkActivity.this).getUploadedByAuthor(UserProfile.getInstanceWithContext(ChoiceWorkActivity.this).userId);
                // Removing in place shifts later items down, so i is stepped back to recheck that
                // index. For example, with [A, B, C] where A and B are marked, A is removed at
                // i=0, i becomes -1 then 0, B is removed, and only C remains.
                for (int i = 0; i < ttsDataList.size(); i++) {
                    // A null check comes first because unboxing a missing Boolean entry would
                    // throw.
                    if (checkedMap.get(ttsDataList.get(i).ID) != null) {
                        if (checkedMap.get(ttsDataList.get(i).ID)) {
                            ttsDataList.remove(i);
                            i--;
                        }
                    }
                }
                workAdapter = new WorkAdapter(ChoiceWorkActivity.this);
                workAdapter.setWorks(ttsDataList);
                // The adapter is handed the same filtered list, so the position it reports indexes
                // ttsDataList directly.
                workAdapter.setListener(new CodeCallback() {
                    @Override
                    public void onSelected(int data) {
                        selectedPosition = data;
                    }
                });
                mWorkLv.setAdapter(workAdapter);
            }

            return false;
        }
    });

    private void initView() {
        mTitleTv.setText("选择作品");
        type = getIntent().getStringExtra("type");
        worksId = getIntent().getStringExtra("worksId");
        ischeck = getIntent().getStringExtra("ischeck");
        String checkStatus = getIntent().getStringExtra("checkstatus");

        // For "works" and "addWorks" the existing items come from the server. Any other type
        // expects the caller to pass them as a serialized map under "map", then builds the list at
        // once.
        if (type.equals("works") || type.equals("addWorks")) {
            loadWorks();
        } else {
            checkedMap = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("map");
            handler.sendEmptyMessage(1000);
        }

    }

    private void loadWorks() {
        new RemoteApi(this).fetchById(worksId, new LoginListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Data data = gson.fromJson(response, Data.class);
                // Appends the parsed items without clearing, so each fetch adds to what is already
                // held.
                cloudDetailsList.addAll(data.data);
                for (int i = 0; i < cloudDetailsList.size(); i++) {
                    // Cloud items are matched to local records by upload id. Only those with a
                    // local match are marked, keyed by the local ID that the filter checks.
                    TTSData byUploadId = TtsDataDbHelper.getInstance(ChoiceWorkActivity.this).getByUploadId(cloudDetailsList.get(i).id);
                    if (byUploadId != null) {
                        checkedMap.put(byUploadId.ID, true);
                    }
                }
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String reason) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                LoginCallbacks.handleError(this, errorCode, errorMsg);
            }
        });
    }

    private void submitSelection() {
        // The selected record's uploadId is turned into a String by concatenation to fit the API
        // call.
        new RemoteApi(this).addWorkToAlbum(worksId, ttsDataList.get(selectedPosition).uploadId + "", new LoginListener() {
            @Override
            public void onSuccess(String response) {
                // Writes 0 under "works_time" before asking CloudWorksManager to refresh the
                // works.
                PrefsHelper.putLong(ChoiceWorkActivity.this,"works_time",0L);
                CloudWorksManager.getInstance(ChoiceWorkActivity.this).refreshWorks();
                // "works" reopens HomeActivity at index 1 and posts a "work_index" refresh with
                // state 1. "details" only posts "refresh_work". Any other type posts neither.
                if (type.equals("works")) {
                    Intent intent = new Intent();
                    intent.setClass(ChoiceWorkActivity.this, HomeActivity.class);
                    intent.putExtra("index",1);
                    RefreshPayload refreshPayload = new RefreshPayload("work_index");
                    refreshPayload.state = 1;
                    RxBus.get().post("refresh", refreshPayload);
                    startActivity(intent);
                } else if (type.equals("details")) {
                    RefreshPayload refreshPayload = new RefreshPayload("refresh_work");
                    RxBus.get().post("refresh", refreshPayload);
                }
                // When the caller passed ischeck "1", an "add_works_work" event carrying the
                // chosen record is posted, but only if that record's own ischeck is not 1.
                if (ischeck.equals("1")) {
                    if (ttsDataList.get(selectedPosition).ischeck!=1){
                        RefreshPayload refreshPayload = new RefreshPayload("add_works_work");
                        refreshPayload.setTtsData(ttsDataList.get(selectedPosition));
                        RxBus.get().post("refresh", refreshPayload);
                    }
                }
                finish();
            }

            @Override
            public void onFailed(String reason) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                LoginCallbacks.handleError(this, errorCode, errorMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_work);
        // Binding must follow setContentView and precede initView, which writes to mTitleTv.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 1000 so the handler does not rebuild the list for a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
