/*
 * Presents a bottom-anchored action sheet for one saved dubbing record, with edit, rename,
 * share/export, delete and cancel actions. onCreate reads the record, its origin tag and optional
 * real-voice info from the intent, then initView works out the coin price for exporting. Sharing
 * runs checkBeforeShare, which picks a local or remote sensitive-text check; every path reports
 * back through the handler's message 3. That message either shares at once, charges coins through
 * checkCoinsBeforeExport and consumeAndExport, or marks the record as blocked. Fields such as
 * coinPrice, checkedText and pendingExport are shared across these steps and the handler.
 */
package com.my.peiyinapp.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserConfigManager;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.peiyinapp.dialog.BindPhoneDialog;
import com.my.peiyinapp.dialog.CommonTipsDialog;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.ui.exportshare.PayCenterActivity2;
import com.my.peiyinapp.ui.real.MakeActivity;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;
import app.speech.log.SpeechLog;

/**
 * Every button in the layout is routed to the single onClick switch through this listener
 * interface.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout shareLayout;

    /**
     * Main-thread message sink, so background work such as the remote text scan can act on the UI.
     * Message codes: 1 closes the screen, 2 shows msg.obj as a long toast, 3 carries a TTSData in
     * obj and a check result in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 2:
                    String result = (String) msg.obj;
                    Toast.makeText(MoreActivity.this, result, Toast.LENGTH_LONG).show();
                    break;
                // arg1 is the result from checkSensitiveText or the local title check: 0 means the
                // text passed, any other value means it was flagged.
                case 3:
                    TTSData item = (TTSData) msg.obj;
                    if (msg.arg1 == 0) {
                        // Coins are charged only when sharing is configured as free-to-start and
                        // the item is neither VIP nor already bought and has a nonzero price. For
                        // example, a non-VIP, unpurchased item with coinPrice 12 goes to the coin
                        // check, while the same item with coinPrice 0 is shared at once.
                        if (shareFree && !item.isVip && !item.mp3Purchased && coinPrice != 0) {
                            checkCoinsBeforeExport(item);
                        } else {
                            // from is dereferenced here without a null check, so the launching
                            // intent must always supply the "from" extra.
                            if (from.equals("tts")) {
                                ExportShareManager.getInstance(MoreActivity.this).shareVoice(ttsData, MoreActivity.this);
                            } else {
                                ExportShareManager.getInstance(MoreActivity.this).shareInfo(MoreActivity.this, realInfo);
                            }
                            pendingExport = false;
                        }
                    } else {
                        // Type 6 marks a flagged record; after this DB update, later share
                        // attempts on it stop in checkBeforeShare and only show the reminder,
                        // unless the record has an ossMp3Url.
                        item.type = 6;
                        ttsData = item;
                        TtsDataDbHelper.getInstance(MoreActivity.this).updateRecord(item);
                        // Other screens listening on the "refresh" bus topic reload their lists
                        // with the "export" payload.
                        RxBus.get().post("refresh", new RefreshPayload("export"));

                        // Both buttons are no-ops; the dialog only informs the user that the
                        // content was blocked.
                        DialogUtils.showTipWithCallback(MoreActivity.this, new CommonTipsDialog.ButtonListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {

                            }
                        }, getString(R.string.sensitivity_remind));
                    }
                    break;

            }
        }
    };
    String from;
    RealInfo realInfo;
    /**
     * Runs after onCreate has filled ttsData, which must be non-null because its type, coins and
     * voiceName are read unguarded below.
     */
    private void initView() {
        //窗口宽度铺满屏幕，高度自适应
        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width matches the display width and height wraps the content, so together with bottom
        // gravity the activity looks like a sheet docked at the screen bottom.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        //使dialog在底部显示
        dialogWindow.setGravity(Gravity.BOTTOM);

        shareLayout = (LinearLayout) this.findViewById(R.id.share);

        // The share row exists only when remote config enables it, so onClick is never called for
        // it otherwise.
        if (ConfigManager.getInstance().isShowShare()) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(this);
        } else
            shareLayout.setVisibility(View.GONE);

        this.findViewById(R.id.edit).setOnClickListener(this);
        this.findViewById(R.id.rename).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.m_delete_ll).setOnClickListener(this);

        //计算导出所需金币
        if (ttsData.type == 3) {
            coinPrice = ConfigManager.getInstance().getRecordPrice();
        } else if (ttsData.type == 5) {
            coinPrice = ttsData.coins;
        } else {
            // Only the first voice name before ';' sets the price, using the text length. If no
            // price array comes back, coinPrice keeps its default 0, and the handler then shares
            // without charging.
            int[] coins = AnchorManager.instance().getAnchorPriceById(ttsData.voiceName.split(";")[0], ttsData.textLength);
            if (coins != null) {
                coinPrice = coins[0];
            }
        }

        // Non-VIP records get a chance to have their VIP state updated before any export decision
        // reads isVip.
        if (!ttsData.isVip) {
            ChargeManager.getInstance().applyVipState(ttsData);
        }
    }

    /**
     * Export price in coins, set in initView. consumeAndExport may reset it to 0 for VIP items.
     */
    int coinPrice;
    /**
     * Export gate: if the local coin count cannot cover coinPrice for a non-VIP item, the user is
     * sent to buy coins, or asked to log in first. Otherwise the charge-and-share path runs.
     */
    private void checkCoinsBeforeExport(TTSData feed) {
        // Uses the locally cached balance, so with 5 coins and coinPrice 12 the purchase path is
        // taken without a server round trip.
        if (!feed.isVip && UserConfigManager.getInstance(this).getLocalCoinCount() < coinPrice) {
            if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                Intent i = new Intent(this, PayCenterActivity2.class);
                i.putExtra("data", feed);
                startActivity(i);
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this, this.getString(R.string.coin_not_enough), "请登录后购买金币", "登录", "取消");
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again at confirm time, because the user may have logged
                        // in while the dialog was open.
                        if (UserProfile.getInstanceWithContext(MoreActivity.this).isLoggedIn()) {
                            Intent intent = new Intent(MoreActivity.this, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        } else {
                            AppUtils.goLogin(MoreActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();

            }
        } else {
            // The consume-type label and CODE_6 describe this charge to the coin service.
            consumeAndExport(feed, "分享导出", CoinCostHandler.CODE_6);

        }
    }
    /**
     * Cleared whenever a share completes. onResume closes the screen when this flag is true on
     * return.
     */
    private boolean pendingExport = false;
    /**
     * Charges coins, then shares the audio once the charge completes. Nothing happens when
     * coinPrice is 0 or less, and nothing is shared if the charge reports too few coins.
     */
    private void consumeAndExport(TTSData ttsItem, String consumeType, String code) {
        if(coinPrice > 0) {
            CoinCostHandler.getInstance(this).getCoinBalance();

            // VIP items are charged 0 under CODE_4. This overwrites the coinPrice field, so the
            // screen's stored price stays 0 from then on.
            if(ttsItem.isVip) {
                coinPrice = 0;
                code = CoinCostHandler.CODE_4;
            }
            // Sharing happens only inside onComplete, so the DB flag and the share stay in step
            // with a successful charge.
            CoinCostHandler.getInstance(this).consumeCoins(ttsItem, coinPrice, consumeType, code, new CoinConsumeCallback() {
                @Override
                public void onComplete() {
                    String name = ttsItem.mp3worksName;

                    // Picks a display name: desc if it is non-blank and not the fixed default
                    // description, else title if non-blank. The third branch is reached only when
                    // desc is exactly that default and title is blank. It then cleans text: with a
                    // 30-character text, the first 20 characters are cleaned and then cut to at
                    // most 10.
                    if(ttsItem.desc != null && StringUtil.isNotEmpty(ttsItem.desc) && !StringUtil.isBlank(ttsItem.desc) && !ttsItem.desc.equals("AI配音神器-专业配音服务软件")) {
                        name = ttsItem.desc;
                    } else if(ttsItem.title != null && StringUtil.isNotEmpty(ttsItem.title) && !StringUtil.isBlank(ttsItem.title)) {
                        name = ttsItem.title;
                    } else if(ttsItem.desc != null && StringUtil.isNotEmpty(ttsItem.desc) && !StringUtil.isBlank(ttsItem.desc)) {
                        if(ttsItem.text.length() > 20) {
                            name = StringUtil.removeSpecialChars(ttsItem.text.substring(0, 20));
                            name = name.substring(0, Math.min(10, name.length()));
                        } else {
                            name = StringUtil.removeSpecialChars(ttsItem.text);
                        }
                    }

                    // Persisting mp3Purchased lets the handler skip the charge the next time this
                    // record is shared.
                    ttsItem.mp3Purchased = true;
                    TtsDataDbHelper.getInstance(MoreActivity.this).updateRecord(ttsItem);
                    if (from.equals("tts")) {
                        ExportShareManager.getInstance(MoreActivity.this).shareVoice(ttsData, MoreActivity.this);
                    } else {
                        ExportShareManager.getInstance(MoreActivity.this).shareInfo(MoreActivity.this, realInfo);
                    }
                    pendingExport = false;

                    // The event value is the text length as a decimal string, for example "356".
                    EventTracker.trackEvent(MoreActivity.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d", ttsItem.textLength));
                }

                @Override
                public void onInsufficient() {
                }
            });
        }
    }
    /**
     * Record shown by this sheet, read from the "key_tts_data" extra. Both the check and export
     * paths read this field directly.
     */
    private TTSData ttsData;

    /**
     * Returns 1 if the record should be blocked and 0 if it may be shared. It checks in this
     * order: local word list on title and text, minimum length, last flagged text,
     * per-voice-engine flag bits, then a remote scan. Runs on a worker thread because of the
     * network call; exceptions thrown before the request propagate to the caller.
     */
    private int checkSensitiveText(TTSData item) throws Exception {
        String title = item.title;
        //先本地检测，快速返回
        List<String> sensitiveWords = Arrays.asList(ConfigManager.getInstance().getSensitivityText().split("\\|"));
        // The configured list is '|'-separated. Empty entries, such as from "a||b", are skipped,
        // because contains("") would match every title.
        for (int i = 0; i < sensitiveWords.size(); i++) {
            if (!sensitiveWords.get(i).isEmpty() && title.contains(sensitiveWords.get(i))) {
                return 1;
            }
        }
        String text = item.text;
        for (int i = 0; i < sensitiveWords.size(); i++) {
            if (!sensitiveWords.get(i).isEmpty() && text.contains(sensitiveWords.get(i))) {
                return 1;
            }
        }
        // Texts shorter than the configured size skip the remote scan entirely and pass.
        int textCheckLen = ConfigManager.getInstance().getTextCheckSize();
        if (text.length() < textCheckLen) {
            SpeechLog.info("sensitivityCheck", "Words to short, pass directly.");
            return 0;
        }

        // If an earlier remote scan flagged a text that this text still contains, the result is
        // reused without a network call.
        if (!StringUtil.isEmpty(checkedText) && text.contains(checkedText)) {
            return 1;
        }

        // Each voice engine prefix maps to one bit of the config flag: bd_ bit 0, tx_ bit 1, yzs_
        // bit 2, al_ bit 3, soft_ bit 4, sbc_ bit 5, als_ bit 6. With flag 5 (binary 101), bd_ and
        // yzs_ voices are scanned remotely and the others pass. Ids that match none of the
        // prefixes pass without a scan.
        int checkFlag = ConfigManager.getInstance().getShareTextCheckFlag();
        String anchorId = AnchorManager.instance().getAnchorByName(ttsData.voiceName.split(";")[0]).getDetail().getAnchor().getId();
        if (anchorId.contains("bd_")) {
            if ((checkFlag & (1 << 0)) == 0) {
                return 0;
            }
        } else if (anchorId.contains("yzs_")) {
            if ((checkFlag & (1 << 2)) == 0) {
                return 0;
            }
        } else if (anchorId.contains("al_")) {
            if ((checkFlag & (1 << 3)) == 0) {
                return 0;
            }
        } else if (anchorId.contains("als_")) {
            if ((checkFlag & (1 << 6)) == 0) {
                return 0;
            }
        } else if (anchorId.contains("tx_")) {
            if ((checkFlag & (1 << 1)) == 0) {
                return 0;
            }
        } else if (anchorId.contains("soft_")) {
            if ((checkFlag & (1 << 4)) == 0) {
                return 0;
            }
        } else if (anchorId.contains("sbc_")) {
            if ((checkFlag & (1 << 5)) == 0) {
                return 0;
            }
        } else {
            return 0;
        }

        // The content is cut to 5000 characters before it is sent to the scan request.
        if (text.length() > 5000) {
            text = text.substring(0, 5000);
        }
        String regionId = "cn-shanghai";
        DefaultProfile profile = DefaultProfile.getProfile(regionId, "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        DefaultProfile.addEndpoint(regionId, regionId, "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);
        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST);
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId(regionId);

        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        task1.put("dataId", UUID.randomUUID().toString());
        /**
         * 待检测的文本
         */
        text = text.replaceAll("\\[0.5秒]", "");
        // Bracketed tags are stripped, then any leftover bracket characters, line breaks and outer
        // spaces, so only spoken text is scanned.
        text = text.replaceAll("\\[1秒]", "");
        text = text.replaceAll("\\[", "");
        text = text.replaceAll("]", "");
        text = text.replaceAll("\n", "");
        text = text.replaceAll("\r", "");
        text = text.trim();
        task1.put("content", text);
        tasks.add(task1);
        JSONObject data = new JSONObject();

        /**
         * 检测场景
         */
        data.put("scenes", Arrays.asList("antispam"));
        // A single task with a random dataId is sent under the antispam scene.
        data.put("tasks", tasks);
        data.put("bizType", "default");

        // The JSON body is sent as UTF-8 bytes with a matching content type.
        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);

        // 设置超时时间
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);

        // Network, HTTP or parse failures all end up as 0 here, so a failed scan lets the share go
        // ahead.
        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                // Only a top-level code of 200 and per-task codes of 200 are examined; any other
                // code falls through to the final return 0.
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        if (200 == ((JSONObject) taskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject) taskResult).getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String label = ((JSONObject) sceneResult).getString("label");
                                String suggestion = ((JSONObject) sceneResult).getString("suggestion");

                                if ("block".equals(suggestion)) {
                                    //被拦截的文本，根据label判断是否命中配置的敏感类别
                                    if (StringUtil.isEmpty(ConfigManager.getInstance().getTextCheck())) {
                                        return 0;
                                    }
                                    // A blocked result counts only if its label contains one of
                                    // the configured '|'-separated categories. An empty category
                                    // config, or no match, returns 0 at the first blocked result.
                                    String[] sensitiveWords2 = ConfigManager.getInstance().getTextCheck().split("\\|");
                                    for (int i = 0; i < sensitiveWords2.length; i++) {
                                        if (label.contains(sensitiveWords2[i])) {
                                            // Caches the scanned text so a later call on text
                                            // containing it returns 1 at once.
                                            checkedText = text;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    String checkedText;
    /**
     * Chooses how to vet the record before export and always reports through handler message 3,
     * except for type 6 records, which only get the reminder.
     */
    private void checkBeforeShare() {
        TTSData item = ttsData;
        // Records that already have a remote mp3 URL skip every sensitivity check.
        if (item.ossMp3Url != null) {
            Message message = new Message();
            message.what = 3;
            message.arg1 = 0;
            message.obj = ttsData;
            handler.sendMessage(message);
        } else {
            if (item.type == 6) {
                DialogUtils.showTipWithCallback(MoreActivity.this, new CommonTipsDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }
                }, getString(R.string.sensitivity_remind));
            } else {
                // Type 3 records get only the synchronous local title check; the text and the
                // remote scan are not consulted.
                if (item.type == 3) {
                    String title = item.title;
                    //先本地检测
                    List<String> sensitiveWords = Arrays.asList(ConfigManager.getInstance().getSensitivityText().split("\\|"));
                    for (int i = 0; i < sensitiveWords.size(); i++) {
                        if (!sensitiveWords.get(i).isEmpty() && title.contains(sensitiveWords.get(i))) {
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = 1;
                            message.obj = ttsData;

                            handler.sendMessage(message);
                            return;
                        }
                    }
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = 0;
                    message.obj = ttsData;

                    handler.sendMessage(message);
                } else {
                    // The remote scan must not run on the main thread, so it runs on a new thread
                    // and its result comes back through the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int result = checkSensitiveText(ttsData);
                                Message message = new Message();
                                message.what = 3;
                                message.arg1 = result;
                                message.obj = ttsData;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                // If the check throws, no message is sent and the share request
                                // simply ends.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Dispatches by view id. Edit reopens the record in the right editor, rename and cancel close
     * the sheet, share goes through login and phone binding before checkBeforeShare, and delete
     * asks listeners on the refresh bus to remove the record.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                if (from.equals("tts")) {
                    if (ttsData != null) {
                        // A type 3 record is reset to a fresh unsaved copy with ID 0, no name,
                        // unpurchased, zero duration and current times before it opens in the
                        // settings editor.
                        if (ttsData.type == 3) {
                            ttsData.ID = 0;
                            ttsData.mp3worksName = "";
                            ttsData.mp3Purchased = false;
                            ttsData.duration = 0;
                            ttsData.time = TimeFormatter.currentTime();
                            ttsData.filetime = TimeFormatter.currentTime();

                            TTsSettingsActivity2.startForResult(this, ttsData);
                        } else {
                            String[] anchors = ttsData.voiceName.split(";");
                            // Several ';'-separated voice names mean a multi-speaker record. Its
                            // tab refresh payloads differ from the single-voice branch only in
                            // state 1 rather than 0.
                            if (anchors.length > 1) {
                                RefreshPayload item = new RefreshPayload("home_index");
                                item.state = 0;
                                RxBus.get().post("refresh", item);
                                RefreshPayload item2 = new RefreshPayload("tts_index");
                                item2.state = 1;
                                RxBus.get().post("refresh", item2);
                                Intent homeIntent = new Intent();
                                homeIntent.setClass(this, HomeActivity.class);
                                // Segments are split on the "|&|" separator, and segment x is
                                // paired with voice name x.
                                String[] inputs = ttsData.text.split("\\|&\\|");
                                List<VoicePerson> persons = new ArrayList<>();
                                for (int x = 0; x < inputs.length; x++) {
                                    VoicePerson person = new VoicePerson();
                                    person.name = anchors[x];
                                    person.intput = inputs[x];
                                    Anchor anchor = AnchorManager.instance().getAnchorByName(person.name);
                                    if (anchor != null) {
                                        // An icon of -1 or an unknown anchor falls back to the
                                        // default avatar.
                                        if (-1 != anchor.getIcon()) {
                                            person.icon = anchor.getIcon();
                                        } else {
                                            person.icon = R.drawable.avatar_default;
                                        }
                                    } else {
                                        person.icon = R.drawable.avatar_default;
                                    }
                                    if (anchor != null && anchor.getDetail().getAnchor().getIssvip().equals("1")) {
                                        person.issvip = true;
                                    } else {
                                        person.issvip = false;
                                    }
                                    // Unknown anchors keep a null id but are still added, so the
                                    // list length equals the segment count.
                                    person.id = anchor != null ? anchor.getDetail().getAnchor().getId() : null;
                                    persons.add(person);
                                }
                                // The home screen reads these speakers from AppPrefs after the
                                // "txtInput2" refresh.
                                AppPrefs.getInstance(this).setVoicePersons(persons);
                                RxBus.get().post("refresh", new RefreshPayload("txtInput2"));
                                startActivity(homeIntent);
                            } else {
                                RefreshPayload item = new RefreshPayload("home_index");
                                item.state = 0;
                                RxBus.get().post("refresh", item);
                                RefreshPayload item2 = new RefreshPayload("tts_index");
                                item2.state = 0;
                                RxBus.get().post("refresh", item2);

                                Intent ii = new Intent(this, HomeActivity.class);

                                // Single-voice edit hands its state through prefs: the trimmed
                                // text under "cache", anchor id, VIP and rt flags if the anchor is
                                // known, and background music. Bus events then tell the home
                                // screen to reload.
                                PrefsHelper.save(this, "cache", ttsData.text.trim());
                                Anchor anchor = AnchorManager.instance().getAnchorByName(ttsData.voiceName);
                                if (anchor != null) {
                                    AppPrefs.getInstance(this).setAnchorId(anchor.getDetail().getAnchor().getId());
                                    AppPrefs.getInstance(this).setAnchorVip(anchor.getDetail().getAnchor().getIssvip());
                                    AppPrefs.getInstance(this).setAnchorRt(anchor.getDetail().getAnchor().getIssrt());
                                }

                                AppPrefs.getInstance(this).setBgMusicName(ttsData.bgMusicName);
                                RxBus.get().post("refresh", new RefreshPayload("anchor"));

                                RxBus.get().post("refresh", new RefreshPayload("txtInput"));
                                startActivity(ii);
                                // Closes the sheet through the handler after the home screen has
                                // started.
                                handler.sendEmptyMessage(1);
                            }

                        }
                    }
                } else {
                    // Non-tts records open the real-voice maker with the realInfo read from the
                    // intent.
                    Intent intent = new Intent(MoreActivity.this, MakeActivity.class);
                    RealInfo realInfo2 = new RealInfo();
                    realInfo2.anchorid = realInfo.anchorid;
                    realInfo2.anchorname = realInfo.anchorname;
                    realInfo2.anchorprice = realInfo.anchorprice;
                    realInfo2.anchorPic = realInfo.anchorPic;
                    realInfo2.samplename = realInfo.samplename;
                    realInfo2.sampleurl = realInfo.sampleurl;
                    realInfo2.text = realInfo.text;
                    intent.putExtra("realInfo", realInfo);
                    startActivity(intent);
                }

                break;
            case R.id.rename:
                // The sheet closes whether the rename is confirmed or cancelled.
                DialogUtils.showRenameDialog(this, ttsData, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel() {
                        handler.sendEmptyMessage(1);
                    }
                });
                break;
            case R.id.cancel:
                handler.sendEmptyMessage(1);
                break;
            case R.id.share:
                if(UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                    // A logged-in user without a phone number must bind one first; the share check
                    // runs only on a successful bind.
                    if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(this).telephone)) {
                        BindPhoneDialog bindDialog = new BindPhoneDialog(this);
                        bindDialog.setPayDialog(new SimpleCallback() {
                            @Override
                            public void onSuccess() {
                                checkBeforeShare();
                            }
                        });
                        bindDialog.show();
                    } else
                        checkBeforeShare();
                } else {
                    ConfirmDialog dialog1 = new ConfirmDialog(MoreActivity.this, "", getString(R.string.buy_coin_hint), getString(R.string.login_btn), getString(R.string.cancel));
                    dialog1.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.goLogin(MoreActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog1.show();
                }
                break;
            case R.id.m_delete_ll:
                // Deletion is done by whichever listener handles the "delete_file" payload; this
                // sheet just posts the record and closes.
                RefreshPayload item = new RefreshPayload("delete_file");
                item.setTtsData(ttsData);
                RxBus.get().post("refresh", item);
                finish();
                break;
        }
    }

    /**
     * Intent extras are read before initView, because initView uses ttsData and the share flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        from = getIntent().getStringExtra("from");
        // realInfo may be null for tts records; it is only read on the non-tts edit and share
        // paths.
        realInfo = (RealInfo) getIntent().getSerializableExtra("key_real_list");
        ttsData = (TTSData) getIntent().getSerializableExtra("key_tts_data");

        shareFree = ConfigManager.getInstance().isShareFree();
        initView();
    }

    /**
     * Remote-config switch read in onCreate. When true, the handler may charge coins before
     * sharing.
     */
    boolean shareFree;
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen with an export still marked pending closes it.
        if(pendingExport) {
            handler.sendEmptyMessage(1);
        }
    }
}
