/*
 * Fills the public fields of a lazily created singleton with client facts: platform, language, app
 * version, a device description, account id, user agent and the app signature. Callers run
 * collectInfo and then read the fields. collectInfo also appends the current brand, model and OS
 * release, each time-stamped, to lists kept by PersonalInfoStore and saves those lists back.
 */
package com.my.peiyinapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.ui.personal.PersonalInfoStore;

import java.util.List;

public class DeviceInfoCollector {

    public String platform; // 客户端的平台

    public String language; // 客户端当前使用语言，如中文简体为 zh_hans。

    public String appVersion; // 应用的版本名

    public String deviceInfo; // 设备信息：品牌|产品|型号|系统版本|屏幕宽*高

    public String accountId; // 设备当前登陆的用户ID

    public String userAgent; // 设备的UserAgent

    public String signature="";
    public String extraInfo="";
    private static DeviceInfoCollector instance;

    /**
     * Looks up this app's own PackageInfo with no flags. If the name is not found, it prints the
     * stack trace and returns null, so appVersion can end up null.
     */
    private String getVersionName()  {
        // 获取packagemanager的实例
        String packageName = MyApplication.getInstance().getPackageName();
        PackageManager packageManager;
        try {
            packageManager = MyApplication.getInstance().getPackageManager();
            // 按应用包名获取包信息，flags为0
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The object is created on the first call, and later calls return that same object. Its fields
     * hold whatever the latest collectInfo call stored.
     */
    public static DeviceInfoCollector getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        return instance;
    }

    /**
     * Each call overwrites every public field except extraInfo.
     */
    public void collectInfo() {
        platform="android";
        language="zh_hans";
        appVersion=getVersionName();

        String brand=android.os.Build.BRAND;
        String product= Build.PRODUCT;
        String model= android.os.Build.MODEL;
        String version= android.os.Build.VERSION.RELEASE;

        int screen_width= ScreenUtils.getScreenWidth(MyApplication.getInstance());
        int screen_height=ScreenUtils.getScreenHeight(MyApplication.getInstance());
        // For example, brand b, product p, model m, release 10 and a 1080 by 2340 screen give
        // b|p|m|10|1080*2340.
        deviceInfo=brand+"|"+product+"|"+model+"|"+version+"|"+ screen_width +"*"+ screen_height;

        // Logged-in users report the profile's deviceId; others report AppUtils's stored user
        // id.
        if( UserProfile.getInstance().isLoggedIn()) {
            accountId = UserProfile.getInstance().deviceId;
        }
        else {
            accountId =AppUtils.getUserId(MyApplication.getInstance());
        }

        // WebSettings.getDefaultUserAgent exists from API 17 on. Older systems build a throwaway
        // WebView only to read its user agent string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = android.webkit.WebSettings.getDefaultUserAgent(MyApplication.getInstance());
        } else {
            userAgent = new WebView(MyApplication.getInstance()).getSettings().getUserAgentString();
        }
        // The brand and the model go into the same model-key list as two separate entries, so each
        // call grows that list by two.
        List<PersonalInfo> modelInfos= PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.modelKey);
        PersonalInfo brandInfo=new PersonalInfo();
        // time formats the clock in seconds, while timestamp keeps the raw milliseconds string.
        // Each entry reads the clock separately, so the two values can differ slightly.
        brandInfo.time= AppUtils.formatTimestamp(""+System.currentTimeMillis()/1000,"yyyy年MM月dd日  HH:mm:ss");
        brandInfo.content=brand;
        brandInfo.timestamp=""+System.currentTimeMillis();
        modelInfos.add(brandInfo);
        PersonalInfo modelInfo=new PersonalInfo();
        modelInfo.time= AppUtils.formatTimestamp(""+System.currentTimeMillis()/1000,"yyyy年MM月dd日  HH:mm:ss");
        modelInfo.content=model;
        modelInfo.timestamp=""+System.currentTimeMillis();
        modelInfos.add(modelInfo);
        PersonalInfoStore.getInstance().saveInfo(PersonalInfoStore.modelKey,modelInfos);

        // The OS release has its own list under the system version key, and it grows by one entry
        // per call.
        List<PersonalInfo> versionInfos= PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.systemVersionKey);
        PersonalInfo versionInfo=new PersonalInfo();
        versionInfo.time= AppUtils.formatTimestamp(""+System.currentTimeMillis()/1000,"yyyy年MM月dd日  HH:mm:ss");
        versionInfo.content=version;
        versionInfo.timestamp=""+System.currentTimeMillis();
        versionInfos.add(versionInfo);
        PersonalInfoStore.getInstance().saveInfo(PersonalInfoStore.systemVersionKey,versionInfos);
        AppUtils.getChannel();
        // The signature is requested with the SHA1 algorithm name for this app's package, and
        // surrounding whitespace is trimmed.
        signature= signaturehelper.dialogs.Signer.getSignature(MyApplication.getInstance(),MyApplication.getInstance().getPackageName(), "SHA1").trim();
    }
}
