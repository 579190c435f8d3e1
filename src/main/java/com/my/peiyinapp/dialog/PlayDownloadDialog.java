/*
 * Builds a bottom-anchored action menu for one TTSData record inside a BackKeyDialog. show()
 * rebuilds the view through initView() on every call, then displays it. Export-MP3 and share taps
 * report codes 0 and 2 through the CodeCallback from setListener, and export-LRC opens
 * ExportLrcActivity directly; every action dismisses first. The MP3 and LRC rows appear only when
 * a raw or mixed PCM file exists, and the share row only when ConfigManager enables sharing.
 */
package com.my.peiyinapp.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.ui.exportshare.ExportLrcActivity;

@SuppressLint("InflateParams")
public class PlayDownloadDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    TextView shareTv;
    View lineView;
    
    private BackKeyDialog dialog;
    private Context context;
    /**
     * setListener must be called before a share or MP3 tap, because onClick invokes this without a
     * check.
     */
    CodeCallback listener;
    private TTSData ttsData;

    public PlayDownloadDialog(Context context, TTSData ttsData) {
        this.context = context;
        this.ttsData = ttsData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
            dialog.dismiss();
            listener.onResult(2);
            break;
        case R.id.exportmp3:
            dialog.dismiss();
            listener.onResult(0);
            break;
        case R.id.exportlrc:
            dialog.dismiss();
            // The cast requires the dialog to have been built with an Activity context.
            ExportLrcActivity.start((Activity) context, ttsData);
            break;
        case R.id.cancel:
            dialog.dismiss();
            break;
        // Taps on the wrapping LinearLayout land here and are ignored.
        default:
            break;
        }
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    public void show() {
        initView();
        dialog.show();
    }

    /**
     * Each call replaces the dialog field, so onClick always dismisses the most recently built
     * dialog.
     */
    public void initView() {
        dialog = new BackKeyDialog(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.play_download_dialog, null);
        shareTv = view.findViewById(R.id.share);
        lineView = view.findViewById(R.id.line);
        view.findViewById(R.id.exportmp3).setOnClickListener(this);
        view.findViewById(R.id.exportlrc).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // Either PCM file is enough to offer both exports.
        if (FileUtil.exists(ttsData.rawPcmFileName) || FileUtil.exists(ttsData.mixPcmFileName)) {
            view.findViewById(R.id.exportmp3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.exportlrc).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.exportmp3).setVisibility(View.GONE);
            view.findViewById(R.id.exportlrc).setVisibility(View.GONE);
        }

        if (ConfigManager.getInstance().isShowShare()){
            shareTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            // The share listener is attached only when the row is visible.
            shareTv.setOnClickListener(this);
        } else {
            lineView.setVisibility(View.GONE);
            shareTv.setVisibility(View.GONE);
        }

        // Wrapping the inflated view lets it receive LinearLayout params. Because it was inflated
        // without a root, addView supplies default LinearLayout.LayoutParams, which makes the cast
        // below valid.
        LinearLayout ll = new LinearLayout(context);
        ll.setOnClickListener(this);
        ll.addView(view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                .getLayoutParams();

        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);

        // Bottom gravity on the window plus the view's own bottom gravity pins the menu to the
        // screen's lower edge.
        dialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(ll);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
    }

    /**
     * Registered in initView but performs no work on dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
