/*
 * Shows a tabbed pager of sample categories. loadSamplesType fetches the category list from
 * SamplesManager, stores it, and posts message 0, so the handler builds one TextSamplesFragment3
 * page and one tab title per category. The handler, the pager adapter, the page listener and the
 * "more" dialog all share the fragments list, tabTitles and currentPage; the dialog's grid lists
 * the same titles and moves the pager. Playback on the current page is reset when the page changes
 * or the adapter hands out a page.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamplesType;
import com.my.peiyinapp.bl.tts.SamplesManager;

import java.util.ArrayList;
import java.util.List;

public class RecordSamplesFragment extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, ViewPager.OnPageChangeListener {

    MediaPlayer player;
    RecordSamplesType samplesType;
    List<RecordSamplesType.ItemsBean> items;
    View rootView;
    SlidingTabLayout tabLayout;
    private GridView gridView;
    SamplesTitleAdapter gridAdapter;
    private TextView failTip;
    private SamplesPagerAdapter pagerAdapter;
    List<String> tabTitles;
    private AlertDialog dialog;
    private ViewPager viewPager;
    private ImageView arrowView;

    /**
     * Index of the page last reported by onPageSelected; it indexes fragments, so it must stay
     * below fragments.size().
     */
    private int currentPage = 0;

    /**
     * Pages in category order, so position i in this list, in tabTitles and in items all refer to
     * the same category.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 means a load succeeded, 1 means it failed, and 2 starts a new load;
            // messages run on the handler's looper, not the thread that delivered the
            // SamplesManager callback.
            switch (msg.what) {
                case 0:
                    // A load that ends after the fragment has left its activity builds no pages.
                    if (!isAdded()) {
                        break;
                    }
                    rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);

                    // Clearing first means a repeated load replaces the pages instead of appending
                    // a second copy of each category.
                    fragments.clear();
                    tabTitles = new ArrayList<>();
                    for (RecordSamplesType.ItemsBean item : samplesType.getItems()) {
                        fragments.add(TextSamplesFragment3.newInstance(item.getTypeId()));
                        tabTitles.add(item.getName());
                    }

                    pagerAdapter = new SamplesPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setViewPager(viewPager);
                    // Keeps every other page alive beside the shown one; with 5 categories the
                    // limit is 4, so no page is destroyed while swiping.
                    viewPager.setOffscreenPageLimit(tabTitles.size() - 1);    //预加载

                    viewPager.setCurrentItem(0);
                    viewPager.setCurrentItem(0, true);

                    break;
                case 1:
                    rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    // The failure case hides the spinner and shows the fail tip, leaving any
                    // existing pages in place.
                    failTip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadSamplesType();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            Intent intent = new Intent();
            // Returns result code 1000 with an empty intent to the caller before closing the
            // activity.
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container is used only for layout parameters
        // and the pager attaches the view itself.
        rootView = inflater.inflate(R.layout.fragment_text_samples, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        arrowView = (ImageView) rootView.findViewById(R.id.arrow);
        failTip = (TextView) rootView.findViewById(R.id.fail_tip);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);

        rootView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap of "more", and the dialog field always points
                // to the newest one.
                dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle)
                        .setTitle("").setMessage("").create();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                dialog.setView(inflater.inflate(R.layout.dialog_title, null));
                dialog.show();
                arrowView.setImageResource(R.drawable.arrow_up);
                // Width is the full screen width (factor 1.0) and height fills the screen.
                // setContentView then replaces the window content with dialog_title, which is why
                // the later findViewById calls search that layout.
                dialog.getWindow().setLayout((int) (com.my.peiyinapp.util.ScreenUtils.getScreenWidth(getContext()) * 1.0), WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setContentView(R.layout.dialog_title);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                dialog.findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the backdrop closes the dialog and flips the arrow back down;
                        // the check skips both if it is already closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            arrowView.setImageResource(R.drawable.arrow_down);
                        }
                    }
                });

                gridView = (GridView) dialog.findViewById(R.id.gview);
                gridView.setSelector(new ColorDrawable(0)); // 去除选中效果
                // tabTitles is null until the first successful load, so before that the grid is
                // left empty.
                if (tabTitles != null) {
                    gridAdapter = new SamplesTitleAdapter(getContext(), tabTitles);
                    // Highlights the page now shown; e.g. when the third tab is open, currentPage
                    // is 2 and grid cell 2 is marked.
                    gridAdapter.setSelectedPosition(currentPage);
                    gridView.setAdapter(gridAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Grid position i maps directly to pager page i because both come from
                            // the same category order.
                            viewPager.setCurrentItem(i);
                            gridAdapter.setSelectedPosition(i);
                            dialog.dismiss();
                            arrowView.setImageResource(R.drawable.arrow_down);
                        }
                    });
                }
            }
        });

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tl_1);

        loadSamplesType();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // Releasing frees the native player resources; nulling the field lets onError and
            // later code see that there is no player.
            player.release();
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        try {
            // Drops the failed player. Returning false tells MediaPlayer the error was not
            // handled, so it then calls onCompletion, which does nothing here.
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts as soon as preparation finishes; nothing else calls start.
        mediaPlayer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After any restore of view state, the pager is sent back to the first page.
        resetToFirstPage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((TextSamplesFragment3)fragments.get(currentPage)).resetPlayback();
        // Resets the page being left before recording the new one; e.g. moving from tab 1 to tab 3
        // resets fragments[1], then currentPage becomes 3.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private class SamplesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public SamplesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each time the adapter hands out a page, playback on the current page is reset first.
            pauseCurrentFragment();
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from items, not tabTitles; a position beyond the item count gets an
            // empty title.
            if (position < items.size()) {
                return items.get(position).getName();
            }
            return "";
        }
    }


    public void pauseCurrentFragment() {
        // The size check keeps this a no-op before any pages exist, when currentPage 0 would be
        // out of range.
        if(fragments.size() > 0) {
            TextSamplesFragment3 fragment = (TextSamplesFragment3) fragments.get(currentPage);
            fragment.resetPlayback();
        }
    }


    void loadSamplesType() {
        // Shows the spinner; the success or failure message hides it again.
        rootView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);

        SamplesManager.instance().getRecordSamplesType(new SamplesManager.RecordSamplesTypeListener() {
            @Override
            public void onSuccess(RecordSamplesType value) {
                // samplesType and items are set before the message is posted, so the handler reads
                // the new data when it runs.
                samplesType = value;
                items = samplesType.getItems();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    public void resetToFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }
}
