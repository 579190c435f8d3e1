/*
 * Drives the dubbing tab of the home screen. Text typed into content is spoken by the server's
 * synthesizer, then played, or composed into TTsSettingsActivity2 with the work under
 * "key_tts_data". The tests cover the login a guest must give, cutting text to the configured
 * maximum, the free-character quota with its charge offer, a VIP composing past that quota, and a
 * gold voice held to a trial length. dialogs() gathers the texts of every dialog still showing, so
 * a check does not hang on which dialog is on top.
 */
package com.my.peiyinapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.my.peiyinapp.AppRun;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.dialog.FreeNumDialog;
import com.my.peiyinapp.dialog.TextLimitDialog;
import com.my.peiyinapp.dialog.VipTipDialog;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tts.AnchorActivity;
import com.my.peiyinapp.ui.tts.DubRun;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.peiyinapp.ui.usercenter.LoginActivity;
import com.my.peiyinapp.ui.usercenter.UserRun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dubbing tab: text spoken by the chosen voice on the server, played, and handed on to the finishing
 * screen; the login, length and quota rules it keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubRun.Retriever.class)
public class TtsFragmentTest {

    /** The texts of the dialogs showing (the VIP offer may open over the others at any time). */
    private static List<String> dialogs() {
        List<String> texts = new ArrayList<>();
        // getShownDialogs also lists dialogs already closed, so only those still showing count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(AppRun.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    @Test
    public void composingSynthesizesTheTextAndOpensTheFinishingScreen() throws Exception {
        HomeActivity home = DubRun.home();
        DubRun.compose(home, "13800000011", "欢迎光临本店。今天全场八折。");
        TTsSettingsActivity2 settings = AppRun.next(TTsSettingsActivity2.class, home);
        assertNotNull(settings);
        TTSData data = (TTSData) settings.getIntent().getSerializableExtra("key_tts_data");
        assertEquals("欢迎光临本店。今天全场八折。", data.text);
        // More than 1000 bytes of PCM shows the synthesizer produced speech, not an empty file.
        assertTrue(new File(data.rawPcmFileName).length() > 1000);
    }

    @Test
    public void listeningPlaysTheSpeechAndThenOffersToSave() throws Exception {
        HomeActivity home = DubRun.home();
        DubRun.tap(home, R.id.m_compose_tv);
        DubRun.login(home, "13800000012");
        ((EditText) home.findViewById(R.id.content)).setText("你好，欢迎收听。");
        DubRun.tap(home, R.id.play_btn);
        // The prompt to save comes only after playback ends, so waiting for it covers the whole
        // playback.
        DubRun.await(() -> dialogs().contains("试听完成，请点击'保存作品'。"));
    }

    @Test
    public void aGuestMustLogInToListenOrCompose() throws Exception {
        HomeActivity home = DubRun.home();
        ((EditText) home.findViewById(R.id.content)).setText("你好。");
        DubRun.tap(home, R.id.play_btn);
        assertNotNull(AppRun.next(LoginActivity.class, home));
        Thread.sleep(600);
        DubRun.tap(home, R.id.m_compose_tv);
        assertNotNull(AppRun.next(LoginActivity.class, home));
        // The guest never got past the login, so no synthesis data was set up.
        assertNull(SynthesizerManage.instance(home).mTtsData);
    }

    @Test
    public void textBeyondTheMaximumLengthIsCutShort() throws Exception {
        HomeActivity home = DubRun.home();
        EditText content = home.findViewById(R.id.content);
        // new char[5001] is all '\0', and replacing each gives 5001 copies of one character, one
        // past a 5000 limit.
        content.setText(new String(new char[5001]).replace('\0', '字'));
        AppRun.run(200);
        int max = ConfigManager.getInstance().getMaxTextSize();
        // The field keeps only the configured maximum. With a maximum of 5000, one character is
        // dropped.
        assertEquals(max, content.length());
        assertTrue(dialogs().contains("您输入的字数超过最大支持字数" + max + "字，已经为您截短！"));
    }

    @Test
    public void textBeyondTheFreeCharactersIsRefusedWithTheMembershipOffer() throws Exception {
        HomeActivity home = DubRun.home();
        StringBuilder text = new StringBuilder();
        // Each sentence is 17 characters, and appending stops at the first length above 2000: 17 *
        // 118 = 2006.
        while (text.length() <= 2000) {
            text.append("今天天气很好，我们一起去公园散步。");
        }
        DubRun.compose(home, "13800000013", text.toString());
        Dialog offer = DubRun.dialog(FreeNumDialog.class);
        assertTrue(offer.isShowing());
        DubRun.tap(offer.findViewById(R.id.m_charge_tv));
        assertNotNull(DubRun.started(ChargeActivity.class, home));
        // The offer leads to charging, and no finishing screen is started.
        assertNull(DubRun.started(TTsSettingsActivity2.class, home));
    }

    @Test
    public void aVipComposesATextBeyondTheFreeCharacters() throws Exception {
        HomeActivity home = DubRun.home();
        DubRun.tap(home, R.id.m_compose_tv);
        DubRun.login(home, "13800000015");
        // After membership is granted, the home tab is tapped to return to the dubbing view.
        UserRun.member(home, "vip");
        DubRun.tap(home, R.id.m_home_ll);
        StringBuilder text = new StringBuilder();
        // Same sentence, stopping at 17 * 136 = 2312 characters, past the free quota.
        while (text.length() <= 2300) {
            text.append("今天天气很好，我们一起去公园散步。");
        }
        ((EditText) home.findViewById(R.id.content)).setText(text);
        DubRun.tap(home, R.id.m_compose_tv);
        Intent composed = AppRun.started(1200, TTsSettingsActivity2.class, home);
        assertNotNull(composed);
        assertEquals(text.toString(), ((TTSData) composed.getSerializableExtra("key_tts_data")).text);
        assertNull(DubRun.dialog(FreeNumDialog.class));
    }

    @Test
    public void aGoldVoiceNeedsSuperMembershipToComposeAndPlaysOnlyItsTrialLength() throws Exception {
        HomeActivity home = DubRun.home();
        String text = "浩然是金牌主播，他的声音浑厚有力。不是超级会员的用户只能试听开头的一段文字。";
        DubRun.tap(home, R.id.tts_anchor_icon);
        AnchorActivity anchors = AppRun.next(AnchorActivity.class, home);
        AppRun.run(300);
        ((GridView) anchors.findViewById(R.id.m_label_gv)).performItemClick(null, 2, 2);
        DubRun.tap(DubRun.row(anchors.findViewById(R.id.m_anchor_lv), "浩然").findViewById(R.id.anchor));
        DubRun.compose(home, "13800000014", text);
        // A user without super membership who composes with a gold voice gets this offer instead
        // of the finishing screen.
        VipTipDialog offer = DubRun.dialog(VipTipDialog.class);
        assertTrue(offer.isShowing());
        assertTrue(AppRun.texts(offer.getWindow().getDecorView()).contains("该主播是金牌主播"));
        assertNull(DubRun.started(TTsSettingsActivity2.class, home));

        Thread.sleep(600);
        DubRun.tap(home, R.id.play_btn);
        // Choosing the trial plays only the first getSvipTextLimit characters, so the
        // synthesizer's text is exactly that prefix.
        DubRun.tap(DubRun.dialog(TextLimitDialog.class).findViewById(R.id.m_try_tv));
        DubRun.await(() -> dialogs().contains("试听完成，请点击'保存作品'。"));
        int trial = ConfigManager.getInstance().getSvipTextLimit();
        assertEquals(text.substring(0, trial), SynthesizerManage.instance(home).mTtsData.text);
    }
}
