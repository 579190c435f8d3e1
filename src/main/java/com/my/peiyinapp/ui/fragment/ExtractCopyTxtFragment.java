/*
 * Lets the user pick a text document, pulls its text into an editable field, and on confirm hands
 * that text to the home screen. Both the add row and the chosen-file row open TextWordActivity.
 * The chosen file comes back as an "update_audio" payload on the "refresh" RxBus tag. Its text is
 * extracted on BackgroundExecutor and returned through post, which HandlerUtil queues under this
 * fragment. Confirming saves the text under the "cache" preference, posts refresh events and
 * starts HomeActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.my.peiyinapp.listener.HandlerUtil;
import com.my.peiyinapp.listener.MainHandler;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tools.TextWordActivity;
import com.my.peiyinapp.util.BackgroundExecutor;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.WordTextExtractor;
import com.my.utils.strings.StringUtil;
import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

public class ExtractCopyTxtFragment extends BaseLoadingFragment implements MainHandler {

    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.m_add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;

    /**
     * Holds the text from the last confirm. It is written only in the m_sure_tv branch, after the
     * empty check and any truncation.
     */
    String cacheTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_extract_copy_txt, null);
        // Registration and binding happen in the same main-thread call, so onRefresh, which RxBus
        // delivers on the main thread, always finds the views bound.
        RxBus.get().register(this);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @OnClick({R.id.m_add_ll, R.id.m_choice_ll, R.id.m_clear_txt_ll, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // Both rows open the picker, so a file that is already shown can be replaced by
                // picking again.
                startActivity(new Intent(getActivity(), TextWordActivity.class));
                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv:
                cacheTxt = mResultEt.getText().toString();
                if (StringUtil.isEmpty(cacheTxt)) {
                    ToastUtil.showToast(getActivity(), "无效文案");
                    return;
                }
                // The toast only warns and the flow goes on. For example, a 25000-character text
                // is cut to its first 20000 characters and still saved.
                if (cacheTxt.length() > 20000) {
                    ToastUtil.showToast(getActivity(), "字数大于20000！");
                    cacheTxt = cacheTxt.substring(0, 20000);
                }

                // The two state-0 refresh events go out before the text is saved. Only "txtInput"
                // is posted after putString.
                RefreshPayload fpl = new RefreshPayload("home_index");
                fpl.state = 0;
                RxBus.get().post("refresh", fpl);

                RefreshPayload fpl1 = new RefreshPayload("tts_index");
                fpl1.state = 0;
                RxBus.get().post("refresh", fpl1);

                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // The text is saved before the "txtInput" event, so a subscriber that reads
                // "cache" on that event sees the new text.
                PrefsHelper.putString(getActivity(), "cache", cacheTxt);
                RxBus.get().post("refresh", new RefreshPayload("txtInput"));
                startActivity(intent);
                break;
        }
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(final RefreshPayload response) {
        // Only "update_audio" payloads whose text is "txt" are handled. The refresh payloads this
        // fragment posts itself also arrive here and are ignored, because their tags differ.
        if (response.tag.equals("update_audio")) {
            Mp3Info mp3Info = response.getMp3Info();
            if (response.getText().equals("txt")) {
                mNameTv.setText(mp3Info.getFileName());
                mTimeTv.setText(mp3Info.getFileSize());
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);
                // The icon follows the file extension. Any URL not ending in ".txt" gets the word
                // icon.
                if (mp3Info.getUrl().endsWith(".txt")) {
                    mChoiceIv.setImageResource(R.mipmap.icon_txt);
                } else if (mp3Info.getUrl().endsWith(".doc")) {
                    mChoiceIv.setImageResource(R.mipmap.icon_word);
                } else {
                    mChoiceIv.setImageResource(R.mipmap.icon_word);
                }
                showLoading("解析中...");
                // File reading is kept off the main thread. The result comes back through
                // extractText.
                BackgroundExecutor.getInstance().execute(() -> {
                    extractText(mp3Info);
                });
            }
        }
    }

    /**
     * Runs on the background thread. The reader is chosen by extension: ".txt" goes to
     * readTxtFile, ".doc" to readDocText, and anything else is read as docx.
     */
    private void extractText(Mp3Info mp3Info) {
        String fileText = "";
        if (mp3Info.getUrl().endsWith(".txt")) {
            fileText = FileUtil.readTxtFile(mp3Info.getUrl());
        } else if (mp3Info.getUrl().endsWith(".doc")) {
            fileText = WordTextExtractor.readDocText(mp3Info.getUrl());
        } else {
            fileText = WordTextExtractor.readDocxText(mp3Info.getUrl());
        }
        // The lambda may capture only an effectively final variable, and fileText is reassigned
        // above.
        String finalFileText = fileText;
        post(() -> showResult(finalFileText));
        hideLoading();
    }

    private void showResult(String fileText) {
        mResultEt.setText(fileText);
    }

    @Override
    public void release() {
        // Drops every runnable still queued under this fragment's key, including a pending
        // showResult.
        HandlerUtil.removeAllCallbacks(this);
    }

    @Override
    public boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return HandlerUtil.postAtTime(this, runnable, uptimeMillis);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean post(Runnable runnable) {
        // All three posting methods pass this fragment as the key, which is what lets release
        // remove their runnables together.
        return HandlerUtil.post(this, runnable);
    }

}
