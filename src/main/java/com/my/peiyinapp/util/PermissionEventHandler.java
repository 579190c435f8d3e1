/*
 * Handles the Unicorn event API's permission-request events. Before a permission is requested, it
 * shows a ConfirmDialog2 that names the feature and the permissions it needs. After a denial, it
 * shows an AlertDialog that offers further settings. Both dialogs turn raw Android permission
 * strings into display names through permissionNames and joinPermissionNames. The user's choice in
 * the first dialog goes back through the EventCallback: confirming reports the event processed and
 * cancelling reports it intercepted.
 */
package com.my.peiyinapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.my.peiyinapp.R;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PermissionEventHandler implements UnicornEventBase<RequestPermissionEventEntry> {

    /**
     * Set once in the constructor and used only for the scene-type toast in onEvent; the dialogs
     * use the context passed with each event.
     */
    private Context context;
    //业务方可以将 权限的 枚举值 翻译成自己的文案
    private Map<String, String> permissionNames;

    /**
     * The two storage permissions share one name, and so do the three media permissions, so
     * joinPermissionNames lists each shared name once.
     */
    public PermissionEventHandler(Context context) {
        permissionNames = new HashMap<>();
        this.context = context;

        permissionNames.put("android.permission.RECORD_AUDIO", "麦克风");
        permissionNames.put("android.permission.CAMERA", "相机");
        permissionNames.put("android.permission.READ_EXTERNAL_STORAGE", "存储");
        permissionNames.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        permissionNames.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件");
        permissionNames.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件");
        permissionNames.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件");
        permissionNames.put("android.permission.POST_NOTIFICATIONS", "通知栏权限");

    }

    private String joinPermissionNames(List<String> permissionList) {
        //过滤取值
        if (permissionList == null || permissionList.size() == 0) {
            return "";
        }

        // The set removes repeats, and permissions with no mapping are skipped. For example,
        // [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] gives {存储, 相机}. HashSet order is
        // unspecified, so the names may come out in any order.
        HashSet<String> permissionNameSet = new HashSet<>();

        for (int i = 0; i < permissionList.size(); i++) {
            if (!TextUtils.isEmpty(permissionNames.get(permissionList.get(i)))) {
                permissionNameSet.add(permissionNames.get(permissionList.get(i)));
            }
        }

        // Empty when no requested permission has a name; the callers then show 相关 instead.
        if (permissionNameSet.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String s : permissionNameSet) {
            sb.append(s).append("、");
        }
        // Removes the 、 added after the last name, so 存储、相机、 becomes 存储、相机.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * The callback is called only from the dialog buttons, so on the early returns below the
     * request is neither processed nor intercepted.
     */
    @Override
    public void onEvent(RequestPermissionEventEntry logEntry, Context context, final EventCallback<RequestPermissionEventEntry> callback) {

        //防止页面已经被销毁再调起dialog
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity && ((Activity) baseContext).isFinishing()) {
                return;
            }

        }

        int requestScenesType = logEntry.getScenesType();
        // Scene type 10 gets a toast on the constructor's context instead of a dialog.
        if (requestScenesType == 10) {
            Toast.makeText(this.context, "适配Android13,没有通知栏权限,需要给通知栏权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scene types not listed below leave the name empty, so the message reads 为保证您功能的正常使用….
        String requestScenesName = "";
        //文件
        if (requestScenesType == 5) {
            requestScenesName = "文件";
        } else if (requestScenesType == 4) {
            requestScenesName = "视频";
        } else if (requestScenesType == 1) {
            requestScenesName = "拍摄";
        } else if (requestScenesType == 6) {
            requestScenesName = "相册";
        } else if (requestScenesType == 7) {
            requestScenesName = "拍照";
        }
        // This local shadows the field permissionNames; from here on the name refers to the joined
        // display text.
        final String permissionNames = joinPermissionNames(logEntry.getPermissionList());
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.setTitleText("温馨提示");
        dialog.setMessage("为保证您"+requestScenesName+"功能的正常使用，需要使用您的：" + (TextUtils.isEmpty(permissionNames) ? "相关" : permissionNames) + "权限，\n拒绝或取消不影响使用其他服务");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports the event as intercepted, while the positive button reports it
                // processed with the original entry.
                callback.onInterceptEvent();
            }
        });
        dialog.setPositiveButton("确定",R.drawable.bg_tip_left,R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onProcessEventSuccess(logEntry);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onDenyEvent(Context context, RequestPermissionEventEntry entry) {
        final String permissionNames = joinPermissionNames(entry.getPermissionList());
        new AlertDialog.Builder(context)
                .setMessage("您没有：" + (TextUtils.isEmpty(permissionNames) ? "相关" : permissionNames) + "权限，\n是否进行其他设置")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.showPermissionDialog(context, permissionNames);
                        Toast.makeText(context, "我自己处理没有的权限情况", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
        return true;
    }
}
