/*
 * Shows the user's invited accounts in two tabs, one per invitation level, in a ViewPager driven
 * by a SlidingTabLayout. onCreate inflates the layout and calls initView. initView builds the two
 * InvitedFragment pages and starts the first load; the refresh button starts later loads. Each
 * load asks AccountApi.getBalance for a JSON reply and parses its "history" array with Gson. It
 * then sorts the entries by their level string into level1List and level2List and hands each list
 * to the matching fragment.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.ui.fragment.InvitedFragment;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.core.util.ToastUtil;

public class InvitedActivity extends BaseActivity {
    /**
     * Tab labels in page order: index 0 pairs with fragments.get(0) and level1List, index 1 with
     * the second page and level2List.
     */
    private final String[] titles = {"下级用户", "下下级用户"};
    /**
     * Reused across loads: each successful, non-empty reply clears and refills the same list
     * objects before they are handed to the fragments again.
     */
    private List<Bills.HistoryBean> level1List = new ArrayList<>();
    private List<Bills.HistoryBean> level2List = new ArrayList<>();
    private List<InvitedFragment> fragments = new ArrayList<>();

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    private SlidingTabLayout tabLayout;

    //初始化控件
    private void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_);
        viewPager = (ViewPager) findViewById(R.id.vp);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.m_root_ll);

        findViewById(R.id.back)
                .setOnClickListener(this::onBackClick);

        findViewById(R.id.refresh_tv)
                .setOnClickListener(this::onRefreshClick);

        // Drops pages from any earlier call so the list holds exactly two, matching getCount.
        if (!fragments.isEmpty()) {
            fragments.clear();
        }
        fragments.add(new InvitedFragment());
        fragments.add(new InvitedFragment());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at two to match the two fragments and titles; getItem would throw
                // IndexOutOfBoundsException if this ever exceeded fragments.size().
                return 2;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titles);

        // Argument 0 marks the initial load, which shows no success toast.
        loadData(0);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRefreshClick(View view) {
        // When AppUtils.isDoubleClick(3000) returns true the load is skipped and a warning toast
        // is shown; otherwise argument 1 makes a successful load show a toast.
        boolean b = AppUtils.isDoubleClick(3000);
        if (!b) {
            loadData(1);
        } else {
            ToastUtil.show(this, "请不要快速点击");
        }
    }

    //获取数据
    private void loadData(final int i) {
        // i is only a flag: 1 shows a toast after a successful load, any other value stays silent.
        AccountApi accountApi = new AccountApi(this);
        accountApi.getBalance(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String s) {
                ToastUtil.show(InvitedActivity.this, s);
            }

            @Override
            public void onSuccess(String data) {
                List<Bills.HistoryBean> list = null;
                try {
                    JSONObject json = new JSONObject(data);
                    // getString throws JSONException when "history" is absent; the catch leaves
                    // list null, so the check below returns without touching the tabs.
                    String history = json.getString("history");
                    if (!StringUtil.isEmpty(history)) {
                        list = new Gson().fromJson(history, new TypeToken<List<Bills.HistoryBean>>() {
                        }.getType());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty or unparsable reply returns early, so the fragments keep their previous
                // data and no refresh toast appears.
                if (list == null || list.isEmpty()) {
                    return;
                }

                int size = list.size();
                level1List.clear();
                level2List.clear();
                for (int j = 0; j < size; j++) {
                    Bills.HistoryBean historyBean = list.get(j);
                    // Entries whose level matches neither string are dropped. For example, levels
                    // first, second and other give one entry in each list and skip the third.
                    if ("一级代理".equals(historyBean.getLvl())) {
                        level1List.add(historyBean);
                    } else if ("二级代理".equals(historyBean.getLvl())) {
                        level2List.add(historyBean);
                    }
                }

                // The page order here must match titles, or the tab labels would name the wrong
                // level.
                fragments.get(0).setHistory(level1List);
                fragments.get(1).setHistory(level2List);

                if (i == 1)
                    ToastUtil.show(InvitedActivity.this, "刷新成功");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited);
        initView();
    }
}
