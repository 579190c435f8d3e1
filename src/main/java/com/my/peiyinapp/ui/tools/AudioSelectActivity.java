/*
 * Lets the user pick an audio file, either by browsing five tabbed fragments or by searching the
 * device's media store by title, and preview it through the shared AliyunPlayerManager before
 * passing the choice back. A search refills audioList, which is handed to audioAdapter for the
 * result list; the adapter's play button pauses the player or starts playback with this activity
 * as the player callback. The next button uses the adapter's playing position as an index into
 * audioList and posts the chosen Mp3Info on the RxBus "refresh" tag with an "update_audio"
 * payload, then finishes. On destroy the player is released, a "stop_play" payload is posted and
 * PlayerService is stopped.
 */
package com.my.peiyinapp.ui.tools;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.ui.adapter.AudioAdapter;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.fragment.AllFolderFragment;
import com.my.peiyinapp.ui.fragment.DownLoadFragment;
import com.my.peiyinapp.ui.fragment.MediaFragment;
import com.my.peiyinapp.ui.fragment.RecordSelectFragment;
import com.my.peiyinapp.ui.fragment.WorkSelectFragment;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectActivity extends BaseActivity implements AliyunPlayerManager.PlayerCallback {

    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_search_ll)
    LinearLayout mSearchLl;
    @BindView(R.id.m_search_lv)
    ListView mSearchLv;
    @BindView(R.id.m_search_rl)
    RelativeLayout mSearchRl;

    FragmentListAdapter pagerAdapter;
    /**
     * Pages are added in the same order as tabTitles, so page i is shown under title i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    String[] tabTitles = new String[]{"媒体库", "下载库", "录音", "作品", "所有文件"};
    String keyword;
    AudioAdapter audioAdapter;

    /**
     * Shared with audioAdapter after each search, so an index reported by the adapter is an index
     * into this list.
     */
    List<Mp3Info> audioList = new ArrayList<>();

    /**
     * Passing this activity as the callback routes completion, error, prepared and position events
     * back to the overrides below.
     */
    private void playAudio(String url) {
        AliyunPlayerManager.getInstance().play(url, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        ButterKnife.bind(this);

        mTitleTv.setText("音频选择");

        fragments.add(new MediaFragment());
        fragments.add(new DownLoadFragment());
        fragments.add(new RecordSelectFragment());
        fragments.add(new WorkSelectFragment());
        fragments.add(new AllFolderFragment());

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With a limit of 5 and five pages, every page stays alive instead of being rebuilt on
        // swipe.
        mViewPager.setOffscreenPageLimit(5);

        mViewPager.setCurrentItem(0);
        mSlideTab.setViewPager(mViewPager, tabTitles);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs hides the search overlay so the chosen page's own content is
                // visible again.
                mSearchRl.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        audioAdapter = new AudioAdapter(this);
        audioAdapter.setPlayListener(new ProgressListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onPlayClick(String url, boolean isPlaying) {
                // A row that is already playing is paused; any other row starts its url through
                // playAudio.
                if (isPlaying) {
                    AliyunPlayerManager.getInstance().pause();
                } else {
                    playAudio(url);
                }
            }
        });
        mSearchLv.setAdapter(audioAdapter);
    }

    @OnClick({R.id.m_back_iv, R.id.m_next_tv, R.id.m_search_ll})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_next_tv) {
            // A value of -1 means no row is playing, which is treated as no audio having been
            // chosen.
            int position = audioAdapter.getPlayingPosition();
            if (position == -1) {
                ConfirmDialog2 dialog = new ConfirmDialog2(this);
                dialog.setTitleText("出错了");
                dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // The index comes from the adapter, which shows audioList as filled by the last
                // search.
                Mp3Info mp3Info = audioList.get(position);
                RefreshPayload payload = new RefreshPayload("update_audio");
                payload.setMp3Info(mp3Info);
                // Subscribers to the "refresh" tag receive the payload; the activity closes right
                // after posting.
                RxBus.get().post("refresh", payload);
                finish();
            }
        } else if (viewId == R.id.m_search_ll) {
            // An empty keyword only shows a toast; the overlay and list are left unchanged.
            keyword = mInputEt.getText().toString();
            if (StringUtil.isEmpty(keyword)) {
                ToastUtil.show(this, "请输入搜索内容!");
            } else {
                mSearchRl.setVisibility(View.VISIBLE);
                searchAudio(keyword);
                // The same list instance searchAudio just refilled is given to the adapter, and
                // notifyDataSetChanged redraws the rows.
                audioAdapter.setAudioList(audioList);
                audioAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onCompletion() {
        // The player is released as soon as a track finishes playing.
        AliyunPlayerManager.getInstance().release();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player, telling subscribers to stop playback and stopping PlayerService,
        // in that order, leaves no playback running after the screen closes.
        AliyunPlayerManager.getInstance().release();
        RxBus.get().post("refresh", new RefreshPayload("stop_play"));
        final Intent closeIntent = new Intent(this, PlayerService.class);
        stopService(closeIntent);
    }

    // audioList is refilled with the matches; the returned list is left empty.
    public List searchAudio(String keyword) {
        List<File> result = new ArrayList<>();
        audioList.clear();
        String[] columns = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = getContentResolver();

        // The keyword is passed as a selection argument and wrapped in % on both sides, so "abc"
        // becomes "%abc%" and matches any title containing it; a % or _ typed by the user still
        // acts as a wildcard.
        String selection = MediaStore.Files.FileColumns.TITLE + " LIKE ?";
        String[] selectionArgs = new String[]{"%" + keyword + "%"};

        Cursor cursor = resolver.query(uri, columns, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                // Only paths ending in one of these extensions are kept; the check is
                // case-sensitive, so "SONG.MP3" is skipped.
                if (filePath.endsWith(".mp3") || filePath.endsWith(".aac") || filePath.endsWith(".mov") ||
                        filePath.endsWith(".wav") || filePath.endsWith(".flac") || filePath.endsWith(".m4a")
                        || filePath.endsWith(".ncm")
                        || filePath.endsWith(".qmc3")
                        || filePath.endsWith(".qmc0")) {
                    File file = new File(filePath);
                    Mp3Info mp3Info = new Mp3Info();
                    mp3Info.setTitle(file.getName());
                    mp3Info.setUrl(file.getPath());
                    mp3Info.setFileName(file.getName());
                    mp3Info.setCreateTime(FileUtil.getCreateTime(file.getPath()));
                    // The duration of each match is read through the player manager while the
                    // search runs.
                    mp3Info.setDuration(AliyunPlayerManager.getInstance().getMediaDuration(mp3Info.getUrl()));
                    audioList.add(mp3Info);
                }
            }
        }

        // The cursor is closed only after the loop has read every row.
        if (cursor != null)
            cursor.close();

        return result;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Player errors, preparation and position updates are all handed to the shared
        // PlayerCallbackDefaults handlers with this activity as context.
        PlayerCallbackDefaults.notifyError(this,errorInfo);
    }


    @Override
    public void onPrepared() {
        PlayerCallbackDefaults.notifyPrepared(this);
    }

    @Override
    public void onPositionChanged(long position) {
        PlayerCallbackDefaults.notifyPosition(this,position);
    }
}
