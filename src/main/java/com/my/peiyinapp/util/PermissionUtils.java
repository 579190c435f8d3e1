/*
 * Wraps permission requests made through XXPermissions, with a fallback to the system settings
 * page. requestPermission asks for one permission, calls back only on grant, and on denial stores
 * true under the caller's key in PrefsHelper. requestStorage treats any title containing 存储 as a
 * request for all-files access, writing the refusal flag and, on grant, clearing it and running
 * AppUtils.init. Any other title opens the app's settings page instead. showPermissionDialog is a
 * confirmation step in front of requestStorage, and hasPermission only queries the grant state.
 */
package com.my.peiyinapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.media.core.util.PrefsHelper;

import com.hjq.permissions.XXPermissions;
import com.my.peiyinapp.net.callback.SimpleCallback;

import java.util.List;

public class PermissionUtils {

    /**
     * 动态申请权限
     *
     * @param fieldName 被拒绝时记录的键名
     */
    public static void requestPermission(final Context context, String permission, final String fieldName, final SimpleCallback callback) {
        // Only a grant reaches the callback; a denial just leaves a flag behind.
        XXPermissions.with(context).permission(permission)
                .request(new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // callback may be null, in which case a grant has no visible effect.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The flag is written under the key the caller supplies, whether or not
                        // the denial is permanent.
                        PrefsHelper.put(context, fieldName, Boolean.TRUE);
                    }
                });
    }

    /**
     * 申请存储权限，其他权限跳转到应用设置页
     *
     * @param cnTitle 申请的权限中文名称
     */
    public static void requestStorage(final Context context, String cnTitle) {
        // 储存权限用特殊方式申请
        if (cnTitle.contains("存储")) {
            // The title is matched by substring, so any title containing 存储 takes this path.
            XXPermissions.with(context).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new com.hjq.permissions.OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            PrefsHelper.put(context, "refuse_sdcard", Boolean.TRUE);
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The flag is also written on grant, so a grant clears an earlier
                            // refusal before AppUtils.init runs.
                            PrefsHelper.put(context, "refuse_sdcard", Boolean.FALSE);
                            // AppUtils.init runs only after the grant, never after a denial.
                            AppUtils.init(context);
                        }
                    });
        } else { // 手动跳到设置页手动设置权限
            Intent intent = new Intent();
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from another context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every level: the
            // public app-details action on newer systems, and the settings app's own screen by
            // class name on older ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        }
    }

    /**
     * 显示申请权限的弹窗
     *
     * @param cnTitle 中文名称
     */
    public static void showPermissionDialog(final Context context, final String cnTitle) {
        // The positive button goes through requestStorage, so a storage title triggers the
        // all-files request rather than the settings page. The null listener on the negative
        // button just dismisses the dialog.
        new AlertDialog.Builder(context).setTitle("需要权限").setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的"
                + cnTitle + "。").setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳到系统设置界面，让用户直接开启权限
                PermissionUtils.requestStorage(context, cnTitle);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 判断是否有相应权限
     *
     * @param context    上下文环境
     * @param permission 权限字符串
     */
    public static boolean hasPermission(Context context, String permission) {
        // 判断是否有相应权限
        if (XXPermissions.isGranted(context, permission)) {
            // The result is exactly what XXPermissions.isGranted reports.
            return true;
        }
        return false;
    }
}
