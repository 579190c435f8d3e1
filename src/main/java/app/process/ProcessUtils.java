/*
 * Decides whether the calling process is the app's main process by checking that its process name
 * equals the package name. The name comes from Application.getProcessName() on API 28 and up. If
 * that is not available or is empty, the code calls ActivityThread.currentProcessName() through
 * reflection, and failing that it reads /proc/<pid>/cmdline.
 */
package app.process;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessUtils {
	public static boolean isMainProcess(Context context) {
		String processName = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			processName = Application.getProcessName();
		}
		if (TextUtils.isEmpty(processName)) {
			// Fall back to the hidden ActivityThread.currentProcessName() via reflection
			try {
				Class<?> activityThread = Class
						.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
				Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
				currentProcessName.setAccessible(true);
				Object name = currentProcessName.invoke(null);
				if (name instanceof String) {
					processName = (String) name;
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			// A name found by reflection returns right away and skips the /proc read.
			if (!TextUtils.isEmpty(processName)) {
				return context.getPackageName().equals(processName);
			}
			if (context != null) {
				// Last resort: read the process name from /proc
				int myPid = android.os.Process.myPid();
				try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"))) {
					processName = reader.readLine();
					// cmdline separates its arguments with NUL, so swapping NULs for spaces and
					// then trimming strips the trailing padding.
					processName = processName.replace('\0', ' ');
					processName = processName.trim();
				}
				catch (Throwable e) {
					e.printStackTrace();
					// If the read fails, for example when readLine() returns null, processName may
					// be null, and equals(null) then yields false.
					return context.getPackageName().equals(processName);
				}
			}
		}
		// This also handles the API 28+ path when getProcessName() returned a name that is not
		// empty.
		return context.getPackageName().equals(processName);
	}
}
