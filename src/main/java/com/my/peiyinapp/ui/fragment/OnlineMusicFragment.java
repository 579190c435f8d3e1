/*
 * Loads background-music categories on a background task and shows one MusicSelectFragment page
 * per category in a ViewPager with sliding tabs. The loader's callbacks post message 0 after
 * storing the items in musics, or message 1 when there is no result. A Handler then builds the
 * pages or shows the failure tip. The fragments and musics lists stay index-aligned, and the pager
 * adapter relies on this for pages and titles. Page changes and onDestroy stop and release any
 * MediaPlayer.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.MusicDataLoader;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    MusicDataLoader musicApi;

    SlidingTabLayout tabLayout;
    MediaPlayer player;
    TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private int currentPosition = 0;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView failTip;
    List<BgMusics.ItemsBean> musics;
    /**
     * This map is static, so every instance shares it. The first cacheTextView call creates it,
     * and a repeated key replaces the earlier view.
     */
    public static Map<String, TextView> textViews;
    LinearLayout loadingLayout;

    public static void cacheTextView(String key, TextView field) {
        if (textViews == null) {
            textViews = new HashMap<>();
        }
        textViews.put(key, field);
    }

    public static TextView getTextView(String key) {
        return textViews.get(key);
    }

    public static OnlineMusicFragment newInstance(int type) {
        OnlineMusicFragment onlineMusicFragment = new OnlineMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        onlineMusicFragment.setArguments(bundle);

        return onlineMusicFragment;
    }

    @Override
    public void onClick(View v) {
        // Result code 1000 is passed back to the calling activity before the activity is closed.
        if (v.getId() == R.id.back) {
            Intent intent = new Intent();
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, null);
        failTip = view.findViewById(R.id.fail_tip);
        viewPager = view.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);
        tabLayout = view.findViewById(R.id.tl_1);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadMusics();
        return view;
    }

    int type;

    void loadMusics() {
        // type defaults to 0 when no bundle was set, and it is passed on to every category page.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // The loader is created on the first load and reused by later calls.
                if (musicApi == null) {
                    musicApi = new MusicDataLoader();
                }
                musicApi.loadMusic(false, new MusicDataLoader.MusicCallback() {
                    @Override
                    public void onItemsLoaded(List<BgMusics.ItemsBean> items) {
                        musics = items;
                        // musics is assigned before the message is sent, so case 0 can read the
                        // new items when it runs.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onNoResult() {
                        handler.sendEmptyMessage(1);
                    }
                }, getContext());
                musicApi.refreshUserMusic(getContext());
                return null;
            }
        }.execute();
    }

    /**
     * The Handler is constructed without a Looper argument, so it binds to the looper of the
     * thread that creates the fragment. All view changes after loading happen here.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);
                    // The list is cleared first, so a repeated load rebuilds the pages instead of
                    // adding a second set.
                    fragments.clear();
                    for (BgMusics.ItemsBean itemsBean : musics) {
                        fragments.add(MusicSelectFragment.newInstance(itemsBean, type));
                    }
                    // The adapter is attached before tabLayout.setViewPager, so the tabs can take
                    // their titles from getPageTitle.
                    pagerAdapter = new TabPagerAdapter(getFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.VISIBLE);
                    break;
            }

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here as well, so it does not outlive the fragment.
        if (player != null) {
            player.release();
            player = null;
        }

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from musics at the same index, which matches fragments because the
            // handler adds one page per item, in order.
            return musics.get(position).getTypename();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page being left is refreshed before currentPosition moves to the new page.
        MusicSelectFragment musicSelectFragment = (MusicSelectFragment) fragments.get(currentPosition);
        musicSelectFragment.refreshAdapter();
        currentPosition = position;
        // Switching pages stops and releases a playing player and clears the field, so the next
        // playback needs a new player.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
