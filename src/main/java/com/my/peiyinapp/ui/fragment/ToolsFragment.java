/*
 * Builds the tools screen: a two-page image banner above two grids of tool entries, where tapping
 * an entry opens the matching tool activity. onCreateView binds the views first, then setupGrids
 * fills both grids and calls setupBanner, so all three bound fields must be set before either
 * runs. Each grid position is tied by index to its title array and to a branch in its click
 * handler, so these three must change together. Both click handlers first check storage access;
 * without it they show a dialog and return instead of opening a tool.
 */
package com.my.peiyinapp.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.ui.adapter.ToolAdapter;
import com.my.peiyinapp.ui.tools.AudioCutActivity;
import com.my.peiyinapp.ui.tools.AudioExtractActivity;
import com.my.peiyinapp.ui.tools.AudioFaceActivity;
import com.my.peiyinapp.ui.tools.AudioFormatActivity;
import com.my.peiyinapp.ui.tools.AudioMd5Activity;
import com.my.peiyinapp.ui.tools.AudioMergeActivity;
import com.my.peiyinapp.ui.tools.AudioMixActivity;
import com.my.peiyinapp.ui.tools.AudioParamActivity;
import com.my.peiyinapp.ui.tools.AudioSpeedActivity;
import com.my.peiyinapp.ui.tools.AudioToneActivity;
import com.my.peiyinapp.ui.tools.AudioVolumeActivity;
import com.my.peiyinapp.ui.tools.ExtractCopyActivity;
import com.my.peiyinapp.ui.tools.RemoveWatermarkActivity;
import com.my.peiyinapp.ui.tts.MuiltActivity;
import com.my.peiyinapp.ui.tts.RecordActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.widget.MYGridView;

import app.media.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragment extends Fragment {

    /**
     * Bound by id in ToolsFragment_ViewBinding; setupBanner fills it with pages and a click
     * handler.
     */
    @BindView(R.id.banner)
    ConvenientBanner banner;

    @BindView(R.id.audio_gridview)
    MYGridView mAudioGv;

    ToolAdapter audioAdapter;

    /**
     * Entry i pairs with audioMenuTitles[i] and with case i in OnAudioItemClick; both arrays hold
     * ten entries.
     */
    int[] audioMenuIcons = {
            R.mipmap.menu_audio_change,
            R.mipmap.menu_volume,
            R.mipmap.menu_cut,
            R.mipmap.menu_audio_fmod,
            R.mipmap.menu_record,
            R.mipmap.menu_format,
            R.mipmap.menu_concat,
            R.mipmap.menu_bgmusic,
            R.mipmap.menu_audio_extract,
            R.mipmap.menu_speed,
    };
    String[] audioMenuTitles = {"音频修改", "音量调节", "音频裁剪", "音频变声", "多人配音", "格式转换", "音频拼接", "加背景音", "音频提取", "音频变速"};


    @BindView(R.id.video_gridview)
    MYGridView mVideoGv;

    ToolAdapter videoAdapter;

    /**
     * The full video list of four entries, used when the ConfigManager flag is true; position 3
     * here is the only way to reach RemoveWatermarkActivity.
     */
    int[] videoMenuIcons = {
            R.mipmap.menu_md5,
            R.mipmap.menu_txt,
            R.mipmap.menu_face,
            R.mipmap.menu_water
    };
    String[] videoMenuTitles = {"MD5修改", "文案提取", "三联封面", "去除水印"};

    /**
     * The same as the video arrays without the last entry, so the grid shows three items and
     * position 3 is never delivered.
     */
    int[] basicVideoMenuIcons = {
            R.mipmap.menu_md5,
            R.mipmap.menu_txt,
           R.mipmap.menu_face,
    };
    String[] basicVideoMenuTitles = {"MD5修改", "文案提取", "三联封面"};

    // When true the video grid also offers the watermark removal tool
    boolean showMd5Menu = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before setupGrids, which uses mAudioGv, mVideoGv and banner and
        // would hit null fields otherwise.
        View root = inflater.inflate(R.layout.fragment_tools, null);
        ButterKnife.bind(this, root);
        RxBus.get().register(this);
        setupGrids();
        return root;
    }

    /**
     * Sets up the audio grid, chooses the video list from the config flag, then sets up the
     * banner.
     */
    public void setupGrids() {
        audioAdapter = new ToolAdapter(getActivity());
        // The audio grid uses mode 1 and the video grid mode 2; how the mode changes each item is
        // decided inside ToolAdapter.
        audioAdapter.setMode(1);
        audioAdapter.setTitles(audioMenuTitles);
        audioAdapter.setIcons(audioMenuIcons);
        mAudioGv.setAdapter(audioAdapter);

        // Overwrites the field's default each time the view is created, so the video list follows
        // the config value read at that moment.
        showMd5Menu = ConfigManager.getInstance().isShowWaterMark();

        videoAdapter = new ToolAdapter(getActivity());
        videoAdapter.setMode(2);
        // When true the grid gets four entries at positions 0 to 3; when false it gets three, at
        // positions 0 to 2.
        if(showMd5Menu){
            videoAdapter.setTitles(videoMenuTitles);
            videoAdapter.setIcons(videoMenuIcons);
        } else{
            videoAdapter.setTitles(basicVideoMenuTitles);
            videoAdapter.setIcons(basicVideoMenuIcons);
        }
        mVideoGv.setAdapter(videoAdapter);
        setupBanner();
    }

    private void setupBanner() {
        // Each Integer is a drawable resource id; the banner hands it to BannerViewHolder.updateUI
        // for its page.
        List<Integer> data = new ArrayList<>();
        data.add(R.mipmap.tool_banner);
        data.add(R.mipmap.tool_banner1);

        banner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // For every page the creator supplies the banner_items layout and wraps the inflated view
        // in a BannerViewHolder.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerViewHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.banner_items;
            }
        }, data);

        // With two pages, position 0 opens ChargeActivity with extra "index" set to 1; any other
        // position, here only 1, opens RecordActivity.
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                if (position == 0) {
                    intent.setClass(getActivity(), ChargeActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else{
                    intent.setClass(getActivity(), RecordActivity.class);
                    startActivity(intent);
                }
            }
        });

        banner.setPointViewVisible(true);
        // Starts the banner on its first page.
        banner.setCurrentItem(0, true);
    }

    /**
     * Shows one banner page; updateUI relies on initView having already found the image view in
     * the page layout.
     */
    public class BannerViewHolder extends Holder<Integer> {
        private ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateUI(Integer data) {
            // data is a drawable id from the list built in setupBanner.
            imageView.setImageResource(data);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.m_banner_iv);
        }
    }

    /**
     * Receives the audio grid position, forwarded by the item click listener that
     * ToolsFragment_ViewBinding attaches.
     */
    @OnItemClick({R.id.audio_gridview})
    public void OnAudioItemClick(int position) {

        Intent intent;

        // Checked on every tap, so granting access in system settings takes effect on the next tap
        // without recreating the fragment.
        boolean needSdPermission = !AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);


        // Without storage access, ask for it (or explain it if the user refused before) instead of opening a tool
        if (needSdPermission) {
            // Defaults to false when nothing has been stored; the same "refuse_sdcard" key is
            // passed to PermissionUtils.requestPermission below.
            boolean refusePermission = (boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false);

            if (!refusePermission) {
                // Before any refusal: explain the need in a dialog, request the permission once
                // the user confirms, and run AppUtils.initAppOnStart once it is granted.
                AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        PermissionUtils.requestPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new SimpleCallback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.initAppOnStart(getActivity());
                            }
                        });
                    }
                });

            } else {
                // After a refusal the request is not made again; a dialog naming the needed
                // storage permission is shown instead.
                PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
            }
            // The tapped tool is not opened even if access is granted from the dialog; the user
            // has to tap again.
            return;
        }

        intent = new Intent();

        // Cases follow audioMenuTitles order, for example position 4 opens MuiltActivity and
        // position 9 AudioSpeedActivity; a position outside 0 to 9 opens nothing.
        switch (position) {
            case 0:
                intent.setClass(getActivity(), AudioParamActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(getActivity(), AudioVolumeActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(getActivity(), AudioCutActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(getActivity(), AudioToneActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(getActivity(), MuiltActivity.class);
                startActivity(intent);
                break;

            case 5:
                intent.setClass(getActivity(), AudioFormatActivity.class);
                startActivity(intent);
                break;

            case 6:
                intent.setClass(getActivity(), AudioMergeActivity.class);
                startActivity(intent);
                break;

            case 7:
                intent.setClass(getActivity(), AudioMixActivity.class);
                startActivity(intent);
                break;

            case 8:
                intent.setClass(getActivity(), AudioExtractActivity.class);
                startActivity(intent);
                break;

            case 9:
                intent.setClass(getActivity(), AudioSpeedActivity.class);
                startActivity(intent);
                break;
        }
    }

    @OnItemClick({R.id.video_gridview})
    public void OnVideoItemClick(int position) {

        Intent intent;

        // Same storage-access gate as OnAudioItemClick, including the stored refusal flag and the
        // early return.
        boolean needSdPermission = !AppUtils.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);


        if (needSdPermission) {
            boolean refusePermission = (boolean) PrefsHelper.get(getActivity(), "refuse_sdcard", false);

            if (!refusePermission) {
                AppUtils.showSdcardDialog(getActivity(), new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        PermissionUtils.requestPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new SimpleCallback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.initAppOnStart(getActivity());
                            }
                        });
                    }
                });

            } else {
                PermissionUtils.showPermissionDialog(getActivity(), "读取手机存储权限");
            }
            return;
        }

        intent = new Intent();

        // Positions follow the video title order; position 1 also needs a logged-in user and
        // otherwise sends the user to login instead of opening the tool.
        if(position == 0){
            intent.setClass(getActivity(), AudioMd5Activity.class);
            startActivity(intent);
        } else if(position == 1){
            if(UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()){
                intent.setClass(getActivity(), ExtractCopyActivity.class);
                startActivity(intent);
            } else{
                AppUtils.goLogin(getActivity());
            }
        } else if(position == 2){
            intent.setClass(getActivity(), AudioFaceActivity.class);
            startActivity(intent);
        } else if(position == 3){
            intent.setClass(getActivity(), RemoveWatermarkActivity.class);
            startActivity(intent);
        }
    }
}
