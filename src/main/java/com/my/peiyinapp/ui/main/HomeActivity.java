/*
 * Hosts the app's five-tab main screen and runs its start-up and login follow-up work. initView
 * binds views, registers for RxBus events, builds the fragments in tab order and calls
 * initStorageAndData. That method prepares storage, caches, config-file resets and clock offsets,
 * and handles the daily sign-in and coupon dates. Background callbacks post numbered messages to
 * the handler, which shows VIP expiry or invite dialogs. The onRefresh event handler switches
 * tabs, hides or shows the bottom bar and repeats storage init, and after login it shows dialogs
 * and reports analytics. onDestroy undoes the registration and ends the process.
 */
package com.my.peiyinapp.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.bizinterface.BizNetWrapper;
import com.my.peiyinapp.bl.bizinterface.DailySignIn;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDataDbHelper;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.chargecache.ChargeInfoCache;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.chargecache.ConsumeCoinCache;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DeviceInfo;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.common.util.AppPrefsHolder;
import com.my.peiyinapp.dialog.CommonTipsDialog;
import com.my.peiyinapp.dialog.DialogUtils;
import com.my.peiyinapp.dialog.InviteDialog;
import com.my.peiyinapp.dialog.JoinVipDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.fragment.HomeFragment;
import com.my.peiyinapp.ui.fragment.RealFragment;
import com.my.peiyinapp.ui.fragment.ToolsFragment;
import com.my.peiyinapp.ui.fragment.UserCenterFragment;
import com.my.peiyinapp.ui.fragment.WorkFragment;
import com.my.peiyinapp.retain.market.RetainReporter;
import com.my.peiyinapp.update.ui.UpdateManager;
import com.my.utils.strings.StringUtil;
import com.my.widget.NoSlideViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.core.util.PrefsHelper;
import app.media.core.util.ToastUtil;

/**
 * Main activity holding the bottom tab bar and a ViewPager of five fragments. The tab index is
 * shared by selectTab, onClick, onNewIntent and the "home_index" event.
 */
public class HomeActivity extends BaseActivity2 {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_view_pager)
    NoSlideViewPager mViewPager;

    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_real_iv)
    ImageView mRealIv;
    @BindView(R.id.m_tool_iv)
    ImageView mToolIv;

    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_real_tv)
    TextView mRealTv;
    @BindView(R.id.m_tool_tv)
    TextView mToolTv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;
    @BindView(R.id.m_bottom_ll)
    LinearLayout mBottomLl;
    @BindView(R.id.m_mine_ll)
    LinearLayout mMineLl;

    /**
     * Order of insertion in initView fixes the tab indices: 0 home, 1 work, 2 real, 3 tools, 4
     * user centre.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    FragmentListAdapter pagerAdapter;
    /**
     * Last tab index passed to selectTab; it is also written directly in onNewIntent before
     * selectTab sets it again.
     */
    int currentIndex = 0;
    /**
     * Set true on the first onResume and never reset or read here.
     */
    boolean hasResumed;

    UpdateManager versionChecker;
    /**
     * False on the first initStorageAndData run from initView, and true once the "init_sdcard"
     * event reruns it. Only in that second case can the "user info synced" toast appear.
     */
    boolean sdcardInitialized = false;
    /**
     * The handler is created on the thread that constructs the activity, so messages posted from
     * network or pay callbacks show their dialogs on that thread. Codes 1–4 come from
     * PayInfoManage expiry notices, with the expiry time text in obj. Code 5 comes from
     * loadInviteInfo, with the invite list in obj.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                // Codes 1 and 2 warn that VIP or SVIP is about to expire, and codes 3 and 4 that
                // it has expired. The last setTipInfo argument is 0 for VIP and 1 for SVIP.
                case 1:
                    text = (String) msg.obj;
                    VipTipDialog vipTipDialog = new VipTipDialog(HomeActivity.this);
                    vipTipDialog.setTipInfo("VIP权益即将过期", "您的VIP会员到期时间为" + text + ", 为了您可以正常使用VIP会员特权，请及时充值！", 0);
                    // Showing a dialog on a finishing activity can fail, so each case checks
                    // isFinishing before show.
                    if (!HomeActivity.this.isFinishing()) {
                        vipTipDialog.show();
                    }
                    break;
                case 2:
                    text = (String) msg.obj;
                    VipTipDialog vipTipDialog2 = new VipTipDialog(HomeActivity.this);
                    vipTipDialog2.setTipInfo("SVIP权益即将过期", "您的SVIP会员到期时间为" + text + ", 为了您可以正常使用SVIP会员特权，请及时充值！", 1);
                    if (!HomeActivity.this.isFinishing()) {
                        vipTipDialog2.show();
                    }
                    break;
                case 3:
                    text = (String) msg.obj;
                    VipTipDialog vipTipDialog3 = new VipTipDialog(HomeActivity.this);
                    vipTipDialog3.setTipInfo("VIP权益已经过期", "您的VIP会员特权已失效，失效时间为" + text + ",请及时充值！", 0);
                    if (!HomeActivity.this.isFinishing()) {
                        vipTipDialog3.show();
                    }
                    break;
                case 4:
                    text = (String) msg.obj;
                    VipTipDialog vipTipDialog4 = new VipTipDialog(HomeActivity.this);
                    vipTipDialog4.setTipInfo("SVIP权益已经过期", "您的SVIP会员特权已失效，失效时间为" + text + ",请及时充值！", 1);
                    if (!HomeActivity.this.isFinishing()) {
                        vipTipDialog4.show();
                    }
                    break;
                // The list is a raw List taken from InviteInfo.invitor; it is passed to
                // InviteDialog unchecked.
                case 5:
                    List invites = (List) msg.obj;
                    InviteDialog inviteDialog = new InviteDialog(HomeActivity.this);
                    inviteDialog.setInvites(invites);
                    if (!HomeActivity.this.isFinishing()) {
                        inviteDialog.show();
                    }
                    break;
            }

            // Returning false means the message is not marked handled, so Handler would still pass
            // it to its handleMessage method.
            return false;
        }
    });

    /**
     * Calls the daily sign-in API. The date is saved only on success, so after a failure the
     * stored date stays old and the next initStorageAndData run signs in again.
     */
    private void syncSignDate(final String date) {
        DailySignIn loader = new DailySignIn(this);
        loader.signIn(new DailySignIn.Callback() {
            @Override
            public void onSuccess(String response) {
                AppPrefsHolder.getInstance(HomeActivity.this).saveSignDate(date);
            }

            @Override
            public void onFailed(String result) {
            }
        });
    }

    /**
     * Highlights the text and icon of the chosen tab, greys out the others and moves the pager
     * without animation. The index must be 0–4 to match the fragment order. Any other value leaves
     * every tab grey while still passing the value to the pager.
     */
    private void selectTab(int index) {
        this.currentIndex = index;
        this.mHomeTv.setTextColor(this.getResources().getColor(index == 0 ? R.color.theme_color : R.color.txt_gray));
        this.mHomeIv.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        this.mWorkTv.setTextColor(this.getResources().getColor(index == 1 ? R.color.theme_color : R.color.txt_gray));
        this.mWorkIv.setImageResource(index == 1 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);
        this.mRealTv.setTextColor(this.getResources().getColor(index == 2 ? R.color.theme_color : R.color.txt_gray));
        this.mRealIv.setImageResource(index == 2 ? R.mipmap.icon_real_checked : R.mipmap.icon_real_unchecked);
        this.mToolTv.setTextColor(this.getResources().getColor(index == 3 ? R.color.theme_color : R.color.txt_gray));
        this.mToolIv.setImageResource(index == 3 ? R.mipmap.icon_tool_checked : R.mipmap.icon_tool_unchecked);
        this.mMineTv.setTextColor(this.getResources().getColor(index == 4 ? R.color.theme_color : R.color.txt_gray));
        this.mMineIv.setImageResource(index == 4 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
        this.mViewPager.setCurrentItem(this.currentIndex, false);
    }

    /**
     * The first block runs only when the MANAGE_EXTERNAL_STORAGE permission is held. The sign-in
     * and coupon date checks at the end run either way.
     */
    private void initStorageAndData() {
        AppUtils.createAppDirs();
        if (AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // ConfigManager is initialised here, before getTimestamp is read further down.
            ConfigManager.getInstance().init();
            File file = new File(StoragePaths.getConfDir());
            // A missing config directory triggers a retain report.
            if (!file.exists()) {
                RetainReporter.getInstance().retain(this);
            }
            // If the config directory is not ready, reset_data is set true and apiVersion is set
            // to 4. The version check below then changes nothing, and the config-file wipe is
            // skipped on this run.
            if (!FileUtil.isDirReady(StoragePaths.getConfDir())) {
                PrefsHelper.put(this, "reset_data", true);
                PrefsHelper.put(this, "apiVersion", Integer.parseInt("4"));
            }

            AppUtils.createStorageDirs();
            ChargeManager.getInstance().onRefresh("");
            ChargeInfoCache.getInstance(this).onRefresh("");
            ConsumeCoinCache.getInstance(this).resumePending();
            FileUtil.copyRawResource(this, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDir());
            FileUtil.copyRawResource(this, R.raw.samplebgm, "samplebgm.mp3", StoragePaths.getMusicDir());
            float maxVolume = 60;
            AppUtils.makeVolumeClip(maxVolume);


            UserProfile.getInstanceWithContext(this);

            TtsDataDbHelper dbHelper = TtsDataDbHelper.getInstance(this);
            dbHelper.resetInstance(this);

            // Reached with sdcardInitialized true only through the "init_sdcard" event, so a
            // logged-in user sees this toast after storage is initialised later, not on the first
            // run.
            if (sdcardInitialized && UserProfile.getInstanceWithContext(this).isLoggedIn()) {
                ToastUtil.showToast(this, "用户信息已同步");
            }

            CryptographicUtils dataCryptographySync = new CryptographicUtils();
            UserProfile.getInstanceWithContext(this);
            dataCryptographySync.setUserId(UserProfile.userId, this);

            // Expiry notices are forwarded as handler messages, with the code as what and the date
            // text as obj, so the dialogs are shown on the handler's thread.
            PayInfoManage.getInstance(this).payConsume("", new PayInfoManage.StatusCallback() {
                @Override
                public void onExpireNotice(int what, String obj) {
                    Message message = new Message();
                    message.what = what;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            });

            // Runs once per install. The flag is set before the loop, and every unuploaded TTS
            // record whose time contains "." has each "." replaced with "-" through updateTime.
            Boolean uploadFlag = (Boolean) PrefsHelper.get(this, "updata_tts", Boolean.FALSE);
            if (!uploadFlag) {
                PrefsHelper.put(this, "updata_tts", Boolean.TRUE);

                List<TTSData> list = TtsDataDbHelper.getInstance(this).getUnuploadedRecords();
                for (int i = 0; i < list.size(); i++) {
                    TTSData data = list.get(i);
                    if (data.time.contains(".")) {
                        String newTimestamp = data.time.replaceAll("\\.", "-");
                        TtsDataDbHelper.getInstance(this).updateTime(data, newTimestamp);
                    }
                }
            }
            // Stores the server-minus-device clock difference in seconds. The server value is
            // treated as milliseconds and cut to seconds.
            String serverTime = ConfigManager.getInstance().getTimestamp();
            if (StringUtil.isEmpty(serverTime)) {
                DeviceInfo.lastUpdateTime = 0;
            } else {
                // Example: server 1000000500 s and device 1000000000 s give +500, which is stored.
                // With the device 3600 s ahead, the difference is -3600, which lies within the
                // 10-hour window (-36000), so 0 is stored. With the device 40000 s ahead, -40000
                // is stored.
                long systemTimestamp = System.currentTimeMillis() / 1000;
                if (Long.parseLong(serverTime) / 1000 - systemTimestamp > 0) {
                    DeviceInfo.lastUpdateTime = (Long.parseLong(serverTime) / 1000 - systemTimestamp);
                } else if (Long.parseLong(serverTime) / 1000 - systemTimestamp < 0 && Long.parseLong(serverTime) / 1000 - systemTimestamp > -10 * 60 * 60) {
                    DeviceInfo.lastUpdateTime = 0;
                } else {
                    DeviceInfo.lastUpdateTime = (Long.parseLong(serverTime) / 1000 - systemTimestamp);
                }
            }

            // When the stored apiVersion is below 4, reset_data is cleared and the version raised.
            // The wipe below then runs once, and it sets reset_data true again at its end.
            int newApiVer = Integer.parseInt("4");
            int oldApiVer = (int) PrefsHelper.get(this, "apiVersion", 0);
            if (oldApiVer < newApiVer) {
                PrefsHelper.put(this, "reset_data", Boolean.FALSE);
                PrefsHelper.put(this, "apiVersion", newApiVer);
            }

            Boolean reset = (Boolean) PrefsHelper.get(this, "reset_data", Boolean.FALSE);
            // The wipe deletes the cached type, anchor, sample and gray-control data files and the
            // charge file, and resets charge_time. It then recreates the directories and the
            // diamond sound, and reloads samples, charge data and both anchor lists so the deleted
            // files are fetched again.
            if (!reset && FileUtil.isDirReady(StoragePaths.getConfDir())) {
                FileUtil.deleteFile(StoragePaths.getConfDir() + "type.data");
                FileUtil.deleteFile(StoragePaths.getConfDir() + "anchors.data");

                FileUtil.deleteFile(StoragePaths.getConfDir() + "real_type.data");
                FileUtil.deleteFile(StoragePaths.getConfDir() + "real_anchors.data");

                FileUtil.deleteFile(StoragePaths.getConfDir() + "record_samples_type.data");
                FileUtil.deleteFile(StoragePaths.getConfDir() + "text_samples.data");
                FileUtil.deleteFile(StoragePaths.getConfDir() + "text_samples_type.data");
                FileUtil.deleteFile(StoragePaths.getConfDir() + "record_samples.data");

                FileUtil.deleteFile(StoragePaths.getConfDir() + "graycontrol.data");
                FileUtil.deleteFile(StoragePaths.getChargePath());

                FileUtil.ensureDir(StoragePaths.getMusicDir());
                PrefsHelper.put(this, "charge_time", 0L);
                AppUtils.createStorageDirs();
                FileUtil.copyRawResource(this, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDir());

                AppPrefsHolder.getInstance(this).setSyncType(0);
                SamplesManager.instance().onRefresh("text");
                ChargeManager.getInstance().onRefresh("");
                AnchorManager.instance().loadAnchors();
                RealAnchorManager.instance().loadData();

                // Marks the wipe as done so later launches skip it until the API version rises
                // again.
                PrefsHelper.put(this, "reset_data", Boolean.TRUE);
            }
        }

        if (!MyApplication.isPrivacyAgreed) {
            MyApplication.isPrivacyAgreed = true;
        }

        // The date is formatted as yyyy-MM-dd from the current epoch seconds. The first launch on
        // a new day clears SignStatus and ShowCoupou and starts a sign-in, which saves the date
        // only on success.
        String lastSignDate = AppPrefsHolder.getInstance(this).getSignDate();
        String today = AppUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        if (!today.equals(lastSignDate)) {
            PrefsHelper.put(this, "SignStatus", Boolean.FALSE);
            PrefsHelper.put(this, "ShowCoupou", Boolean.FALSE);
            syncSignDate(today);
        }

        // On a new day, a stored coupon date of "0" is simply replaced by today. Any other old
        // date goes through retainWithCallback with today instead. The coupon flag is reset to 0
        // in both cases.
        String couponDate = AppPrefsHolder.getInstance(this).getCouponDate();
        if (!today.equals(couponDate)) {
            if (!couponDate.equals("0")) {
                RetainReporter.getInstance().retainWithCallback(this, today);
            } else {
                AppPrefsHolder.getInstance(this).saveCouponDate(today);
            }
            AppPrefsHolder.getInstance(this).setCouponFlag(0);
        }
    }

    /**
     * Fetches account info, parses it with Gson as InviteInfo and posts its invitor list as
     * message 5. A null list posts nothing, and a failure is ignored.
     */
    private void loadInviteInfo() {
        AccountApi api = new AccountApi(this);
        api.getAccountInfo(new AccountApi.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                InviteInfo infoAll = gson.fromJson(response, InviteInfo.class);
                List<InviteInfo> list = infoAll.invitor;
                if (list != null) {
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = 5;
                    handler.sendMessage(msg);
                }


            }

            @Override
            public void onFailed(String response) {

            }
        });
    }

    @Override
    protected void initView() {
        // Views must be bound before selectTab or the pager code touches them. Registering with
        // RxBus lets onRefresh receive "refresh" events until onDestroy unregisters.
        ButterKnife.bind(this);
        RxBus.get().register(this);
        this.fragments.add(new HomeFragment());
        this.fragments.add(new WorkFragment());
        this.fragments.add(new RealFragment());
        this.fragments.add(new ToolsFragment());
        this.fragments.add(new UserCenterFragment());

        // Reset so the first initStorageAndData run does not show the sync toast.
        sdcardInitialized = false;

        // For a logged-in user, sends a "Pay_user" event with the user id, isVip from the
        // monthly-VIP check, isSvip from isVipEnabled (each "1" or "0") and the coin balance as a
        // string.
        if (UserProfile.getInstanceWithContext(this).isLoggedIn()) {
            Map<String, String> map = new HashMap<>();
            map.put("appid", "peiyinapp");
            UserProfile.getInstanceWithContext(this);
            map.put("userId", UserProfile.userId);
            if (ChargeManager.getInstance().isMonthlyVipEnabled()) {
                map.put("isVip", "1");
            } else {
                map.put("isVip", "0");
            }

            if (ChargeManager.getInstance().isVipEnabled()) {
                map.put("isSvip", "1");
            } else {
                map.put("isSvip", "0");
            }

            map.put("coins", CoinCostHandler.getInstance(this).getCoinBalance() + "");
            EventTracker.trackEvent(this, "Pay_user", map);
        }

        initStorageAndData();

        this.pagerAdapter = new FragmentListAdapter(this.getSupportFragmentManager(), this.fragments);
        this.mViewPager.setAdapter(this.pagerAdapter);
        // The limit of 5 exceeds the four neighbours any page can have among five pages, so all
        // fragments stay alive while switching.
        this.mViewPager.setOffscreenPageLimit(5);
        this.mViewPager.setCurrentItem(0);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe or setCurrentItem call routes back through selectTab so the bottom bar
            // matches the page.
            @Override
            public void onPageSelected(int position) {
                HomeActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Time of the last back press that only showed the toast. A value of 0 means no press is
     * pending.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=10000 ms shows the toast. A press at 11500 (gap 1500 ≤ 2000)
        // finishes the activity. A press at 12500 (gap 2500) only restarts the window.
        if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            ToastUtil.showToast(this, "再按一次退出程序");
        } else {
            finish();
        }
    }

    @OnClick({R.id.m_home_ll, R.id.m_work_ll, R.id.m_mine_ll, R.id.m_real_ll, R.id.m_tool_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_home_ll:
                this.selectTab(0);
                break;
            case R.id.m_work_ll:
                this.selectTab(1);
                break;
            // The view cases are not in index order: the mine tab maps to 4, real to 2 and tool to
            // 3, matching the fragment list.
            case R.id.m_mine_ll:
                this.selectTab(4);
                break;
            case R.id.m_real_ll:
                this.selectTab(2);
                break;
            case R.id.m_tool_ll:
                this.selectTab(3);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops pending expiry and invite messages and the delayed login runnable, so none of them
        // run against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        BizNetWrapper.INSTANCE.uninit();

        // Ends the whole process after cleanup, so statics such as DeviceInfo.lastUpdateTime and
        // the singletons start fresh on the next launch.
        System.exit(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Callers choose the tab with the "index" extra, and a missing extra opens tab 0.
        int index = intent.getIntExtra("index", 0);
        this.currentIndex = index;
        this.selectTab(index);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Receives "refresh"-tagged RefreshPayload events on the main thread, dispatched by the
     * payload's tag string.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(RefreshPayload refresh) {
        String tag = refresh.tag;
        if (!tag.equals("login")) {
            if (tag.equals("home_index")) {
                // The payload's state is used as the tab index, so it must be 0–4.
                this.selectTab(refresh.state);
            } else if (tag.equals("keyboard_open")) {
                // The bottom bar hides while the keyboard is open.
                this.mBottomLl.setVisibility(View.GONE);
            } else if (tag.equals("keyboard_close")) {
                this.mBottomLl.setVisibility(View.VISIBLE);
            } else if (tag.equals("init_sdcard")) {
                // Reruns the whole storage and data setup with the sync toast enabled, then posts
                // "init_work" so listeners can reload after it.
                sdcardInitialized = true;
                initStorageAndData();
                RxBus.get().post("refresh", new RefreshPayload("init_work"));
            }

        } else {
            // Login follow-up runs 3000 ms after the "login" event.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String payDialog = AppPrefsHolder.getInstance(HomeActivity.this).getLoginFlag();
                    String newPayDialog = AppPrefsHolder.getInstance(HomeActivity.this).getWelcomeFlag();
                    // The VIP offer dialog is shown only when neither the login flag nor the
                    // welcome flag is "1".
                    if (!payDialog.equals("1") && !newPayDialog.equals("1")) {
                        new JoinVipDialog(HomeActivity.this).show();
                    }

                    // When the profile's dirtyFlag is set, this also loads invite info, sends a
                    // "__register" event with the user id and sends a quick retain report, in
                    // addition to the one every login sends below.
                    if (UserProfile.getInstanceWithContext(HomeActivity.this).dirtyFlag) {
                        loadInviteInfo();

                        Map<String, String> map = new HashMap<>();
                        UserProfile.getInstanceWithContext(HomeActivity.this);
                        map.put("userid", UserProfile.userId);
                        MobclickAgent.onEvent(HomeActivity.this, "__register", map);
                        RetainReporter.getInstance().retainQuick(HomeActivity.this);
                    }
                    RetainReporter.getInstance().retainQuick(HomeActivity.this);

                    // Clears the login state and reloads the anchor list.
                    AppPrefsHolder.getInstance(HomeActivity.this).setLoginState(0);
                    AnchorManager.instance().loadAnchors();
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.hasResumed) {
            this.hasResumed = true;
        }

        MobclickAgent.onResume(this);
        this.versionChecker = new UpdateManager(this);
        // A new UpdateManager is built on every resume. If the minimum-version check fails, a tip
        // is shown whose right button exits the process and whose left button does nothing. The
        // update check with argument 1 runs in either case.
        if (!this.versionChecker.checkMinVersion()) {
            DialogUtils.showTipWithCallback(this, new CommonTipsDialog.ButtonListener() {
                @Override
                public void onRightClick() {
                    System.exit(0);
                }

                @Override
                public void onLeftClick() {

                }
            }, this.getString(R.string.invalid_version));
        }

        this.versionChecker.checkUpdate(1);
    }
}
