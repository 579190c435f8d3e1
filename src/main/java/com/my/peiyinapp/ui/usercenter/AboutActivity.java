/*
 * Shows the about screen. After the layout is bound, it fills in the title and the installed
 * version, and it reveals the log entry only in debug mode. Every bound click goes through one
 * switch that finishes the screen, opens an in-app page or launches a store page for this package.
 * Store launching is layered: the version entry picks a store from the device name, checks with
 * isPackageInstalled whether that store exists, and otherwise falls back to openAnyAppStore, which
 * walks a fixed priority list. Every store route ends in openMarket, and clickCount is the only
 * state kept between clicks.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DeviceInfo;
import com.my.peiyinapp.ui.personal.PersonalActivity;
import app.speech.log.SpeechLog;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitleTv;
    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;
    @BindView(R.id.next)
    TextView mNextTv;
    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;
    /**
     * Counts taps on the logo for this activity instance; the code only ever increments it, so
     * once it passes 3 every further tap rewrites the version line with the channel appended.
     */
    int clickCount = 0;
    /**
     * Tries each market package in the fixed order below and opens this app's page in the first
     * one that is installed; a later entry is reached only when all earlier ones are missing, and
     * if none is installed nothing opens and the user gets no message.
     */
    private void openAnyAppStore() {
        if (isPackageInstalled(this,"com.tencent.android.qqdownloader")){
            openMarket(this,"com.my.peiyinapp","com.tencent.android.qqdownloader");
        }else if (isPackageInstalled(this,"com.huawei.appmarket")){
            openMarket(this,"com.my.peiyinapp","com.huawei.appmarket");
        }else if(isPackageInstalled(this,"com.bbk.appstore")){
            openMarket(this,"com.my.peiyinapp","com.bbk.appstore");
        }else if (isPackageInstalled(this,"com.oppo.market")){
            openMarket(this,"com.my.peiyinapp","com.oppo.market");
        }else if (isPackageInstalled(this,"com.sec.android.app.samsungapps")){
            openMarket(this,"com.my.peiyinapp","com.sec.android.app.samsungapps");
        }else if (isPackageInstalled(this,"com.xiaomi.market")){
            openMarket(this,"com.my.peiyinapp","com.xiaomi.market");
        }else if (isPackageInstalled(this,"com.qihoo.appstore")){
            openMarket(this,"com.my.peiyinapp","com.qihoo.appstore");
        }else if (isPackageInstalled(this,"com.baidu.appsearch")){
            openMarket(this,"com.my.peiyinapp","com.baidu.appsearch");
        }else if (isPackageInstalled(this,"com.wandoujia.phoenix2")){
            openMarket(this,"com.my.peiyinapp","com.wandoujia.phoenix2");
        }else if (isPackageInstalled(this,"com.taobao.appcenter")){
            openMarket(this,"com.my.peiyinapp","com.taobao.appcenter");
        }else if (isPackageInstalled(this,"com.hiapk.marketpho")){
            openMarket(this,"com.my.peiyinapp","com.hiapk.marketpho");
        }else if (isPackageInstalled(this,"cn.goapk.market")){
            openMarket(this,"com.my.peiyinapp","cn.goapk.market");
        }
    }

    /**
     * Collects the package names of everything the package manager reports as installed, then
     * checks membership; a null list leaves pName empty, so the result is false. The whole list is
     * fetched again on each call, so a chain of checks such as openAnyAppStore repeats the query
     * once per store it tries.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pn = packageInfoList.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Opens the store page for packageName through a market details URI; a non-empty
     * marketPackageName pins the intent to that store, otherwise any app that handles the URI may
     * take it. Any failure to start it, such as no matching activity, is caught and only printed,
     * so callers get no signal.
     */
    public static void openMarket(Context context,String packageName,String marketPackageName){
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName);	//应用商店包名
            }
            // Needed because context may be any Context rather than an Activity, and starting an
            // activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Must run after ButterKnife has bound the fields, since it writes to mTitleTv, mVersionNumTv
     * and mLogLl; onCreate calls it in that order.
     */
    void initView() {
        mTitleTv.setText(R.string.about);
        mVersionNumTv.setText(getAppVersionText());
        SpeechLog.error("about","df=="+ AppUtils.getChannel());
        //判断是否启用日志上报
        if (DeviceInfo.debugMode) {
            // This is the only place the row is changed; outside debug mode it keeps whatever
            // visibility the layout gives it.
            mLogLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single handler for all the listed ids, reached through the listeners in the generated
     * binding; an id that is missing from either place never reaches its case.
     */
    @OnClick({R.id.back,R.id.m_log_ll, R.id.m_contact_ll, R.id.icp_tv, R.id.m_privacy_ll, R.id.m_user_statement_ll, R.id.m_version_ll, R.id.m_eva_ll,
            R.id.m_share_sdk_ll, R.id.m_personal_ll,R.id.logo})
    public void onClick(View v) {
        // Only the cases that start a local activity through setClass use this intent; the other
        // cases ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.logo:
                clickCount++;
                // Taps 1 to 3 change nothing; from the fourth tap on (clickCount 4, 5, ...) the
                // text becomes the version text followed by the channel.
                if (clickCount>3){
                    mVersionNumTv.setText(getAppVersionText()+"  渠道号:"+ AppUtils.getChannel());
                }
                break;
            case R.id.m_share_sdk_ll:
                HelpActivity.start(this, "第三方SDK共享清单", "https://www.voiceapp.example/app/default/privacy/exampleco/aixzg_shareinfo.html");
                break;
            case R.id.m_personal_ll:
                intent.setClass(this, PersonalActivity.class);
                startActivity(intent);
                break;
            case R.id.m_contact_ll:
                intent.setClass(this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.icp_tv:
                HelpActivity.start(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;
            case R.id.m_privacy_ll:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", "https://www.voiceapp.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例科技&c=示例科技集团&type=py");
                break;
            case R.id.m_user_statement_ll:
                HelpActivity.start(this, "用户服务条款", "https://www.voiceapp.example/newapp/default/#/?app=AI配音神器&abb=示例科技&c=示例科技集团&type=py");
                break;
            // Prefers the store that matches DeviceInfo.deviceName and falls back to
            // openAnyAppStore when that store is not installed; a deviceName matching none of
            // these values opens nothing.
            case R.id.m_version_ll:
                if (DeviceInfo.deviceName.equals("baidu")){
                    if (isPackageInstalled(this,"com.baidu.appsearch")){
                        openMarket(this,"com.my.peiyinapp","com.baidu.appsearch");
                    }else {
                        openAnyAppStore();
                    }
                }else if (DeviceInfo.deviceName.equals("huawei")){
                    if (isPackageInstalled(this,"com.huawei.appmarket")){
                        openMarket(this,"com.my.peiyinapp","com.huawei.appmarket");
                    }else {
                        openAnyAppStore();
                    }
                }else if(DeviceInfo.deviceName.equals("oppo")){
                    if (isPackageInstalled(this,"com.oppo.market")){
                        openMarket(this,"com.my.peiyinapp","com.oppo.market");
                    }else {
                        openAnyAppStore();
                    }
                }else if(DeviceInfo.deviceName.equals("vivo")){
                    if (isPackageInstalled(this,"com.bbk.appstore")){
                        openMarket(this,"com.my.peiyinapp","com.bbk.appstore");
                    }else {
                        openAnyAppStore();
                    }
                }else if (DeviceInfo.deviceName.equals("xiaomi")){
                    if (isPackageInstalled(this,"com.xiaomi.market")){
                        openMarket(this,"com.my.peiyinapp","com.xiaomi.market");
                    }else {
                        openAnyAppStore();
                    }
                }else if(DeviceInfo.deviceName.equals("sanxing")){
                    if (isPackageInstalled(this,"com.sec.android.app.samsungapps")){
                        openMarket(this,"com.my.peiyinapp","com.sec.android.app.samsungapps");
                    }else {
                        openAnyAppStore();
                    }
                }else if(DeviceInfo.deviceName.equals("s360")){
                    if (isPackageInstalled(this,"com.qihoo.appstore")){
                        openMarket(this,"com.my.peiyinapp","com.qihoo.appstore");
                    }else {
                        openAnyAppStore();
                    }
                }else if(DeviceInfo.deviceName.equals("yingyongbao")){
                    if (isPackageInstalled(this,"com.tencent.android.qqdownloader")){
                        openMarket(this,"com.my.peiyinapp","com.tencent.android.qqdownloader");
                    }else {
                        openAnyAppStore();
                    }
                }else if(DeviceInfo.deviceName.equals("web")){
                    if (isPackageInstalled(this,"com.wandoujia.phoenix2")){
                        openMarket(this,"com.my.peiyinapp","com.wandoujia.phoenix2");
                    }else if (isPackageInstalled(this,"com.taobao.appcenter")){
                        openMarket(this,"com.my.peiyinapp","com.taobao.appcenter");
                    }else if (isPackageInstalled(this,"com.hiapk.marketpho")){
                        openMarket(this,"com.my.peiyinapp","com.hiapk.marketpho");
                    }else if (isPackageInstalled(this,"cn.goapk.market")){
                        openMarket(this,"com.my.peiyinapp","cn.goapk.market");
                    }else {
                        openAnyAppStore();
                    }
                }
                break;
            case R.id.m_eva_ll:
                intent.setClass(this, EvaActivity.class);
                startActivity(intent);
                break;
            case R.id.m_log_ll:
                intent.setClass(this, LogActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView so the views exist, and initView must follow binding
        // so the fields are set.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Joins the prefix string, a space and the installed versionName; for example, versionName
     * 2.1.0 gives the prefix followed by " 2.1.0". If the package lookup throws, the failure
     * string is returned instead, so callers always get text.
     */
    public String getAppVersionText() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versi = info.versionName;
            return getString(R.string.about_ver_prefix) + " " + versi;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.about_ver_get_fail);
        }
    }
}
