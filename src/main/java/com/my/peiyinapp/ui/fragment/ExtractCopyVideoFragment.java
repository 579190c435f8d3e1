/*
 * Lets a VIP user pick a video, turns its speech into editable text, and hands that text to the
 * home screen. A chosen file arrives as an RxBus "refresh" event. onRefresh passes its path to the
 * handler. The handler reuses the stored result for that path from the JSON history in
 * PrefsHelper, or starts CopyExtractor. The extractor callback saves the result to history and
 * posts it back through the handler into mResultEt. The confirm button caches the edited text,
 * posts refresh events and opens HomeActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.audio.local.MusicScanner;
import com.my.peiyinapp.net.callback.StatusCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.dialog2.CopyExtractor;
import com.my.peiyinapp.listener.TextToastHelper;
import com.my.peiyinapp.listener.TextToaster;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tools.AddMediaActivity;
import com.my.utils.strings.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class ExtractCopyVideoFragment extends BaseLoadingFragment implements TextToaster {
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.tip_tv)
    TextView mTipTv;

    /**
     * Upper bound on history entries. saveHistory overwrites it from ConfigManager before each
     * trim, so this starting value only holds until the first save.
     */
    private static int maxHistoryCount = 10;
    private String historyKey = "audioLinkData";
    /**
     * Snapshot of the stored history array, reloaded on each message 1000. saveHistory appends to
     * this snapshot, so a save relies on a lookup having run earlier.
     */
    String historyJson = "[]";
    CopyExtractor copyExtractor;
    String currentLink;
    String copyText;
    String extractedText;

    /**
     * Message 1000 carries a file path and checks history before extracting. Message 2000 shows
     * the text that the extractor callback left in extractedText.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    currentLink = (String) msg.obj;

                    historyJson = (String) PrefsHelper.get(getActivity(), historyKey, "[]");
                    JSONArray jsonArray = null;
                    JSONObject jsonObject = null;
                    try {
                        jsonArray = new JSONArray(historyJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            String link = entry.getString("link");
                            // Paths are compared after trimming both sides, and the first matching
                            // entry wins when the history holds duplicates.
                            if (currentLink.trim().equals(link.trim())) {
                                jsonObject = entry;
                                break;
                            }
                        }
                        //历史结果
                        if (jsonObject != null) {
                            String content = jsonObject.getString("content");
                            mResultEt.setText(content);
                        } else {
                            //识别
                            startExtract(currentLink);
                        }
                    } catch (Exception e) {
                        // A malformed history string or an entry missing "link" or "content" lands
                        // here, so the result field stays unchanged and no extraction starts.
                        e.printStackTrace();
                    }
                    break;
                case 2000:
                    mResultEt.setText(extractedText);
                    break;
            }

            return false;
        }
    });

    /**
     * Must run after ButterKnife.bind, because it writes to mTipTv. onCreateView keeps that order.
     */
    private void initExtractor() {
        copyExtractor = new CopyExtractor(getActivity(), new StatusCallback() {
            @Override
            public void onStatusChanged(int code, String message) {
                hideLoading();
                //识别完成
                if (code == 2) {
                    if (!TextUtils.isEmpty(message)) {
                        // Strips every bracketed segment, for example "a[x]b[yz]c" becomes "abc".
                        // An empty or null message is kept as is.
                        message = message.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // Counts successful extractions in preferences, starting from 0 when the key
                    // is absent.
                    Integer integer = (Integer) PrefsHelper.get(getActivity(), "RemoveCopyExtraction", 0);
                    integer++;
                    PrefsHelper.put(getActivity(), "RemoveCopyExtraction", integer);

                    // currentLink was set by message 1000 before extraction began, so the result
                    // is stored under the path that produced it.
                    saveHistory(currentLink, message);
                    extractedText = message;
                    // The text goes through the handler instead of being set on mResultEt directly
                    // from the callback.
                    handler.sendEmptyMessage(2000);
                } else if (code == 3 || code == 4) {
                    showText(message);
                }
            }
        });

        mTipTv.setText("本工具均可用于【短视频链接/音视频等文件，提取解说旁白】");
    }

    private void saveHistory(String link, String content) {
        maxHistoryCount = ConfigManager.getInstance().getHistoryLimit();
        try {
            JSONArray jsonArray = new JSONArray(historyJson);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("link", link);
            jsonObject.put("content", content);
            jsonArray.put(jsonObject);

            // The oldest entries sit at the front. With a limit of 10 and 11 entries after the
            // append, index 0 is dropped once.
            while (jsonArray.length() > maxHistoryCount) {
                jsonArray.remove(0);
            }

            PrefsHelper.put(getActivity(), historyKey, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startExtract(String link) {
        // A path that does not exist is rejected before the daily limit is checked or the loading
        // indicator is shown.
        if (!FileUtil.exists(link)) {
            showText("文件不存在，或不支持");
            return;
        }

        // A true result from the limit check stops the extraction here.
        if(AppUtils.checkDailyLimit(getActivity(), this)) return;

        showLoading("解析中...");
        copyExtractor.extract(link, true);
    }

    @OnClick({R.id.m_add_ll, R.id.m_choice_ll, R.id.m_clear_txt_ll, R.id.m_sure_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // Either VIP flag grants access. Both tappable areas open the same picker with
                // type "video", which comes back to onRefresh.
                if(ChargeManager.getInstance().isMonthlyVipEnabled() || ChargeManager.getInstance().isVipEnabled()) {
                    Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                    intent.putExtra("type", "video");
                    startActivity(intent);
                } else {
                    //未开通VIP
                    new VipPayDialog(getActivity()).show();
                }

                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv:
                copyText = mResultEt.getText().toString();
                if (StringUtil.isEmpty(copyText)) {
                    ToastUtil.show(getActivity(), "无效文案");
                    return;
                }
                // Over-long text is cut, not rejected. A 25000-character text keeps its first
                // 20000 characters.
                if (copyText.length() > 20000) {
                    ToastUtil.show(getActivity(), "字数大于20000！");
                    copyText = copyText.substring(0, 20000);
                }

                // The two index refreshes go out first. The text is then cached under "cache"
                // before the "txtInput" event, so subscribers to that event can already read it.
                RefreshPayload payload1 = new RefreshPayload("home_index");
                payload1.state = 0;
                RxBus.get().post("refresh", payload1);

                RefreshPayload payload2 = new RefreshPayload("tts_index");
                payload2.state = 0;
                RxBus.get().post("refresh", payload2);

                Intent intent = new Intent(getActivity(), HomeActivity.class);
                PrefsHelper.put(getActivity(), "cache", this.copyText);
                RxBus.get().post("refresh", new RefreshPayload("txtInput"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_video, null);
        // Registering here makes onRefresh live before the views are bound on the next line.
        // Unregistering happens in onDestroy.
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        initExtractor();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshPayload payload) {
        // Only "update_audio" payloads whose text is "video" are handled; other refresh events are
        // ignored.
        if (payload.tag.equals("update_audio")) {
            Mp3Info mp3Info = payload.getMp3Info();
            String tag = payload.getText();
            if (tag.equals("video")) {
                mNameTv.setText(mp3Info.getTitle());
                // The duration is narrowed to int before formatting.
                mTimeTv.setText("时长：" + MusicScanner.formatDuration((int) mp3Info.getDuration()));

                // Swapping the add area for the chosen-file area lets a tap on it pick another
                // file.
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = mp3Info.getUrl();
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void showText(CharSequence text) {
        // Toasts go through TextToastHelper with this fragment as the TextToaster.
        TextToastHelper.showToast(this, text);
    }
}
