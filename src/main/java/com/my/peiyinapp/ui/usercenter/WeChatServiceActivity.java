/*
 * Shows a per-user WeChat customer-service QR code and lets the user save it to the gallery or
 * share it to WeChat. On start it reads a cached code from preferences keyed by user id. It falls
 * back to a network request when that cache is empty, unparsable or past its expiry, and a
 * successful response gets an expiry and is written back to the same cache. The qrCodeBean field
 * is the shared state, and the save and share taps check it again before using it. Saving runs on
 * a background executor and returns to the main thread through post for UI work.
 */
package com.my.peiyinapp.ui.usercenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenvero.common.utils.StringUtil;
import com.fenvero.common.utils.PrefsUtil;
import com.fenvero.common.utils.GalleryUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.WxQrCodeBean;
import com.my.peiyinapp.bl.bizinterface.ApiClient;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.core.callback.ActionCallback;
import com.my.peiyinapp.core.callback.FailureHandler;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.BackgroundExecutor;
import com.my.peiyinapp.util.JsonUtils;
import com.my.peiyinapp.core.util.PermissionHelper;
import com.my.peiyinapp.util.PermissionUtils;
import com.my.peiyinapp.listener.CancelableMainHandler;
import com.my.peiyinapp.listener.HandlerHelper;
import com.my.peiyinapp.listener.TextToaster;
import com.my.peiyinapp.listener.TextToastHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.util.debug.DebugLog;

/**
 * Implements the toast and main-thread posting interfaces by forwarding to TextToastHelper and
 * HandlerHelper with itself as the argument, which is how the worker in saveViewImage reaches the
 * UI thread.
 */
public class WeChatServiceActivity extends BaseActivity implements TextToaster, CancelableMainHandler {

    @BindView(R.id.title)
    TextView mTitleTv;
    @BindView(R.id.wx_tv)
    TextView mWxTv;
    @BindView(R.id.save_tv)
    TextView mSaveTv;
    @BindView(R.id.m_contact_tv)
    TextView mContactTv;
    @BindView(R.id.qr_iv)
    ImageView mQrIv;

    /**
     * Last QR code loaded from cache or network; null until one arrives, and read again by the
     * save/share path to decide whether the code can still be used.
     */
    WxQrCodeBean qrCodeBean;

    private void initView() {
        // Status-bar colouring needs API 21; the light-status-bar flag asks for dark icons on the
        // light background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.base_bg_color2));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mTitleTv.setText("智能客服");

        // The request may be asynchronous, so a later failed response can make the contact button
        // visible even after the config check below has hidden it.
        loadCachedQrCode();
        //客服显示配置
        List<String> supportShowList = ConfigManager.getInstance().getCustomerServiceList();
        // Contact button is shown only when the remote config list contains AppUtils.ALPHABET; a
        // null list hides it.
        if (null != supportShowList  && supportShowList.contains(AppUtils.ALPHABET)) {
            mContactTv.setVisibility(View.VISIBLE);
        } else {
            mContactTv.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap at its measured size, 4 bytes per pixel, so a
     * 600x600 view takes 1,440,000 bytes. A zero width or height makes createBitmap throw, which
     * the caller's catch turns into the failure toast.
     */
    private Bitmap createViewBitmap(View view) {
        DebugLog.d("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        DebugLog.d("width2=" + width + ",height2=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void loadCachedQrCode() {
        // The cache key includes the user id, so each account keeps its own code; the empty-string
        // default sends a missing entry down the request path.
        String qrCodeJson = (String) PrefsUtil.get("CreateQyQrCode" + UserProfile.getInstance().userId, "");
        if (StringUtil.isEmpty(qrCodeJson)) {
            requestQrCode();
        } else {
            qrCodeBean = JsonUtils.fromJson(qrCodeJson, WxQrCodeBean.class);
            // Expiry is compared with System.currentTimeMillis, so the stored value is in epoch
            // milliseconds; JSON that parses to null is refetched as well.
            if (null == qrCodeBean || qrCodeBean.getExpire_time() <= System.currentTimeMillis()) {
                requestQrCode();
            } else {
                showQrCode(qrCodeBean);
            }
        }
    }

    private void requestQrCode() {
        // The loading indicator stays up until a callback calls hideLoading.
        showLoading("请稍后...");
        Map<String, String> params = new HashMap<>();
        // remarkState tags the request with the app name, platform and user id.
        params.put("remarkState", getString(R.string.app_name) + "_安卓_" + UserProfile.getInstance().userId);
        ApiClient.telephone(this, "1186", JsonUtils.toJson(params), new LoginListener() {
            @Override
            public void onSuccess(String info) {
                hideLoading();
                WxQrCodeBean bean = JsonUtils.createGson().fromJson(info,WxQrCodeBean.class);
                if (null != bean && null != bean.getData()) {
                    qrCodeBean = bean.getData();
                    // Expiry is set before serialization so the cached JSON carries the time that
                    // loadCachedQrCode and the save path later check.
                    bean.getData().initExpireTime();
                    PrefsUtil.put("CreateQyQrCode" + UserProfile.getInstance().userId, JsonUtils.toJson(bean.getData()));
                    showQrCode(bean.getData());
                } else {
                    // With no usable data the contact button is revealed as another route, even if
                    // the config had hidden it.
                    mContactTv.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailed(String msg) {
                hideLoading();
            }
            @Override
            public void onFailed(String code, String msg) {
                FailureHandler.handleFailure(this, code, msg);
            }
        });
    }

    /**
     * Runs on the background executor. For sharing, the bitmap is captured here but the share
     * action is posted to the main thread; for saving, the bitmap is written to the gallery on
     * this worker thread.
     */
    private void saveViewImage(View rootView, boolean share) {
        try {
            Bitmap bitmapImage = createViewBitmap(rootView);
            if (bitmapImage != null) {
                if (share) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = new UMImage(WeChatServiceActivity.this, bitmapImage);
                            new ShareAction(WeChatServiceActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            // Every share outcome except onStart clears the
                                            // loading indicator.
                                            hideLoading();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            hideLoading();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            hideLoading();
                                        }

                                    }).share();
                        }
                    });
                } else {
                    GalleryUtil.saveBitmap(WeChatServiceActivity.this, bitmapImage);
                }
            }
            // hideLoading is posted because this method runs off the main thread.
            post(this::hideLoading);
            showText("成功保存到相册");
        } catch (Exception e) {
            post(this::hideLoading);
            showText("保存失败");
        }
    }

    private void showQrCode(WxQrCodeBean qrCodeBean) {
        // Glide loads the QR image URL asynchronously into mQrIv; the save path later captures
        // whatever that view is drawing at the time.
        Glide.with(this).load(qrCodeBean.getQr_code()).into(mQrIv);
    }

    @OnClick({R.id.back, R.id.wx_tv, R.id.save_tv, R.id.m_contact_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wx_tv:
                // Both buttons capture mQrIv; true shares to WeChat, false saves to the gallery.
                checkStoragePermissionAndSave(mQrIv, true);
                break;
            case R.id.save_tv:
                checkStoragePermissionAndSave(mQrIv, false);
                break;
            case R.id.m_contact_tv:
                PermissionHelper.contactService(0, this);
                break;
            default:
                break;
        }
    }

    private void checkStoragePermissionAndSave(View rootView, boolean weChat) {
        // Without storage access the tap ends here. The first time, an explanatory dialog leads to
        // the system request; after a recorded refusal under refuse_sdcard, it points to app
        // settings instead. The save is not resumed after a grant, so the user has to tap again.
        if (!PermissionHelper.isShareFree(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            boolean refuse = (boolean) PrefsUtil.get("refuse_sdcard", false);
            if (!refuse) {
                PermissionHelper.showSdcardDialog(this, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        PermissionUtils.requestPermission(WeChatServiceActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard", new ActionCallback() {
                            @Override
                            public void onSuccess() {
                                PermissionHelper.handleStoragePermission(WeChatServiceActivity.this);
                            }
                        });
                    }
                });
            } else {
                PermissionHelper.showSettingsPermissionDialog(this, "读取手机存储权限");
            }
            return;
        }
        // Access is held, so any stored refusal is cleared, and a later loss of permission gets
        // the explanatory dialog again.
        PrefsUtil.put("refuse_sdcard", false);
        // A missing or expired code is never saved: a fresh one is requested and this tap is
        // dropped.
        if (null == qrCodeBean || qrCodeBean.getExpire_time() <= System.currentTimeMillis()) {
            requestQrCode();
            showText("二维码已失效");
            return;
        }
        showLoading("请稍后...");
        // Loading is shown on the main thread before dispatch; saveViewImage hides it by posting
        // back.
        BackgroundExecutor.getInstance().execute(() -> saveViewImage(rootView, weChat));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_service);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void showText(CharSequence text) {
        TextToastHelper.show(this, text);
    }

    @Override
    public void removeCallbacks() {
        HandlerHelper.removeCallbacks(this);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return HandlerHelper.postAtTime(this, runnable, uptimeMillis);
    }

    @Override
    public boolean post(Runnable runnable) {
        return HandlerHelper.post(this, runnable);
    }
}
