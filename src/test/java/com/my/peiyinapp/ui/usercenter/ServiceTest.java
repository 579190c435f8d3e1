/*
 * Runs the service screens of the Mine tab under Robolectric against the app server, each test
 * starting and ending as a guest. Every screen is first tried in its refused state, with empty
 * input or no login, and then in the state the server answers. The results are checked through
 * toasts, the finished activity, the cached QR code or the bill list.
 */
package com.my.peiyinapp.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.EditText;

import com.fenvero.common.utils.PrefsUtil;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.WxQrCodeBean;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.ui.main.HomeActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

/**
 * Customer service, feedback, the satisfaction survey and the bills of the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Before
    public void device() throws Exception {
        AppRun.device();
        UserRun.logout();
    }

    @After
    public void guestAgain() throws Exception {
        UserRun.logout();
    }

    @Test
    public void feedbackFromTheMineTabReachesTheServerAndEmptyFeedbackIsRefused() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_feedback_ll);
        FeedBackActivity feedback = AppRun.next(FeedBackActivity.class, home);
        // Committing with no text must stop at the empty-feedback toast before any request is
        // sent.
        feedback.findViewById(R.id.m_commit_tv).performClick();
        AppRun.run(100);
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());

        // A tag is chosen so the second commit carries one along with the text and phone.
        feedback.findViewById(R.id.second_tag).performClick();
        AppRun.run(100);
        ((EditText) feedback.findViewById(R.id.m_feedback_et)).setText("合成的声音有杂音");
        ((EditText) feedback.findViewById(R.id.m_mobile_et)).setText("13800000051");
        AppRun.resetTaps();
        feedback.findViewById(R.id.m_commit_tv).performClick();
        AppRun.run(1500);
        AppRun.until(() -> "反馈已提交，感谢您的建议!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("反馈已提交，感谢您的建议!", ShadowToast.getTextOfLatestToast());
        // The screen closes itself once the server has taken the feedback.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void customerServiceShowsTheQrCodeTheServerMakesAndNeedsALogin() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.m_help_ll);
        // As a guest, the help row leads to the login screen rather than to service.
        assertNotNull(AppRun.next(LoginActivity.class, home));

        UserRun.login("13800000052");
        UserRun.tap(home, R.id.m_help_ll);
        AppRun.next(WeChatServiceActivity.class, home);
        // The screen caches the server's QR reply as JSON in prefs under a key ending in the user
        // id; the wait ends when that entry is no longer empty.
        AppRun.until(() -> !"".equals(PrefsUtil.get("CreateQyQrCode" + UserProfile.userId, "")));
        WxQrCodeBean qr = new Gson().fromJson((String) PrefsUtil.get("CreateQyQrCode" + UserProfile.userId, ""), WxQrCodeBean.class);
        // The expiry is in milliseconds and must lie in the future.
        assertTrue(qr.getExpire_time() > System.currentTimeMillis());
        byte[] head = new byte[4];
        // Fetches the image from the URL the server gave and reads its first four bytes.
        try (InputStream in = new URL(qr.getQr_code()).openStream()) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void theSatisfactionSurveyNeedsAScoreAndALogin() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.m_eva_ll).performClick();
        EvaActivity survey = AppRun.next(EvaActivity.class, about);
        // With no stars set, the survey is refused before the login check.
        survey.findViewById(R.id.m_eva_tv).performClick();
        AppRun.run(100);
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());
        ((SimpleRatingBar) survey.findViewById(R.id.m_eva_star)).setRating(4);
        survey.findViewById(R.id.m_eva_tv).performClick();
        // A scored survey from a guest goes to the login screen instead of the server.
        assertNotNull(AppRun.next(LoginActivity.class, survey));

        UserRun.login("13800000053");
        survey.findViewById(R.id.m_eva_tv).performClick();
        AppRun.run(1500);
        AppRun.until(() -> "满意度测评已提交!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("满意度测评已提交!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsAreAskedFromTheServerOnlyForAUserAndNothingPaidMeansNoBill() throws Exception {
        HomeActivity home = UserRun.mine();
        UserRun.tap(home, R.id.order_history);
        BillsActivity guestBills = AppRun.next(BillsActivity.class, home);
        // A guest's bill page shows the empty-record text.
        assertTrue(AppRun.texts(guestBills.getWindow().getDecorView()).contains("暂无消费记录"));

        UserRun.login("13800000054");
        UserRun.tap(home, R.id.order_history);
        BillsActivity bills = AppRun.next(BillsActivity.class, home);
        AppRun.run(1500);
        // For a user with nothing paid, the list gets no adapter and the empty-record text does
        // not appear either.
        assertNull(((AdapterView<?>) bills.findViewById(R.id.work_list)).getAdapter());
        assertFalse(AppRun.texts(bills.getWindow().getDecorView()).contains("暂无消费记录"));
    }
}
