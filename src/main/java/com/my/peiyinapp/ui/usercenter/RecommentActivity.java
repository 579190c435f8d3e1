/*
 * Hosts an invite page in a WebView and connects it to account requests. Page scripts call the
 * methods exposed as "shareObj". These start AccountApi requests, and each callback turns its
 * result into a Message for the handler, which either calls a JavaScript function on the page or
 * shows a toast. The handler's what codes mark the kind of result: 100 for the invite summary, 200
 * for invite records, 300 for award records and 400 for a message to the user, with arg1 choosing
 * a follow-up step. A "refresh" bus event whose payload tag is "userinfo" reloads the page with
 * the current user id.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.InviteRuleDialog;
import com.my.peiyinapp.dialog.ShareDialog;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DensityUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.ProgressWheel;

import app.media.core.util.ToastUtil;

public class RecommentActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    String title;
    TextView titleView;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;


    /**
     * The handler is built while the activity is constructed, so it runs on the main thread's
     * looper. JavaScript bridge methods are called on a WebView background thread, so request
     * results are posted here before they touch the WebView.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String response = (String) msg.obj;
                    // The result must hold at least three fields separated by ';', which are
                    // passed unquoted as three arguments; for "5;12.50;3" the page runs
                    // showData(5,12.50,3).
                    String[] rs = response.split(";");
                    webView.loadUrl("javascript:showData(" + rs[0] + "," + rs[1] + "," + rs[2] + ")");
                    break;
                case 200:
                    String record = (String) msg.obj;
                    // The record string is inserted raw into the call, so it must already be a
                    // valid JavaScript expression such as a JSON array.
                    webView.loadUrl("javascript:showInviteRecord(" + record + ")");
                    break;
                case 300:
                    String record1 = (String) msg.obj;
                    webView.loadUrl("javascript:showAwardRecord(" + record1 + ")");
                    break;
                // Code 400 always toasts msg.obj. arg1 picks a follow-up and is 0 when the sender
                // set none, in which case only the toast appears.
                case 400:
                    String res = (String) msg.obj;
                    ToastUtil.showToast(RecommentActivity.this, res);
                    // Withdraw results, success or failure, carry arg1 100: the page's box is
                    // closed and the invite summary is fetched again so the page's figures
                    // refresh.
                    if (msg.arg1 == 100) {
                        webView.loadUrl("javascript:closeBox()");
                        loadInviteInfo();
                    } else if (msg.arg1 == 200) {
                        // Only a successful inviter binding sets arg1 to 200; it then calls
                        // payConsume with an empty first argument and a null second one.
                        PayInfoManage.getInstance(RecommentActivity.this).payConsume("", null);
                    }

                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Requests the invite summary through AccountApi.unbindAccount and posts the result as code
     * 100. onFailed is empty, so a failed request leaves the page unchanged and shows no toast.
     */
    private void loadInviteInfo() {
        new AccountApi(this).unbindAccount(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onSuccess(String result) {
                Message m = new Message();
                m.what = 100;
                m.obj = result;
                handler.sendMessage(m);
            }
        });
    }

    /**
     * Fetches invite records through getBalance. Success posts code 200; failure posts code 400
     * with no follow-up, so only the error text is toasted.
     */
    private void loadInviteRecord() {
        new AccountApi(this).getBalance(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String msg) {
                Message m = new Message();
                m.what = 400;
                m.obj = msg;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(String result) {
                Message m = new Message();
                m.what = 200;
                m.obj = result;
                handler.sendMessage(m);
            }
        });
    }

    /**
     * Binds the inviter id sent by the page. Failure toasts the error only; success toasts a fixed
     * confirmation with arg1 200.
     */
    private void bindInviter(String inviterId) {
        new AccountApi(this).bindUserId(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String msg) {
                Message m = new Message();
                m.what = 400;
                m.obj = msg;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(String result) {
                Message m = new Message();
                m.what = 400;
                m.obj = "绑定邀请人成功!";
                m.arg1 = 200;
                handler.sendMessage(m);
            }
        }, inviterId);
    }

    /**
     * Both outcomes use arg1 100, so the box is closed and the summary reloaded even when the
     * withdrawal fails, with the error text toasted.
     */
    private void withdrawMoney(String amount, String account, String name, String sms) {
        new AccountApi(this).requestWithdraw(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String msg) {
                Message m = new Message();
                m.what = 400;
                m.obj = msg;
                m.arg1 = 100;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(String result) {
                Message m = new Message();
                m.what = 400;
                m.obj = "提现成功!";
                m.arg1 = 100;
                handler.sendMessage(m);
            }
        }, amount, account, name, sms);
    }

    /**
     * pageIndex is passed to getRecords exactly as the page sent it. Success posts code 300;
     * failure posts code 400 without a follow-up.
     */
    private void loadAwardRecord(String pageIndex) {
        new AccountApi(this).getRecords(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String msg) {
                Message m = new Message();
                m.what = 400;
                m.obj = msg;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(String result) {
                Message m = new Message();
                m.what = 300;
                m.obj = result;
                handler.sendMessage(m);
            }
        }, pageIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_help);
        RxBus.get().register(this);
        title = "产品推荐官";
        findViewById(R.id.help).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        webView = ((WebView) findViewById(R.id.webView1));
        // Cache, form data, history and WebStorage data are cleared before the first load, so each
        // opening fetches the page afresh and page storage from earlier visits is gone;
        // deleteAllData acts on the whole app's web storage, not only this page.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage localStorage = WebStorage.getInstance();
        localStorage.deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches these methods as window.shareObj, which works only because JavaScript
        // is enabled on the line above.
        webView.addJavascriptInterface(new ShareJsInterface(), "shareObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        progressWheel = (ProgressWheel)findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtil.dp2px(1.5f));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The loading overlay is hidden at 100 percent and shown again for any lower
                // progress, including later navigations inside the WebView.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's own title is used only when title is empty; initView sets a fixed
                // title, so the header keeps that one.
                if (StringUtil.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with "http", which also covers https, load in this same WebView.
                // Returning true for every URL means other schemes are dropped and never handed to
                // another app.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        // When no user is logged in, a dialog offers to log in or, on cancel, closes the activity.
        // The page still loads underneath with whatever userId the profile holds.
        if (!UserProfile.getInstanceWithContext(this).isLoggedIn()) {

            ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "您还未登录，请先去登录!", "登录", "取消");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    AppUtils.goLogin(RecommentActivity.this);
                }
            });
            confirmDialog.show();
        }
        // The user id is appended to the query string; onRefresh builds the same URL again.
        webView.loadUrl("https://www.voiceapp.example/invite/index.html?osid=android&userid=" + UserProfile.getInstanceWithContext(this).userId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Loading blank HTML after teardown replaces the invite page with empty content.
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused together with the activity while hidden, and onResume reverses
        // this.
        webView.onPause();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshPayload rp) {
        // Only payloads tagged "userinfo" trigger a reload, with history cleared and the current
        // userId, so after login the page shows the new account.
        if (rp.tag.equals("userinfo")) {
            webView.clearHistory();
            webView.loadUrl("https://www.voiceapp.example/invite/index.html?osid=android&userid=" + UserProfile.getInstanceWithContext(this).userId);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private class ShareJsInterface {
        @JavascriptInterface
        public void inviteCode(String uid) {
            //绑定邀请码
            bindInviter(uid);
        }

        @JavascriptInterface
        public void share(String title, String content, String url, String shareurl) {
            final ShareDialog dialog = new ShareDialog(RecommentActivity.this);
            // shareurl goes in the third position and url in the fourth, the reverse of this
            // method's parameter order.
            dialog.setShareInfo(title, content, shareurl, url);
            dialog.show();
        }

        @JavascriptInterface
        public void getInviteInfo() {
            loadInviteInfo();
        }

        @JavascriptInterface
        public void getAwardRecord(String pageIndex) {
            loadAwardRecord(pageIndex);
        }

        @JavascriptInterface
        public void getInviteRecord() {
            loadInviteRecord();
        }

        @JavascriptInterface
        public void activeRules() {
            InviteRuleDialog dialog = new InviteRuleDialog(RecommentActivity.this);

            dialog.show();
        }

        @JavascriptInterface
        public void withdraw(String amount, String account, String name, String sms) {
            withdrawMoney(amount, account, name, sms);
        }

        @JavascriptInterface
        public void qrcode(String url) {
            // The page-supplied url is handed to QrCodeActivity under the "qrcode" extra.
            Intent intent = new Intent(RecommentActivity.this, QrCodeActivity.class);
            intent.putExtra("qrcode", url);
            startActivity(intent);
        }
    }

}
