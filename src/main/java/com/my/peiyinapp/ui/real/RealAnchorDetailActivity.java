/*
 * Shows a swipeable pager of the real anchors, opened at the anchor whose id arrived in "id", with
 * the current anchor's samples in the list below. The anchors are read from RealAnchorManager. If
 * it has none yet, they are fetched and stored there, and message 1001 makes the main thread read
 * them back. Every page change reloads the sample list and stops playback. A single shared
 * AliyunPlayerManager plays the samples and is released on pause and before opening MakeActivity.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.RealAnchorsFetcher;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.ui.adapter.AnchorPagerAdapter2;
import com.my.peiyinapp.ui.adapter.SamplePlayAdapter;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * An anchor's page: the anchors swipe in a pager that opens at the "id" anchor, and the list below
 * holds the samples of the anchor shown. A sample can be played, or chosen to start an order.
 */
public class RealAnchorDetailActivity extends BaseActivity implements View.OnClickListener,
        ProgressListener, AliyunPlayerManager.PlayerCallback {
    TextView titleText;
    ViewPager anchorPager;
    ListView sampleList;
    AnchorPagerAdapter2 pagerAdapter;
    SamplePlayAdapter sampleAdapter;
    List<AnchorDetails.AnchorsBean> anchors;
    String anchorId;

    /**
     * Message 1001 shows the anchors once they are in RealAnchorManager.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                showAnchors();
            }
            return false;
        }
    });

    private void requestAnchors() {
        new RealAnchorsFetcher(this).fetchRealAnchors(null, new LoginListener() {
            @Override
            public void onSuccess(String s) {
                // The parsed details go into the shared manager first, because showAnchors reads
                // only from there. The message then runs it on the main thread.
                RealAnchorManager.instance().setAnchorDetails(new Gson().fromJson(s, AnchorDetails.class));
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailed(String failInfo) {
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailed(this, code, msg);
            }
        });
    }

    private void showAnchors() {
        // Returns with an empty pager when the manager has no anchors or an empty list.
        if (RealAnchorManager.instance().getAnchors() == null) {
            return;
        }
        anchors = RealAnchorManager.instance().getAnchors().getAnchors();
        if (anchors.isEmpty()) {
            return;
        }
        pagerAdapter.setAnchors(anchors);
        anchorPager.setAdapter(pagerAdapter);
        // The pager opens on the anchor matching anchorId. showSamples is called directly because
        // onPageSelected fires only when the page changes, and it does not change for position 0.
        int position = RealAnchorManager.instance().getPositionById(anchorId);
        anchorPager.setCurrentItem(position);
        showSamples(position);
    }

    private void showSamples(int position) {
        // Stops the previous anchor's sample before the list switches. Setting -1 clears the
        // playing highlight so no row of the new list looks active.
        AliyunPlayerManager.getInstance().release();
        AnchorDetails.AnchorsBean anchor = anchors.get(position);
        titleText.setText(anchor.getAnchor().getName());
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.setSamples(anchor.getSample());
        sampleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSamplePlay(String url, boolean startPlay) {
        // Plays only when asked to start and the url is not empty. A stop request or an empty url
        // releases the player instead.
        if (startPlay && !StringUtil.isEmpty(url)) {
            AliyunPlayerManager.getInstance().play(url, this);
        } else {
            AliyunPlayerManager.getInstance().release();
        }
    }

    /**
     * Starts an order with the anchor shown and the chosen sample, as RealSampleFragment does.
     */
    @Override
    public void onSampleClick(int sampleIndex) {
        // Playback stops before leaving for MakeActivity.
        AliyunPlayerManager.getInstance().release();
        // Both the anchor and the sample come from the page now shown. showSamples put that page's
        // samples in the list, so sampleIndex indexes the same list the user tapped.
        AnchorDetails.AnchorsBean.AnchorBean anchor = anchors.get(anchorPager.getCurrentItem()).getAnchor();
        AnchorDetails.AnchorsBean.SampleBean sample = anchors.get(anchorPager.getCurrentItem()).getSample().get(sampleIndex);
        RealInfo realInfo = new RealInfo();
        realInfo.anchorid = anchor.getId();
        realInfo.anchorname = anchor.getName();
        realInfo.anchorprice = anchor.getPrice();
        realInfo.anchorPic = anchor.getIcon();
        realInfo.sampleurl = sample.getUrl();
        realInfo.samplename = sample.getName();
        Intent intent = new Intent(this, MakeActivity.class);
        intent.putExtra("realInfo", realInfo);
        startActivity(intent);
    }

    @Override
    public boolean onCompletion() {
        // When a sample ends, the player is released and no row stays marked as playing.
        AliyunPlayerManager.getInstance().release();
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.notifyDataSetChanged();
        return false;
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
        setContentView(R.layout.activity_real_anchor_detail);
        anchorId = getIntent().getStringExtra("id");
        titleText = findViewById(R.id.m_title_tv);
        anchorPager = findViewById(R.id.m_anchor_vp);
        sampleList = findViewById(R.id.m_sample_lv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);

        // The pager adapter starts without anchors. showAnchors gives it the list before attaching
        // it to the pager.
        pagerAdapter = new AnchorPagerAdapter2(this, null);
        sampleAdapter = new SamplePlayAdapter(this);
        sampleAdapter.setPlayer(this);
        sampleList.setAdapter(sampleAdapter);
        anchorPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSamples(position);
            }
        });

        if (RealAnchorManager.instance().getAnchors() == null) {
            requestAnchors();
        } else {
            showAnchors();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops a sample when another screen covers this one, and resets the
        // row highlight to match.
        AliyunPlayerManager.getInstance().release();
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 1001 so a late response does not touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
