/*
 * Checks the tools tab's gates. With all-files storage access refused through app-ops, a tap on
 * any tool explains the need and starts nothing. A guest tapping copy extraction is sent to the
 * login instead. ToolRun builds the tab and finds the dialog shown.
 */
package com.my.peiyinapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.tools.ToolRun;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.ui.usercenter.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.core.util.PrefsHelper;

/**
 * The tools tab's gates: storage access before any tool, a login before copy extraction, and the video grid
 * as the server's settings give it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Test
    public void withoutStorageAccessATapExplainsItAndOpensNoTool() throws Exception {
        // The manage_external_storage app-op set to ERRORED leaves the app without all-files
        // access.
        FragmentActivity tab = ToolRun.toolsTab();
        ((AppOpsManager) tab.getSystemService(Context.APP_OPS_SERVICE)).setMode("android:manage_external_storage",
                Process.myUid(), tab.getPackageName(), AppOpsManager.MODE_ERRORED);
        ((AdapterView<?>) tab.findViewById(R.id.audio_gridview)).performItemClick(null, 0, 0);
        assertTrue(AppRun.texts(ToolRun.dialog().getWindow().getDecorView()).contains("需要读写手机存储权限，用于保存配音作品、音频和图片。"));

        // After the stored preference records a refusal, the next tap shows a shorter permission
        // prompt.
        PrefsHelper.put(tab, "refuse_sdcard", true);
        ((AdapterView<?>) tab.findViewById(R.id.video_gridview)).performItemClick(null, 0, 0);
        assertTrue(AppRun.texts(ToolRun.dialog().getWindow().getDecorView()).contains("需要权限"));
        // Neither tap started any screen.
        assertEquals(null, shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void aGuestIsAskedToLogInForCopyExtraction() throws Exception {
        UserRun.logout();
        FragmentActivity tab = ToolRun.toolsTab();
        // the settings offer watermark removal as the fourth video tool
        assertEquals(4, ((AdapterView<?>) tab.findViewById(R.id.video_gridview)).getCount());
        // Item 1 of the video grid is copy extraction, and as a guest it must lead to
        // LoginActivity.
        ToolRun.open(tab, R.id.video_gridview, 1, LoginActivity.class);
        // Nothing beyond the login screen was started.
        assertEquals(null, shadowOf(tab).getNextStartedActivity());
    }
}
