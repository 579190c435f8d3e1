/*
 * Keeps one lazily created shared instance that reports network switch events and checks whether
 * the installed app package contains the core native library. The report methods do nothing until
 * setting is assigned, and they cast it to SwitchInfo. reportSwitchStart stores a start timestamp.
 * The success and fail reports later send that timestamp with an elapsed time on LoggerCallTask's
 * executor. isExistSoFile opens the APK at the application's sourceDir and hands the per-ABI
 * lookup to findSoEntry.
 */
package app.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.exception.format.SwitchInfo;
import app.process.SdkLogger;

public class CallbackSupport extends AbstractAuthBase {
    public static volatile CallbackSupport instance;
    /**
     * Stays null until set elsewhere, and while it is null every report method returns at once.
     * Any non-null value must be a SwitchInfo or the casts throw ClassCastException.
     */
    public ViewSettingMarker setting;

    /**
     * 记录切换开始时间
     */
    public final void reportSwitchStart() {
        if (setting != null) {
            ((SwitchInfo) setting).info.timestamp = String.valueOf(System.currentTimeMillis());
            SdkLogger.log("NetworkFenroNiaLogger", "SwitchStart__");
        }
    }

    public final ZipEntry findSoEntry(ZipFile zipFile) {
        String[] supportedABIs;
        // From API 21 the ABIs come as a list in preference order; older releases only expose a
        // primary and a secondary ABI.
        if (Build.VERSION.SDK_INT >= 21) {
            supportedABIs = Build.SUPPORTED_ABIS;
        } else {
            supportedABIs = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        if (supportedABIs != null && supportedABIs.length > 0) {
            for (String cupABI : supportedABIs) {
                // Builds the path inside the APK, for example lib/arm64-v8a/libShanYCore.so; the
                // first ABI whose entry exists is returned.
                ZipEntry entry = zipFile.getEntry("lib/" + cupABI + "/libShanYCore.so");
                SdkLogger.log("NetworkFenroNiaLogger", "getZipEntry cupABI=", cupABI);
                if (entry != null) {
                    SdkLogger.log("NetworkFenroNiaLogger", "getZipEntry ExistSoFile ABI=", cupABI);
                    return entry;
                }
            }
        }
        return null;
    }

    public final void reportSwitchSuccess(int optType, String traceId) {
        if (setting != null) {
            SwitchInfo switchInfo = (SwitchInfo) setting;
            SdkLogger.log("NetworkFenroNiaLogger", "Switchsuccess code", optType, "_result", traceId);
            // Elapsed time is measured from ConstantsHolder.TextJoiner.startTime, not from the
            // timestamp stored by reportSwitchStart, and the same value fills both duration
            // arguments.
            long elapsed = System.currentTimeMillis() - ConstantsHolder.TextJoiner.startTime;
            LoggerCallTask task = LoggerCallTask.getInstance();
            // Runs on the task's executor, so this returns before the report is made; it differs
            // from reportSwitchFail only in the two "1" arguments, which are "0" there.
            task.executor.execute(new LoggerCallTask.ReportRunnable(task, switchInfo.tag, false, 1, "0", switchInfo.info.timestamp, elapsed, elapsed, "1", optType, traceId, "1", traceId, false));
        }
    }

    public final void reportSwitchFail(int optType, String traceId) {
        if (setting != null) {
            SwitchInfo switchInfo = (SwitchInfo) setting;
            SdkLogger.log("NetworkFenroNiaLogger", "Switchfail code", optType, "_result", traceId);
            long elapsed = System.currentTimeMillis() - ConstantsHolder.TextJoiner.startTime;
            LoggerCallTask task = LoggerCallTask.getInstance();
            task.executor.execute(new LoggerCallTask.ReportRunnable(task, switchInfo.tag, false, 1, "0", switchInfo.info.timestamp, elapsed, elapsed, "0", optType, traceId, "0", traceId, false));
        }
    }

    public static AbstractAuthBase getInstance() {
        if (instance == null) {
            synchronized (CallbackSupport.class) {
                if (instance == null) {
                    instance = new CallbackSupport();
                }
            }
        }
        return instance;
    }

    /**
     * 判断闪验核心库 so 文件是否存在
     *
     * @param context
     * @return true 存在  false 不存在
     */
    public boolean isExistSoFile(Context context) {
        try {
            final ApplicationInfo ai = context.getApplicationInfo();
            if (ai != null && null != ai.sourceDir) {
                ZipFile zipFile = new ZipFile(ai.sourceDir);
                if (findSoEntry(zipFile) != null) {
                    return true;
                }
                SdkLogger.log("NetworkFenroNiaLogger", "not exist soFile");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.log("NetworkFenroNiaLogger", "isExistSoFile Exception_e=", e);
        }
        return false;
    }

    public interface ViewSettingMarker {
    }
}
