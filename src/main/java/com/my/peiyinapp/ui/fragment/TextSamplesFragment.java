/*
 * Loads the text-sample categories from SamplesManager, showing a loading layout until the reply
 * arrives. On success it builds one TextSamplesFragment2 page per category in a ViewPager tied to
 * a sliding tab strip; on failure it shows a tip instead. Results come back as handler messages: 0
 * for success, 1 for failure, 2 to load again. A "more" button opens a full-width dialog with a
 * grid of titles that jumps the pager to the chosen page. Switching pages and creating page
 * fragments both ask the current page to clean up, and the MediaPlayer callbacks set or clear the
 * highlighted cell in sampleAdapter.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.adapter.ExpandableStubAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextSamplesFragment extends Fragment implements View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    View rootView;
    private ImageView arrowView;
    private GridView popupGrid;
    MediaPlayer mediaPlayer;
    ExpandableStubAdapter sampleAdapter;
    SlidingTabLayout tabLayout;
    private TextView failTipView;
    List<String> titles;
    /**
     * Index of the page last selected; it chooses which page is cleaned up and which title is
     * marked in the grid, and is reset to 0 on every load.
     */
    private int currentPage = 0;
    /**
     * Goes up by one on each successful load and feeds getItemId, so each load gives its pages new
     * ids.
     */
    private int pageGeneration = 0;
    /**
     * Together with selectedColumn, this is the cell highlighted in onPrepared, so both must be
     * set before playback is prepared.
     */
    int selectedRow;
    int selectedColumn;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SamplesPagerAdapter pagerAdapter;
    SamplesTitleAdapter gridAdapter;
    TextSamplesType samplesType;
    List<TextSamplesType.ItemsBean> items;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The page being left is cleaned up while currentPage still points at it, and only then is the
     * new position stored.
     */
    @Override
    public void onPageSelected(int position) {
        ((TextSamplesFragment2)fragments.get(currentPage)).onDestroyViewCleanup();
        currentPage = position;
    }

    /**
     * Serves the fragments list built by message 0; the count follows that list, and the titles
     * come from items.
     */
    private class SamplesPagerAdapter extends FragmentPagerAdapter {

        public SamplesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each time a page fragment is requested, the current page is cleaned up first.
            refreshCurrent();
            return fragments.get(position);
        }

        /**
         * Example: generation 2, position 3 gives (2 << 32) | 3 = 8589934595, while the same
         * position in generation 1 gives 4294967299.
         */
        @Override
        public long getItemId(int position) {
            // Ids differ per load so pages from an earlier load are not reattached.
            return ((long) pageGeneration << 32) | position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of items gets an empty title instead of an index error.
            if (position < items.size()) {
                return items.get(position).getName();
            }
            return "";
        }
    }

    /**
     * Built without an explicit Looper, so it handles messages on the thread that created the
     * fragment; the SamplesManager callbacks only post codes here and leave all view work to this
     * handler.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    failTipView.setVisibility(View.GONE);
                    // The old pages and position are dropped and the generation is bumped before
                    // the new list is built, so page ids from the previous load are not reused.
                    fragments.clear();
                    currentPage = 0;
                    pageGeneration++;
                    titles = new ArrayList<>();
                    for (TextSamplesType.ItemsBean bean : samplesType.getItems()) {
                        fragments.add(TextSamplesFragment2.newInstance(bean.getTypeId()));
                        titles.add(bean.getName());
                    }

                    // getChildFragmentManager throws when the fragment is not attached, so the
                    // lists are rebuilt but the pager is left alone in that case.
                    if (!isAdded()) {
                        return;
                    }
                    pagerAdapter = new SamplesPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    viewPager.setCurrentItem(0, true);
                    break;
                case 1:
                    rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    // The failure path only swaps the loading layout for the fail tip; the old
                    // pages, if any, are kept.
                    failTipView.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    // Code 2 restarts the same request and brings the loading layout back.
                    loadSampleTypes();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity's viewpager is given only to work out layout params; false keeps the
        // inflated view unattached, because the fragment manager adds it.
        rootView = inflater.inflate(R.layout.fragment_text_samples,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        arrowView = rootView.findViewById(R.id.arrow);
        failTipView = rootView.findViewById(R.id.fail_tip);

        viewPager =  rootView.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);

        rootView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle).setTitle("").setMessage("").create();

                alertDialog.setView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_title, null));
                alertDialog.show();
                arrowView.setImageResource(R.drawable.arrow_up);

                // The dialog width is the full screen width (factor 1.0), and the height fills the
                // parent.
                alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(TextSamplesFragment.this.getContext()) * 1.0), ViewGroup.LayoutParams.MATCH_PARENT);
                // Replaces the view set with setView above, so the findViewById calls below look
                // up views in this content.
                alertDialog.getWindow().setContentView(R.layout.dialog_title);
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // Tapping the dialog's main layout closes it and turns the arrow back down.
                alertDialog.findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            arrowView.setImageResource(R.drawable.arrow_down);
                        }
                    }
                });

                popupGrid = (GridView) alertDialog.findViewById(R.id.gview);
                // titles is null until the first successful load, so before that the dialog opens
                // with an empty grid.
                if (titles != null) {
                    gridAdapter = new SamplesTitleAdapter(getContext(), titles);
                    // Marks the page currently shown, so the grid's selection matches the pager
                    // when the dialog opens.
                    gridAdapter.setSelectedPosition(currentPage);
                    popupGrid.setAdapter(gridAdapter);
                    popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // When the page changes, this also fires onPageSelected, which cleans
                            // up the old page and updates currentPage.
                            viewPager.setCurrentItem(position);
                            gridAdapter.setSelectedPosition(position);
                            alertDialog.dismiss();
                            arrowView.setImageResource(R.drawable.arrow_down);
                        }
                    });
                }

            }
        });

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tl_1);

        // The categories are requested again each time the view is created.
        loadSampleTypes();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                Intent intent = new Intent();
                // Hands result code 1000 with an empty intent to the host activity before closing
                // it.
                getActivity().setResult(1000, intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (sampleAdapter != null) {
            // (-1, -1) clears the highlighted item once playback ends.
            sampleAdapter.setHighlightedItem(-1, -1);
            sampleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            // Release frees the player's native resources, and the field is set to null so later
            // checks see no player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any exception while releasing or redrawing is caught and printed, so the error callback
        // itself never throws.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            sampleAdapter.setHighlightedItem(-1, -1);
            sampleAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false makes MediaPlayer also call onCompletion, which clears the highlight a
        // second time.
        return false;
    }

    /**
     * Starts playback as soon as the player is ready and highlights the cell (selectedRow,
     * selectedColumn).
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        sampleAdapter.setHighlightedItem(selectedRow, selectedColumn);
        sampleAdapter.notifyDataSetChanged();
    }



    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After restoring its state, the pager is always sent back to the first page.
        resetPager();
    }
    public void resetPager() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Shows the loading layout and sends both outcomes to the handler as codes 1 and 0; on success
     * samplesType and items are stored before the message is posted, so the handler and
     * getPageTitle can read them.
     */
    void loadSampleTypes() {
        rootView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(TextSamplesType samples) {
                samplesType = samples;
                items = samplesType.getItems();
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 让当前页的fragment执行清理
     */
    public void refreshCurrent() {
        // Guards the index: before the first load, or when a load has no categories, the list is
        // empty and nothing is cleaned up.
        if (fragments.size() > 0) {
            ((TextSamplesFragment2)fragments.get(currentPage)).onDestroyViewCleanup();
        }
    }
}
