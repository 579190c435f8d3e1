/*
 * Opens the login page under Robolectric with System.err captured, and counts how often the
 * one-key SDK's "not available" error is printed to tell when each QAuth path has run to its end.
 * Start-up prints the error twice, the button's click prints it a third time, and the page must
 * still be open afterwards.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * The deprecated login page, which no screen opens: opened directly it shows its ways to log in and starts QAuth with
 * the app's account. Its one-key button asks QAuth, which fetches the carrier SDKs from the sign-in service (the
 * stand-in server) and starts the current one; its stand-in answers that one-key login is not available, the page's
 * callback ignores the error, and the page stays with nothing opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Login2ActivityTest {

    @Test
    public void theOneKeyButtonGoesThroughQAuthAndThePageStays() throws Exception {
        AppRun.device();
        // The runner's own err stream is kept so the finally block can put it back whatever the
        // asserts do.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so each printed line is in the buffer before the wait reads it.
        System.setErr(new PrintStream(printed, true));
        try {
            Login2Activity page = Robolectric.buildActivity(Login2Activity.class).setup().get();
            List<String> texts = AppRun.texts(page.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("本机号码一键登录") && texts.contains("手机验证码登录"));
            // QAuth.init's own config check ends at the SDK's answer (printed twice), and so does the button's login
            assertTrue(printed.toString(), AppRun.until(() -> unavailable(printed) == 2));
            page.findViewById(R.id.m_one_login_ll).performClick();
            assertTrue(printed.toString(), AppRun.until(() -> unavailable(printed) == 3));
            assertFalse(page.isFinishing());
        } finally {
            System.setErr(err);
        }
    }

    private static int unavailable(ByteArrayOutputStream printed) {
        // Counts occurrences by splitting. The limit of -1 keeps trailing empty pieces, so a text
        // that ends in the message still counts: "aXbX" splits into "a", "b", "" and gives 2.
        return printed.toString().split("QOneKeyException: one-key login not available", -1).length - 1;
    }
}
