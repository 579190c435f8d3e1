/*
 * Lists audio recordings from the device's recorder folder and lets the user play one and pass it
 * on. onCreateView binds the views, subscribes to RxBus and calls initView, which scans the folder
 * from getRecordDir through loadAudioFiles into mAudioList and hands that list to an AudioAdapter.
 * A row tap pauses or starts playback on the shared player manager, with this fragment as the
 * callback. The next button sends the item the adapter reports as playing to "refresh" subscribers
 * and closes the activity.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.ui.adapter.AudioAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音选择
 */
public class RecordSelectFragment extends Fragment implements AliyunPlayerManager.PlayerCallback {

    /**
     * Filled by the generated binding from R.id.m_audio_lv, so ButterKnife.bind must run before
     * initView or this is still null.
     */
    @BindView
    ListView mAudioLv;

    /**
     * Created in initView; onClick reads its playing position, so the next button depends on
     * initView having run.
     */
    AudioAdapter mAdapter;
    /**
     * The adapter is given this same list, so its positions index into it directly, as onClick
     * does.
     */
    List<Mp3Info> mAudioList = new ArrayList<>();


    /**
     * Plays the URL on the singleton player and registers this fragment for its completion, error,
     * prepared and position callbacks.
     */
    private void playAudio(String url) {
        AliyunPlayerManager.getInstance().play(url,this);
    }


    private void initView() {
        // mAudioList is cleared here, so each call to initView starts from a fresh scan.
        mAudioList.clear();
        loadAudioFiles(getRecordDir());
        mAdapter = new AudioAdapter(getActivity());
        mAdapter.setAudioList(mAudioList);
        // The adapter reports a row tap with the file URL; when isPause is true the shared player
        // is paused, otherwise that URL is played.
        mAdapter.setPlayListener(new ProgressListener() {
            @Override
            public void onItemClick(String f, boolean isPause) {
                if (isPause) {
                    AliyunPlayerManager.getInstance().pause();
                } else {
                    playAudio(f);
                }
            }

            @Override
            public void onItemSelected(int position) {

            }
        });
        mAudioLv.setAdapter(mAdapter);


    }

    @Override
    public boolean onCompletion() {
        // Finished playback releases the shared player; false is returned to the manager.
        AliyunPlayerManager.getInstance().release();
        return false;
    }

    /**
     * 根据文件扩展名判断是否为音频文件
     *
     * @param filePath 文件路径
     * @return 如果是已知音频格式返回true，否则返回false
     */
    private boolean isAudioFile(String filePath) {
        // Lowercasing makes the match case-insensitive; for example "Memo.M4A" gives "m4a" and is
        // accepted, while "notes.txt" gives "txt" and is rejected.
        String extension = FileUtil.getFileExtension(filePath).toLowerCase();
        // 支持的音频格式：m4a, mp3, wav, pcm
        switch (extension) {
            case "m4a":
            case "mp3":
            case "wav":
            case "pcm":
                return true;
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);

        ButterKnife.bind(this, view);
        // This subscription is undone in onDestroy.
        RxBus.get().register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @OnClick
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {

            case R.id.m_next_tv:

                // An item counts as chosen only while the adapter reports it as playing; -1 means
                // none, so a dialog asks the user to pick one first.
                int i = mAdapter.getPlayingPosition();
                if (i == -1) {
                    ConfirmDialog2 m = new ConfirmDialog2(getActivity());
                    m.setTitleText("出错了");
                    m.setMessage("请先选择音频，然后才可以进入下一步！");
                    m.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m.dismiss();
                        }
                    });
                    m.show();

                } else {

                    Mp3Info info = mAudioList.get(i);
                    // A missing title falls back to the file name without its extension, so
                    // "take1.mp3" gives "take1".
                    if (StringUtil.isEmpty(info.getTitle())) {
                        info.setTitle(FileUtil.getBaseName(info.getFileName()));
                    }
                    RefreshPayload payload = new RefreshPayload("update_audio");
                    payload.setMp3Info(info);
                    // Subscribers to the "refresh" tag receive the chosen Mp3Info under the
                    // "update_audio" action before the activity closes.
                    RxBus.get().post("refresh", payload);
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 解析音频
     */
    public void loadAudioFiles(String dir) {

        try {

            // A separator is appended, so the listing is given the directory path ending in a
            // separator.
            List<File> mp3s = FileUtil.listFiles(dir + "" + File.separator);

            for (int i = 0; i < mp3s.size(); i++) {

                // Every backslash is stripped, so "a\b.mp3" becomes "ab.mp3"; the url, file name
                // and creation time below get the same stripping, so they describe the same path.
                String path = mp3s.get(i).getPath().replace("\\", "");

                File file = new File(path);
                // Entries that are not regular files are skipped first, then files whose extension
                // is not an accepted audio type.
                if(!file.isFile()){
                    continue;
                }

                if(!isAudioFile(path)){
                    continue;
                }

                // 提取文件基本名称，去除扩展名
                String fileName = FileUtil.getBaseName(mp3s.get(i).getName()).replace("\\", "");

                Mp3Info vBean = new Mp3Info();
                vBean.setTitle(fileName);
                vBean.setUrl(mp3s.get(i).getPath().replace("\\", ""));
                vBean.setFileName(mp3s.get(i).getName().replace("\\", ""));
                vBean.setCreateTime(FileUtil.getFileCreateTime(mp3s.get(i).getPath().replace("\\", "")));
                // The duration is read through the player manager from the url just stored.
                vBean.setDuration(AliyunPlayerManager.getInstance().getMediaDuration(vBean.getUrl()));

                mAudioList.add(vBean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reported device brand is upper-cased before matching, so its case does not matter; each
     * known brand maps to a fixed subfolder of external storage, and any other brand gets the
     * storage root itself.
     */
    public String getRecordDir() {
        File dir = Environment.getExternalStorageDirectory();
        String brand = AppUtils.getDeviceBrand().toUpperCase();
        File recordDir;
        switch (brand) {
            case "XIAOMI":
                recordDir = new File(dir, "MIUI/sound_recorder/");
                break;
            case "HUAWEI":
            case "SAMSUNG":
                recordDir = new File(dir, "Sounds/");
                break;
            case "OPPO":
                recordDir = new File(dir, "Recordings/");
                break;
            case "MEIZU":
                recordDir = new File(dir, "Recorder/");
                break;
            case "VIVO":
                recordDir = new File(dir, "Record/");
                break;
            default:
                recordDir = new File(dir, "");
        }
        return recordDir.getPath();

    }

    @Override
    public void onError(ErrorInfo info) {
        // Error, prepared and position events are passed to PlayerCallbackDefaults with this
        // fragment as the source.
        PlayerCallbackDefaults.notifyError(this, info);
    }

    @Override
    public void onPrepared() {
        PlayerCallbackDefaults.notifyPrepared(this);
    }

    @Override
    public void onPositionChanged(long position) {
        PlayerCallbackDefaults.notifyPosition(this, position);
    }




}
