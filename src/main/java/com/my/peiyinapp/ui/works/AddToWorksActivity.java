/*
 * Lets the user pick one of their cloud work collections and add the work whose id arrives in the
 * "workId" extra to it. The list comes from CloudWorksManager's cached list; when none is cached a
 * refresh is requested and the list arrives later through an RxBus "refresh" event tagged
 * "loadworks". Tapping a row asks for confirmation, then calls RemoteApi.addWorkToAlbum; on
 * success it refreshes cloud works, posts refresh events, opens HomeActivity and finishes. Each
 * row's settings button opens one shared MoreDialog to edit, open or delete that collection. RxBus
 * registration in initView is paired with unregistration in onDestroy.
 */
package com.my.peiyinapp.ui.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.RemoteApi;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.db.TtsDataDbHolder;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.dialog.MoreDialog;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.WorksAdapter;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import app.media.core.util.PrefsHelper;

/**
 * 选择作品集，把作品添加到该作品集
 */

public class AddToWorksActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_works_lv)
    ListView mWorksLv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;

    /**
     * Shows worksList; each change to worksList is followed by setData and notifyDataSetChanged so
     * rows and list positions stay in step.
     */
    WorksAdapter worksAdapter;

    /**
     * Id of the work being added; also used to look up the local TTSData by its upload id.
     */
    String workId;
    /**
     * Set in OnItemClick to the tapped collection's id and read later by addWorkToCollection once
     * the user confirms.
     */
    String selectedWorkId;

    /**
     * Stays null until the manager has a cached list or a "loadworks" event delivers one; row
     * positions index into it.
     */
    List<CloudDetails> worksList;
    /**
     * Created on the first settings tap and reused afterwards, so category and listener are set
     * once and only the item position changes per tap.
     */
    MoreDialog moreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_works);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleTv.setText("添加到作品集");
        // Registration comes before loadWorks because, when nothing is cached, the list only
        // reaches this screen through onRefresh.
        RxBus.get().register(this);
        workId = getIntent().getStringExtra("workId");
        worksAdapter = new WorksAdapter(this);
        worksAdapter.setOnSetClickListener(new WorksAdapter.OnSetClickListener() {
            @Override
            public void onSetClick(int postion) {
                if (moreDialog != null) {
                    moreDialog.setItemPosition(postion);
                    moreDialog.show();
                } else {
                    moreDialog = new MoreDialog(AddToWorksActivity.this);
                    moreDialog.setItemPosition(postion);
                    moreDialog.setCategory("works");
                    moreDialog.setListener(new MoreDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String key, int position) {
                            // The dialog reports the chosen option as a key plus the row position
                            // it was opened for.
                            if (key.equals("edit")) {
                                editWork(position);
                            } else if (key.equals("add")) {
                                openChoiceWork(position);
                            } else if (key.equals("del")) {
                                deleteWork(position);
                            }
                        }
                    });
                    moreDialog.show();
                }
            }
        });
        mWorksLv.setAdapter(worksAdapter);


        loadWorks();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Closes the pull-to-refresh indicator after a 3000 ms delay whatever the load
                // does; loadWorks then re-reads the manager's cache.
                refreshLayout.finishRefresh(3000);
                loadWorks();
            }
        });
    }

    private void deleteWork(int position) {
        // Deletes through the manager, then drops the row locally so it disappears without waiting
        // for a reload.
        CloudWorksManager.getInstance(this).deleteWork(worksList.get(position).id);
        worksList.remove(position);
        worksAdapter.setData(worksList);
        worksAdapter.notifyDataSetChanged();
    }

    private void loadWorks() {
        // A null result means nothing is cached: refreshWorks is requested and the adapter keeps
        // its current rows until onRefresh delivers "loadworks".
        worksList = CloudWorksManager.getInstance(this).getWorksList();
        if (worksList == null) {
            CloudWorksManager.getInstance(this).refreshWorks();
        } else {
            worksAdapter.setData(worksList);
            worksAdapter.notifyDataSetChanged();
        }

    }

    private void openChoiceWork(int position) {
        Intent intent = new Intent();
        intent.setClass(this, ChoiceWorkActivity.class);
        // Passes the collection's id, ischeck and checkstatus, with type "addWorks", so
        // ChoiceWorkActivity knows which collection it fills.
        intent.putExtra("worksId",worksList.get(position).id);
        intent.putExtra("ischeck",worksList.get(position).ischeck);
        intent.putExtra("checkstatus",worksList.get(position).checkstatus);
        intent.putExtra("type","addWorks");
        startActivity(intent);
    }




    private void editWork(int position) {
        Intent intent = new Intent(this, AddWorksActivity.class);
        intent.putExtra("type", "change");
        intent.putExtra("works", worksList.get(position));
        startActivity(intent);
    }

    /**
     * 添加作品到作品集
     */
    private void addWorkToCollection(int position) {
        // Looked up before the request so the success callback can compare the local work's
        // ischeck with the collection's.
        TTSData ttsData = TtsDataDbHolder.getInstance(this).getByUploadId(workId);
        RemoteApi remoteApi = new RemoteApi(this);
        remoteApi.addWorkToAlbum(selectedWorkId, workId, new LoginListener() {
            @Override
            public void onSuccess(String who) {
                PrefsHelper.putLong(AddToWorksActivity.this, "works_time", 0L);
                CloudWorksManager.getInstance(AddToWorksActivity.this).refreshWorks();
                Intent intent = new Intent();
                intent.setClass(AddToWorksActivity.this, HomeActivity.class);
                intent.putExtra("index", 1);
                // Posted on the "refresh" tag with state 1 before HomeActivity is started at index
                // 1.
                RefreshPayload payload = new RefreshPayload("work_index");
                payload.state = 1;
                RxBus.get().post("refresh", payload);
                startActivity(intent);
                // The second event is sent only when the collection's ischeck is the string "1"
                // and the work's ischeck is not 1; for example collection "1" and work 0 posts
                // "add_works_work" carrying the TTSData.
                if (worksList.get(position).ischeck.equals("1") && !(ttsData.ischeck == 1)) {
                    RefreshPayload payload1 = new RefreshPayload("add_works_work");
                    String id = selectedWorkId;
                    payload1.setTtsData(ttsData);
                    RxBus.get().post("refresh", payload1);
                }
                // Finishes after starting HomeActivity, so back navigation does not return to this
                // picker.
                finish();
            }

            @Override
            public void onFailed(String why) {

            }

            @Override
            public void onFailed(String returnCode, String tips) {
                LoginCallbacks.handleError(this, returnCode, tips);
            }
        });
    }

    @OnItemClick(R.id.m_works_lv)
    public void OnItemClick(int postion) {
        // The id is stored now, while the position is captured for the confirm button, which
        // passes it on to addWorkToCollection.
        selectedWorkId = worksList.get(postion).id;
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
        confirmDialog2.setTitleText("提示");
        confirmDialog2.setMessage("确定是否添加到该作品集");
        confirmDialog2.setNegativeButton("取消", null);
        confirmDialog2.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWorkToCollection(postion);
            }
        });
        confirmDialog2.show();
    }

    @OnClick({R.id.m_add_ll, R.id.m_back_iv})
    public void onClick(View v) {
        int id = v.getId();
        // One handler serves both bound views; "add" opens AddWorksActivity to create a new
        // collection.
        if (id == R.id.m_add_ll) {
            Intent intent = new Intent(this, AddWorksActivity.class);
            intent.putExtra("type", "add");
            startActivity(intent);
        } else if (id == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshPayload refreshPayload) {
        // Only "loadworks" payloads are handled; other payloads on the same tag, including the
        // ones this activity posts itself, are ignored.
        if (refreshPayload.tag.equals("loadworks")) {
            worksList = refreshPayload.getCloudList();
            worksAdapter.setData(worksList);
            worksAdapter.notifyDataSetChanged();
        }
    }
}
