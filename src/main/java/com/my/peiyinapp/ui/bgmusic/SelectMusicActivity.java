/*
 * Hosts a two-page music picker: a ViewPager with an online and a local music fragment, kept in
 * step with a segmented tab bar in both directions. The activity registers with RxBus in onCreate
 * and unregisters in onDestroy, and while registered a "refresh" event tagged "music" closes it.
 * Leaving by the back key or the back button posts a "no_select_music" refresh first. A statement
 * dialog is shown on the first visit, tracked by a preference flag, and a restored instance
 * finishes and restarts the app instead of rebuilding its pages.
 */
package com.my.peiyinapp.ui.bgmusic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.ui.fragment.LocalMusicFragment;
import com.my.peiyinapp.ui.fragment.OnlineMusicFragment;

import java.util.ArrayList;
import java.util.List;

import app.media.core.util.PrefsHelper;

@SuppressLint("HandlerLeak")
public class SelectMusicActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {
    /**
     * Pages in display order, with index 0 online and 1 local; the adapter reads this list
     * directly, so it must be filled before setAdapter.
     */
    List<Fragment> fragments;

    private SegmentTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Comes from the launching intent's "type" extra, 0 when absent, and is handed unchanged to
     * both fragments.
     */
    int type;


    private void showStatementDialog() {
        Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.show();
        // The content view is set after show(), and the yes button is looked up afterwards so it
        // is found in the statement layout.
        dialog.setContentView(R.layout.dialog_music_statement);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    void initView() {
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.music_statement).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<Fragment>();
        fragments.add(OnlineMusicFragment.newInstance(type));
        fragments.add(LocalMusicFragment.newInstance(type));

        viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        tabLayout = (SegmentTabLayout) findViewById(R.id.music_title);
        // Tab titles come from a string array whose order must match the fragments list, because
        // tab and page positions are used interchangeably.
        tabLayout.setTabData(getResources().getStringArray(R.array.music_title));
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(this);
        // Show the music statement only on the first visit
        if (!(Boolean) PrefsHelper.get(SelectMusicActivity.this, "statement_flag", false)) {
            showStatementDialog();
            // The flag is written right after the dialog is shown, so the dialog counts as seen
            // however it is later closed.
            PrefsHelper.put(SelectMusicActivity.this, "statement_flag", true);
        }

    }

    @Override
    public void onBackPressed() {
        // Posted before finishing so subscribers learn that nothing was picked; the back button in
        // onClick does the same.
        RxBus.get().post("refresh", new RefreshPayload("no_select_music"));
        SelectMusicActivity.this.finish();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                RxBus.get().post("refresh", new RefreshPayload("no_select_music"));
                SelectMusicActivity.this.finish();
                break;
            case R.id.music_statement:
                showStatementDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbgmusic);
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Finishes and restarts the app instead of calling super, so no saved state is restored
        // into this activity.
        SelectMusicActivity.this.finish();
        MyApplication.getInstance().restartApp();
    }

    @Override
    public void onTabSelect(int position) {
        // Scrolls smoothly; the resulting onPageSelected sets the same tab again, which keeps both
        // controls in step.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onTabReselect(int position) {

    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes between pages.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inner class so it can read the activity's fragments list; FragmentPagerAdapter keeps created
     * fragments in the manager, so getItem is called only for positions not yet added.
     */
    public class MusicPagerAdapter extends FragmentPagerAdapter {
        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    /**
     * Delivered on the main thread. Only the "music" tag closes the activity, so the
     * "no_select_music" events this activity posts on the same tag are ignored here.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload refreshPayload) {
        if (refreshPayload.tag.equals("music")) {
            this.finish();
        }
    }


}
