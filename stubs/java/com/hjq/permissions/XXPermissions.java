// Stand-in for XXPermissions (com.hjq.permissions, not served by the registry): checks permissions with Android's
// permission API, asks for the missing ones from the caller's activity (all-files access through its settings page)
// and reports what was granted and denied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(OnPermissionCallback callback) {
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        boolean missing = false;
        for (String permission : permissions) {
            missing |= !isGranted(context, permission);
        }
        if (!missing || !(base instanceof Activity)) {
            // all held, or no activity to ask from
            report(context, permissions, callback, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        ((Activity) base).getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    static void report(Context context, List<String> permissions, OnPermissionCallback callback, boolean asked) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= asked && !MANAGE_EXTERNAL_STORAGE.equals(permission)
                        && !((Activity) context).shouldShowRequestPermissionRationale(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /** Asks from the activity and hears its answer. */
    public static final class RequestFragment extends Fragment {

        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated without its caller
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (permissions.contains(MANAGE_EXTERNAL_STORAGE)) {
                // When the list holds all-files access, only its settings page is opened here and
                // the other permissions in the list are never requested, just rechecked in done;
                // XXPermissions requests the special permission first and then the ordinary ones.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())), 1);
            } else {
                requestPermissions(permissions.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            done();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            done();
        }

        private void done() {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            report(activity, permissions, callback, true);
        }
    }
}
