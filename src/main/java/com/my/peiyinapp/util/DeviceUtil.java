/*
 * Reads screen width, height and density from one Display that all calls share. The first size
 * getter in a process looks up the default display through the given context and, before
 * returning, appends a timestamped size record to the list PersonalInfoStore keeps under
 * screenDisplayKey. Because display is never cleared, later calls only read it, so at most one
 * record is added per process. None is added when getScreenDensity runs first.
 */
package com.my.peiyinapp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.ui.personal.PersonalInfoStore;

import java.util.List;

/**
 * 设备屏幕信息操作类
 */
public class DeviceUtil {

    /**
     * Shared by all three methods. Whichever runs first fills it, and only a size getter that
     * fills it records the screen size.
     */
    public static Display display;

    /**
     *　得到设备的屏幕宽度，首次获取时记录屏幕尺寸
     */
    public   static int getScreenWidth(Context context) {
        // The context is used only on this first call; later calls ignore it.
        if(null == display){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();

            // Reads the stored list, appends one entry and saves the whole list back, so each
            // process that takes this branch adds one record.
            List<PersonalInfo> infos = PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.screenDisplayKey);
            PersonalInfo info = new PersonalInfo();
            // The time text is built from seconds, while timestamp below keeps milliseconds.
            info.time = AppUtils.formatTimestamp(System.currentTimeMillis()/1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            // Stored as width*height, e.g. 1080*2340. The height getter stores the reverse order.
            String content = display.getWidth() + "*" +display.getHeight();
            info.content = content;
            info.timestamp = System.currentTimeMillis() + "";
            infos.add(info);
            PersonalInfoStore.getInstance().saveInfo(PersonalInfoStore.screenDisplayKey, infos);
        }
        // Read from display on each call, so the value can change after a rotation even though no
        // new record is written.
        return display.getWidth();
    }

    /**
     *　得到设备屏幕的密度
     */
    public static float getScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the shared display without recording a size, so later size calls skip the record.
        if(null == display) {
            // With no context parameter here, the application instance supplies the window
            // service.
            WindowManager manager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            display = manager.getDefaultDisplay();
        }
        // density is the scale from dp to pixels, the screen dpi divided by 160; a 480 dpi screen
        // gives 3.0.
        display.getMetrics(dm);
        return dm.density;
    }
    /**
     *　得到设备的屏幕高度，首次获取时记录屏幕尺寸
     */
    public   static int getScreenHeight(Context context) {
        // Mirrors getScreenWidth; whichever of the two size getters runs first is the one that
        // records.
        if(null == display){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();

            List<PersonalInfo> infos = PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.screenDisplayKey);
            PersonalInfo info = new PersonalInfo();
            info.time = AppUtils.formatTimestamp(System.currentTimeMillis()/1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            String content = display.getHeight() + "*" +display.getWidth();
            info.content = content;
            info.timestamp = System.currentTimeMillis() + "";
            infos.add(info);
            PersonalInfoStore.getInstance().saveInfo(PersonalInfoStore.screenDisplayKey, infos);
        }
        return display.getHeight();
    }

}
