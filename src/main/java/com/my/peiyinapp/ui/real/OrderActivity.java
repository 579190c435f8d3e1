/*
 * Lists the user's real-person dubbing orders and opens details or export for them. initView wires
 * the adapter and pull-to-refresh, then fetchOrders asks OrderSubmitter for the list, parses the
 * JSON reply with Gson into Data, and posts message 1000 so the adapter update runs through the
 * Handler. Loading happens only when UserProfile reports a login; RxBus "refresh" events reload
 * after login, start a pull refresh, or prompt the user to log in. The orders field is shared by
 * the adapter update and item clicks and is replaced whole rather than edited.
 */
package com.my.peiyinapp.ui.real;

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
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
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
import com.my.peiyinapp.util.helper.AuthConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 真人配音订单页
 */
public class OrderActivity extends BaseActivity {
    /**
     * Replaced by each successful fetch; item clicks index into it by list position, so it must
     * match what the adapter shows.
     */
    List<RealInfo> orders = new ArrayList<>();//历史订单
    OrderAdapter adapter;//适配器

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_real_lv)
    ListView mRealLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;// 一个刷新控件

    /**
     * Created while the activity is constructed, so it runs on the main thread; onSuccess posts
     * here instead of touching the adapter, whatever thread the callback arrives on.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    adapter.setItems(orders);
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets Handler.handleMessage run too, which does nothing for a plain
            // Handler.
            return false;
        }
    });

    private void initView() {
        // Registering here ties it to onCreate; onDestroy unregisters.
        RxBus.get().register(this);
        // 标题
        mTitleTv.setText("真人订单");

        this.adapter = new OrderAdapter(this);
        this.adapter.setExportListener(new OrderAdapter.OnExportListener() {
            @Override
            public void onExport(RealInfo realInfo) {
                ExportActivity.startWithRealInfo(OrderActivity.this, "real", realInfo);
            }
        });
        mRealLv.setAdapter(adapter);
        // The empty layout replaces the list whenever the adapter has no rows, including before
        // the first load and while logged out.
        mRealLv.setEmptyView(mEmptyLl);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner closes 3000 ms later whether or not the request has finished.
                refreshLayout.finishRefresh(3000);
                loadIfLoggedIn();
            }
        });
        loadIfLoggedIn();
    }

    private void loadIfLoggedIn() {
        // Without a login nothing is requested and the list keeps its current rows.
        if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
            fetchOrders();
        }
    }

    private void fetchOrders() {
        // Passed to OrderSubmitter.submit together with a new RealInfo; what both mean is decided
        // there.
        String isHavePaid = "1";
        RealInfo realInfo = new RealInfo();
        OrderSubmitter submitter = new OrderSubmitter(this);
        submitter.submit(isHavePaid, realInfo, new LoginListener() {
            @Override
            public void onSuccess(String result) {
                // A malformed reply makes Gson throw before orders changes, so the list stays as
                // it was.
                Data data = new Gson().fromJson(result, Data.class);
                orders = data.order;
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String result) {
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failures with a code go to LoginCallbacks.handleError; the single-argument
                // failure is ignored.
                LoginCallbacks.handleError(this, code, msg);
            }
        });
    }

    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_order);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops a pending 1000 message so a late reply cannot update the adapter after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @OnItemClick
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.setClass(this, OrderDetailsActivity.class);
        // The order object itself is sent as the "realInfo" extra, looked up by the row position
        // the ListView reports.
        intent.putExtra("realInfo", orders.get(position));
        startActivity(intent);
    }

    @Subscribe(
            tags = {
                    @Tag(value = "refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        switch (payload.tag) {
            case "login":
                // After login, fetches directly without showing the spinner.
                fetchOrders();
                break;
            case "work_refresh":
                // autoRefresh shows the spinner and calls the OnRefreshListener, which reloads
                // through loadIfLoggedIn.
                refreshLayout.autoRefresh();
                break;
            case "is_real_login":
                // Only logged-out users see the prompt; confirming opens login through AuthConfig,
                // cancelling does nothing.
                if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    ConfirmDialog dialog = new ConfirmDialog(OrderActivity.this, "", "请在登录后查看真人配音订单",
                            getString(R.string.login_btn), getString(R.string.cancel));
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AuthConfig.goLogin(OrderActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }
}
