/*
 * Wraps the system clipboard in a process-wide singleton that copies text and reads the first clip
 * item. Both operations are gated on two preference flags, first_request_clipboard and
 * refuse_clipboard. Every public copy method funnels into copyWithPermission, which either copies
 * at once or shows a permission tip whose onRefuse callback clears refuse_clipboard and then
 * copies. Each copy that runs shows a toast and appends a timestamped PersonalInfo entry to the
 * list PersonalInfoStore keeps under clipboardKey.
 */
package com.my.peiyinapp.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.ui.personal.PersonalInfoStore;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

import java.util.List;

/**
 * Tip: 用于剪切板操作
 */
public class ClipboardHelper {

    /**
     * Built lazily by getInstance and keeps the Context passed on the first call; contexts passed
     * to later getInstance calls are ignored.
     */
    private static ClipboardHelper instance;

    private ClipboardHelper(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    //获得ClipboardHelper 的单例对象
    public static ClipboardHelper getInstance(Context context) {
        // The outer null test skips locking once the instance exists; the inner test stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }
        return instance;
    }

    private Context context;
    ClipboardManager clipboardManager;

    /**
     * Sets the clip and toasts, then loads the stored history, adds one entry and saves the whole
     * list back. The time field is the current time in seconds formatted for display, while
     * timestamp keeps the milliseconds as a string.
     */
    private void copyAndRecord(String content) {
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        ToastUtil.show(context, "复制成功");

        List<PersonalInfo> infos = PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.clipboardKey);
        PersonalInfo info = new PersonalInfo();
        info.time = AppUtils.formatTimestamp(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        info.content = content;
        info.timestamp = System.currentTimeMillis() + "";
        infos.add(info);
        PersonalInfoStore.getInstance().saveInfo(PersonalInfoStore.clipboardKey, infos);
    }

    public String getText() {
        return getClipboardText();
    }

    public void copyText(Context context, String content) {
        copyWithPermission(context, content);
    }

    public void openLink(Context context, String url) {
        copyWithPermission(context, url);
    }

    public void showCallbackDialog(Context context, String content) {
        copyWithPermission(context, content);
    }

    public String getClipboardText() {

        // The flag is flipped to false before the tip is shown, so this branch is taken once.
        // Execution then continues past the tip to the clipboard read below.
        if ((Boolean) PrefsHelper.get(context, "first_request_clipboard", Boolean.TRUE)) {
            PrefsHelper.put(context, "first_request_clipboard", Boolean.FALSE);
            AppUtils.showPermissionTip(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SimpleCallback() {
                @Override
                public void onRefuse() {
                    PrefsHelper.put(context, "refuse_clipboard", Boolean.FALSE);
                }
            });

        } else if ((Boolean) PrefsHelper.get(context, "refuse_clipboard", Boolean.FALSE)) {
            // While refuse_clipboard is true, the tip is shown again and an empty string is
            // returned without touching the clipboard.
            AppUtils.showPermissionTip(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SimpleCallback() {
                @Override
                public void onRefuse() {
                    PrefsHelper.put(context, "refuse_clipboard", Boolean.FALSE);
                }
            });
            return "";
        }

        // Returns null when there is no clip, which callers can tell apart from the empty string
        // of the branch above.
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();
        // Only the first item is read. Its text is null for non-text clips, in which case null is
        // returned.
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence charSequence = item.getText();
        return charSequence != null ? charSequence.toString() : null;
    }

    /**
     * Uses the same flag checks as getClipboardText. In both tip branches the copy runs only
     * inside the onRefuse callback, and it runs directly only when neither flag calls for the tip.
     */
    public void copyWithPermission(final Context context, final String content) {

        if ((Boolean) PrefsHelper.get(context, "first_request_clipboard", Boolean.TRUE)) {
            PrefsHelper.put(context, "first_request_clipboard", Boolean.FALSE);
            AppUtils.showPermissionTip(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SimpleCallback() {
                @Override
                public void onRefuse() {
                    PrefsHelper.put(context, "refuse_clipboard", Boolean.FALSE);
                    copyAndRecord(content);
                }
            });

        } else if ((Boolean) PrefsHelper.get(context, "refuse_clipboard", Boolean.FALSE)) {
            AppUtils.showPermissionTip(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SimpleCallback() {
                @Override
                public void onRefuse() {
                    PrefsHelper.put(context, "refuse_clipboard", Boolean.FALSE);
                    copyAndRecord(content);
                }
            });
        } else {
            copyAndRecord(content);
        }
    }
}
