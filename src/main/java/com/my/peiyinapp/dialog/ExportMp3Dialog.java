/*
 * Asks the user to pay for a work before loop playback or export, and the pay button spends coins
 * for the held TTSData through CoinCostHandler. A logged-in user goes straight to
 * purchaseAndExport, which on success marks the record purchased, saves it, hands it to the
 * DataCallback, logs an event and closes. A logged-out user instead gets a ConfirmDialog that
 * leads to login or the charge screen. setData and setListener must be called before pay is
 * pressed, since the purchase path dereferences both.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.chargecache.CoinConsumeCallback;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

public class ExportMp3Dialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView tipView;
    TextView cancelView;
    TextView payView;
    LinearLayout rootLayout;

    TTSData ttsData;
    DataCallback listener;
    int selectedIndex;
    String tipText;

    public ExportMp3Dialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Falls back to the description as the label sent with the coin charge; selectedIndex is
     * passed through unchanged.
     */
    private void purchaseAndExport() {
        String title = ttsData.title;
        // Use the description when the title is blank
        if (title == null || !StringUtil.isNotEmpty(title) || StringUtil.isBlank(ttsData.title)) {
            title = ttsData.desc;
        }
        CoinCostHandler.getInstance(context).consumeCoins(ttsData, selectedIndex, title, CoinCostHandler.TYPE_EXPORT, new CoinConsumeCallback() {
            @Override
            public void onComplete() {
                // The flag is set before updateRecord so the stored row carries the purchase, and
                // the listener only receives the record after it is saved.
                ttsData.mp3Purchased = true;
                TtsDataDbHelper.getInstance(context).updateRecord(ttsData);
                listener.onDataReady(ttsData);
                // The event label is the text length as a decimal string, e.g. 1200 becomes
                // "1200".
                EventTracker.trackEvent(context, "Export_MP3_File_Coin_Consume", String.format("%d", ttsData.textLength));
                dismiss();
            }

            @Override
            public void onInsufficient() {
                // Too few coins just closes the dialog; nothing is marked or saved.
                dismiss();
            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_pay_tv) {
            UserProfile userProfile = UserProfile.getInstanceWithContext(context);
            if (userProfile.isLoggedIn()) {
                purchaseAndExport();
            } else {
                // This dialog closes before the confirmation is shown, so only one prompt is on
                // screen.
                dismiss();
                ConfirmDialog dialog = new ConfirmDialog(context,
                        context.getString(R.string.coin_not_enough),
                        "请登陆后购买金币", "登陆", "取消");
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Login state is read again when confirm is pressed: a logged-in user
                        // opens ChargeActivity with the extra index set to 0, otherwise login
                        // starts.
                        UserProfile userProfile1 = UserProfile.getInstanceWithContext(context);
                        if (userProfile1.isLoggedIn()) {
                            Intent i = new Intent(context, ChargeActivity.class);
                            i.putExtra("index", 0);
                            context.startActivity(i);
                        } else {
                            // The cast needs the dialog to have been built with an Activity
                            // context; any other Context type throws ClassCastException here.
                            AppUtils.goLogin((Activity) context);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }

        } else if (id == R.id.m_cancle_tv || id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_root_ll) {
            // Tapping the root layout closes the dialog just like cancel.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);
        tipView = findViewById(R.id.m_tip_tv);
        cancelView = findViewById(R.id.m_cancle_tv);
        payView = findViewById(R.id.m_pay_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        tipText = "该作品未付费，付费后可循环播放和导出使用";
        tipView.setText(tipText);
        rootLayout.setOnClickListener(this);
        payView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    public void setData(TTSData ttsData) {
        this.ttsData = ttsData;
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.selectedIndex = index;
    }

    public interface DataCallback {
        void onDataReady(TTSData ttsData);
    }
}
