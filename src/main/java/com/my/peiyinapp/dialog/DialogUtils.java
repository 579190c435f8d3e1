/*
 * Builds and shows the app's dialogs on top of AlertDialog and CommonTipsDialog: plain tips, a
 * loading dialog, a three-choice dialog, a "don't show again" tip, and naming dialogs for saving,
 * exporting and importing audio. The custom dialogs follow one order: create the AlertDialog, show
 * it, resize its window, then replace the window content with a layout, so views are looked up
 * only after the layout is set. The save and export naming dialogs scan existing records from
 * TtsDataDbHelper to pick a name with a numeric suffix not yet in use, then write it into the
 * passed TTSData. Saving copies the MP3 and updates the database record, while exporting hands the
 * record to ExportActivity. Results go back through the three callback interfaces below or through
 * CommonTipsDialog.ButtonListener.
 */
package com.my.peiyinapp.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.media.core.util.TimeMarkerUtil;
import app.media.core.util.TextCleaner;

import com.my.peiyinapp.R;
import com.my.peiyinapp.audio.local.LocalAudioFile;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;
import com.my.widget.ClearEditText;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 对话框工具类
 * 提供各种弹窗、提示框、进度弹窗、监听回调等封装
 */
public class DialogUtils {

    /**
     * 文件命名成功回调监听
     */
    public interface ConfirmCallback {
        /**
         * Called by the rename dialog's OK button after the record is updated and the dialog is
         * dismissed.
         */
        void onConfirm(); // 确认

        /**
         * Wired to the rename dialog's cancel button, but that button is hidden, so the shown code
         * never reaches it.
         */
        void onCancel();  // 取消
    }

    /**
     * 三个按钮弹窗回调
     * 0：第一个按钮
     * 1：第二个按钮
     * 2：第三个按钮
     */
    public interface ButtonCallback {
        /**
         * Receives 0, 1 or 2 for the first, second or third button, and runs before the dialog is
         * dismissed.
         */
        void onButtonClick(int which);
    }

    /**
     * 输入内容回调
     * @param name 用户输入文本
     */
    public interface InputCallback {
        /**
         * Called only with non-empty text from the import dialog.
         */
        void onInput(String name);
    }

    /**
     * 显示提示，按钮事件交由调用方处理
     */
    public static void showTipWithCallback(Context cxt, CommonTipsDialog.ButtonListener listener, String msg) {
        // The caller's listener receives the button events, and the dialog can be closed with back
        // or an outside tap.
        CommonTipsDialog dialog = new CommonTipsDialog(cxt, listener);
        dialog.setCancelable(true);
        dialog.showConfirm(msg, cxt.getString(R.string.dialog_common_i_know));
    }

    /**
     * 创建加载进度弹窗（带提示文字）
     * @param cxt 上下文
     * @param tips 进度提示
     */
    public static AlertDialog createProgressDialog(Context cxt, String tips) {
        // The dialog is shown first so that getWindow() returns a window whose attributes and
        // content can then be replaced.
        AlertDialog alertDialog = new AlertDialog.Builder(cxt, R.style.DialogStyle).setTitle("").setMessage("").show();
        Window window = alertDialog.getWindow();
        int[] screenSize = DensityUtil.getScreenSize(cxt);

        // 设置弹窗宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Takes index 0 as the width and index 1 as the height, so the window covers the full
        // screen size that DensityUtil reports.
        lp.width = screenSize[0];
        lp.height = screenSize[1];
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_progressbar);

        ProgressBar progressBar = alertDialog.findViewById(R.id.dialog_progress_round);
        TextView tipsText = alertDialog.findViewById(R.id.dialog_progress_tips);
        // On null or empty tips the layout's own default text stays; the dialog is returned
        // already showing and the caller must dismiss it.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }
        return alertDialog;
    }

    /**
     * 重命名弹窗（用于编译/保存结果文件重命名）
     * @param cxt 上下文
     * @param ttsData 操作数据
     * @param callback 命名完成回调
     */
    public static void showRenameDialog(Context cxt, TTSData ttsData, final ConfirmCallback callback) {
        try {
            // The cast requires an Activity context; skipping a finishing Activity avoids showing
            // a dialog on a window that is going away.
            if (null == cxt || ((Activity) cxt).isFinishing()) {
                return;
            }
            final AlertDialog alertDialog = new AlertDialog.Builder(cxt, R.style.DialogStyle).setTitle("").setMessage("").create();
            alertDialog.setView(LayoutInflater.from(cxt).inflate(R.layout.dialog_note, null));
            alertDialog.show();
            // The window is 90% of the screen width, for example 972 px on a 1080 px screen.
            alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(cxt) * 0.9), WindowManager.LayoutParams.MATCH_PARENT);
            alertDialog.getWindow().setContentView(R.layout.dialog_note);
            final ClearEditText titleEdt = alertDialog.getWindow().findViewById(R.id.titleId);
            TextView textView = alertDialog.getWindow().findViewById(R.id.title);
            textView.setText(R.string.text_input_title);

            // 自动生成默认标题
            String title = ttsData.title;
            // Only when the record has no title is one derived from its text.
            if (null == title || title.isEmpty()) {
                String text = ttsData.text;
                // Long text is cut before parsing, so a 150-character text becomes its first 98
                // characters.
                if (null != text && text.length() > 100) {
                    text = text.substring(0, 98);
                }

                // The matcher scans the cut text while each match removes the first "[N秒]" marker
                // from the working copy, so each found marker is dropped once.
                Matcher matcher = TimeMarkerUtil.matchTimeMarkers(text);
                while (matcher.find()) {
                    String time = matcher.group(1);
                    text = text.replaceFirst("\\[" + time + "秒\\]", "");
                }
                title = StringUtil.removeSpecialChars(text);
                // A derived title of 30 or more characters is cut to its first 29.
                if (title.length() >= 30) {
                    title = title.substring(0, 29);
                }
            }

            // 自动避免重名
            int index = 0;
            ArrayList<TTSData> data = TtsDataDbHelper.getInstance(cxt).getRecordsExceptType2();
            String uniqueTitle = title;
            // Setting j to -1 after a hit restarts the scan from 0 on the next pass, because a new
            // suffix can clash with a record checked earlier. The suffix always attaches to the
            // base title: with "a" and "a_1" present, "a" becomes "a_1", then "a_2".
            for (int j = 0; j < data.size(); j++) {
                if (j < 0) j = 0;
                String recordTitle = data.get(j).title;
                if (null != recordTitle && recordTitle.equals(uniqueTitle)) {
                    index += 1;
                    uniqueTitle = String.format("%s_%s", title, index);
                    j = -1;
                }
            }

            // The edit box shows the name without spaces, while ttsData.title keeps the spaced
            // form until OK replaces it.
            title = TextCleaner.cleanText(uniqueTitle);
            titleEdt.setText(title.replaceAll(" ", ""));
            ttsData.title = title;

            LinearLayout cancelBtn = alertDialog.getWindow().findViewById(R.id.cancelBtn);
            // The listener stays attached but cannot be reached while the button is gone, so only
            // OK closes the dialog through a callback.
            cancelBtn.setVisibility(View.GONE); // 重命名隐藏取消
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    callback.onCancel();
                }
            });

            // 保存重命名
            LinearLayout okBtn = alertDialog.getWindow().findViewById(R.id.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = titleEdt.getText().toString();
                    // Special characters, line breaks and spaces are removed before the name is
                    // used as both the title and the file name.
                    title = StringUtil.removeSpecialChars(title).replaceAll("\n", "").replaceAll("\r", "").replaceAll(" ", "");
                    ttsData.title = title;

                    // 检查文件名重复
                    int index = 0;
                    ArrayList<TTSData> data = TtsDataDbHelper.getInstance(cxt).getRecordsExceptType2();
                    String uniqueName = title;
                    // Clashes are checked against stored MP3 file names, not titles, and restart
                    // the same way: with "b.mp3" and "b_1.mp3" stored, "b" becomes "b_2".
                    for (int j = 0; j < data.size(); j++) {
                        if (j < 0) j = 0;
                        String recordFileName = data.get(j).mp3worksName;
                        if (null != recordFileName && recordFileName.equals(uniqueName + ".mp3")) {
                            index += 1;
                            uniqueName = String.format("%s_%s", title, index);
                            j = -1;
                        }
                    }

                    // 保存文件
                    if (null != ttsData.getMp3worksPath()) {
                        // The file is copied under the suffixed name uniqueName, while ttsData.title
                        // keeps the title as typed. With "a.mp3" present, the title stays "a" and
                        // the file is "a_1.mp3".
                        FileUtil.copyFile(ttsData.getMp3worksPath(), StoragePaths.getWorksDir() + uniqueName + ".mp3");
                    }

                    // The description, the final file name and the title are written together by
                    // updateRecord before the caller is told.
                    ttsData.desc = cxt.getString(R.string.app_name) + "-专业配音服务软件";
                    ttsData.mp3worksName = String.format("%s.mp3", uniqueName);
                    TtsDataDbHelper.getInstance(cxt).updateRecord(ttsData);
                    alertDialog.dismiss();
                    callback.onConfirm();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 简单提示弹窗
     */
    public static void showTip(Context cxt, String msg) {
        // Both handlers are empty, so the button only closes the tip.
        CommonTipsDialog dialog = new CommonTipsDialog(cxt, new CommonTipsDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        dialog.setCancelable(true);
        dialog.showConfirm(msg, cxt.getString(R.string.dialog_common_i_know));
    }

    /**
     * 三个按钮选择弹窗
     */
    public static void showThreeButtonDialog(Context context, String title, String btn1Text,
                                             String btn2Text, String btn3Text, final ButtonCallback callback) {
        // Uses the same create, show, resize, replace-content order as the rename dialog, so the
        // button views come from the three-button layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
        alertDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_three_btn_dialog, null));
        alertDialog.show();
        alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.9), WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.getWindow().setContentView(R.layout.dialog_three_btn_dialog);

        TextView titleTv = alertDialog.getWindow().findViewById(R.id.dialog_three_title);
        titleTv.setText(title);

        Button btn1 = alertDialog.getWindow().findViewById(R.id.dialog_three_firstBtn);
        btn1.setText(btn1Text);
        btn1.setOnClickListener(v -> {
            callback.onButtonClick(0);
            alertDialog.dismiss();
        });

        Button btn2 = alertDialog.getWindow().findViewById(R.id.dialog_three_secondBtn);
        btn2.setText(btn2Text);
        btn2.setOnClickListener(v -> {
            callback.onButtonClick(1);
            alertDialog.dismiss();
        });

        Button btn3 = alertDialog.getWindow().findViewById(R.id.dialog_three_thirdBtn);
        btn3.setText(btn3Text);
        btn3.setOnClickListener(v -> {
            callback.onButtonClick(2);
            alertDialog.dismiss();
        });
    }

    /**
     * 带标题的提示框
     */
    public static void showTwoStepTip(Context cxt, CommonTipsDialog.ButtonListener listener, String title, String tips) {
        CommonTipsDialog dialog = new CommonTipsDialog(cxt, listener);
        dialog.setCancelable(true);
        dialog.setTitle(title);
        dialog.showConfirm(tips, cxt.getString(R.string.dialog_common_i_know));
    }

    /**
     * 显示可勾选"不再提示"的提示框
     */
    public static void showCheckNextDialog(Context c, String strTips) {
        // The cast requires an Activity context.
        if (((Activity) c).isFinishing()) {
            return;
        }
        // 检测是否允许弹出提示
        boolean isCheckNext = AppPrefs.getInstance(c).isCheckNextEnabled();
        // The tip appears only while the preference is enabled, and ticking the box turns it off
        // for later calls.
        if (isCheckNext) {
            final AlertDialog alertDialog = new AlertDialog.Builder(c, R.style.DialogStyle).setTitle("").setMessage("").show();
            alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(c) * 0.9), WindowManager.LayoutParams.MATCH_PARENT);
            alertDialog.getWindow().setContentView(R.layout.dialog_check_next);

            TextView contentText = alertDialog.getWindow().findViewById(R.id.compileContent);
            contentText.setText(strTips);

            // 不再提示
            CheckBox checkBox = alertDialog.getWindow().findViewById(R.id.checkBoxId);
            // The preference is written on every toggle, not when the dialog closes, so unticking
            // before closing turns the tip back on.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppPrefs.getInstance(c).setCheckNextEnabled(false);
                    } else {
                        AppPrefs.getInstance(c).setCheckNextEnabled(true);
                    }
                }
            });

            // This button only closes the dialog, and the choice has already been saved by the
            // checkbox.
            LinearLayout btn = alertDialog.getWindow().findViewById(R.id.checknextbtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * 标准确认/取消弹窗
     */
    public static void showConditionalTip(Context context, String content, String title, String sureText,
                                          String cancelText, CommonTipsDialog.ButtonListener buttonListener) {
        CommonTipsDialog dialog = new CommonTipsDialog(context, buttonListener);
        dialog.setCancelable(true);
        // With no title the content is the body. Otherwise content goes into the title slot and
        // the title argument becomes the body, so both arguments change roles. The cancel text is
        // passed before the confirm text.
        if (StringUtil.isEmpty(title)) {
            dialog.show(content, cancelText, sureText);
        } else {
            dialog.setTitle(content);
            dialog.show(title, cancelText, sureText);
        }
    }

    /**
     * 导出命名弹窗
     */
    public static void showExportNameDialog(Activity activity, TTSData ttsData, String fromPageName) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
        String title = "";
        // The empty string serves as both the builder title and message and as the default name
        // when the record has no title.
        final AlertDialog alertDialog = builder.setTitle(title).setMessage(title).create();
        alertDialog.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_note, null));
        alertDialog.show();
        alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(activity) * 0.9), WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.getWindow().setContentView(R.layout.dialog_note);

        final ClearEditText etListTitle = alertDialog.getWindow().findViewById(R.id.titleId);
        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    etListTitle.setFocusable(true);
                    etListTitle.setFocusableInTouchMode(true);
                    etListTitle.requestFocus();
                    etListTitle.setSelection(etListTitle.getText().length());
                    if (null != activity) {
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etListTitle, 0);
                    }
                }
            }
        };

        TextView dialogTitle = alertDialog.getWindow().findViewById(R.id.title);
        dialogTitle.setText(R.string.text_input_title);
        // The 100 ms delay lets the dialog finish showing before the field takes focus and the
        // soft keyboard is requested.
        mHandler.sendEmptyMessageDelayed(1, 100); // 自动弹键盘

        if (!StringUtil.isEmpty(ttsData.title)) {
            title = ttsData.title;
            // Titles over 30 characters are cut to 29, so a 31-character title keeps 29; one of
            // exactly 30 is kept whole.
            if (title.length() > 30) {
                title = title.substring(0, 29);
            }
        }

        etListTitle.setText(title);
        ttsData.title = title;

        LinearLayout cancelBtn = alertDialog.getWindow().findViewById(R.id.cancelBtn);
        cancelBtn.setVisibility(View.GONE);
        cancelBtn.setOnClickListener((v) -> alertDialog.dismiss());

        LinearLayout okBtn = alertDialog.getWindow().findViewById(R.id.okBtn);
        okBtn.setOnClickListener(v -> {
            String newTitle = StringUtil.removeSpecialChars(etListTitle.getText().toString());
            ttsData.title = newTitle.replaceAll(" ", "");

            // 生成导出文件名
            if (ttsData.rawPcmFileName.equals("格式转化") || "tools_video".equals(fromPageName)) {
                ttsData.mp3worksName = ttsData.title + "." + ttsData.lrcFileName;
            } else {
                ttsData.mp3worksName = ttsData.title + ".mp3";
            }

            // 避免与已有作品重名
            String baseName = ttsData.title;
            // The extension is what follows the base name, such as ".mp3" for "song.mp3", so
            // suffixes go between the name and the extension.
            String ext = ttsData.mp3worksName.substring(baseName.length());
            ArrayList<TTSData> records = TtsDataDbHelper.getInstance(activity).getRecordsExceptType2();
            int index = 0;
            // A clash sets j to -1 so the whole list is checked again: with "song.mp3" and
            // "song_1.mp3" stored, the name ends as "song_2.mp3".
            for (int j = 0; j < records.size(); j++) {
                if (ttsData.mp3worksName.equals(records.get(j).mp3worksName)) {
                    index += 1;
                    ttsData.mp3worksName = String.format("%s_%s%s", baseName, index, ext);
                    j = -1;
                }
            }

            // 删除重名
            if (FileUtil.exists(StoragePaths.getWorksDir() + ttsData.mp3worksName)) {
                FileUtil.deleteFile(StoragePaths.getWorksDir() + ttsData.mp3worksName);
            }

            // 跳转导出
            ExportActivity.startWithTts(activity, fromPageName, ttsData);
            // The export screen is started before the dialog is dismissed.
            alertDialog.dismiss();
        });
    }

    // 工具箱导出
    public static void showToolsExportDialog(Activity activity, TTSData ttsData) {
        // "tools" is not "tools_video", so the extension here depends only on rawPcmFileName.
        showExportNameDialog(activity, ttsData, "tools");
    }

    // 导入音频命名
    public static void showAudioImportDialog(final Context activity, LocalAudioFile audioFile, final InputCallback callback) {
        // The cast requires an Activity context.
        if (null == activity || ((Activity) activity).isFinishing()) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.DialogStyle).setTitle("").setMessage("").create();
        alertDialog.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_import_load_auido, null));
        alertDialog.show();
        alertDialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(activity) * 0.9), WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.getWindow().setContentView(R.layout.dialog_import_load_auido);

        final EditText etListTitle = alertDialog.getWindow().findViewById(R.id.titleId);
        // The field starts with the imported file's name, placed after any text the layout already
        // holds.
        etListTitle.append(audioFile.fileName);

        LinearLayout cancelBtn = alertDialog.getWindow().findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener((v) -> alertDialog.dismiss());

        LinearLayout okBtn = alertDialog.getWindow().findViewById(R.id.okBtn);
        okBtn.setOnClickListener((v) -> {
            String title = etListTitle.getText().toString();
            // Empty input shows a toast and keeps the dialog open. With a null callback, OK does
            // nothing and the dialog stays open.
            if (StringUtil.isNotEmpty(title)) {
                if (callback != null) {
                    callback.onInput(title);
                    alertDialog.dismiss();
                }
            } else {
                Toast.makeText(activity, "请输入音乐名称", Toast.LENGTH_LONG).show();
            }
        });
    }
}
