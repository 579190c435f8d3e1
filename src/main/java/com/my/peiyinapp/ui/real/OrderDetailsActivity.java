/*
 * Shows the details of one order passed in through the launching Intent: a step bar, a price
 * breakdown, the order text, video and notes, and controls to edit notes, play the audition and
 * result audio, pay or export. onCreate fills in the anchor's price and icon plus locally stored
 * fields, then initView binds the views and calls bindOrderData, which ends in updateStatusView;
 * that method picks per-status visibility and calls updatePriceInfo for the later statuses.
 * Network updates go through submitOrderStatus, whose callbacks post handler messages so the
 * screen is redrawn inside the handler. Playback uses the shared AliyunPlayerManager singleton,
 * and the isTryPlaying and isPlaying flags decide which seek bar and labels the player callbacks
 * and the progress loop update.
 */
package com.my.peiyinapp.ui.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventHelper;
import com.my.peiyinapp.bl.bizinterface.OrderSubmitter;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.RealInfoDao;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.RequirementDialog;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.util.AuthConfig;
import com.my.peiyinapp.net.util.CacheKeys;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.utils.strings.StringUtil;

import app.media.core.util.CommandBuilder;
import app.media.core.util.ToastUtil;
import media.util.log.DBUtil;

/**
 * Serves as its own click, seek-bar and player listener, so one instance receives every view event
 * and every playback callback registered in initView and onClick.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AliyunPlayerManager.PlayerCallback {
    RelativeLayout titleLayout;
    ImageView backIv;
    TextView titleText;
    TextView nameText;
    TextView waitText;
    TextView auditingText;
    TextView auditedText;
    TextView peiyiningText;
    TextView peiyinedText;
    TextView overText;
    /**
     * Step indicator views: updateStepIcons turns each circle and connecting line blue up to the
     * current status, and the audition pair is hidden when isaudition is "0".
     */
    ImageView waitIv;
    View waitLine;
    ImageView auditingIv;
    View auditingLine;
    ImageView auditedIv;
    View auditedLine;
    ImageView peiyiningIv;
    View peiyiningLine;
    ImageView peiyinedIv;
    View peiyinedLine;
    ImageView overIv;

    TextView peiyinNameText;
    TextView statusText;
    TextView peiyinTimeText;
    LinearLayout priceInfoLayout;
    TextView totalPriceText;
    TextView tradeNoText; // 视频费用
    TextView tryPriceText; // 试听费用
    TextView couponPriceText;
    TextView priceText;
    TextView orderIdText; // 订单编号
    /**
     * Spacers hidden together with the audition step views so the step bar closes the gap they
     * leave.
     */
    View auditingSpace;
    View auditedSpace;
    TextView discountText; // 优惠金额
    LinearLayout discountLayout;
    ImageView headIv;

    LinearLayout txtLayout; // 文案
    TextView txtText;

    LinearLayout videoLayout; // 视频
    ImageView videoIv;
    TextView musicText; // 配乐

    /**
     * Read-only contact number; bindOrderData copies realInfo.telephone here without formatting.
     */
    TextView mobileText; // 手机号

    /**
     * Toggles note editing: it reads "确定" while the note fields are editable and goes back to "修改"
     * when message 4000 arrives.
     */
    TextView changeText;
    EditText speedEt;
    EditText volumeEt;
    EditText feelEt;
    EditText otherEt;
    LinearLayout needLayout;
    EditText needEt;

    /**
     * Audition player row, shown for statuses 3 to 6 only when the order has an audition.
     */
    LinearLayout tryLayout;
    ImageView playTryIv;
    SeekBar tryBar;
    TextView tryPlayDurText;
    TextView tryTotalDurText;

    /**
     * Result player row, shown for statuses 5 and 6.
     */
    LinearLayout playLayout;
    ImageView playIv;
    SeekBar playBar;
    TextView playDurText;
    TextView totalDurText;

    LinearLayout shareLayout;
    TextView exportText;

    /**
     * Pay row, shown for statuses 0, 1 and 3; tryText inside it is visible only for status 3.
     */
    LinearLayout payLayout;
    TextView tryText;
    TextView payText;
    TextView tipText;

    /**
     * The order being shown; it is read from the Intent in onCreate and changed in place (status,
     * note, fee, paid, giftcard) before being submitted or passed to other screens.
     */
    RealInfo realInfo;
    /**
     * Expand/collapse state of the text and video sections, flipped on each tap in onClick.
     */
    boolean showTxt;
    boolean showVideo;
    /**
     * At most one of these is true: starting either playback clears the other, so player callbacks
     * and the progress loop update only the row that is playing.
     */
    boolean isTryPlaying;
    boolean isPlaying;
    /**
     * True between the first and second tap on changeText; the second tap submits the rebuilt
     * note.
     */
    boolean editing;
    /**
     * False when the anchor lookup in onCreate returned null; paying is then refused with a toast.
     */
    boolean hasAnchor;

    /**
     * Numeric copy of realInfo.status, set by updateStatusView and read by updateStepIcons and the
     * export and pay handlers.
     */
    int status;
    /**
     * Whole-unit amounts computed by updatePriceInfo; the pay confirmation copies totalFee,
     * paidAmount and giftCardAmount back into realInfo when the status is 3.
     */
    int basePrice;
    int videoPrice;
    int totalFee;
    int giftCardAmount;
    int paidAmount;

    /**
     * Main-thread message loop for UI work: 2 refreshes play progress, 2000 reposts itself every
     * second, 3000 redraws the status view, and 4000 ends note editing after a successful save.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onPrepared and by syncPlayerProgress itself, giving a 200 ms progress
                // loop while the player is active.
                case 2:
                    syncPlayerProgress();
                    break;
                // scheduleProgressUpdate posts 2000 again, so once started this keeps firing each
                // second until onCompletion or onDestroy clears the handler.
                case 2000:
                    scheduleProgressUpdate();
                    break;
                // Sent after the export submission succeeds, once realInfo.status has been set to
                // "6".
                case 3000:
                    updateStatusView();
                    break;
                // Sent after any other successful submission: the note fields are locked again and
                // the button label restored, but the editing flag was already cleared in onClick.
                case 4000:
                    changeText.setText("修改");
                    speedEt.setEnabled(false);
                    volumeEt.setEnabled(false);
                    feelEt.setEnabled(false);
                    otherEt.setEnabled(false);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; it is not overridden
            // here, so nothing more happens.
            return false;
        }
    });

    /**
     * Returns the field text unchanged except that the "暂无" placeholder becomes an empty string;
     * no whitespace is trimmed, so typed spaces reach the saved note.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().equals("暂无") ? "" : editText.getText().toString();
    }

    /**
     * Counterpart of getTrimmedText: an empty value is shown as "暂无" so the field never looks
     * blank, and getTrimmedText maps it back before saving.
     */
    private void setTextOrPlaceholder(EditText editText, String value) {
        if (StringUtil.isEmpty(value)) {
            editText.setText("暂无");
        } else {
            editText.setText(value);
        }
    }

    /**
     * Builds the price breakdown from realInfo. Example: if calcCost returns 80, a video is
     * attached (+100), audition is "1" (+10) and giftcard is "30", then totalFee = 190 and
     * paidAmount = 160. The fields it sets are read later by the pay confirmation.
     */
    private void updatePriceInfo() {
        // Writes the whole order as JSON to the debug log each time the prices are recalculated.
        DBUtil.log(CacheKeys.toJson(realInfo));
        priceInfoLayout.setVisibility(View.VISIBLE);
        // The base price comes from the anchor's price string set in onCreate and the text length.
        basePrice = AuthConfig.calcCost(realInfo.anchorprice, realInfo.textlength);
        totalPriceText.setText("￥" + basePrice);
        // A flat 100 is added only when the order has a video URL.
        if (StringUtil.isEmpty(realInfo.videourl)) {
            videoPrice = 0;
            tradeNoText.setText("￥0");
        } else {
            videoPrice = 100;
            tradeNoText.setText("￥100");
        }
        // giftcard must be empty or an integer string; a value of 0 leaves discountText as it was.
        if (StringUtil.isEmpty(realInfo.giftcard)) {
            giftCardAmount = 0;
            discountText.setText("￥0");
        } else {
            giftCardAmount = Integer.parseInt(realInfo.giftcard);
            if (giftCardAmount > 0) {
                discountText.setText("-￥" + giftCardAmount);
            }
        }
        totalFee = basePrice + videoPrice;
        // The audition adds a flat 10 to the total only when isaudition is exactly "1".
        if ("1".equals(realInfo.isaudition)) {
            tryPriceText.setText("￥10");
            totalFee += 10;
        } else {
            tryPriceText.setText("￥0");
        }
        // The gift card amount is subtracted after the audition fee, so the discount applies to
        // the full total.
        paidAmount = totalFee - giftCardAmount;
        priceText.setText("￥" + paidAmount);
    }

    /**
     * Sends an order update with the given status code and shows a blocking progress dialog until
     * a callback arrives. Code "2" is used by export at status 5 and "4" by note saving; UI
     * changes are posted to the handler instead of being made in the callback.
     */
    private void submitOrderStatus(final RealInfo realInfo, final String orderStatus) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, "请求确认中...");
        OrderSubmitter orderSubmitter = new OrderSubmitter(this);
        orderSubmitter.submit(orderStatus, realInfo, new LoginListener() {
            @Override
            public void onSuccess(String phone) {
                if (orderStatus.equals("2")) {
                    // Updates the activity's own order, not the argument, because export passes a
                    // stripped copy that holds only out_trade_no and status.
                    OrderDetailsActivity.this.realInfo.status = "6";
                    handler.sendEmptyMessage(3000);
                } else {
                    handler.sendEmptyMessage(4000);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(String code, String msg) {
                // this here is the anonymous listener, not the activity; the progress dialog is
                // not dismissed on this path.
                LoginCallbacks.handleFailure(this, code, msg);
            }
        });
    }

    /**
     * Redraws the screen for the current status. isaudition defaults to "1" when missing, and an
     * order without audition that reports status 3 is treated as 1 (awaiting payment). Views are
     * only made visible, never hidden again, so calling this a second time adds to what is already
     * shown.
     */
    private void updateStatusView() {
        if (realInfo.isaudition == null) {
            realInfo.isaudition = "1";
        }
        if (realInfo.isaudition.equals("0") && realInfo.status.equals("3")) {
            realInfo.status = "1";
        }
        // realInfo.status must be an integer string; the parsed value is kept in status for the
        // other handlers.
        status = Integer.parseInt(realInfo.status);
        // Step icons are drawn before the switch, using the status just parsed.
        updateStepIcons();
        switch (status) {
            case 0:
            case 1:
                // Statuses 0 and 1 share the unpaid layout: the pay button and tip are shown and
                // the audition button stays hidden.
                statusText.setText("待支付");
                payLayout.setVisibility(View.VISIBLE);
                tryText.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
                payText.setText("支付");
                // Without an audition, the discount row shows the stored fee instead.
                if (realInfo.isaudition.equals("0")) {
                    discountText.setText("￥" + realInfo.fee);
                }
                break;
            case 2:
                statusText.setText("试音中");
                peiyinTimeText.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                break;
            case 3:
                statusText.setText("试音完成");
                changeText.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                // updatePriceInfo also makes the price block visible, so statuses 3 to 6 always
                // show prices.
                updatePriceInfo();
                tryLayout.setVisibility(View.VISIBLE);
                // The duration label is filled from the audition URL before anything plays;
                // onPrepared overwrites it with the player's own duration later.
                long duration3 = AliyunPlayerManager.getInstance().getMediaDuration(realInfo.auditionurl);
                tryTotalDurText.setText(CommandBuilder.formatDuration((int) duration3));
                discountLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                // At status 3 both the audition button and the pay button are offered.
                tryText.setVisibility(View.VISIBLE);
                break;
            case 4:
                statusText.setText("配音中");
                // From status 4 onward the audition row appears only for orders that had an
                // audition.
                if (realInfo.isaudition.equals("0")) {
                    tryLayout.setVisibility(View.GONE);
                } else {
                    tryLayout.setVisibility(View.VISIBLE);
                    long duration2 = AliyunPlayerManager.getInstance().getMediaDuration(realInfo.auditionurl);
                    tryTotalDurText.setText(CommandBuilder.formatDuration((int) duration2));
                }
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                discountLayout.setVisibility(View.GONE);
                updatePriceInfo();
                break;
            case 5:
                statusText.setText("配音完成");
                playLayout.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                if (realInfo.isaudition.equals("0")) {
                    tryLayout.setVisibility(View.GONE);
                } else {
                    tryLayout.setVisibility(View.VISIBLE);
                    long duration1 = AliyunPlayerManager.getInstance().getMediaDuration(realInfo.auditionurl);
                    tryTotalDurText.setText(CommandBuilder.formatDuration((int) duration1));
                }
                // The result duration label is filled from resulturl, which is expected to exist
                // from status 5 on.
                long duration5 = AliyunPlayerManager.getInstance().getMediaDuration(realInfo.resulturl);
                totalDurText.setText(CommandBuilder.formatDuration((int) duration5));
                discountLayout.setVisibility(View.GONE);
                // The share/export row appears from status 5; at 5 export first marks the order
                // finished (see onClick).
                shareLayout.setVisibility(View.VISIBLE);
                updatePriceInfo();
                break;
            case 6:
                statusText.setText("已完成");
                updatePriceInfo();
                playLayout.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                overText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                if (realInfo.isaudition.equals("0")) {
                    tryLayout.setVisibility(View.GONE);
                } else {
                    tryLayout.setVisibility(View.VISIBLE);
                    long duration0 = AliyunPlayerManager.getInstance().getMediaDuration(realInfo.auditionurl);
                    tryTotalDurText.setText(CommandBuilder.formatDuration((int) duration0));
                }
                long duration4 = AliyunPlayerManager.getInstance().getMediaDuration(realInfo.resulturl);
                totalDurText.setText(CommandBuilder.formatDuration((int) duration4));
                shareLayout.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.GONE);
                // At status 6 the export button is relabeled and opens the export screen directly.
                exportText.setText("导出配音");
                break;
            default:
                break;
        }
    }

    /**
     * Colors the step bar up to the current status. When isaudition is "0", the audition icons,
     * lines, labels and spacers are hidden, and the audition steps are colored only when
     * isaudition is "1".
     */
    private void updateStepIcons() {
        if (realInfo.isaudition.equals("0")) {
            auditingIv.setVisibility(View.GONE);
            auditingText.setVisibility(View.GONE);
            auditedSpace.setVisibility(View.GONE);
            auditingLine.setVisibility(View.GONE);
            auditedIv.setVisibility(View.GONE);
            auditingSpace.setVisibility(View.GONE);
            auditedText.setVisibility(View.GONE);
            auditedLine.setVisibility(View.GONE);
        }
        // Each case repeats the earlier steps' coloring, so one call draws the whole bar from
        // scratch for that status.
        switch (status) {
            case 0:
            case 1:
                waitIv.setImageResource(R.drawable.circle_blue);
                break;
            case 2:
                waitIv.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                auditingIv.setImageResource(R.drawable.circle_blue);
                break;
            case 3:
                waitIv.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                auditingIv.setImageResource(R.drawable.circle_blue);
                auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                auditedIv.setImageResource(R.drawable.circle_blue);
                break;
            case 4:
                waitIv.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                if (realInfo.isaudition.equals("1")) {
                    auditingIv.setImageResource(R.drawable.circle_blue);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                    auditedIv.setImageResource(R.drawable.circle_blue);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                }
                peiyiningIv.setImageResource(R.drawable.circle_blue);
                break;
            case 5:
                waitIv.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                if (realInfo.isaudition.equals("1")) {
                    auditingIv.setImageResource(R.drawable.circle_blue);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                    auditedIv.setImageResource(R.drawable.circle_blue);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                }
                peiyiningIv.setImageResource(R.drawable.circle_blue);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedIv.setImageResource(R.drawable.circle_blue);
                break;
            case 6:
                waitIv.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                if (realInfo.isaudition.equals("1")) {
                    auditingIv.setImageResource(R.drawable.circle_blue);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                    auditedIv.setImageResource(R.drawable.circle_blue);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                }
                peiyiningIv.setImageResource(R.drawable.circle_blue);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedIv.setImageResource(R.drawable.circle_blue);
                peiyinedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                overIv.setImageResource(R.drawable.circle_blue);
                break;
            default:
                break;
        }
    }

    /**
     * Reposts message 2000 one second later, which brings the handler back here.
     */
    private void scheduleProgressUpdate() {
        handler.sendEmptyMessageDelayed(2000, 1000);
    }

    /**
     * Copies the order into the views, splits the note into its parts, and ends by drawing the
     * status view. It needs all views bound, so it runs only at the end of initView.
     */
    private void bindOrderData() {
        nameText.setText("配音人：" + realInfo.anchorname);
        peiyinNameText.setText(AuthConfig.shortenString(realInfo.text));
        // Without an anchor picture, which onCreate sets when the anchor is not found, the default
        // avatar is used.
        if (StringUtil.isEmpty(realInfo.anchorPic)) {
            headIv.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
            imageLoader.applyDefaults();
            imageLoader.load(realInfo.anchorPic);
            imageLoader.into(headIv);
        }
        // Shows the trade number saved in onCreate before any later change to out_trade_no.
        orderIdText.setText(realInfo.originTradeNo);
        txtText.setText(realInfo.text);
        if (StringUtil.isEmpty(realInfo.videourl)) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            // The video URL itself is handed to the image loader to produce the thumbnail.
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.with(this);
            imageLoader.applyDefaults();
            imageLoader.load(realInfo.videourl);
            imageLoader.into(videoIv);
        }
        if (StringUtil.isEmpty(realInfo.bgmname)) {
            musicText.setText("暂无");
        } else {
            musicText.setText(realInfo.bgmname);
        }
        mobileText.setText(realInfo.telephone);
        // An empty note is replaced by the four empty labeled parts, so the split below always has
        // four elements.
        if (StringUtil.isEmpty(realInfo.note)) {
            realInfo.note = "语速：|音量：|感情：|其他：";
        }
        // The note format is "语速：x|音量：y|感情：z|其他：w", optionally with "|需求：n". Example:
        // "语速：快|音量：|感情：|其他：" gives speed "快" and "暂无" for the other three fields.
        String[] parts = realInfo.note.split("\\|");
        // Each label is three characters, so substring(3) drops it; a part without its label is
        // shown whole, and a missing part becomes empty.
        String speed = parts.length > 0 ? parts[0].startsWith("语速：") ? parts[0].substring(3, parts[0].length()) : parts[0] : "";
        setTextOrPlaceholder(speedEt, speed);
        String volume = parts.length > 1 ? parts[1].startsWith("音量：") ? parts[1].substring(3, parts[1].length()) : parts[1] : "";
        setTextOrPlaceholder(volumeEt, volume);
        String feel = parts.length > 2 ? parts[2].startsWith("感情：") ? parts[2].substring(3, parts[2].length()) : parts[2] : "";
        setTextOrPlaceholder(feelEt, feel);
        String other = parts.length > 3 ? parts[3].startsWith("其他：") ? parts[3].substring(3, parts[3].length()) : parts[3] : "";
        setTextOrPlaceholder(otherEt, other);
        // The fifth part exists only in some notes; when it is absent the needs row stays hidden,
        // and the save step then writes back four parts.
        if (parts.length > 4) {
            needLayout.setVisibility(View.VISIBLE);
            String need = parts[4].startsWith("需求：") ? parts[4].substring(3, parts[4].length()) : parts[4];
            setTextOrPlaceholder(needEt, need);
        } else {
            needLayout.setVisibility(View.GONE);
        }
        // Status-dependent layout and prices are drawn last, after the basic fields are filled.
        updateStatusView();
    }

    /**
     * Copies the player position into the active row's label and seek bar, then schedules itself
     * again in 200 ms; the loop ends once the player is released or the handler is cleared.
     */
    private void syncPlayerProgress() {
        if (!AliyunPlayerManager.getInstance().isReleased()) {
            if (isTryPlaying) {
                // The position is in the same units as the duration that onPrepared set as the
                // seek bar's maximum.
                tryPlayDurText.setText(CommandBuilder.formatDuration(AliyunPlayerManager.getInstance().getCurrentPosition()));
                tryBar.setProgress(AliyunPlayerManager.getInstance().getCurrentPosition());
            }
            if (isPlaying) {
                playDurText.setText(CommandBuilder.formatDuration(AliyunPlayerManager.getInstance().getCurrentPosition()));
                playBar.setProgress(AliyunPlayerManager.getInstance().getCurrentPosition());
            }
            Message message = handler.obtainMessage(2);
            handler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * Binds every view, styles the title bar, registers this activity as the listener, and then
     * fills the data. It must run after setContentView and after realInfo is ready in onCreate.
     */
    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleText = (TextView) findViewById(R.id.m_title_tv);

        waitIv = (ImageView) findViewById(R.id.m_wait_iv);
        waitLine = findViewById(R.id.wait_line);
        auditingIv = (ImageView) findViewById(R.id.m_auditing_iv);
        auditingLine = findViewById(R.id.auditing_line);
        auditedIv = (ImageView) findViewById(R.id.m_audited_iv);
        auditedLine = findViewById(R.id.audited_line);
        peiyiningIv = (ImageView) findViewById(R.id.m_peiyining_iv);
        peiyiningLine = findViewById(R.id.peiyining_line);
        peiyinedIv = (ImageView) findViewById(R.id.m_peiyined_iv);
        peiyinedLine = findViewById(R.id.peiyined_line);
        overIv = (ImageView) findViewById(R.id.m_over_iv);

        waitText = (TextView) findViewById(R.id.m_wait_tv);
        auditingText = (TextView) findViewById(R.id.m_auditing_tv);
        auditedText = (TextView) findViewById(R.id.m_audited_tv);
        peiyiningText = (TextView) findViewById(R.id.m_peiyining_tv);
        peiyinedText = (TextView) findViewById(R.id.m_peiyined_tv);
        overText = (TextView) findViewById(R.id.m_over_tv);
        auditingSpace = findViewById(R.id.auditing_space);
        auditedSpace = findViewById(R.id.audited_space);

        peiyinNameText = (TextView) findViewById(R.id.m_peiyin_name_tv);
        nameText = (TextView) findViewById(R.id.m_name_tv);
        headIv = (ImageView) findViewById(R.id.m_head_iv);
        statusText = (TextView) findViewById(R.id.m_status_tv);
        peiyinTimeText = (TextView) findViewById(R.id.m_peiyin_time_tv);

        priceInfoLayout = (LinearLayout) findViewById(R.id.m_price_info_ll);
        totalPriceText = (TextView) findViewById(R.id.m_total_price_tv);
        tradeNoText = (TextView) findViewById(R.id.m_video_price_tv);
        tryPriceText = (TextView) findViewById(R.id.m_try_price_tv);
        couponPriceText = (TextView) findViewById(R.id.m_coupon_price_tv);
        priceText = (TextView) findViewById(R.id.m_price_tv);
        // These views are found but not kept or used further.
        LinearLayout orderIdLayout = (LinearLayout) findViewById(R.id.m_order_id_ll);
        orderIdText = (TextView) findViewById(R.id.m_order_id_tv);
        discountLayout = (LinearLayout) findViewById(R.id.m_discount_ll);
        discountText = (TextView) findViewById(R.id.m_discount_tv);

        txtLayout = (LinearLayout) findViewById(R.id.m_txt_ll);
        ImageView txtIv = (ImageView) findViewById(R.id.m_txt_iv);
        txtText = (TextView) findViewById(R.id.m_txt_tv);

        videoLayout = (LinearLayout) findViewById(R.id.m_video_ll);
        LinearLayout showVideoLayout = (LinearLayout) findViewById(R.id.m_show_video_ll);
        ImageView showVideoIv = (ImageView) findViewById(R.id.m_show_video_iv);
        videoIv = (ImageView) findViewById(R.id.m_video_iv);
        musicText = (TextView) findViewById(R.id.m_music_tv);

        mobileText = (TextView) findViewById(R.id.m_mobile_tv);

        changeText = (TextView) findViewById(R.id.m_change_tv);
        speedEt = (EditText) findViewById(R.id.m_speed_et);
        volumeEt = (EditText) findViewById(R.id.m_volume_et);
        feelEt = (EditText) findViewById(R.id.m_feel_et);
        otherEt = (EditText) findViewById(R.id.m_other_et);
        needLayout = (LinearLayout) findViewById(R.id.m_need_ll);
        needEt = (EditText) findViewById(R.id.m_need_et);

        tryLayout = (LinearLayout) findViewById(R.id.m_try_ll);
        playTryIv = (ImageView) findViewById(R.id.m_play_try_iv);
        tryBar = (SeekBar) findViewById(R.id.m_try_bar);
        tryPlayDurText = (TextView) findViewById(R.id.m_try_play_dur);
        tryTotalDurText = (TextView) findViewById(R.id.m_try_total_dur);

        playLayout = (LinearLayout) findViewById(R.id.m_play_ll);
        playIv = (ImageView) findViewById(R.id.m_play_iv);
        playBar = (SeekBar) findViewById(R.id.m_play_bar);
        playDurText = (TextView) findViewById(R.id.m_play_dur);
        totalDurText = (TextView) findViewById(R.id.m_total_dur);

        shareLayout = (LinearLayout) findViewById(R.id.m_share_ll);
        exportText = (TextView) findViewById(R.id.m_export_tv);

        payLayout = (LinearLayout) findViewById(R.id.m_pay_ll);
        tryText = (TextView) findViewById(R.id.m_try_tv);
        payText = (TextView) findViewById(R.id.m_pay_tv);
        tipText = (TextView) findViewById(R.id.m_tip_tv);


        titleLayout.setBackgroundResource(R.color.white);
        backIv.setImageResource(R.mipmap.icon_arrow_left_black);
        titleText.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
        titleText.setText("订单详情");

        // Clicks on videoLayout reach onClick but match no case; only m_show_video_ll toggles the
        // thumbnail.
        backIv.setOnClickListener(this);
        txtLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        showVideoLayout.setOnClickListener(this);
        tryText.setOnClickListener(this);
        payText.setOnClickListener(this);
        exportText.setOnClickListener(this);
        playTryIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        changeText.setOnClickListener(this);
        tryBar.setOnSeekBarChangeListener(this);
        playBar.setOnSeekBarChangeListener(this);

        // Data binding runs last so that every field above is non-null.
        bindOrderData();
    }

    /**
     * Handles all registered clicks by view id. The Intent is created on every click but used only
     * by the pay confirmation.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_txt_ll:
                if (showTxt) {
                    showTxt = false;
                    txtText.setVisibility(View.GONE);
                } else {
                    showTxt = true;
                    txtText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.m_show_video_ll:
                if (showVideo) {
                    showVideo = false;
                    videoIv.setVisibility(View.GONE);
                } else {
                    showVideo = true;
                    videoIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.m_play_try_iv:
                // Stopping the audition releases the player instead of pausing it, so the next tap
                // starts playback from the beginning.
                if (isTryPlaying) {
                    isTryPlaying = false;
                    playTryIv.setImageResource(R.drawable.anchor_pause);
                    AliyunPlayerManager.getInstance().release();
                } else {
                    // With no audition URL a toast is shown and the flags are left as they were.
                    if (StringUtil.isEmpty(realInfo.auditionurl)) {
                        ToastUtil.show(this, "试听获取异常，请联系客服");
                        return;
                    }
                    // Setting isPlaying to false before play means the callbacks update only the
                    // audition row.
                    isTryPlaying = true;
                    isPlaying = false;
                    playTryIv.setImageResource(R.drawable.anchor_play);
                    playIv.setImageResource(R.drawable.anchor_pause);
                    AliyunPlayerManager.getInstance().play(realInfo.auditionurl.trim(), this);
                }
                break;
            case R.id.m_play_iv:
                // The result player pauses instead of releasing; tapping again calls play with the
                // same URL.
                if (isPlaying) {
                    isPlaying = false;
                    playIv.setImageResource(R.drawable.anchor_pause);
                    AliyunPlayerManager.getInstance().pause();
                } else {
                    isPlaying = true;
                    isTryPlaying = false; // 停止试听
                    playTryIv.setImageResource(R.drawable.anchor_pause);
                    playIv.setImageResource(R.drawable.anchor_play);
                    AliyunPlayerManager.getInstance().play(realInfo.resulturl.trim(), this);
                }
                break;
            case R.id.m_try_tv:
                // Opens the requirements dialog for this order; this button is visible only at
                // status 3.
                RequirementDialog requirementDialog = new RequirementDialog(this);
                requirementDialog.setRealInfo(realInfo);
                requirementDialog.show();
                break;
            case R.id.m_export_tv:
                // At status 5 export first submits code "2" with a copy holding only the trade
                // number and status "6"; on success the screen is redrawn as finished, and the
                // next tap opens the export screen.
                if (status == 5) {
                    RealInfo real = new RealInfo();
                    real.out_trade_no = realInfo.out_trade_no;
                    real.status = "6";
                    submitOrderStatus(real, "2");
                } else {
                    ExportActivity.startWithRealInfo(this, "real", realInfo);
                }
                break;
            case R.id.m_change_tv:
                // The first tap unlocks the four note fields; the needs field is not unlocked
                // here.
                if (!editing) {
                    editing = true;
                    changeText.setText("确定");
                    speedEt.setEnabled(true);
                    volumeEt.setEnabled(true);
                    feelEt.setEnabled(true);
                    otherEt.setEnabled(true);
                } else {
                    editing = false;
                    // The video thumbnail is collapsed on save without updating showVideo.
                    videoIv.setVisibility(View.GONE);
                    // The note is rebuilt in the same labeled, pipe-separated format that
                    // bindOrderData parses, keeping the needs part only if its row is shown.
                    if (needLayout.getVisibility() == View.VISIBLE) {
                        realInfo.note = "语速：" + getTrimmedText(speedEt) + "|音量：" + getTrimmedText(volumeEt) + "|感情：" + getTrimmedText(feelEt) + "|其他：" + getTrimmedText(otherEt) + "|需求：" + getTrimmedText(needEt);
                    } else {
                        realInfo.note = "语速：" + getTrimmedText(speedEt) + "|音量：" + getTrimmedText(volumeEt) + "|感情：" + getTrimmedText(feelEt) + "|其他：" + getTrimmedText(otherEt);
                    }
                    // Code "4" saves the edited note; on success message 4000 locks the fields
                    // again.
                    submitOrderStatus(realInfo, "4");
                }
                break;
            case R.id.m_pay_tv:
                // Paying is blocked when the anchor was not found in onCreate.
                if (!hasAnchor) {
                    ToastUtil.show(this, "主播已离职，请重新选择一个主播");
                    return;
                }
                // The confirmation dialog holds the real navigation; the intent captured from
                // onClick is filled inside onConfirm.
                final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "请仔细核对您的配音文本！尤其是地址、电话和产品名称，一经确认不予修改", "确定", "取消");
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Unpaid orders go to the payment screen as "pay" without an audition or
                        // as "audition" with one.
                        if (status == 1 || status == 0) {
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            if (realInfo.isaudition.equals("0")) {
                                intent.putExtra("type", "pay");
                            } else {
                                intent.putExtra("type", "audition");
                            }
                            intent.putExtra("realInfo", realInfo);
                            startActivity(intent);
                        } else if (status == 3) {
                            // At status 3 the amounts computed by updatePriceInfo are written into
                            // the order as strings before the full payment screen is opened.
                            realInfo.fee = totalFee + "";
                            realInfo.paid = paidAmount + "";
                            realInfo.giftcard = giftCardAmount + "";
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            intent.putExtra("type", "pay");
                            intent.putExtra("realInfo", realInfo);
                            startActivity(intent);
                        }
                        // The activity closes after any confirmation, including statuses with no
                        // branch above.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the order from the "realInfo" extra, which must be present, fills in anchor data and
     * locally stored fields, then builds the views. All of this must finish before initView reads
     * realInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        // Keeps the incoming trade number so the order ID label shows it even if out_trade_no is
        // changed later.
        realInfo.originTradeNo = realInfo.out_trade_no;
        AnchorDetails.AnchorsBean anchor = RealAnchorManager.instance().getAnchorById(realInfo.anchorid);
        // When the anchor is unknown, a fixed price string is used so calcCost still has input,
        // and the picture is cleared so bindOrderData shows the default avatar.
        if (anchor == null) {
            hasAnchor = false;
            realInfo.anchorprice = "100,40|200,80|300,120|400,160|500,200|600,240";
            realInfo.anchorPic = "";
        } else {
            hasAnchor = true;
            realInfo.anchorprice = anchor.getAnchor().getPrice();
            realInfo.anchorPic = anchor.getAnchor().getIcon();
        }
        // Looks up the locally saved record for this order; an ID of 0 means no local record, and
        // the incoming values are then kept.
        RealInfo real = RealInfoDao.getInstance(this).findByRealId(realInfo.id);
        if (real.ID != 0) {
            this.realInfo.ID = real.ID;
            this.realInfo.shareUrl = real.shareUrl;
            this.realInfo.title = real.title;
            this.realInfo.mp3worksName = real.mp3worksName;
        }
        initView();
    }

    /**
     * Called when the player is ready: resets the active row's label, sets the seek bar maximum to
     * the player duration, and starts both handler loops. Math.toIntExact throws if the duration
     * does not fit in an int.
     */
    @Override
    public void onPrepared() {
        if (isTryPlaying) {
            tryPlayDurText.setText("00:00");
            tryTotalDurText.setText(CommandBuilder.formatDuration(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration())));
            tryBar.setMax(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration()));
        }
        if (isPlaying) {
            playDurText.setText("00:00");
            totalDurText.setText(CommandBuilder.formatDuration(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration())));
            playBar.setMax(Math.toIntExact(AliyunPlayerManager.getInstance().getDuration()));
        }
        // Starts the 200 ms progress loop handled by message 2.
        Message message = handler.obtainMessage(2);
        handler.sendMessageDelayed(message, 200);
        handler.sendEmptyMessageDelayed(2000, 1000);
    }

    /**
     * Clears every pending handler message first, so no loop touches views after destroy, then
     * releases the player if it is still held.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (!AliyunPlayerManager.getInstance().isReleased()) {
            AliyunPlayerManager.getInstance().release();
        }
        super.onDestroy();
    }

    /**
     * Position updates are passed to PlayerEventHelper with this activity; the on-screen progress
     * comes from the handler loop instead.
     */
    @Override
    public void onPositionChanged(long position) {
        PlayerEventHelper.notifyPosition(this,position);
    }

    /**
     * Stops both handler loops, resets the row that was playing to zero with the stopped icon, and
     * releases the player. The flags stay set until the user taps again.
     */
    @Override
    public boolean onCompletion() {
        handler.removeCallbacksAndMessages(null);
        if (isTryPlaying) {
            tryPlayDurText.setText("00:00");
            playTryIv.setImageResource(R.drawable.anchor_pause);
            tryBar.setProgress(0);
        }
        if (isPlaying) {
            playDurText.setText("00:00");
            playIv.setImageResource(R.drawable.anchor_pause);
            playBar.setProgress(0);
        }
        AliyunPlayerManager.getInstance().release();
        // The return value goes back to the player manager's callback contract unchanged.
        return false;
    }

    /**
     * Player errors are passed to PlayerEventHelper; the flags and icons here are not reset.
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        PlayerEventHelper.notifyError(this,errorInfo);
    }

    /**
     * No action is needed when a drag starts; seeking happens only when the drag ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    /**
     * When a drag on either bar ends, pauses the player and passes the bar's position to
     * pauseSeekResume; the same player serves both bars, so the position applies to whatever is
     * loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!AliyunPlayerManager.getInstance().isReleased()) {
            AliyunPlayerManager.getInstance().pause();
            int progress = seekBar.getProgress();
            AliyunPlayerManager.getInstance().pauseSeekResume(progress);
        }
    }
}
