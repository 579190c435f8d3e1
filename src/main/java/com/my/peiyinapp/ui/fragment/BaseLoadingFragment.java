/*
 * Shows and hides one reusable loading dialog, always through the activity's UI thread, so
 * subclasses can call showLoading and hideLoading from any thread. A flag set in onDestroy makes
 * later hideLoading calls do nothing.
 */
package com.my.peiyinapp.ui.fragment;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.dialog.LoadingDialog;

public class BaseLoadingFragment extends Fragment {
    boolean isDestroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hideLoading checks this flag, so no cancel is posted once the fragment is destroyed.
        isDestroyed = true;
    }

    protected LoadingDialog loadingDialog;

    public void showLoading(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on the first call and reused, so later calls only change
                // the message.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity(), new LoadingDialog.LoadingListener() {
                        @Override
                        public void cancel() {
                        }
                    });
                }
                loadingDialog.showLoading(msg);
            }
        });
    }

    public void hideLoading() {
        if (loadingDialog != null && !isDestroyed) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog.cancelLoading();
                }
            });
        }
    }
}
