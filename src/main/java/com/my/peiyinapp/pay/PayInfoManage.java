/*
 * Keeps the signed-in user's coin balance and VIP/SVIP state in step with the server through a
 * lazily created singleton that holds a Context and a ConsumeCoinsService. Coin spending goes
 * through syncCoinInfo, which calls the service directly, or appends to an encrypted local cache
 * file when that file already exists; a failed call also lands in the cache. payConsume fetches
 * fresh account data and calls itself again while the server value for the purchased item is
 * unchanged. It then hands the result to updateCoinState, which stores it, posts RxBus "refresh"
 * events and reports near or past expiry through StatusCallback.
 */
package com.my.peiyinapp.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.bl.bizinterface.ConsumeCoinsService;
import com.my.peiyinapp.bl.bizinterface.ConsumeInfoLoader;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeCoinInfo;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.bl.db.UserConfigManager;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.ConsumeCoinCache;
import com.my.peiyinapp.chargecache.CoinCostHandler;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.core.util.AuthConfig;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import app.media.core.util.PrefsHelper;
import app.media.core.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PayInfoManage {

    private static PayInfoManage instance;
    /**
     * Static and shared by every method; only the constructor sets it, so it holds the Context
     * from the first getInstance call.
     */
    private static Context context;
    ConsumeCoinsService coinApi;

    /**
     * Result of refreshCoins: onSuccess when the profile and CoinCostHandler balances agree,
     * otherwise onFailed with a message.
     */
    public interface PayCallback
    {
        void onFailed(String data);
        void onSuccess();
    }

    /**
     * Tells syncCoinInfo's caller whether the server accepted the spend; by the time
     * onConsumeFailed runs, the spend has already been cached and deducted locally.
     */
    public interface RefreshListener
    {
        void onConsumeSuccess();
        void onConsumeFailed();
    }

    /**
     * reason is 1 or 2 when the VIP or SVIP end time is less than three days away, and 3 or 4 when
     * it has already passed; endTime is the raw date string, not the timestamp.
     */
    public interface StatusCallback
    {
        void onExpireNotice(int reason, String endTime);
    }

    private PayInfoManage(Context ctx)
    {
        context = ctx;
        coinApi = new ConsumeCoinsService(ctx);
    }

    /**
     * 保存本地消费缓存
     */
    private void saveConsumeCache(String consumecoins, String descinfo, String consumetype)
    {
        String cacheFilePath = StoragePaths.getConsumeCachePath();
        File fCache = new File(cacheFilePath);
        Gson gson = new Gson();
        ConsumeCoinInfo cacheInfo = new ConsumeCoinInfo();
        cacheInfo.consumecoins = consumecoins;
        cacheInfo.consumetype = consumetype;
        cacheInfo.descinfo = descinfo;
        // With no file yet, the entry is wrapped in a fresh container whose list holds only it;
        // otherwise the stored container is parsed and the entry appended, so records pile up in
        // call order.
        if (!fCache.exists())
        {
            ConsumeCoinInfo criTmp = new ConsumeCoinInfo();
            List<ConsumeCoinInfo> ls = new ArrayList<>();
            ls.add(cacheInfo);
            criTmp.list = ls;
            cacheInfo = criTmp;
        }
        else
        {
            // The same key string is used here as in DesEncryptor.encrypt below, so read and write
            // must stay paired.
            String fileContent = AuthConfig.readFileText(cacheFilePath, "consumeCache");
            ConsumeCoinInfo cached = gson.fromJson(fileContent, ConsumeCoinInfo.class);
            cached.list.add(cacheInfo);
            cacheInfo = cached;
        }
        // The serialized text always holds the whole list, not just the new entry.
        String contentA = gson.toJson(cacheInfo);
        String contentB = DesEncryptor.encrypt(contentA, "consumeCache");
        FileUtil.writeText(cacheFilePath, contentB, false);
    }

    /**
     * Later calls ignore ctx and return the first instance.
     */
    public static synchronized PayInfoManage getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new PayInfoManage(ctx);
        }

        return instance;
    }

    /**
     * 写入并更新信息
     */
    private void updateCoinState(StatusCallback callback, String coins,
                                 String serverUpdateTime, String vipEndTime,
                                 String vipStatus, String svipendTime, String isinsvip)
    {
        // An empty balance is stored as 0; a non-numeric one makes Integer.parseInt throw before
        // anything is saved.
        if (StringUtil.isEmpty(coins))
        {
            coins = "0";
        }
        // payConsume compares this index with the server's coinsupdateindex to tell whether a coin
        // purchase has landed.
        UserProfile.getInstanceWithContext(context).serverUpdateIndex = serverUpdateTime;
        UserProfile.getInstanceWithContext(context).netCoins = Integer.parseInt(coins);
        UserConfigManager.getInstance(context).setLocalCoinCount(Integer.parseInt(coins));
        UserProfile.getInstanceWithContext(context).save();
        // Empty flags become "-1", so the equals calls below always run on a non-empty value.
        if (StringUtil.isEmpty(vipStatus))
        {
            vipStatus = "-1";
        }
        if (StringUtil.isEmpty(isinsvip))
        {
            isinsvip = "-1";
        }

        AppPrefs.getInstance(context).setVipEndTime(vipEndTime);
        AppPrefs.getInstance(context).setVipStatus(vipStatus);
        AppPrefs.getInstance(context).setSvipEndTime(svipendTime);
        AppPrefs.getInstance(context).setIsInSvip(isinsvip);
        RxBus.get().post("refresh", new RefreshPayload("coin"));
        RxBus.get().post("refresh", new RefreshPayload("userinfo"));
        RxBus.get().post("refresh", new RefreshPayload("vip"));
        RxBus.get().post("refresh", new RefreshPayload("export"));

        // An active VIP or SVIP resets the counter that limits the expired notices further down.
        if (vipStatus.equals("1") || isinsvip.equals("1"))
        {
            PrefsHelper.putInt(context, "charge_num", 0);
        }
        if (!StringUtil.isEmpty(vipEndTime) || !StringUtil.isEmpty(svipendTime))
        {
            String endTime = "";
            String vipEndTimeTmp = "";
            String svipEndTimeTmp = "";

            if (!StringUtil.isEmpty(vipEndTime))
            {
                // endTime stays "" when there is no VIP end time, and vipEndTimeTmp copies
                // whatever it holds.
                endTime = AuthConfig.dateToTimestamp(vipEndTime, "yyyy-MM-dd HH:mm:ss");
            }
            vipEndTimeTmp = endTime;
            if (!StringUtil.isEmpty(svipendTime))
            {
                svipEndTimeTmp = AuthConfig.dateToTimestamp(svipendTime, "yyyy-MM-dd HH:mm:ss");
                if (!StringUtil.isEmpty(endTime))
                {
                    // Picks the later of the two timestamps, e.g. VIP 1700000000 and SVIP
                    // 1700500000 gives a negative difference, so SVIP wins; equal times also pick
                    // SVIP.
                    if ((Long.parseLong(vipEndTimeTmp) - Long.parseLong(svipEndTimeTmp)) > 0)
                    {
                        endTime = vipEndTimeTmp;
                    }
                    else {
                        endTime = svipEndTimeTmp;
                    }
                }
                else
                {
                    endTime = svipEndTimeTmp;
                }
            }
            // seconds left until the later of the two end times; 259200 s = 3 days
            long days = Long.parseLong(endTime) - System.currentTimeMillis() / 1000;
            // Example: endTime one day ahead gives 86400, which is between 0 and 259200, so a
            // reason 1 or 2 notice fires.
            if (days > 0 && days < 259200 && callback != null)
            {
                // identity check: tells whether the VIP end time was picked
                if (endTime == vipEndTimeTmp)
                {
                    callback.onExpireNotice(1, vipEndTime);
                }
                else
                {
                    callback.onExpireNotice(2, svipendTime);
                }
            }
            long curTime = System.currentTimeMillis() / 1000;
            // Past expiry, at most three notices are given, counted in "charge_num"; after that
            // none fire until an active membership resets the count at the check above.
            if (Long.parseLong(endTime) < curTime)
            {
                int chargeNum = (int) PrefsHelper.getInt(context, "charge_num", 0);
                if (chargeNum < 3)
                {
                    PrefsHelper.putInt(context, "charge_num", chargeNum + 1);
                    if (callback != null)
                    {
                        if (endTime == vipEndTimeTmp)
                        {
                            callback.onExpireNotice(3, vipEndTime);
                        }
                        else
                        {
                            callback.onExpireNotice(4, svipendTime);
                        }
                    }
                }
            }
        }

    }



    /**
     * 刷新金币
     */
    public void refreshCoins(PayCallback callback)
    {
        // Matching balances mean no unsynced local spend, so the local count and purchase bit are
        // cleared and the refresh flag is dropped.
        if (UserProfile.getInstanceWithContext(context).netCoins == CoinCostHandler.getInstance(context).getCoinBalance())
        {
            UserConfigManager.getInstance(context).setLocalCoinCount(0);
            UserConfigManager.getInstance(context).setVoicePurchaseBit(0);
            AppPrefs.getInstance(context).setNeedRefresh(false);
            callback.onSuccess();
        }
        else
        {
            // On a mismatch a general refresh with an empty payType starts in the background, and
            // failure is reported at once without waiting for it.
            payConsume("", null);
            callback.onFailed("网络异常，请稍候重试！");
        }
    }

    /**
     * 消费金币情况
     */
    public void syncCoinInfo(RefreshListener listener, String coins, String descinfo, String consumetype)
    {
        // Logged out, the spend is dropped and the listener is never called.
        if (!UserProfile.getInstanceWithContext(context).isLoggedIn())
        {
            return;
        }
        String cacheFilePath = StoragePaths.getConsumeCachePath();
        File fCache = new File(cacheFilePath);

        // While a cache file exists, each new spend is queued behind earlier ones instead of being
        // sent directly, so they keep their order; ConsumeCoinCache then resumes the pending
        // uploads.
        if (fCache.exists())
        {
            saveConsumeCache(coins, descinfo, consumetype);
            ConsumeCoinCache.getInstance(context).resumePending();
            return;
        }

        coinApi.consumeCoins(new ConsumeCoinsService.ConsumeCoinsCallback() {
            @Override
            public void onSuccess(String data) {
                if (listener != null)
                {
                    listener.onConsumeSuccess();
                }
                // data is the server's new balance as text and replaces both the profile and the
                // local count.
                UserProfile.getInstanceWithContext(context).netCoins = Integer.parseInt(data);
                UserConfigManager.getInstance(context).setLocalCoinCount(Integer.parseInt(data));
                RxBus.get().post("refresh", new RefreshPayload("coin"));
                RxBus.get().post("refresh", new RefreshPayload("userinfo"));
            }

            @Override
            public void onFailed(String info)
            {
                // The spend is cached for later upload and taken off the local count at once, e.g.
                // a local 100 and coins "30" leave 70.
                saveConsumeCache(coins, descinfo, consumetype);
                int localCoin = UserConfigManager.getInstance(context).getLocalCoinCount();
                UserConfigManager.getInstance(context).setLocalCoinCount(localCoin - Integer.parseInt(coins));
                RxBus.get().post("refresh", new RefreshPayload("coin"));
                RxBus.get().post("refresh", new RefreshPayload("userinfo"));
                if (listener != null)
                {
                    listener.onConsumeFailed();
                }
                LogUtil.verbose("PayInfoManage", "onFailed info==" + info);
            }
        }, coins, descinfo, consumetype);
    }

    /**
     * 购买后，获取最新会员信息
     */
    public void payConsume(String payType, StatusCallback callback)
    {
        // Logged out, all membership fields are cleared and the views told to refresh, without any
        // server call.
        if (!UserProfile.getInstanceWithContext(context).isLoggedIn())
        {
            AppPrefs.getInstance(context).setVipEndTime("");
            AppPrefs.getInstance(context).setVipStatus("-1");
            AppPrefs.getInstance(context).setSvipEndTime("");
            AppPrefs.getInstance(context).setIsInSvip("-1");
            AppPrefs.getInstance(context).setPayState("0");
            RxBus.get().post("refresh", new RefreshPayload("vip"));
            RxBus.get().post("refresh", new RefreshPayload("userinfo"));
            return;
        }
        if (!AuthConfig.isNetworkAvailable(context))
        {
            return;
        }
        // Every unchanged response below adds one to the retry count, so once it passes 20 the
        // next call resets it to 0 and stops the chain instead of loading again.
        if (AppPrefs.getInstance(context).getRetryCount() > 20)
        {
            AppPrefs.getInstance(context).setRetryCount(0);
            return;
        }
        ConsumeInfoLoader reader = new ConsumeInfoLoader(context);
        reader.loadConsumeInfo(new ConsumeInfoLoader.ConsumeInfoCallback() {
            @Override
            public void onLoaded(ConsumeInfo info)
            {
                // payType must be non-null, since equals is called on it; refreshCoins passes "",
                // which reaches the final branch.
                if (payType.equals("payCoin"))
                {
                    // An unchanged update index means the coin purchase is not yet reflected on
                    // the server, so the load is repeated straight away.
                    if (UserProfile.getInstanceWithContext(context).serverUpdateIndex.equals(info.coinsupdateindex))
                    {
                        int retryCount = AppPrefs.getInstance(context).getRetryCount();
                        AppPrefs.getInstance(context).setRetryCount(retryCount + 1);

                        payConsume("payCoin", callback);
                    }
                    else
                    {
                        updateCoinState(callback, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                    }
                }
                else if (payType.equals("payVip"))
                {
                    // For VIP and SVIP purchases the stored end time is the marker, and an
                    // unchanged value triggers the same retry.
                    if (AppPrefs.getInstance(context).getVipEndTime().equals(info.vipendtime))
                    {
                        int retryCount = AppPrefs.getInstance(context).getRetryCount();
                        AppPrefs.getInstance(context).setRetryCount(retryCount + 1);
                        payConsume("payVip", callback);
                    }
                    else
                    {
                        updateCoinState(callback, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                    }
                }
                else if (payType.equals("paySVip"))
                {
                    if (AppPrefs.getInstance(context).getSvipEndTime().equals(info.svipendtime))
                    {
                        int retryCount = AppPrefs.getInstance(context).getRetryCount();
                        AppPrefs.getInstance(context).setRetryCount(retryCount + 1);
                        payConsume("paySVip", callback);
                    }
                    else
                    {
                        updateCoinState(callback, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                    }
                }
                else
                {
                    // Any other payType updates state from the first response with no comparison
                    // or retry.
                    updateCoinState(callback, info.coins, info.coinsupdateindex, info.vipendtime, info.vipStatus, info.svipendtime, info.isinsvip);
                }
            }

            @Override
            public void onFailed(String info)
            {
                // Failure is only logged; the callback is not invoked and the retry count is left
                // as it is.
                LogUtil.verbose("PayInfoManage", "onFailed info==" + info);
            }
        });
    }
}
