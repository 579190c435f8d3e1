/*
 * Turns a pasted share link into editable text and sends that text to dubbing. The link is
 * checked, VIP and the daily limit are tested, and the server resolves it to a video address.
 * CopyExtractor then transcribes that address and reports back through a status callback: code 2
 * carries the text, and codes 3 and 4 carry messages. The loading indicator is shown before the
 * request and hidden on failure or on any status. Confirming sends the result text to the home and
 * TTS screens over RxBus and opens HomeActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.UrlService;
import com.my.peiyinapp.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.dialog2.CopyExtractor;
import com.my.peiyinapp.listener.TextToastHelper;
import com.my.peiyinapp.listener.TextToaster;
import com.my.peiyinapp.net.callback.StatusCallback;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ClipboardHelper;
import com.my.utils.strings.StringUtil;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

/**
 * 短视频链接: a short-video share link is resolved to the video's address (request 1108, as for
 * watermark removal), the narration of that video is transcribed, and the text goes to dubbing.
 */
public class ExtractCopyLinkFragment extends BaseLoadingFragment implements TextToaster {
    /**
     * Holds the share link the user types or pastes.
     */
    EditText mLinkEt;
    /**
     * Holds the transcribed text, which the user may edit before sending.
     */
    EditText mResultEt;
    /**
     * Created once per view and reused for every extraction.
     */
    CopyExtractor copyExtractor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        mLinkEt = view.findViewById(R.id.m_link_et);
        mResultEt = view.findViewById(R.id.m_result_et);
        view.findViewById(R.id.m_paste_tv).setOnClickListener(v -> mLinkEt.setText(ClipboardHelper.getInstance(getActivity()).getText()));
        view.findViewById(R.id.m_extract_tv).setOnClickListener(v -> startExtract());
        view.findViewById(R.id.m_clear_tv).setOnClickListener(v -> mResultEt.setText(""));
        view.findViewById(R.id.m_sure_tv).setOnClickListener(v -> toDubbing());
        copyExtractor = new CopyExtractor(getActivity(), new StatusCallback() {
            @Override
            public void onStatusChanged(int code, String message) {
                // Runs for every status code, so the loading indicator also closes on codes other
                // than 2, 3 and 4.
                hideLoading();
                if (code == 2) {
                    // Bracketed segments are stripped, as for local files
                    String text = TextUtils.isEmpty(message) ? message : message.replaceAll("\\[[^\\]]+\\]", "");
                    // The text view is updated on the UI thread; for example "[music]hello"
                    // arrives as "hello".
                    getActivity().runOnUiThread(() -> mResultEt.setText(text));
                } else if (code == 3 || code == 4) {
                    showText(message);
                }
            }
        });
        return view;
    }

    private void startExtract() {
        // The link is trimmed first, so a link of only spaces counts as empty.
        String link = mLinkEt.getText().toString().trim();
        if (StringUtil.isEmpty(link)) {
            showText("请先设置视频地址");
            return;
        }
        // Either VIP flag is enough, as for local files
        if (!ChargeManager.getInstance().isMonthlyVipEnabled() && !ChargeManager.getInstance().isVipEnabled()) {
            new VipPayDialog(getActivity()).show();
            return;
        }
        // A true result means the limit has been reached and no request is sent.
        if (AppUtils.checkDailyLimit(getActivity(), this)) return;
        showLoading("解析中...");
        new UrlService(getActivity()).requestUrl(link, new LoginListener() {
            @Override
            public void onSuccess(String result) {
                VideoParseInfo info = null;
                try {
                    // Any parse error leaves info null, which the next check treats as a failed
                    // parse.
                    info = new Gson().fromJson(result, VideoParseInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info == null || info.getData() == null || TextUtils.isEmpty(info.getData().getUrl())) {
                    // Goes through the same failure path: the loading indicator is hidden and a
                    // fixed message is shown instead of the server's text.
                    onFailed(result);
                    return;
                }
                // A parsed link counts toward the same daily cap as a removed watermark
                if (ConfigManager.getInstance().isDeWatermark()) {
                    AppPrefs prefs = AppPrefs.getInstance(getActivity());
                    prefs.setDailyCount(prefs.getDailyCount() + 1);
                }
                // The video's address is transcribed as it is, with no download
                copyExtractor.extract(info.getData().getUrl(), false);
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                showText("解析失败:暂不支持此平台");
            }
        });
    }

    private void toDubbing() {
        String copyText = mResultEt.getText().toString();
        if (StringUtil.isEmpty(copyText)) {
            ToastUtil.show(getActivity(), "无效文案");
            return;
        }
        // Too long a text is cut, not refused: 25000 characters shows the toast, and only the
        // first 20000 go on.
        if (copyText.length() > 20000) {
            ToastUtil.show(getActivity(), "字数大于20000！");
            copyText = copyText.substring(0, 20000);
        }
        // Both screens are switched to their first tab (state 0) before the text arrives.
        RefreshPayload payload1 = new RefreshPayload("home_index");
        payload1.state = 0;
        RxBus.get().post("refresh", payload1);
        RefreshPayload payload2 = new RefreshPayload("tts_index");
        payload2.state = 0;
        RxBus.get().post("refresh", payload2);
        // Stored under "cache" before "txtInput" is posted, so its readers find the text
        PrefsHelper.put(getActivity(), "cache", copyText);
        RxBus.get().post("refresh", new RefreshPayload("txtInput"));
        // Brings HomeActivity forward, where the posted events have already set the tabs and the
        // text.
        startActivity(new Intent(getActivity(), HomeActivity.class));
    }

    @Override
    public void showText(CharSequence text) {
        TextToastHelper.showToast(this, text);
    }
}
