/*
 * Shows the user's cloud works in a ListView, with pull-to-refresh, an add button and a per-item
 * options dialog. onCreateView binds the views, registers the fragment on RxBus once per instance
 * and builds the adapter, which triggers loadWorks. When logged in, loadWorks asks
 * CloudWorksManager to refresh; when logged out, it empties the list. Results and other signals
 * come back through onRefresh on the "refresh" tag, which swaps in the payload's list. The works
 * field is the one list that every item action indexes by position, so it must match what the
 * adapter shows.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.CloudWorksManager;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.dialog.MoreDialog;
import com.my.peiyinapp.ui.adapter.WorksAdapter;
import com.my.peiyinapp.ui.works.AddWorksActivity;
import com.my.peiyinapp.ui.works.ChoiceWorkActivity;
import com.my.peiyinapp.ui.works.WorksDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's cloud works. The list is replaced only when a "refresh" event with tag
 * "loadworks" arrives, so loadWorks alone does not change what is shown while logged in.
 */
public class WorksFragment extends Fragment {

    @BindView(R.id.m_works_lv)
    ListView mWorksLv;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Made on the first options click and reused for every later item.
     */
    MoreDialog dialog;

    WorksAdapter worksAdapter;

    /**
     * Replaced wholesale by each "loadworks" event; positions from the list view and the dialog
     * index into it.
     */
    List<CloudDetails> works = new ArrayList<>();

    /**
     * Keeps a recreated view from registering the same instance on the bus again.
     */
    private boolean busRegistered;

    @OnItemClick(R.id.m_works_lv)
    public void OnItemClick(int position) {
        Intent intent = new Intent(getActivity(), WorksDetailActivity.class);
        // The whole item goes into the intent under "works" for the detail screen.
        intent.putExtra("works", works.get(position));
        startActivity(intent);
    }

    private void addWorkFromChoice(int position) {
        // Hands the chosen work's id, ischeck and checkstatus to ChoiceWorkActivity, with type
        // "works".
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChoiceWorkActivity.class);
        intent.putExtra("worksId", works.get(position).id);
        intent.putExtra("ischeck", works.get(position).ischeck);
        intent.putExtra("checkstatus", works.get(position).checkstatus);
        intent.putExtra("type", "works");
        startActivity(intent);
    }

    private void initAdapter() {
        worksAdapter = new WorksAdapter(getActivity());

        worksAdapter.setOnSetClickListener(new WorksAdapter.OnSetClickListener() {
            @Override
            public void onSetClick(int position) {
                //已有对话框则复用，否则创建一个MoreDialog对象
                if (dialog != null) {
                    // The listener set when the dialog was made stays attached, so only the
                    // position changes; the dialog hands it back as itemPosition.
                    dialog.setItemPosition(position);
                    dialog.show();
                }else {
                    dialog = new MoreDialog(getActivity());
                    dialog.setItemPosition(position);
                    dialog.setCategory("works");
                    dialog.setListener(new MoreDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String editScript, int itemPosition) {
                            // Options other than "edit", "add" and "del" do nothing.
                            if(editScript.equals("edit")){
                                editWork(itemPosition);
                            }else if(editScript.equals("add")){
                                addWorkFromChoice(itemPosition);
                            }else if(editScript.equals("del")){
                                deleteWork(itemPosition);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        mWorksLv.setAdapter(worksAdapter);

        loadWorks();

        // Only pull-down refresh is offered, with no load-more at the bottom.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the spinner after 3000 ms at the latest; a "loadworks" event ends it
                // sooner.
                refreshLayout.finishRefresh(3000);
                // Sent to other subscribers of "refresh"; this fragment's own onRefresh has no
                // branch for "read_msg", so it ignores it.
                RxBus.get().post("refresh", new RefreshPayload("read_msg"));
                loadWorks();
            }
        });

    }

    /**
     * When logged in, nothing changes here; the new list arrives later as a "loadworks" event.
     */
    private void loadWorks() {
        if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
            CloudWorksManager.getInstance(getActivity()).refreshWorks();
        } else {
            works.clear();
            worksAdapter.setData(works);
            worksAdapter.notifyDataSetChanged();
        }

    }

    @OnClick({R.id.m_add_ll})
    public void onClick(View view) {
        if (view.getId() == R.id.m_add_ll) {
            if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                Intent intent = new Intent(getActivity(), AddWorksActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            } else {
                AppUtils.goLogin(getActivity());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_works, null);

        ButterKnife.bind(this, view);

        // The fragment is registered at most once per instance; it is unregistered in onDestroy,
        // not onDestroyView.
        if (!busRegistered) {
            RxBus.get().register(this);
            busRegistered = true;
        }

        initAdapter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter and the refresh layout are updated directly;
     * tags with no branch are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload payload) {
        String refresh = payload.tag;
        if (refresh.equals("loadworks")) {
            // The payload's list becomes the works list itself, so later deletes remove items from
            // it.
            works = payload.getCloudList();
            refreshLayout.finishRefresh();
            worksAdapter.setData(works);
            worksAdapter.notifyDataSetChanged();
        } else if (refresh.equals("userinfo")) {
            loadWorks();
        }else if(refresh.equals("add_works_work")){
            TTSData ttsData = payload.getTtsData();
            // Exports the payload's TTS data under the "works" category for the current activity.
            ExportShareManager.getInstance(getActivity()).exportAudio(ttsData, "works", 0, getActivity());
        }else if(refresh.equals("updatacloud")){
            // Forwards the event as "refresh_work", which this method has no branch for, so it
            // does not come back here.
            RxBus.get().post("refresh", new RefreshPayload("refresh_work"));
        }
    }

    private void deleteWork(int position){
        // Asks CloudWorksManager to delete by id, then removes the row at once without waiting for
        // a result. With three works, deleting position 1 moves the former position 2 to position
        // 1.
        CloudWorksManager.getInstance(getActivity()).deleteWork(works.get(position).id);
        works.remove(position);
        worksAdapter.setData(works);
        worksAdapter.notifyDataSetChanged();
    }

    private void editWork(int position){
        Intent intent = new Intent(getActivity(), AddWorksActivity.class);
        intent.putExtra("type", "change");
        intent.putExtra("works", works.get(position));
        startActivity(intent);
    }

}
