/*
 * Shows one real-person voice category as two tabbed pages, an anchor list and a sample list, both
 * built for that category's type. If RealAnchorManager already has the types cached, they are used
 * at once. Otherwise they are fetched, parsed in the callback and passed to the main thread
 * through the handler, which builds the pages the same way.
 */
package com.my.peiyinapp.ui.real;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.RealTypesFetcher;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.fragment.RealAnchorListFragment;
import com.my.peiyinapp.ui.fragment.RealSampleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One real-person voice category: its anchors and its samples on two tabs. The category is the
 * "index" position in the type list that RealTypeFragment shows.
 */
public class RealAnchorActivity extends BaseActivity implements View.OnClickListener {
    TextView titleText;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    int index;
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Message 1000 carries the type list and builds the pages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                showType((AnchorTypes) msg.obj);
            }
            return false;
        }
    });

    private void showType(AnchorTypes anchorTypes) {
        // A null item list or an index past its end leaves the page untitled and without tabs. For
        // example, index 3 with three items returns here.
        if (anchorTypes.getItems() == null || index >= anchorTypes.getItems().size()) {
            return;
        }
        AnchorTypes.ItemsBean item = anchorTypes.getItems().get(index);
        titleText.setText(item.getName());
        // The two fragments pair by position with the real_anchor_tabs titles, anchor list first,
        // so the array must keep that order. Each call appends to fragments, which works because
        // each path in onCreate reaches showType at most once.
        fragments.add(RealAnchorListFragment.newInstance(item.getType()));
        fragments.add(RealSampleFragment.newInstance(item.getType()));
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.real_anchor_tabs));
    }

    /**
     * RealTypeFragment keeps the types it fetched itself, so without cached types they are fetched
     * again here.
     */
    private void loadTypes() {
        new RealTypesFetcher(this).fetchRealTypes(new LoginListener() {
            @Override
            public void onSuccess(String result) {
                Message msg = handler.obtainMessage(1000);
                // Parsed in the callback, then sent as message 1000 so the pages are built on the
                // main thread.
                msg.obj = new Gson().fromJson(result, AnchorTypes.class);
                msg.sendToTarget();
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }

            // A failure of this form is dropped, leaving the page empty.
            @Override
            public void onFailed(String result) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_anchor);
        // Without the extra, the first category is shown.
        index = getIntent().getIntExtra("index", 0);
        titleText = findViewById(R.id.m_title_tv);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.m_slide_tab);
        findViewById(R.id.m_back_iv).setOnClickListener(this);

        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        if (anchorTypes == null) {
            loadTypes();
        } else {
            showType(anchorTypes);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
