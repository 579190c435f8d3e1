package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The deprecated login page, which no screen opens: opened directly it shows its ways to log in. Its one-key button
 * asks QAuth, and the one-key login first needs the app's id from QAuth.init, which nothing in the program calls: it
 * fails with "appid isEmpty" (code 10001016) before any carrier SDK is asked, the page's callback ignores the error,
 * and the page stays with nothing opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Login2ActivityTest {

    @Test
    public void theOneKeyButtonGoesThroughQAuthAndThePageStays() throws Exception {
        AppRun.device();
        Login2Activity page = Robolectric.buildActivity(Login2Activity.class).setup().get();
        List<String> texts = AppRun.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("本机号码一键登录") && texts.contains("手机验证码登录"));

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            page.findViewById(R.id.m_one_login_ll).performClick();
            for (int i = 0; i < 100 && !printed.toString().contains("appid isEmpty"); i++) {
                AppRun.run(50);
            }
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().contains("QOneKeyException: appid isEmpty"));
        assertTrue(printed.toString(), printed.toString().contains("at onekey.login.OpenLoginWork"));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
