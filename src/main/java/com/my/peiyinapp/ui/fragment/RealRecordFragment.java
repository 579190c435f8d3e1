/*
 * Shows the logged-in user's human-dubbing orders, with pull-to-refresh, export and detail
 * screens. A load submits an order request and parses the reply into Data. The order list is
 * replaced and a message to the main-thread handler refreshes the adapter. Loads start when the
 * view is built, on a pull, and on RxBus "refresh" events. The fragment registers with RxBus when
 * its view is made and unregisters in onDestroy.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.OrderSubmitter;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.OrderAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.real.OrderDetailsActivity;
import com.my.peiyinapp.util.AppUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 真人配音 订单记录列表
 */
public class RealRecordFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * The order list view; its rows are the entries of orders.
     */
    ListView       listView;         //列表
    LinearLayout   emptyView;        //空数据显示
    SmartRefreshLayout refreshLayout;
    /**
     * Holds the orders shown on screen, set from orders whenever a load finishes.
     */
    OrderAdapter       adapter;
    /**
     * Holds the last loaded orders; the list starts empty and is replaced whole on each load.
     */
    List<RealInfo>     orders = new ArrayList<>();

    /**
     * Created on the main thread, so messages posted from the load callback update the adapter on
     * the main thread whatever thread that callback runs on.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any message other than 1000 is ignored.
            switch (msg.what){
                // Sent only after a successful load, once orders already holds the new list.
                case 1000:
                    adapter.setItems(orders);
                    adapter.notifyDataSetChanged();
                    break;

            }
            return false;
        }
    });

    /***
     * 初始化列表数据
     */
    private void initViews() {
        // A new adapter is made each time the view is built; export from a row opens
        // ExportActivity with the "real" type.
        adapter = new OrderAdapter(getActivity());
        adapter.setExportListener(new OrderAdapter.OnExportListener() {
            @Override
            public void onExport(RealInfo record) {
                //导出  真人配音
                ExportActivity.startWithRealInfo(getActivity(), "real", record);
            }
        });
        listView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including before the first load.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        // Only pull-to-refresh is offered; every load fetches the full list, with no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after 3000 ms on its own timer, whether or not the
                // load has finished or even started.
                refreshLayout.finishRefresh(3000);
                checkLoginAndLoad();
            }
        });

       // Load once when the view is first built, without waiting for a pull.
       checkLoginAndLoad();
    }

    /***
     * 检查登录状态
     */
    private void checkLoginAndLoad() {
        // When logged out nothing is requested and the list keeps its current contents.
        if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()){
            loadRecords();
        }
    }

    /***
     * 加载记录
     */
    private void loadRecords() {
        // Each load sends request "1" with an empty RealInfo, so nothing selects a page or filter.
        OrderSubmitter submitter = new OrderSubmitter(getActivity());
        RealInfo realInfo = new RealInfo();
        submitter.submit("1", realInfo, new LoginListener() {
            @Override
            public void onSuccess(String msg) {
                // The reply's order field becomes the new list.
                Data real = new Gson().fromJson(msg, Data.class);
                // The whole list is replaced, not appended, so each load shows exactly what the
                // server returned.
                orders = real.order;
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFailed(String errorCode, String message) {
                // This error form is passed to the shared login failure handler, along with this
                // listener.
                LoginCallbacks.handleFailed(this, errorCode, message);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // The view is built with no parent and returned for the framework to attach.
        View rootView = inflater.inflate(R.layout.fragment_real_record, null);
        // Paired with the unregister in onDestroy, so refresh events stop arriving once the
        // fragment is destroyed.
        RxBus.get().register(this);
        listView = (ListView) rootView.findViewById(R.id.m_real_lv);
        emptyView = (LinearLayout) rootView.findViewById(R.id.m_empty_ll);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        initViews();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this fragment receiving refresh events, matching the register in onCreateView.
        RxBus.get().unregister(this);
    }

    /***
     * 订单详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OrderDetailsActivity.class);
        // The position indexes orders, the same list handed to the adapter.
        intent.putExtra("realInfo", orders.get(position));
        startActivity(intent);
    }


    /***
     * 刷新记录
     */
    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        // Every "refresh" event reaches here; tags other than these three are ignored.
        String tag = payload.tag;
        if (tag.equals("login")){
            // Loads straight away, without checking the login state first.
            loadRecords();
        }else if(tag.equals("work_refresh")){
           // Goes through the pull-to-refresh listener, so the login check and the 3000 ms
           // animation still apply.
           refreshLayout.autoRefresh();
        }else if (tag.equals("is_real_login")){

            // The prompt appears only when logged out; when logged in this event does nothing.
            if (!UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()){
                // The login button's text and the cancel text come from string resources; cancel
                // only closes the dialog.
                ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                        "", "请在登录后查看真人配音订单",
                        getString(R.string.login_btn),
                        getString(R.string.cancel));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //去登陆
                        AppUtils.goLogin(getActivity());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }

        }

    }
}
