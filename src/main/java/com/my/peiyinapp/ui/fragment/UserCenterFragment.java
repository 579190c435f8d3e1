/*
 * Shows the user's profile, membership state and coin balance on one page, for signed-in users and
 * guests, and sends taps on its entries to the matching activities. The view is built once in
 * onCreate and handed back by onCreateView. refreshUserInfo fills it from the UserProfile
 * singleton and AppPrefs, and runs on creation, whenever the page becomes visible, and after
 * events. RxBus "refresh" events are not applied at once: onRefresh turns each tag into a message
 * posted one second later to the main-thread handler, and the handler's switch does the work. The
 * click handler, the handler and refreshUserInfo share the views, the copyBusy flag and the
 * showVipCharge flag.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ClipboardHelper;
import com.my.peiyinapp.util.ImageUtils;
import com.my.peiyinapp.dialog.CashCouponDialog;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.listener.HandlerUtil;
import com.my.peiyinapp.listener.MainHandler;
import com.my.peiyinapp.dialog2.CodeCountdown;
import com.my.peiyinapp.ui.usercenter.AboutActivity;
import com.my.peiyinapp.ui.usercenter.BillsActivity;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.EarnCashActivity;
import com.my.peiyinapp.ui.usercenter.FeedBackActivity;
import com.my.peiyinapp.ui.usercenter.SettingsActivity;
import com.my.peiyinapp.ui.usercenter.UserInfoActivity;
import com.my.peiyinapp.ui.usercenter.WeChatServiceActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.GradientView;

import java.io.File;

/**
 * Besides handling clicks, the fragment implements MainHandler by passing work to HandlerUtil with
 * itself as the key. Runnables posted that way are separate from the messages of the handler field
 * below.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener, MainHandler {
    TextView nameText;
    TextView userInfoText;
    TextView tipText;
    GradientView statusView;
    GradientView copyButton;
    LinearLayout chargeLayout;
    LinearLayout vipLayout;
    LinearLayout userInfoLayout;
    LinearLayout earnLayout;
    LinearLayout couponLayout;
    CircleImageView avatarImage;
    LoadingDialog2 loadingDialog;
    /**
     * Set when message 4 shows the login dialog. It is cleared only when message 5 or 6 dismisses
     * a dialog that is still showing.
     */
    private boolean loggingIn;
    /**
     * Created on the first refresh-VIP tap and reused afterwards, so each later tap restarts the
     * same countdown object.
     */
    CodeCountdown refreshCountdown;
    /**
     * Hidden for members and emptied by message 3, which the "ad" tag triggers.
     */
    private ViewGroup container;
    TextView refreshVipText;
    RelativeLayout rootLayout;

    @Override
    public void onClick(View view) {
        // A new Intent is built for every tap, and only the case that matches the view ID uses it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_userinfo_ll:
                // For the 500 ms after a copy tap, until message 1000 clears copyBusy, taps on the
                // user-info row are ignored.
                if (copyBusy){
                    break;
                }
                if (UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    // Guests are sent to login, but a second tap within 800 ms is dropped so login
                    // is not opened twice.
                    if (!AppUtils.isDoubleClick(800)){
                        AppUtils.goLogin(getActivity());
                    }
                }
                break;
            case R.id.m_vip_ll:
                intent.setClass(getActivity(), ChargeActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.m_about_ll:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.m_feedback_ll:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.m_set_ll:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_charge_ll:
                // When showVipCharge is true the charge row opens the charge page at index 0, the
                // same as the VIP row; otherwise it opens CharacterActivity.
                if (showVipCharge){
                    intent.setClass(getActivity(), ChargeActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), CharacterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.m_earn_ll:
                // 赚金币
                intent.setClass(getActivity(), EarnCashActivity.class);
                startActivity(intent);
                break;
                // 直接显示优惠券弹窗
            case R.id.m_coupon_ll:
                CashCouponDialog cashCouponDialog = new CashCouponDialog(getActivity());
                cashCouponDialog.show();
                break;
                // 帮助：已登录时进入客服，未登录时去登录
            case R.id.m_help_ll:
                    // 客服系统
                    if (UserProfile.getInstance().isLoggedIn()) {
                        // Signed-in users go to AppUtils.retrySetUnicornUser with 0 when customer
                        // service is turned on in ConfigManager, and to the WeChat service page
                        // when it is off.
                        if (ConfigManager.getInstance().isCustomerServiceEnabled()) {
                            AppUtils.retrySetUnicornUser(0, getActivity());
                        } else {
                            Intent toWechatService = new Intent(getActivity(), WeChatServiceActivity.class);
                            startActivity(toWechatService);
                        }
                    } else {
                        AppUtils.goLogin(getActivity());
                    }
                break;
            case R.id.m_copy_tv:
                // The busy flag is set before the copy dialog for the user ID opens. Message 1000
                // then clears it after 500 ms, and onPause never removes message 1000, so the flag
                // still clears after a pause.
                copyBusy = true;
                ClipboardHelper.getInstance(getActivity()).showCallbackDialog(getActivity(), UserProfile.getInstanceWithContext(getActivity()).userId);
                handler.sendEmptyMessageDelayed(1000, 500);
                break;
            case R.id.order_history:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.refresh_vip_tv:
                // The button stays disabled for a 10 000 ms countdown that ticks every 1 000 ms
                // under the key "refresh_vip". onFinish2 puts the label back and enables the
                // button again.
                refreshVipText.setClickable(false);
                if (refreshCountdown == null)
                    refreshCountdown = new CodeCountdown(10000, 1000);
                refreshCountdown.startCountdown(new CodeCountdown.TickListener() {
                    @Override
                    public void onFinish2() {
                        refreshVipText.setText("刷新会员");
                        refreshVipText.setClickable(true);
                    }

                    @Override
                    public void onTick2(long leftTimeInMilliseconds) {
                        // The division truncates, so 7 400 ms left shows as 7s.
                        refreshVipText.setText("已刷新("+leftTimeInMilliseconds/1000+"s)");
                    }
                },"refresh_vip");
                // 刷新vip
                PayInfoManage.getInstance(requireActivity()).payConsume("", null);
                break;
        }
    }

    GradientView buyButton;
    TextView userStatusText;
    View contentView;
    private ProgressDialog progressDialog;
    boolean showVipCharge = true;// 为true时充值入口进入会员页

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // If loadBitmapFromUrl returned null, the image view is cleared.
                        avatarImage.setImageBitmap((Bitmap)msg.obj);
                        break;
                    case 1:
                        updateIdAndCoins();
                        break;
                    case 2:
                        AppUtils.createStorageDirs();
                        refreshUserInfo();
                        break;
                    case 3:
                        container.removeAllViews();
                        break;
                    case 4:
                        // 登录中，显示弹窗。
                        loggingIn = true;
                        // The dialog is reused if message 4 arrives again before it is dismissed.
                        // showSafely is called every time.
                        if(loadingDialog == null) {
                            loadingDialog = new LoadingDialog2(getActivity(), "登录中...");
                            loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        loadingDialog.showSafely();
                        break;
                    case 5:
                        // 登录完成，刷新页面，隐藏登录中弹窗。
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loggingIn = false;
                            loadingDialog = null;
                        }
                        // Refreshes whether or not a dialog was showing.
                        refreshUserInfo();
                        break;
                    case 6:
                        // 隐藏登录中弹窗。
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loggingIn = false;
                            loadingDialog = null;
                        }
                        break;
                    case 1000:// 复制状态
                        copyBusy = false;
                        break;
                    default:
                        break;
                }
            }
    };

    boolean copyBusy = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the whole life of
        // the fragment, including while its page is off screen.
        RxBus.get().register(this);
        // The activity's ViewPager is used only for layout parameters (attachToRoot is false). The
        // fragment keeps this single view for its whole life.
        contentView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_user_center, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        rootLayout = contentView.findViewById(R.id.m_root_ll);
        userInfoLayout = contentView.findViewById(R.id.m_userinfo_ll);
        avatarImage = contentView.findViewById(R.id.usericon);
        nameText = contentView.findViewById(R.id.m_name_tv);
        statusView = contentView.findViewById(R.id.m_status_tv);
        userInfoText = contentView.findViewById(R.id.m_userinfo_tv);
        copyButton = contentView.findViewById(R.id.m_copy_tv);
        chargeLayout = contentView.findViewById(R.id.m_charge_ll);
        userStatusText = contentView.findViewById(R.id.m_user_status_tv);
        tipText = contentView.findViewById(R.id.m_tip_tv);
        buyButton = contentView.findViewById(R.id.m_buy_tv);
        vipLayout = contentView.findViewById(R.id.m_vip_ll);
        earnLayout = contentView.findViewById(R.id.m_earn_ll);
        couponLayout = contentView.findViewById(R.id.m_coupon_ll);
        refreshVipText = contentView.findViewById(R.id.refresh_vip_tv);
        // These rows get the click listener but are not kept in fields.
        contentView.findViewById(R.id.order_history).setOnClickListener(this);
        contentView.findViewById(R.id.m_earn_coin_ll).setOnClickListener(this);
        contentView.findViewById(R.id.m_help_ll).setOnClickListener(this);
        contentView.findViewById(R.id.m_set_ll).setOnClickListener(this);
        contentView.findViewById(R.id.m_about_ll).setOnClickListener(this);
        contentView.findViewById(R.id.m_feedback_ll).setOnClickListener(this);
        container = (ViewGroup)contentView.findViewById(R.id.container);
        userInfoLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        earnLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        refreshVipText.setOnClickListener(this);
        // Loads the cached VIP values early. refreshUserInfo reads them again for signed-in users.
        vipLevel = AppPrefs.getInstance(getActivity()).getVipLevel();
        superVipFlag = AppPrefs.getInstance(getActivity()).getSuperVipFlag();
        // Sets dark status-bar text, window fitting and resize-on-keyboard, and registers
        // rootLayout for status-bar colour changes.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.addViewSupportTransformColor(rootLayout);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Fills the views before onCreateView first returns them.
        refreshUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and parent are ignored; every call returns the view built in onCreate.
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // A progress dialog still on screen is cancelled so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending messages 0 to 5, so no avatar, refresh or login-dialog update runs while
        // paused. Messages 6, which hides the login dialog, and 1000, which ends the copy lock,
        // are left to run.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload payload) {
        // Every known tag is applied after a one-second delay through the handler; tags that match
        // no branch are ignored. For "userinfo", messages 5 and 2 have the same delay and run in
        // the order they were sent. The login dialog closes and the page refreshes first, then
        // storage folders are created and the page refreshes a second time.
        final String tag = payload.tag;
        if (tag.equals("userinfo")) {
            handler.sendEmptyMessageDelayed(5, 1000);
            handler.sendEmptyMessageDelayed(2, 1000);
        } else if (tag.equals("coin")){
            handler.sendEmptyMessageDelayed(1, 1000);
        } else if (tag.equals("ad")){
            handler.sendEmptyMessageDelayed(3, 1000);
        } else if (tag.equals("logining")){// 收到登录中事件后，显示加载弹窗。
            handler.sendEmptyMessageDelayed(4, 1000);
        } else if (tag.equals("login_complete")){// 收到登录完成事件后，刷新页面，隐藏登录中弹窗。
            handler.sendEmptyMessageDelayed(5, 1000);
        } else if (tag.equals("hide_logining")){// 隐藏登录中弹窗。
            handler.sendEmptyMessageDelayed(6, 1000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a ViewPager this runs each time the page becomes the visible one. Nothing is
        // refreshed when the page is hidden.
        if (isVisibleToUser) {
            refreshUserInfo();
        }
    }

    /**
     * Cached membership values from AppPrefs. When both are empty, the user is treated as having
     * no membership.
     */
    String superVipFlag;
    String vipLevel;
    public void loadAvatar() {
        // Downloads the profile photo off the main thread and passes the bitmap to the handler as
        // message 0, because views may only be changed on the main thread. The AsyncTask's return
        // value is not used.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... params) {
                Bitmap bitmap = AppUtils.loadBitmapFromUrl(UserProfile.getInstanceWithContext(getActivity()).photo);
                Message message = new Message();
                message.what = 0;
                message.obj = bitmap;
                handler.sendMessage(message);
                return null;
            }

        }.execute();
    }

    public void refreshUserInfo() {
        // Signed-in users get their name, ID and coins, avatar and membership from UserProfile and
        // AppPrefs. Guests get the login hint, the default avatar and the purchase prompt.
        if(UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
            refreshVipText.setVisibility(View.VISIBLE);
            CryptographicUtils cryptographicUtils = new CryptographicUtils();
            // The device ID given to CryptographicUtils is the profile's deviceId, or
            // AppUtils.getUserId when that is empty.
            if (StringUtil.isEmpty(UserProfile.getInstanceWithContext(getActivity()).deviceId)) {
                cryptographicUtils.setDeviceId(AppUtils.getUserId(getActivity()));
            } else {
                cryptographicUtils.setDeviceId(UserProfile.getInstanceWithContext(getActivity()).deviceId);
            }

            // Any progress dialog still showing is cancelled before the views are redrawn.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // The name falls back from name (skipping the literal text "null") to authName, then
            // to telephone. If all three are empty, the previous text stays.
            if(StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).name)
                    && !UserProfile.getInstanceWithContext(getActivity()).name.equals("null")) {
                nameText.setText(UserProfile.getInstanceWithContext(getActivity()).name);
            } else if (StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).authName)) {
                nameText.setText(UserProfile.getInstanceWithContext(getActivity()).authName);
            } else if(StringUtil.isNotEmpty(UserProfile.getInstanceWithContext(getActivity()).telephone)) {
                nameText.setText(UserProfile.getInstanceWithContext(getActivity()).telephone);
            }
            updateIdAndCoins();

            String url = UserProfile.getInstanceWithContext(getActivity()).photo;

            // The download is skipped for a null, empty or "null" URL, which leaves the current
            // image in place.
            if (url != null && !url.isEmpty() && !url.equals("null")) {
                loadAvatar();
            }

            // vip数据同步
            String expire = AppPrefs.getInstance(getActivity()).getVipExpireTime();
            vipLevel = AppPrefs.getInstance(getActivity()).getVipLevel();
            superVipFlag = AppPrefs.getInstance(getActivity()).getSuperVipFlag();
            // When both values are empty the page shows the non-member prompt. Otherwise a
            // superVipFlag of "1" takes priority over vipLevel.
            if (StringUtil.isEmpty(vipLevel) && StringUtil.isEmpty(superVipFlag)){
                showVipCharge = true;
                userStatusText.setText("开通会员");
                tipText.setText("开通会员尊享高级特权");
                statusView.setVisibility(View.GONE);
            } else {
                buyButton.setText("立即开通");
                tipText.setText("开通会员尊享高级特权");
                showVipCharge = true;
                if (superVipFlag.equals("1")){
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("超级会员");
                    userStatusText.setText("超级会员");
                    String expireTime = AppPrefs.getInstance(getActivity()).getSuperVipExpire();
                    // The expiry must be longer than 9 characters, because its first 4 are read as
                    // the year and its first 10 are shown. A year more than 30 past the current
                    // one counts as lifetime: 40 years ahead gives 40 > 30 and shows the lifetime
                    // text, while 2 years ahead shows the date.
                    if (!StringUtil.isEmpty(expireTime) && expireTime.length() > 9){
                        int superVipYear = Integer.parseInt(expireTime.substring(0, 4));
                        //当前时间
                        int c = Integer.parseInt(AppUtils.formatTimestamp(System.currentTimeMillis()/1000+"", "yyyy"));
                        if ((superVipYear - c) > 30){
                            tipText.setText("终身超级会员");
                        } else {
                            tipText.setText("到期时间:" + expireTime.substring(0, 10));
                        }
                    }
                    container.setVisibility(View.GONE);
                    showVipCharge = true;
                } else {
                    buyButton.setText("立即开通");
                    tipText.setText("开通会员尊享高级特权");
                    // A vipLevel of "-1" or "0" is treated as not a member, so the purchase prompt
                    // is shown.
                    if ("-1".equals(vipLevel) || vipLevel.equals("0")){// 不是vip
                        statusView.setVisibility(View.GONE);
                        userStatusText.setText("开通会员");
                        tipText.setText("开通会员尊享高级特权");
                    } else {
                        container.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("普通会员");
                        userStatusText.setText("普通会员");
                        // An empty expiry shows a dash. Otherwise the same 30-year rule applies,
                        // and the date is followed by a suffix.
                        if(StringUtil.isEmpty(expire)) {
                            tipText.setText("-");
                        } else {
                            int year = Integer.parseInt(expire.substring(0, 4));
                            //当前时间
                            int c = Integer.parseInt(AppUtils.formatTimestamp(System.currentTimeMillis()/1000+"", "yyyy"));
                            if ((year - c) > 30){
                                tipText.setText("终身会员");
                            } else {
                                tipText.setText("到期时间:" + expire.substring(0, 10) + "到期");
                            }
                            showVipCharge = true;
                        }
                    }
                }
            }
        } else {
            // Guest view: login hint, hidden refresh button, device ID from AppUtils.getUserId and
            // the default avatar. The default avatar also replaces any photo a previous login left
            // behind.
            nameText.setText(getActivity().getString(R.string.login_hint));
            refreshVipText.setVisibility(View.GONE);
            CryptographicUtils cryptographicUtils = new CryptographicUtils();
            cryptographicUtils.setDeviceId(AppUtils.getUserId(getActivity()));
            showVipCharge = true;
            buyButton.setText("立即开通");
            tipText.setText("开通会员尊享高级特权");
            updateIdAndCoins();
            avatarImage.setImageResource(R.drawable.avatar_default);
        }
    }

    private void updateIdAndCoins() {
        // Message 1 can arrive after the fragment has detached, when getActivity() is null. In
        // that case the method returns without touching any view.
        if (getActivity() == null){
            return;
        }
        if(UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
            userInfoText.setVisibility(View.VISIBLE);

            // 显示用户金币，能获取到该值时，不展示复制用户ID
            int coinBalance = CoinCostHandler.getInstance(getActivity()).getCoinBalance();
            // A positive balance shows the ID and the coin count and hides the copy button. A
            // balance of zero or less shows only the ID, with the copy button. For example, a
            // balance of 120 shows "ID" and "120", while 0 shows the ID alone.
            if (coinBalance > 0){
                userInfoText.setText(String.format("ID：%s   金币数：%d", UserProfile.getInstanceWithContext(getActivity()).userId, CoinCostHandler.getInstance(getActivity()).getCoinBalance()));
                copyButton.setVisibility(View.GONE);
            } else {
                copyButton.setVisibility(View.VISIBLE);
                userInfoText.setText(String.format("ID：%s", UserProfile.getInstanceWithContext(getActivity()).userId));
            }

            // Writes a watermarked face image carrying the user ID to external storage only when
            // the file does not exist. Once the file is there it is not rewritten, even for a
            // different user ID.
            String imagePath = Environment.getExternalStorageDirectory() + "/peyinapp_face";
            if(!new File(imagePath).exists()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                bitmap = ImageUtils.addTextWatermarkAt(getActivity(), bitmap, "ID:"+UserProfile.getInstanceWithContext(getActivity()).userId, 4, Color.parseColor("#000000"), 3, 3);
                AppUtils.saveBitmap(bitmap, imagePath);
            }
        } else {
            // When logged out, the ID line, membership badge and copy button are hidden and the
            // purchase prompt is reset.
            userInfoText.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            userStatusText.setText("开通会员");
            copyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // Removes everything posted through HandlerUtil for this fragment. Messages queued on the
        // handler field are not affected.
        HandlerUtil.removeAllCallbacks(this);
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        // The posting methods go through HandlerUtil with this fragment as the key, so release can
        // remove them all together.
        return HandlerUtil.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerUtil.postDelayed(this, r, delayMillis);
    }

    @Override
    public boolean post(Runnable r) {
        return HandlerUtil.post(this, r);
    }
}
