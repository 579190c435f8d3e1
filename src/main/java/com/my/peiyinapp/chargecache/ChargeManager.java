/*
 * Keeps the purchasable charge items in memory, split into VIP items and coin items, and refreshes
 * them from a network loader, an encrypted cache file or an encrypted bundled asset. onRefresh
 * runs loadCharges, which chooses between refetching (when the config version is newer than the
 * stored latest version, or the cache is older than two hours) and rereading the file when nothing
 * is in memory. A successful network load and saveCharges both write the list back encrypted to
 * cachePath and record the version in prefs. cachePath and version are assigned only in
 * loadCharges, so the methods that write the cache need it to have run first.
 */
package com.my.peiyinapp.chargecache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.ChargeListLoader;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.common.cache.RefreshHandler;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.core.util.AudioFileUtils;
import com.my.peiyinapp.core.util.AuthConfig;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.media.core.util.PrefsHelper;

public class ChargeManager extends RefreshHandler {

    /**
     * Created once in getInstance with the application context.
     */
    private static ChargeManager instance;
    /**
     * Replaced as a whole by every load; coinList and vipList are derived from it by
     * classifyCharges.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();

    private List<ChargeInfo> coinList = new ArrayList<>();
    private List<ChargeInfo> vipList = new ArrayList<>();

    private Context context;
    /**
     * Charge version from ConfigManager, set in loadCharges and stored in prefs after each
     * successful load; latestVersion is the prefs value it is compared against.
     */
    private int version = 0;
    private int latestVersion = 0;

    private String cachePath;

    public ChargeManager(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * Decrypts each line with the same key used for writing and parses it as a whole list, so with
     * several lines the last one wins. A null result, or a first entry that serializes to "{}",
     * marks the file for deletion and switches to fetchCharges.
     */
    private void loadFromFile(File file)
    {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            String line;
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            while ((line = reader.readLine()) != null) {
                line = DesEncryptor.decrypt(line, "charge_key^");

                Gson gson = new Gson();
                chargeList = gson.fromJson(line, new TypeToken<List<ChargeInfo>>(){}.getType());
                if(chargeList != null)
                {
                    List<ChargeInfo> list = chargeList;
                    ChargeInfo data = list.get(0);
                    String save = gson.toJson(data);
                    // An empty first entry means the cached data is unusable
                    if(save.equals("{}"))
                    {
                        file.deleteOnExit();
                        fetchCharges();
                        return;
                    }
                }
                else
                {
                    file.deleteOnExit();
                    fetchCharges();
                    return;
                }
            }

            // The version is recorded and the lists are split only after every line has parsed.
            AppPrefs.getPrefs(context).setChargeVersion(version);
            classifyCharges();
            inputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Entries whose productType is "1" go to vipList and all others to coinList; vipList keeps its
     * load order while coinList is sorted by price. Example: coin prices "6", "30", "12" end up as
     * 30, 12, 6.
     */
    private void classifyCharges()
    {
        coinList.clear();
        vipList.clear();

        for(int i = 0; i < chargeList.size(); i++)
        {
            if(chargeList.get(i).getProductType().equals("1"))
                vipList.add(chargeList.get(i));
            else
                coinList.add(chargeList.get(i));
        }
        coinList = sortByPriceDesc(coinList);
    }

    public static ChargeManager getInstance() {
        if (instance == null) {
            synchronized (ChargeManager.class) {
                if (instance == null) {
                    instance = new ChargeManager(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Online, it stamps the attempt time and asks ChargeListLoader for the list. On success the
     * list replaces chargeList and overwrites the cache file. On failure, or when offline, it
     * falls back to the cache file and then to the bundled "charge.data" asset.
     */
    private void fetchCharges()
    {
        if (AuthConfig.isNetworkAvailable(context))
        {
            // Seconds since the epoch; loadCharges compares against this value for the two-hour
            // expiry, so the window counts from the request, not its result.
            PrefsHelper.put(context, "charge_time", System.currentTimeMillis() / 1000);

            new ChargeListLoader(context).loadChargeList(new ChargeListLoader.ChargeListCallback() {
                @Override
                public void onLoaded(List<ChargeInfo> list)
                {
                    chargeList = list;
                    classifyCharges();

                    AppPrefs.getPrefs(context).setChargeVersion(version);

                    Gson gson = new Gson();
                    String json = gson.toJson(chargeList);
                    String encryptedPropertiesValues = DesEncryptor.encrypt(json, "charge_key^");
                    // The append flag false overwrites the file, so it holds a single encrypted
                    // line, which is what loadFromFile expects.
                    AudioFileUtils.writeText(cachePath, encryptedPropertiesValues, false);
                }

                @Override
                public void onFailed(String err) {
                    File file = new File(cachePath);
                    if (file.exists())
                    {
                        loadFromFile(file);
                    }
                    else
                    {
                        String str = AuthConfig.readAssetText(context, "charge.data");
                        str = DesEncryptor.decrypt(str, "charge_key^");

                        Gson gson = new Gson();
                        chargeList = gson.fromJson(str, new TypeToken<List<ChargeInfo>>(){}.getType());
                    }
                }
            });
        }
        else
        {
            File file = new File(cachePath);
            if (file.exists())
            {
                loadFromFile(file);
            }
            else
            {
                String str = AuthConfig.readAssetText(context, "charge.data");
                str = DesEncryptor.decrypt(str, "charge_key^");

                Gson gson = new Gson();
                chargeList = gson.fromJson(str, new TypeToken<List<ChargeInfo>>(){}.getType());
            }
        }
    }


    // Bubble sort in place, highest price first
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> arr)
    {
        // After pass i the i+1 cheapest items sit at the end. Prices are parsed on every
        // comparison, so a non-numeric price throws NumberFormatException. Equal prices are never
        // swapped, so their order is kept.
        for (int i = 0; i < arr.size() - 1; i++)
        {
            for (int j = 1; j < arr.size() - i; j++)
            {
                Double d1 = Double.parseDouble(arr.get(j - 1).getPrice());
                Double d2 = Double.parseDouble(arr.get(j).getPrice());

                if (d1.compareTo(d2) < 0)
                {
                    ChargeInfo obj = arr.get(j - 1);
                    arr.set(j - 1, arr.get(j));
                    arr.set(j, obj);
                }
            }
        }
        return arr;
    }

    /**
     * Example: charge_time 1000 and now 8300 give a difference of 7300, above 7200, so the file is
     * deleted and the list refetched. With no stored charge_time the default 0 makes the
     * difference huge, forcing a fetch.
     */
    private void loadCharges() {

        cachePath = StoragePaths.getChargePath();
        latestVersion = AppPrefs.getPrefs(context).getLatestVersion();
        version = ConfigManager.getInstance().getChargeVersion();

        File file = new File(cachePath);
        // A newer config version discards the cache whatever its age.
        if(version > latestVersion)
        {
            file.delete();
            fetchCharges();
        }
        else
        {
            long oldTime = (long) PrefsHelper.get(context, "charge_time", 0L);
            long curTime = System.currentTimeMillis() / 1000;
            long timeDiff = curTime - oldTime;

            // The cached list expires after two hours
            if (timeDiff > 2 * 3600)
            {
                if (file.exists()) {
                    file.delete();
                }

                fetchCharges();
            }
            else
            {
                // Inside the two-hour window a list already in memory is kept and nothing is
                // loaded.
                if(chargeList == null || chargeList.size() == 0)
                {
                    if (file.exists()) {
                        loadFromFile(file);
                    }
                    else
                    {
                        fetchCharges();
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh(String type) {
        loadCharges();
    }

    public boolean isVipEnabled() {
        String flag = AppPrefs.getPrefs(context).getSuperVipFlag();
        // True only when the stored flag is exactly "1"; a null or empty flag gives false.
        return !StringUtil.isEmpty(flag) && "1".equals(flag);
    }

    public boolean isMonthlyVipEnabled() {
        String flag = AppPrefs.getPrefs(context).getMonthlyVipFlag();
        return !StringUtil.isEmpty(flag) && "1".equals(flag);
    }

    /**
     * Does the same as the loader's success path. The caller's list becomes chargeList itself,
     * while the sorting happens on the separate coinList.
     */
    public void saveCharges(List<ChargeInfo> list)
    {
        chargeList = list;
        classifyCharges();

        AppPrefs.getPrefs(context).setChargeVersion(version);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        String encryptedPropertiesValues = DesEncryptor.encrypt(json, "charge_key^");
        AudioFileUtils.writeText(cachePath, encryptedPropertiesValues, false);
    }


    /**
     * Sets isVip when either the monthly or the super VIP flag is "1"; a null data object is
     * ignored.
     */
    public void applyVipState(TTSData data) {
        if (data == null) return;

        boolean vipEnabled = isMonthlyVipEnabled() || isVipEnabled();
        data.isVip = vipEnabled;
    }

    public void setTtsData(TTSData data) {
        applyVipState(data);
    }

    public void saveCharges(TTSData data) {
        applyVipState(data);
    }

    public int getGold() {
        // The balance is read from CoinCostHandler each time and is not kept here.
        return CoinCostHandler.getInstance(context).getCoinBalance();
    }

    public List<ChargeInfo> getChargeList() {
        // Returns the live list, not a copy; it is null if the last parse produced null.
        return chargeList;
    }
}
