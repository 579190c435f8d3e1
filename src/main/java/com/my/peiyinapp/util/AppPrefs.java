/*
 * Keeps the app's settings, membership figures, voice and music choices and version counters in
 * one private SharedPreferences file, behind a single shared instance. Callers get that instance
 * from getInstance or from one of its static aliases, all of which behave the same, and then call
 * typed getters and setters. Most getters check contains before reading, and most setters write
 * through an editor and commit. Some keys go through PrefsHelper with the held Context instead of
 * the prefs field. Many later methods only forward to a core getter or setter, so several names
 * share one key. The two voice-identity getters also ask AnchorManager whether to replace the
 * default voice with the first loaded anchor.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.utils.strings.StringUtil;

import app.media.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the "welretix" preferences file. Every getter returns its hard-coded default when
 * the key is absent, and also when the read throws. For example, getInt on a key stored as a
 * string throws ClassCastException, the catch swallows it, and the default comes back. Setters
 * write with commit(), which finishes before returning, so a get right after a set sees the new
 * value. An exception in a setter is swallowed and the old value stays.
 */
public class AppPrefs {
    /**
     * Created on the first getInstance call and never reset. The first Context passed in is kept
     * for the life of the process, and later calls with another Context get the same object while
     * their argument is ignored.
     */
    private static AppPrefs instance = null;
    /**
     * Opened once in the constructor. Every direct getter and setter reads or writes through this
     * handle, while the PrefsHelper-based methods pass the held context instead.
     */
    private SharedPreferences prefs;
    /**
     * Used only to hand to PrefsHelper. It is whatever Context the first getInstance caller
     * supplied.
     */
    private Context context;
    private AppPrefs(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. If the file name changes, every saved value
        // will read as absent and each getter will fall back to its default.
        prefs = context.getSharedPreferences("welretix", Context.MODE_PRIVATE);
    }

    /**
     * synchronized on the class so two threads racing on first use cannot each build an instance.
     * The null check alone would let both threads pass before either one assigns.
     */
    public synchronized static AppPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    /**
     * Returns 0 until setRechargeVersion has stored a number. getLatestVersion returns this same
     * value, and setChargeVersion writes it.
     */
    public int getRechargeVersion() {
        int defaultValue = 0;
        String key = "rechargeVersion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setRechargeVersion(int value) {
        String key = "rechargeVersion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Unlike the other version counters, this one starts at 1 when absent. A caller comparing it
     * with a fetched version therefore sees 1, not 0, on a fresh install. getAnchorVersion and
     * setAnchorVersion share this key.
     */
    public int getAnchorDetailVersion() {
        int defaultValue = 1;
        String key = "AnchorDetailVersion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setAnchorDetailVersion(int value) {
        String key = "AnchorDetailVersion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Starts at 0 when absent. getLocalVersion and saveVersion forward to this pair, so they share
     * the RealAnchorDetailVersion key.
     */
    public int getRealAnchorDetailVersion() {
        int defaultValue = 0;
        String key = "RealAnchorDetailVersion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setRealAnchorDetailVersion(int value) {
        String key = "RealAnchorDetailVersion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * No stored key means true, so drafts count as enabled on a fresh install.
     */
    public boolean isDraftEnable() {
        boolean defaultValue = true;
        String key = "IsDraftEnable";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getBoolean(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * isNeedSaveVoices reads this same key, so setAutoSaveDraftEnable changes both answers. An
     * absent key means true.
     */
    public boolean isAutoSaveDraftEnable() {
        boolean defaultValue = true;
        String key = "IsAutoSaveDraftEnable";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getBoolean(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setAutoSaveDraftEnable(boolean value) {
        String key = "IsAutoSaveDraftEnable";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }catch (Exception e){}
    }


    /**
     * Defaults to false. isEmotionEnabled reads the same key, and setVoiceEmotionEnabled writes
     * it, as do its aliases setEmotionEnabled and setEmotionMode.
     */
    public boolean isVoiceEmotion() {
        boolean defaultValue = false;
        String key = "IsVoiceEmotion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getBoolean(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }
    public void setVoiceEmotionEnabled(boolean value) {
        String key = "IsVoiceEmotion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Stores the emotion text under VoiceEmotion. That key is separate from the IsVoiceEmotion
     * on/off flag, so setting a style does not turn emotion on.
     */
    public void setVoiceEmotion(String value) {
        String key = "VoiceEmotion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getVoiceEmotion() {
        String defaultValue = "";
        String key = "VoiceEmotion";
        try {
            if (prefs.contains(key)) {
                // Returns "" when the key is absent. getEmotion, getStyle, getEmotionStyle and
                // getAnchorStyle all forward here.
                defaultValue = String.valueOf(prefs.getString(key, defaultValue));
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setVoiceDegree(String value) {
        String key = "VoiceDegree";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Returns "" when never set. getDegree, getEmotionDegree and getAnchorDegree return this
     * value, and setDegree writes it.
     */
    public String getVoiceDegree() {
        String defaultValue = "";
        String key = "VoiceDegree";
        try {
            if (prefs.contains(key)) {
                defaultValue = String.valueOf(prefs.getString(key, defaultValue));
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setVoiceLanguage(String value) {
        String key = "VoiceLanguage";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * With nothing stored, the language is "zh". getLanguage and setLanguage share this key.
     */
    public String getVoiceLanguage() {
        String defaultValue = "zh";
        String key = "VoiceLanguage";
        try {
            if (prefs.contains(key)) {
                defaultValue = String.valueOf(prefs.getString(key, defaultValue));
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setVoicePersonName(String value) {
        String key = "VoicePersonName";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Reads the stored name, or the built-in default name literal when the key is absent or the
     * read throws. The block below may then swap that default for an anchor's name.
     */
    public String getVoicePersonName() {
        String defaultValue = "思佳";
        String key = "VoicePersonName";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key, defaultValue);
            }
        }catch (Exception e){}
        // When the default voice is disabled, fall back to the first available anchor
        if(defaultValue.equals("思佳") && !AnchorManager.instance().isSiJiaEnable && AnchorManager.instance().getAnchors().size() > 0) {
            // Takes the name through the first anchor's detail object. The chain expects getDetail
            // and getAnchor to return objects for that entry.
            defaultValue = AnchorManager.instance().getAnchors().get(0).getDetail().getAnchor().getName();
        }
        return defaultValue;
    }

    public void setVoicePersonId(String value) {
        String key = "VoicePersonId";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Mirrors getVoicePersonName, but on the VoicePersonId key with the default id literal. While
     * the AnchorManager condition holds, the returned id and the returned name both come from the
     * first anchor.
     */
    public String getVoicePersonId() {
        String defaultValue = "al_sijia";
        String key = "VoicePersonId";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key, defaultValue);
            }
        }catch (Exception e){}
        // When the default voice is disabled, fall back to the first available anchor
        if(defaultValue.equals("al_sijia")&& !AnchorManager.instance().isSiJiaEnable && AnchorManager.instance().getAnchors().size() > 0) {
            defaultValue = AnchorManager.instance().getAnchors().get(0).getDetail().getAnchor().getId();
        }
        return defaultValue;
    }

    /**
     * Defaults to the woman_1 drawable resource id, so the value is an int resource id.
     * getVoiceIcon forwards here.
     */
    public int getVoicePersonIcon() {
        int defaultValue = R.drawable.woman_1;
        String key = "VoicePersonIcon";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Only the exact string "1" stores true; "0", "2", "" or " 1" all store false. A null value
     * throws NullPointerException inside the try, which is swallowed, so the previous flag stays.
     * isVip, isSvipVoice and isGoldAnchor all read this key.
     */
    public void setSVipVoicePerson(String value) {
        String key = "IsSVipVoicePerson";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value.equals("1"));
            editor.commit();
        }catch (Exception e){}
    }

    public boolean isSVipVoicePerson() {
        boolean defaultValue = false;
        String key = "IsSVipVoicePerson";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getBoolean(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Gson turns the whole list into one JSON array string, which replaces any earlier list under
     * MultiVoiceList2. An empty list is stored as "[]" and reads back as an empty list, not as the
     * built-in default.
     */
    public void setVoicePersonList(List<VoicePerson> list) {
        String key = "MultiVoiceList2";
        try {
            String json = new Gson().toJson(list);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key,json);
            editor.commit();
        }catch (Exception e){}

    }

    /**
     * This method has no try, unlike the setters. Once the key is removed, getVoicePersonList
     * returns the built-in four-entry default list again.
     */
    public void clearMultiVoiceList() {
        String key = "MultiVoiceList2";
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Rebuilds the list on every call, either from the stored JSON or from the built-in array when
     * MultiVoiceList2 is absent. The caller gets a fresh ArrayList and can change it without
     * affecting storage.
     */
    public List<VoicePerson> getVoicePersonList() {
        List<VoicePerson> list = new ArrayList<>();
        // Four entries, each with id, issvip, issrt, lg, name and url fields. The list has this
        // shape until setVoicePersonList first runs, and again after clearMultiVoiceList.
        String defaultValue = "[{\"id\":\"al_sijia\",\"issvip\":\"0\",\"issrt\":\"0\",\"lg\":\"zh_en\",\"name\":\"思佳\",\"url\":\"http://cdn.voicestore.example/audio/voicepersion/al_sijia_i_1.mp3\"},{\"id\":\"tx_101004\",\"issvip\":\"0\",\"issrt\":\"1\",\"lg\":\"cn\",\"name\":\"智云\",\"url\":\"http://cdn.voicestore.example/audio/voicepersion/tx_101004_i.mp3\"},{\"id\":\"al_sijing\",\"issvip\":\"0\",\"issrt\":\"1\",\"lg\":\"zh\",\"name\":\"思婧\",\"url\":\"http://cdn.voicestore.example/audio/voicepersion/al_sijing_i.mp3\"},{\"id\":\"soft_zh-CN-YunxiNeural\",\"issvip\":\"1\",\"issrt\":\"1\",\"lg\":\"zh\",\"name\":\"齐光-解说小帅\",\"url\":\"https://cdn.voicestore.example/audio/voicepersion/soft_zh-CN-YunxiNeural_i.mp3\"}]";
        // There is no contains check or try here. If the stored value is not a JSON array, the
        // parser or getAsJsonArray throws to the caller instead of falling back to the default.
        String json = prefs.getString("MultiVoiceList2", defaultValue);
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        // Maps each array element to a VoicePerson in stored order, so the returned order matches
        // the saved order.
        for (JsonElement e : array) {
            VoicePerson p = gson.fromJson(e, VoicePerson.class);
            list.add(p);
        }
        return list;
    }

    /**
     * Input that StringUtil.isEmpty reports as empty becomes "0" before it is stored, so this
     * setter never writes an empty value. The write goes through PrefsHelper, not the prefs field.
     * setIssrt, setSrt, setAnchorSrt, setAnchorRt and setRealVoiceFlag all end here.
     */
    public void setIsSrt(String value) {
        if (StringUtil.isEmpty(value)) {
            value = "0";
        }
        PrefsHelper.put(context,"isSrt",value);
    }

    public String getIsSrt() {
        // The cast expects PrefsHelper to return a String for a String default, and nothing here
        // catches a ClassCastException. Before any write, this returns "0". getLrcUploadFlag and
        // getBgmMode return this same value.
        return (String) PrefsHelper.get(context,"isSrt","0");
    }

    public void setUpSVipMonth(String value) {
        String key = "UpSVipMonth";
        // parseInt runs outside the try. Null or non-numeric input such as "abc" throws
        // NumberFormatException to the caller, and nothing is stored.
        int v = Integer.parseInt(value);
        // Capped at 99
        if (v > 99) {
            v = 99;
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Stored as a string, so getUpSVipMonth and its aliases getUpMonth, getMaxMonth and
            // getUpgradeMonths return text. They return "0" when nothing has been set.
            editor.putString(key,""+v);
            editor.commit();
        }catch (Exception e){}
    }

    public String getUpSVipMonth() {
        String value = "0";
        String key = "UpSVipMonth";
        try {
            if (prefs.contains(key)) {
                value = prefs.getString(key,value);
            }
        }catch (Exception e){}
        return value;
    }

    public void setIsBackgroundMusic(boolean value) {
        String key = "IsBackgroundMusic";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Defaults to true when absent. Seven aliases share this one key: the getters isBgmEnabled,
     * hasMixTrack and isEnabled, and the setters setBgmEnabled, setBgMusicEnabled, setHasMusic and
     * setMusicSelected.
     */
    public boolean isBackgroundMusic() {
        boolean defaultValue = true;
        String key = "IsBackgroundMusic";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getBoolean(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Writes IsShowText through PrefsHelper, with empty input turned into "0". setShowText
     * forwards here.
     */
    public void setIsShowText(String value) {
        if (StringUtil.isEmpty(value)) {
            value = "0";
        }
        PrefsHelper.put(context,"IsShowText",value);
    }

    public void setWaterMarkSVip(int value) {
        String key = "WaterMarkSVip";
        PrefsHelper.put(context,key,value);
    }

    public int getWaterMarkSVip() {
        int defaultValue = 0;
        String key = "WaterMarkSVip";
        // If PrefsHelper returns anything other than an Integer for this key, the cast throws
        // ClassCastException, and no catch wraps it here. Before any write, this returns 0.
        return (Integer) PrefsHelper.get(context,key,defaultValue);
    }

    public void setVipEndTime(String value) {
        String key = "VipEndTime";
        try {
            // Input that StringUtil.isEmpty reports as empty is stored as "". Since getVipEndTime
            // also returns "" when the key is absent, an empty result cannot tell a cleared end
            // time from one never set.
            if(StringUtil.isEmpty(value)) {
                value = "";
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getVipEndTime() {
        String defaultValue = "";
        String key = "VipEndTime";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setVipDays(String value) {
        // Empty input becomes "0" on write. getVipDays, however, returns "" when the key is
        // absent, so callers see "" before the first write and "0" after an empty one.
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "VipDays";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getVipDays() {
        String defaultValue = "";
        String key = "VipDays";
        try {
            if (prefs.contains(key)) {
                // The "0" is used only if the key vanishes between contains and getString.
                // Otherwise the stored string comes back.
                defaultValue = prefs.getString(key, "0");
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setSVipDays(String value) {
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "SVipDays";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Follows the same rules as getVipDays, on the SVipDays key: "" if never written, otherwise
     * the stored string. getSvipDays and setSvipDays forward to this pair.
     */
    public String getSVipDays() {
        String defaultValue = "";
        String key = "SVipDays";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key, "0");
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setSVipEndTime(String value) {
        String key = "SVipEndTime";
        try {
            if(StringUtil.isEmpty(value)) {
                value = "";
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getSVipEndTime() {
        String defaultValue = "";
        String key = "SVipEndTime";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Stored as given, with no empty check. setIsInSvip also writes this key, and getSuperVipFlag
     * and getPlayAdImageUrl read it.
     */
    public void setSVipStatus(String value) {
        String key = "SVipStatus";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getSVipStatus() {
        String defaultValue = "";
        String key = "SVipStatus";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Stored as given. getVipFlag, getVipLevel, getRecordPrice and getMonthlyVipFlag all return
     * this same value.
     */
    public void setVipStatus(String value) {
        String key = "VipStatus";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getVipStatus() {
        String defaultValue = "";
        String key = "VipStatus";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }



    public int getCharacterVersion() {
        int defaultValue = 0;
        String key = "characterVersion";
        // Backed by PrefsHelper, like setCharacterVersion. Returns 0 before any write, and
        // getCharVersion and setCharVersion share the key.
        return (Integer) PrefsHelper.get(context,key,defaultValue);
    }

    public void setCharacterVersion(int value) {
        String key = "characterVersion";
        PrefsHelper.put(context,key,value);
    }

    public void setVoiceSpeed(int value) {
        String key = "VoiceSpeed";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Stored as an int, although the getter returns it as a string.
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * After setVoiceSpeed(75), this returns "75". With nothing stored, or when the key holds a
     * non-int so getInt throws, it returns "50". getSpeed and getSpeechRate forward here.
     */
    public String getVoiceSpeed() {
        String defaultValue = "50";
        String key = "VoiceSpeed";
        try {
            if (prefs.contains(key)) {
                defaultValue = String.valueOf(prefs.getInt(key,50));
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setBackgroundMusicName(String value) {
        String key = "BackgroundMusicName";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Defaults to a fixed display-name literal when nothing is stored. setMusicName,
     * setBgMusicName and setBgMusic write this key, and getMusicName reads it.
     */
    public String getBackgroundMusicName() {
        String defaultValue = "免费音乐";
        String key = "BackgroundMusicName";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setBackgroundMusicVersion(int value) {
        String key = "BackgroundMusicVersion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * getMusicCount and setMusicCount share this key, so that count and the background music
     * version are one stored number.
     */
    public int getBackgroundMusicVersion() {
        int defaultValue = 0;
        String key = "BackgroundMusicVersion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setBackgroundMusicPath(String value) {
        String key = "BackgroundMusicPath";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * getBgMusicPath returns this path. getMusicPath returns the value stored by
     * setBackgroundMusicUrl, which is a separate key.
     */
    public String getBackgroundMusicPath() {
        String defaultValue = "";
        String key = "BackgroundMusicPath";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setBackgroundMusicUrl(String value) {
        String key = "BackgroundMusicUrl";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getBackgroundMusicUrl() {
        String defaultValue = "";
        String key = "BackgroundMusicUrl";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setTextVolume(float value) {
        String key = "TextVolume";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // No range is enforced here; whatever float the caller passes is stored unchanged.
            editor.putFloat(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Returns 0.5f when the key is absent. If the key holds another type, getFloat throws and the
     * catch returns 0.5f.
     */
    public float getTextVolume() {
        float defaultValue = 0.5f;
        String key = "TextVolume";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getFloat(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setBackgroundMusicVolume(float value) {
        String key = "BackgroundMusicVolume";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Uses the same 0.5f default as the text volume. getMusicVolume and setMusicVolume forward to
     * this pair.
     */
    public float getBackgroundMusicVolume() {
        float defaultValue = 0.5f;
        String key = "BackgroundMusicVolume";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getFloat(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Starts at 0. getDailyCount and setDailyCount share this key.
     */
    public int getConsumeNum() {
        int defaultValue = 0;
        String key = "consume_num";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setConsumeNum(int value) {
        String key = "consume_num";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * The class only reads this key. getMusicStartTime forwards here, and an absent key gives "".
     */
    public String getMusicStart() {
        String defaultValue = "";
        String key = "MusicStart";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * getMusicEndTime forwards here, so it returns what is stored under MusicLength.
     */
    public String getMusicLength() {
        String defaultValue = "";
        String key = "MusicLength";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setVipTextSize(String value) {
        // This setter and the text-count setters after it all turn empty input into "0" and write
        // through PrefsHelper rather than the prefs editor.
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "VipTextSize";
        PrefsHelper.put(context,key,value);
    }

    public String getVipTextSize() {
        String key = "VipTextSize";
        String defaultValue = "0";
        return (String) PrefsHelper.get(context,key,defaultValue);
    }

    public void setViptextnum(String value) {
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "viptextnum";
        PrefsHelper.put(context,key,value);
    }

    public String getViptextnum() {
        String key = "viptextnum";
        String defaultValue = "0";
        // The cast expects PrefsHelper to return the same type as the String default. Returns "0"
        // before any write.
        return (String) PrefsHelper.get(context,key,defaultValue);
    }

    public void setViptextnumMonth(String value) {
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "viptextnumMonth";
        PrefsHelper.put(context,key,value);
    }


    public void setFreeTextSize(String value) {
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "FreeTextSize";
        PrefsHelper.put(context,key,value);
    }


    public void setFreeTextNum(String value) {
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "FreeTextNum";
        PrefsHelper.put(context,key,value);
    }

    public void setSvipTextNumMonth(String value) {
        if(StringUtil.isEmpty(value)) {
            value = "0";
        }
        String key = "sviptextnumMonth";
        PrefsHelper.put(context,key,value);
    }


    /**
     * Returns 0 when absent. setTextSamplesVersion writes this key, and the record-samples pair
     * below follows the same pattern on its own key.
     */
    public int getTextSamplesVersion() {
        int defaultValue = 0;
        String key = "TextSamplesVersion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setTextSamplesVersion(int value) {
        String key = "TextSamplesVersion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public int getRecordSamplesVersion() {
        int defaultValue = 0;
        String key = "RecordSamplesVersion";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setRecordSamplesVersion(int value) {
        String key = "RecordSamplesVersion";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public int getCateVersion() {
        int defaultValue = 0;
        String key = "cate_version";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getInt(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Returns "0" when never set. getSignDate reads this key, and saveSignDate writes it.
     */
    public String getToday() {
        String defaultValue = "0";
        String key = "isToday";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setToday(String value) {
        String key = "isToday";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }
    /**
     * Uses the same "0" default. getCouponDate and saveCouponDate forward to this pair on the
     * isRetainToday key.
     */
    public String getRetainToday() {
        String defaultValue = "0";
        String key = "isRetainToday";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }
    public void setRetainToday(String value) {
        String key = "isRetainToday";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Returns true when absent, so the tip shows until false is stored. isCheckNextEnabled and
     * setCheckNextEnabled share this key.
     */
    public boolean isShowNextTip() {
        boolean defaultValue = true;
        String key = "ISShowNextTip";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getBoolean(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setShowNextTip(boolean value) {
        String key = "ISShowNextTip";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }catch (Exception e){

        }
    }




    public void setDelAds(boolean value) {
        String key = "IsDelAds";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public String getFeedBackUrl() {
        String defaultValue = "";
        String key = "FeedBackUrl";
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key,defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    public void setFeedBackUrl(String value) {
        String key = "FeedBackUrl";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    public void setRealVideoUrl(String value) {
        String key = "RealVideoUrl";
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    // The callers reach this store through several factory names; they all give the one instance.
    public static AppPrefs get(Context context) {
        return getInstance(context);
    }

    public static AppPrefs getPrefs(Context context) {
        return getInstance(context);
    }

    public static AppPrefs getConfigManager(Context context) {
        return getInstance(context);
    }

    public static AppPrefs getCountDownHelper(Context context) {
        return getInstance(context);
    }

    public static AppPrefs getUserSettings(Context context) {
        return getInstance(context);
    }

    /**
     * Follows the same contains-then-get rule as the typed getters. The caller's default comes
     * back when the key is absent or the read throws, for example when the key holds an int.
     */
    private String getString(String key, String defaultValue) {
        try {
            if (prefs.contains(key)) {
                defaultValue = prefs.getString(key, defaultValue);
            }
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * Commits synchronously and swallows failures, like the typed setters. In SharedPreferences,
     * putString with null removes the key, so the next getString returns its default.
     */
    private void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }catch (Exception e){}
    }

    // Membership state as the server last reported it (written by PayInfoManage and ConsumeInfoLoader)
    public String getVipFlag() {
        return getVipStatus();
    }

    public String getVipLevel() {
        return getVipStatus();
    }

    /**
     * Returns the VipStatus string, the same value getVipFlag returns.
     */
    public String getRecordPrice() {
        return getVipStatus();
    }

    public String getSuperVipFlag() {
        return getSVipStatus();
    }

    public String getMonthlyVipFlag() {
        return getVipStatus();
    }

    /**
     * Returns the SVipStatus string, the same value getSuperVipFlag returns.
     */
    public String getPlayAdImageUrl() {
        return getSVipStatus();
    }

    /**
     * Writes SVipStatus, so the next getSuperVipFlag returns this value.
     */
    public void setIsInSvip(String value) {
        setSVipStatus(value);
    }

    public String getVipExpireTime() {
        return getVipEndTime();
    }

    public String getVipTime() {
        return getVipEndTime();
    }

    /**
     * Reads VipEndTime, the same string getVipExpireTime and getVipTime return.
     */
    public String getRecognizerNumbers() {
        return getVipEndTime();
    }

    public String getSvipEndTime() {
        return getSVipEndTime();
    }

    public String getSuperVipExpire() {
        return getSVipEndTime();
    }

    /**
     * Reads SVipEndTime, the same value getSvipEndTime and getSuperVipExpire return.
     */
    public String getIsPlayAdCustomize() {
        return getSVipEndTime();
    }

    public void setSvipEndTime(String value) {
        setSVipEndTime(value);
    }

    public String getSvipDays() {
        return getSVipDays();
    }

    public void setSvipDays(String value) {
        setSVipDays(value);
    }

    /**
     * Forwards to setUpSVipMonth, so the same parse and the cap at 99 apply, and bad input throws
     * from here too.
     */
    public void setUpsVipMonths(String value) {
        setUpSVipMonth(value);
    }

    public String getUpMonth() {
        return getUpSVipMonth();
    }

    public String getMaxMonth() {
        return getUpSVipMonth();
    }

    public String getUpgradeMonths() {
        return getUpSVipMonth();
    }

    /**
     * Forwards to setViptextnum, which writes viptextnum through PrefsHelper after turning empty
     * input into "0".
     */
    public void setVipTextNum(String value) {
        setViptextnum(value);
    }

    public void setVipTextNumMonth(String value) {
        setViptextnumMonth(value);
    }

    public void setShowText(String value) {
        setIsShowText(value);
    }

    /**
     * The free characters left, as setFreeTextNum stored them; "0" before the first report.
     */
    public String getFreeFlag() {
        return (String) PrefsHelper.get(context, "FreeTextNum", "0");
    }

    // The selected anchor
    public String getVoiceName() {
        return getVoicePersonName();
    }

    public String getAnchorName() {
        return getVoicePersonName();
    }

    public void setVoiceName(String value) {
        setVoicePersonName(value);
    }

    /**
     * The name setters and the id setters write separate keys. To keep getAnchorName and
     * getAnchorId matching, a caller switching anchors must set both.
     */
    public void setAnchorName(String value) {
        setVoicePersonName(value);
    }

    public String getVoiceId() {
        return getVoicePersonId();
    }

    public String getAnchorId() {
        return getVoicePersonId();
    }

    public void setVoiceId(String value) {
        setVoicePersonId(value);
    }

    public void setAnchorId(String value) {
        setVoicePersonId(value);
    }

    /**
     * Writes the same VoicePersonId key as setVoiceId and setAnchorId.
     */
    public void setSelectedAnchorId(String value) {
        setVoicePersonId(value);
    }

    public int getVoiceIcon() {
        return getVoicePersonIcon();
    }

    /**
     * Reads IsSVipVoicePerson, the per-voice flag, not the VipStatus string that getVipFlag
     * returns.
     */
    public boolean isVip() {
        return isSVipVoicePerson();
    }

    public boolean isSvipVoice() {
        return isSVipVoicePerson();
    }

    public boolean isGoldAnchor() {
        return isSVipVoicePerson();
    }

    public void setVip(String value) {
        setSVipVoicePerson(value);
    }

    public void setAnchorVip(String value) {
        setSVipVoicePerson(value);
    }

    public void setIssvip(String value) {
        setSVipVoicePerson(value);
    }

    /**
     * Stores through setSVipVoicePerson into IsSVipVoicePerson, while getVipFlag reads VipStatus.
     * A value set here is therefore seen by isVip, but not by getVipFlag.
     */
    public void setVipFlag(String value) {
        setSVipVoicePerson(value);
    }

    public void setIssrt(String value) {
        setIsSrt(value);
    }

    public void setSrt(String value) {
        setIsSrt(value);
    }

    public void setAnchorSrt(String value) {
        setIsSrt(value);
    }

    public void setAnchorRt(String value) {
        setIsSrt(value);
    }

    public void setRealVoiceFlag(String value) {
        setIsSrt(value);
    }

    /**
     * "1" while the chosen anchor has timed subtitles, so its lyric file comes from the server.
     */
    public String getLrcUploadFlag() {
        return getIsSrt();
    }

    /**
     * Returns the isSrt value, which is "0" until set.
     */
    public String getBgmMode() {
        return getIsSrt();
    }

    public String getLanguage() {
        return getVoiceLanguage();
    }

    public void setLanguage(String value) {
        setVoiceLanguage(value);
    }

    /**
     * Both speed getters return text, "50" by default, even though setSpeed takes an int.
     */
    public String getSpeed() {
        return getVoiceSpeed();
    }

    public String getSpeechRate() {
        return getVoiceSpeed();
    }

    public void setSpeed(int value) {
        setVoiceSpeed(value);
    }

    public boolean isEmotionEnabled() {
        return isVoiceEmotion();
    }

    public void setEmotionEnabled(boolean value) {
        setVoiceEmotionEnabled(value);
    }

    public void setEmotionMode(boolean value) {
        setVoiceEmotionEnabled(value);
    }

    public String getEmotion() {
        return getVoiceEmotion();
    }

    public String getStyle() {
        return getVoiceEmotion();
    }

    public String getEmotionStyle() {
        return getVoiceEmotion();
    }

    public String getAnchorStyle() {
        return getVoiceEmotion();
    }

    public void setEmotion(String value) {
        setVoiceEmotion(value);
    }

    public void setStyle(String value) {
        setVoiceEmotion(value);
    }

    public String getDegree() {
        return getVoiceDegree();
    }

    public String getEmotionDegree() {
        return getVoiceDegree();
    }

    public String getAnchorDegree() {
        return getVoiceDegree();
    }

    public void setDegree(String value) {
        setVoiceDegree(value);
    }

    /**
     * getAnchorVersion defaults to 1 through getAnchorDetailVersion, while getLocalVersion
     * defaults to 0 from the RealAnchorDetailVersion key.
     */
    public int getAnchorVersion() {
        return getAnchorDetailVersion();
    }

    public void setAnchorVersion(int value) {
        setAnchorDetailVersion(value);
    }

    public int getLocalVersion() {
        return getRealAnchorDetailVersion();
    }

    public void saveVersion(int value) {
        setRealAnchorDetailVersion(value);
    }

    /**
     * Returns the recharge version stored by setRechargeVersion or setChargeVersion.
     */
    public int getLatestVersion() {
        return getRechargeVersion();
    }

    public void setChargeVersion(int value) {
        setRechargeVersion(value);
    }

    public int getCharVersion() {
        return getCharacterVersion();
    }

    public void setCharVersion(int value) {
        setCharacterVersion(value);
    }

    // Multi-voice list
    public List<VoicePerson> getVoicePersons() {
        // Each call parses storage afresh. Changes to a returned list are not saved until the list
        // is passed back to setVoicePersons or saveVoicePersons.
        return getVoicePersonList();
    }

    public void setVoicePersons(List<VoicePerson> list) {
        setVoicePersonList(list);
    }

    public void saveVoicePersons(List<VoicePerson> list) {
        setVoicePersonList(list);
    }

    /**
     * Removes the stored list, so the next getVoicePersons returns the built-in default list, not
     * an empty one.
     */
    public void clearVoicePersons() {
        clearMultiVoiceList();
    }

    /**
     * Reads the auto-save draft flag, which defaults to true.
     */
    public boolean isNeedSaveVoices() {
        return isAutoSaveDraftEnable();
    }

    // Background music
    public String getMusicName() {
        return getBackgroundMusicName();
    }

    public void setMusicName(String value) {
        setBackgroundMusicName(value);
    }

    public void setBgMusicName(String value) {
        setBackgroundMusicName(value);
    }

    public void setBgMusic(String value) {
        setBackgroundMusicName(value);
    }

    public String getBgMusicPath() {
        return getBackgroundMusicPath();
    }

    /**
     * Returns the BackgroundMusicUrl value, the key that setMusicUrl writes. The local path comes
     * from getBgMusicPath.
     */
    public String getMusicPath() {
        return getBackgroundMusicUrl();
    }

    public void setMusicUrl(String value) {
        setBackgroundMusicUrl(value);
    }

    public float getMusicVolume() {
        return getBackgroundMusicVolume();
    }

    public void setMusicVolume(float value) {
        setBackgroundMusicVolume(value);
    }

    public int getMusicCount() {
        return getBackgroundMusicVersion();
    }

    public void setMusicCount(int value) {
        setBackgroundMusicVersion(value);
    }

    public String getMusicStartTime() {
        return getMusicStart();
    }

    public String getMusicEndTime() {
        return getMusicLength();
    }

    public boolean isBgmEnabled() {
        return isBackgroundMusic();
    }

    public boolean hasMixTrack() {
        return isBackgroundMusic();
    }

    /**
     * Returns the background music flag, which defaults to true.
     */
    public boolean isEnabled() {
        return isBackgroundMusic();
    }

    public void setBgmEnabled(boolean value) {
        setIsBackgroundMusic(value);
    }

    public void setBgMusicEnabled(boolean value) {
        setIsBackgroundMusic(value);
    }

    public void setHasMusic(boolean value) {
        setIsBackgroundMusic(value);
    }

    public void setMusicSelected(boolean value) {
        setIsBackgroundMusic(value);
    }

    /**
     * The chosen track as "name;path".
     */
    public String getMusicInfo() {
        // Uses the private helper, so both an absent key and a stored non-string value give "".
        return getString("MusicInfo", "");
    }

    public String getMusicEntry() {
        return getMusicInfo();
    }

    public String getCachedMusic() {
        return getMusicInfo();
    }

    public void setMusicInfo(String value) {
        putString("MusicInfo", value);
    }

    public void setBgMusicInfo(String value) {
        setMusicInfo(value);
    }

    /**
     * Writes MusicInfo, the same key setMusicInfo and setBgMusicInfo write. setRecordPath uses a
     * separate RecordPath key.
     */
    public void saveRecord(String value) {
        setMusicInfo(value);
    }

    public void setRecordPath(String value) {
        putString("RecordPath", value);
    }

    // Daily dates and flags
    public String getSignDate() {
        return getToday();
    }

    public void saveSignDate(String value) {
        setToday(value);
    }

    public String getCouponDate() {
        return getRetainToday();
    }

    public void saveCouponDate(String value) {
        setRetainToday(value);
    }

    public void setCouponFlag(int value) {
        // Stored as text; for example, 2 becomes "2".
        putString("CouponFlag", String.valueOf(value));
    }

    public String getLoginFlag() {
        // Reads LoginState, which setLoginState writes as text. Returns "0" before the first
        // write.
        return getString("LoginState", "0");
    }

    public void setLoginState(int value) {
        putString("LoginState", String.valueOf(value));
    }

    public String getWelcomeFlag() {
        // The class only reads this key, and it returns "0" when absent.
        return getString("WelcomeFlag", "0");
    }

    public void setSyncType(int value) {
        // Both sync values are stored as the text of their ints. setLimit forwards to
        // setSyncLimit.
        putString("SyncType", String.valueOf(value));
    }

    public void setSyncLimit(int value) {
        putString("SyncLimit", String.valueOf(value));
    }

    public void setLimit(int value) {
        setSyncLimit(value);
    }

    public int getDailyCount() {
        return getConsumeNum();
    }

    public void setDailyCount(int value) {
        setConsumeNum(value);
    }

    public boolean isCheckNextEnabled() {
        return isShowNextTip();
    }

    public void setCheckNextEnabled(boolean value) {
        setShowNextTip(value);
    }

    /**
     * Every setter already commits, so this only flushes what another editor left pending.
     */
    public void save() {
        prefs.edit().commit();
    }

    // Payment and account state
    public int getRetryCount() {
        // parseInt runs outside the helper's try. A stored "3" gives 3 and an absent key gives 0,
        // but a non-numeric stored string makes parseInt throw NumberFormatException to the
        // caller.
        return Integer.parseInt(getString("RetryCount", "0"));
    }

    public void setRetryCount(int value) {
        putString("RetryCount", String.valueOf(value));
    }

    public void setNeedRefresh(boolean value) {
        // Stored as the text "true" or "false", not as a boolean, so a reader must compare
        // strings.
        putString("NeedRefresh", String.valueOf(value));
    }

    public void setPayState(String value) {
        putString("PayState", value);
    }

    /**
     * setState(int) and setStatus(int) both write PayState as text, while setStatus(String) writes
     * the separate Status key. Because of overloading, setStatus(5) and setStatus("5") land under
     * different keys.
     */
    public void setState(int value) {
        setPayState(String.valueOf(value));
    }

    public void setStatus(int value) {
        setPayState(String.valueOf(value));
    }

    public void setStatus(String value) {
        putString("Status", value);
    }

    public void setFlag(String value) {
        putString("Flag", value);
    }

    public void setToken(String value) {
        putString("Token", value);
    }

    public void setAccountType(String value) {
        putString("AccountType", value);
    }

    public void setLoginType(String value) {
        putString("LoginType", value);
    }

    public void setMp3Url(String value) {
        putString("Mp3Url", value);
    }

    public void setPngUrl(String value) {
        putString("PngUrl", value);
    }

    /**
     * Both URL getters return "" until their setters run.
     */
    public String getMp3Url() {
        return getString("Mp3Url", "");
    }

    public String getPngUrl() {
        return getString("PngUrl", "");
    }

    public void setFileUrl(String value) {
        putString("FileUrl", value);
    }

    // The current download task
    public void setTaskId(String value) {
        // Each task field is its own string key with its own commit, so setting several fields is
        // not atomic. An interruption between calls can leave some fields from the new task and
        // some from the old one.
        putString("TaskId", value);
    }

    public void setTaskType(String value) {
        putString("TaskType", value);
    }

    public void setTaskName(String value) {
        putString("TaskName", value);
    }

    public void setTaskStatus(String value) {
        putString("TaskStatus", value);
    }

    public void setTaskProgress(String value) {
        putString("TaskProgress", value);
    }
}
