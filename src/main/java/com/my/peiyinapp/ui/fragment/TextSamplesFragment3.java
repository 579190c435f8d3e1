/*
 * Shows a list of recorded voice samples of one type and plays them with looping background music.
 * loadSamples fetches the samples and sends message 0 to mHandler, which builds the RecordAdapter.
 * Row callbacks reach onPlayClick, which plays the item's mp3 on the shared static player mp; mp's
 * onPrepared callback then starts bgmPlayer, which restarts itself through message 1 each time it
 * ends. The static fields mp, bgmPlayer, lastClickView and playbackOwner are shared by every
 * instance, so one instance can stop or reset another's playing row. onExportClick checks a
 * storage permission, fills a TTSData from the item and opens ExportActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.media.core.util.PrefsHelper;
import media.core.util.io.FileOps;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer2;
import com.my.peiyinapp.base.play.AudioPlayer2.Listener;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.ui.adapter.RecordAdapter;
import com.my.peiyinapp.ui.adapter.RecordAdapter.RecordListener;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;

/**
 * Serves as the click listener for the back button, the AudioPlayer2 listener for mp, and the
 * RecordAdapter listener for play and export clicks on rows.
 */
public class TextSamplesFragment3 extends Fragment implements
        View.OnClickListener,
        Listener,
        RecordListener
{
    View rootView;
    /**
     * Read in onCreate from the "record_type" argument and passed to SamplesManager to choose
     * which samples to load.
     */
    String recordType;

    /**
     * Stays null until loadSamples succeeds; setupAdapter and onPlayClick both dereference it.
     */
    RecordSamples samples;
    RecordAdapter adapter;
    ListView samplesList;

    // Store last played view to properly reset UI when switching items
    private static View lastClickView = null;

    /**
     * -1 means nothing clicked yet in this instance, so the first click always takes the
     * different-item branch of onPlayClick.
     */
    private int currentPosition = -1;

    /**
     * Static, so all instances share one pair of players; the first onCreateView creates them and
     * later views reuse them.
     */
    private static AudioPlayer2 mp;
    /**
     * Plays at volume 0.8 and loops: its own onComplete sends message 1, which replays the same
     * file until something calls stop.
     */
    private static AudioPlayer2 bgmPlayer;
    // The instance whose click started the current playback.
    private static TextSamplesFragment3 playbackOwner = null;
    private View adView;

    /**
     * onCreate reads the type back with getArguments(), so instances need to be created here for
     * the arguments to exist.
     */
    public static TextSamplesFragment3 newInstance(String type) {
        TextSamplesFragment3 fragment = new TextSamplesFragment3();
        Bundle args = new Bundle();
        args.putString("record_type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Message codes: 0 means samples loaded, 1 means background music ended, 3 means hide the ad
     * container passed in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 0:  // Load samples complete
                    setupAdapter();
                    if(adapter != null)  adapter.notifyDataSetChanged();
                    break;

                case 1: // Background music complete, play it again
                    // Replaying the same file on every completion is what makes the background
                    // music loop.
                    bgmPlayer.playUrl(StoragePaths.getMusicDir() + "samplebgm.mp3");
                    break;
                case 3: // Hide ad container
                    // Locks on the fragment instance, not on the handler.
                    synchronized (TextSamplesFragment3.this) {
                        FrameLayout adContainer = (FrameLayout) msg.obj;
                        if(adContainer!=null)
                        {
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    // Initialize adapter
    private void setupAdapter()
    {
        // Called on each message 0 and replaces any earlier adapter, so a reload rebinds the list
        // to the newest sample items.
        adapter = new RecordAdapter(
                samples.getItems(),
                this,0
        );
        samplesList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is handled: the host activity gets result code 1000 with an empty
        // intent and then finishes.
        if(v.getId() == R.id.back)
        {
            Intent intent = new Intent();
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Get type from arguments
        recordType = getArguments().getString("record_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_text_samples_tab, null);
        // The layout is inflated with a null parent, so the root view's layout_* attributes are
        // not applied against the container.
        samplesList = rootView.findViewById(R.id.text_samples_list);

        // Both players are created only once while the static fields hold them, so later views
        // reuse the same instances.
        if (mp == null) {
            mp = new AudioPlayer2();
        }
        if (bgmPlayer == null) {
        bgmPlayer = new AudioPlayer2();
        bgmPlayer.setVolume(0.8f);
        bgmPlayer.setListener(new Listener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
            @Override
            public void onComplete()
            {
                mHandler.sendEmptyMessage(1);
            }
        });
        }

        // Run on every view creation, so mp callbacks go to the instance whose view was created
        // most recently.
        mp.setListener(this);
        // Reloaded every time a view is created, so samples and the adapter are rebuilt when
        // returning to this fragment.
        loadSamples();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both players when the view that started playback goes away, so audio does not
        // outlive the list.
        if (playbackOwner == this) {
            resetPlayback();
            playbackOwner = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onPrepared()
    {
        // Starts the background track once the sample is prepared, so both begin together.
        bgmPlayer.playUrl(StoragePaths.getMusicDir() + "samplebgm.mp3");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // No need to save list data, just the type
        outState.putString("record_type", recordType);
    }

    @Override
    public void onPlayClick(View view, int position) {


        // position indexes samples.getItems() directly, so it has to match the adapter's item
        // order.
        EventTracker.trackEvent(MyApplication.getInstance(),"RecordSamplesClick", "Sample name: " +  samples.getItems().get(position).getTitle());

        // Clears "loop_index", posts a "stop_play" refresh event and stops PlayerService before
        // the click is handled.
        PrefsHelper.remove(MyApplication.getInstance(),"loop_index");
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));

        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent);

        final boolean isVip = ChargeManager.getInstance().isMonthlyVipEnabled();
        // For non-VIP users the ad views in the previously clicked row are removed; lastClickView
        // is static and may be a row from another instance.
        if(!isVip && lastClickView != null){
            FrameLayout adContainer = lastClickView.findViewById(R.id.ad_content);
            adContainer.removeAllViews();
        }

        // Check if this is the same item being clicked again (to stop/play)
        if(currentPosition == position)
        {
            // Toggle stop/play for the same item
            if(mp.isPlaying() || mp.getPrepared())
            {
                mp.stop();
                bgmPlayer.stop();
                view.findViewById(R.id.sound_play).setVisibility(View.GONE);
                view.findViewById(R.id.sound_line).setVisibility(View.VISIBLE);
                view.findViewById(R.id.hint).setVisibility(View.GONE);
                if(!isVip){
                    FrameLayout adContainer = view.findViewById(R.id.ad_content);
                    // Hiding the ad container is posted as message 3, so it runs after this click
                    // finishes instead of right away.
                    Message msg = mHandler.obtainMessage(3);
                    msg.obj = adContainer;
                    msg.sendToTarget();
                }
            }
            else
            {
                // Start playback again for this item
                RecordSamples.ItemsBean item = samples.getItems().get(position);
                mp.playUrl(item.getMp3url());

                view.findViewById(R.id.sound_play).setVisibility(View.VISIBLE);
                view.findViewById(R.id.sound_line).setVisibility(View.GONE);
                view.findViewById(R.id.hint).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Different item clicked, need to stop current playback
            if(mp.isPlaying() || mp.getPrepared())
            {
                mp.stop();
                bgmPlayer.stop();

                // Reset UI for the previously active item
                if(lastClickView != null)
                {
                    lastClickView.findViewById(R.id.sound_play).setVisibility(View.GONE);
                    lastClickView.findViewById(R.id.sound_line).setVisibility(View.VISIBLE);
                    lastClickView.findViewById(R.id.hint).setVisibility(View.GONE);

                    if(!isVip){
                        View freeAdView = lastClickView;
                        if(freeAdView != null){
                            FrameLayout freeAdContainer = freeAdView.findViewById(R.id.ad_content);
                            if(lastClickView != null && adView !=null)
                            {
                                freeAdContainer.removeView(adView);
                            }
                            freeAdContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Start playback for newly clicked item
            RecordSamples.ItemsBean item = samples.getItems().get(position);
            mp.playUrl(item.getMp3url());

            view.findViewById(R.id.sound_play).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sound_line).setVisibility(View.GONE);
            view.findViewById(R.id.hint).setVisibility(View.VISIBLE);
        }

        // Update current position and view references
        currentPosition = position;
        lastClickView = view;
        playbackOwner = this;
    }

    /**
     * Stops whichever players exist and resets the last row's icons; here the hint is set to
     * INVISIBLE, which keeps its layout space.
     */
    public void resetPlayback() {
        if (mp != null) {
            mp.stop();
        }
        if (bgmPlayer != null) {
            bgmPlayer.stop();
        }

        if (lastClickView != null) {
            lastClickView.findViewById(R.id.sound_play).setVisibility(View.GONE);
            lastClickView.findViewById(R.id.sound_line).setVisibility(View.VISIBLE);
            lastClickView.findViewById(R.id.hint).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onComplete() {
        if(lastClickView != null){
            lastClickView.findViewById(R.id.sound_play).setVisibility(View.GONE);
            lastClickView.findViewById(R.id.sound_line).setVisibility(View.VISIBLE);
            bgmPlayer.stop();
        }
    }

    /**
     * Success stores the result and defers adapter creation to mHandler; onFail does nothing, so
     * samples stays null and the list stays empty.
     */
    void loadSamples() {
        // Load samples for the record type
        SamplesManager.instance().getRecordSamplesByType(new SamplesManager.RecordSamplesListener()
        {
            @Override
            public void onSuccess(RecordSamples result) {
                // Receive results
                samples = result;
                mHandler.sendEmptyMessage(0);
            }
            @Override
            public void onFail()
            {

            }
        }, recordType);
    }

    @Override
    public void onExportClick(RecordSamples.ItemsBean item)
    {
        // Without MANAGE_EXTERNAL_STORAGE, a tip dialog with the app name filled in is shown and
        // the export stops here.
        if(AppUtils.hasPermission(getContext(), "android.permission.MANAGE_EXTERNAL_STORAGE") == false){
            String tips = String.format("此功能需要将合成作品存储到存储卡，您已经禁用了存储卡权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开存储卡使用权限！", getString(R.string.app_name));
            DialogUtils.showTip(getContext(),tips);
            return;
        }

        TTSData ttsData = new TTSData();
        ttsData.title = item.getTitle();
        ttsData.type = 5;
        ttsData.ossMp3Url = item.getMp3url();
        // Both id and fee go through Integer.parseInt, which throws NumberFormatException on
        // non-integer text; example: id "12" gives ID 40012.
        ttsData.ID = Integer.parseInt(item.getId()) + 40000;
        ttsData.coins = Integer.parseInt(item.getFee());

        // Set filename
        String filename = item.getTitle();
        // The output file name is the item title plus ".mp3", so items with the same title map to
        // the same file.
        ttsData.mp3worksName = filename + ".mp3";


        // If that file already exists at the works path, the item is flagged as purchased before
        // ExportActivity is opened.
        if (FileOps.exists(ttsData.getMp3worksPath())) {
            ttsData.mp3Purchased = true;
        }

        ExportActivity.startWithTts(getActivity(),"tts",ttsData);
    }
}
