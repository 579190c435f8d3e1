/*
 * Shows a daily sign-in dialog whose confirm button starts a two-step server exchange. A request
 * of type "0" checks today's status. A result of "0" records the day in a local JSON week file and
 * sends a confirming request of type "1"; any other result is treated as already signed. A Handler
 * turns the already-signed and failure outcomes into messages 1000 and 2000. A successful
 * confirmation saves the SignStatus preference, posts a refresh event on RxBus and closes the
 * dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.SignApi;
import com.my.peiyinapp.bl.bizinterface.model.SignInfos;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.List;

public class SignDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    Context context;

    ImageView closeImage;
    GradientView sureButton;
    LinearLayout root;
    FrameLayout layout;

    public SignDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Built without an explicit Looper, so it handles messages on the looper of the thread that
     * created the dialog. Message 1000 saves the signed flag, drops other queued messages and
     * closes the dialog. Message 2000 makes the confirm button clickable again so the user can
     * retry.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ToastUtil.show(context, "今日已签到!");
                    PrefsHelper.put(context, "SignStatus", true);
                    handler.removeCallbacksAndMessages(null);
                    SignDialog.this.dismiss();
                    break;
                case 2000:
                    sureButton.setClickable(true);
                    break;
            }
            return false;
        }
    });


    private void saveSign() {
        String filePath = StoragePaths.getSignDir() + "sign.data";
        Gson gson = new Gson();
        SignInfos decodeSignInfos = gson.fromJson(AppUtils.readFileText(filePath, ""), SignInfos.class);
        // A null parse result starts a new record below.
        if (decodeSignInfos == null) {
            // The first sign-in starts the file with a week of seven days not signed yet.
            decodeSignInfos = new SignInfos();
            decodeSignInfos.signNum = "0";
            decodeSignInfos.list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                SignInfos day = new SignInfos();
                day.status = "0";
                decodeSignInfos.list.add(day);
            }
        }
        // signNum is a numeric string that goes up by one per sign-in, e.g. "3" becomes "4".
        int num = Integer.parseInt(decodeSignInfos.signNum) + 1;
        //时间戳和每周的签到数据写入文件中
        decodeSignInfos.signNum = num + "";
        // The current time in seconds is formatted as yyyy-MM-dd and parsed back, so signTime
        // holds the timestamp of that date string rather than of the exact moment.
        String date = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");

        decodeSignInfos.signTime = AppUtils.dateToTimestamp(date, "yyyy-MM-dd");


        // The weekday index picks one of the list entries, so it must fall within the stored list,
        // which a new record fills with seven days.
        int weekDay = TimeFormatter.getWeekdayIndex(date);
        List<SignInfos> list = decodeSignInfos.list;
        SignInfos decodeSignDay = list.get(weekDay);
        // Today becomes "1" and every later day of the week becomes "2"; earlier days keep their
        // stored status.
        decodeSignDay.status = "1";

        for (int i = weekDay + 1; i < 7; i++) {
            SignInfos signInfos = list.get(i);
            signInfos.status = "2";
        }
        // Today's coin value is copied to the top-level signCoin before the whole record is
        // written back as JSON.
        decodeSignInfos.signCoin = decodeSignDay.coin;
        String signInfosJson = gson.toJson(decodeSignInfos);
        FileUtil.writeFile(filePath, signInfosJson, false);
        // The confirming request goes out only after the local file has been written.
        requestSign("1");
    }

    private void requestSign(String type) {
        SignApi mSignApi = new SignApi(context);
        mSignApi.fetchSign(new LoginListener() {
            @Override
            public void onSuccess(String result) {
                // Type "0" is the status check and any other type is the confirmation; for the
                // check, result "0" means today is not signed yet.
                if (type.equals("0")) {
                    if (result.equals("0")) {
                        saveSign();
                    } else {
                        handler.sendEmptyMessage(1000);
                    }
                } else {
                    PrefsHelper.put(context, "SignStatus", true);
                    RxBus.get().post("refresh", new RefreshPayload("sign_success"));
                    SignDialog.this.dismiss();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failures that carry a code go to LoginCallbacks; a failure with only a message
                // re-enables the button through message 2000.
                LoginCallbacks.handleFailure(this, code, msg);
            }

            @Override
            public void onFailed(String msg) {
                handler.sendEmptyMessage(2000);
            }
        }, type);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            SignDialog.this.dismiss();
        } else if (id == R.id.m_sure_tv) {
            // Disabling the button blocks repeat taps while a request is pending.
            sureButton.setClickable(false);
            requestSign("0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        closeImage = findViewById(R.id.m_close_iv);
        sureButton = findViewById(R.id.m_sure_tv);
        root = findViewById(R.id.root);
        layout = findViewById(R.id.layout);
        closeImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // 当点击到布局时，不做任何操作
        layout.setOnClickListener(this);
        root.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops pending handler messages so none of them act on a dismissed dialog.
        handler.removeCallbacksAndMessages(null);
    }
}
