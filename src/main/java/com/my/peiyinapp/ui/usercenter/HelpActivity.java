/*
 * Shows a web page in a WebView, with the title and URL given by start() as extras, and gives
 * pages under the invite prefix a JavaScript bridge. Bridge calls start AccountApi requests. Their
 * callbacks post Messages to handler, which calls JavaScript functions back into the page or shows
 * a toast. On invite pages the title is fixed, a login prompt appears when no user is logged in,
 * and a "userinfo" refresh event on RxBus reloads the invite page with the current user id. RxBus
 * registration is made in initView and removed in onDestroy.
 */
package com.my.peiyinapp.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.bizinterface.AccountApi.ResultCallback;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.InviteRuleDialog;
import com.my.peiyinapp.dialog.ShareDialog;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DensityUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.ProgressWheel;

import app.media.core.util.ToastUtil;

public class HelpActivity extends BaseActivity implements View.OnClickListener
{
	
    TextView titleText;
    WebView webView;
    String url;
    String title;
    TextView rightText;
    private boolean scale = false;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;
    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * activity, the main thread. AccountApi callbacks pass their results here because the WebView
     * must be driven from that thread. Codes: 100 is page info, 200 is invite record, 300 is award
     * record, 400 is a toast with an optional follow-up.
     */
    Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				String content = (String) msg.obj;
				// The result must hold at least three semicolon-separated parts. Each part is
				// pasted unquoted into the call, so "1;2;3" becomes showData(1,2,3).
				String[] content2 = content.split(";");
				webView.loadUrl("javascript:showData(" + content2[0] + "," + content2[1] + "," + content2[2] + ")");
				break;
			}
			case 200: {
				String info = (String) msg.obj;
				// The string is inserted as-is, so it must already be a valid JavaScript
				// expression such as a JSON literal.
				webView.loadUrl("javascript:showInviteRecord(" + info + ")");
				break;
			}
			case 300: {
				String info = (String) msg.obj;
				webView.loadUrl("javascript:showAwardRecord(" + info + ")");
				break;
			}
			case 400: {
				String info = (String) msg.obj;
				ToastUtil.showToast(HelpActivity.this, info);
				// arg1 picks the follow-up. 100 is set by both withdraw callbacks: it closes the
				// page's box and reloads info. 200 is set only by a successful invite binding: it
				// calls payConsume with an empty string and null. 0, from the other failures, only
				// shows the toast.
				if (msg.arg1 == 100) {
					webView.loadUrl("javascript:closeBox()" );
					loadInviteInfo();
				}
				else if ((msg.arg1 == 200)){
					PayInfoManage.getInstance(HelpActivity.this).payConsume("", null);
				}
				break;
			}

			default:
				break;
			}

			return false;
		}
	});

    
    /**
     * The page value goes to getRecords unchanged. Success goes out as code 300, failure as a
     * toast.
     */
    private void loadAwardRecord(String page) {
		AccountApi account = new AccountApi(this);
		account.getRecords(new ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Message msg = new Message();
				msg.what = 300;
				msg.obj = result;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(String info) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		}, page);
	}

	/**
	 * Success and failure both carry arg1 100, so the page's box is closed and info is reloaded
	 * whatever the outcome.
	 */
	private void withdraw2(String type, String user, String amount,String code) {
		AccountApi account = new AccountApi(this);
		account.requestWithdraw(new ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = "提现成功!";
				msg.arg1 = 100;
				handler.sendMessage(msg);
				
			}
			
			@Override
			public void onFailed(String info) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = info;
				msg.arg1 = 100;
				handler.sendMessage(msg);
			}
		}, type, user, amount, code);
	}

	/**
	 * Only success carries arg1 200, so only a successful binding leads to the payConsume call.
	 */
	private void bindInviteCode(String inviteCode){
		AccountApi account = new AccountApi(this);
		account.bindUserId (new ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = "绑定邀请人成功!";
				msg.arg1 = 200;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(String info) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		}, inviteCode);
	}
	/**
	 * The getBalance result goes to the page's showInviteRecord through code 200.
	 */
	private void loadInviteRecord() {
		AccountApi account = new AccountApi(this);
		account.getBalance (new ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Message msg = new Message();
				msg.what = 200;
				msg.obj = result;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(String info) {
				Message msg = new Message();
				msg.what = 400;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Failure is ignored, so the page gets neither a showData call nor a toast.
	 */
	private void loadInviteInfo() {
		AccountApi account = new AccountApi(this);
		account.unbindAccount(new ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				
				Message msg = new Message();
				msg.what = 100;
				msg.obj = result;
				handler.sendMessage(msg);
				
			}
			
			@Override
			public void onFailed(String info) {
				
			}
		});
	}
    /**
     * The extras "title" and "key_url" are read back in initView. "right" and "scale" are not set
     * here, so they keep their defaults there. Exceptions from startActivity are caught and
     * printed.
     */
    public static void start(Activity context, String title,
                             String url) {
        try {
            Intent intent = new Intent(context, HelpActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key_url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initView() {
        setContentView(R.layout.activity_help);
        RxBus.get().register(this);
        Intent intent = getIntent();
        // Read through getSerializableExtra, which returns the String stored by putExtra since
        // String is Serializable.
        url = (String) intent.getSerializableExtra("key_url");
        title = intent.getStringExtra("title");
        String right = intent.getStringExtra("right");
        rightText = (TextView) findViewById(R.id.next);
        // The right-hand text button appears and takes clicks only when a non-empty "right" extra
        // is present.
        if (StringUtil.isEmpty(right)) {
            rightText.setVisibility(View.GONE);
        } else {
        	rightText.setVisibility(View.VISIBLE);
        	rightText.setText(right);
            rightText.setOnClickListener(this);
        }

        // When true, back navigation first walks the WebView history (see onClick).
        scale = intent.getBooleanExtra("scale", false);
        findViewById(R.id.help).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleText = (TextView) findViewById(R.id.title);
        if(StringUtil.isNotEmpty(title)){
        	titleText.setText(title);
        }

        webView = (WebView) findViewById(R.id.webView1);
        // Cache, form data, history and all web storage are cleared before loading, so each
        // opening starts without saved page state.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is exposed under the name "shareObj" only for URLs with the invite prefix;
        // other pages get no bridge.
        if (url != null && url.startsWith("https://www.sample-app.example/invite/")) {
            webView.addJavascriptInterface(new JsBridge(), "shareObj");
        }
        
        // TEXT_AUTOSIZING exists from API 19; older versions fall back to NORMAL layout.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtil.dp2px(1.5f));
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The loading overlay hides once progress reaches 100 and is shown again for any
                // lower value.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the requested URL, and nothing
                // here loads it instead, so links inside the page do not navigate.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's own title is used only when no title extra was given.
                if (StringUtil.isEmpty(title)) {
                    titleText.setText(view.getTitle());
                }
            }
        });

         // Invite pages always get the fixed title, which also keeps onPageFinished from replacing
         // it. A logged-out user is asked to log in: confirm opens login, cancel closes this
         // screen, and a touch outside does not dismiss the dialog.
         if(url.startsWith("https://www.sample-app.example/invite/")){
        	 this.title = "产品推荐官";
        	 titleText.setText("产品推荐官");
        	if(!UserProfile.getInstanceWithContext(this).isLoggedIn()){
        		ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "您还未登录，请先去登录!", "登录", "取消");
        		confirmDialog.setCanceledOnTouchOutside(false);
        		confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
        			
        			@Override
        			public void onConfirm() {
        				AppUtils.goLogin(HelpActivity.this);
        			}
        			
        			@Override
        			public void onCancel() {
        				finish();
        			}
        		});
        		confirmDialog.show();
        	}
        }
        
        // The page loads even while the login dialog is showing.
        webView.loadUrl(url);
       

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (scale) {
            if (webView.canGoBack()) {
            	webView.goBack();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        // With scale set, back steps through the WebView history and closes the screen only when
        // no history is left. Without scale it closes at once.
        if (v.getId() == R.id.back) {
            if (scale) {
                if (webView.canGoBack()) {
                	webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        RxBus.get().unregister(this);
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; onResume resumes it.
        webView.onPause();
    }
    /**
     * Acts only on the "userinfo" tag and only on invite pages. It reloads the invite index with
     * the current user id, for example userid=42. Clearing history first keeps WebView back steps
     * from returning to the page seen before login.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(final RefreshPayload payload){
    	if(payload.tag.equals("userinfo")){
    		if(url.startsWith("https://www.sample-app.example/invite/")){
    			webView.clearHistory();
    			webView.loadUrl("https://www.sample-app.example/invite/index.html?osid=android&userid="+UserProfile.getInstanceWithContext(this).userId);
    		}
    	}
    }
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();

    }

    private class JsBridge {
    	@JavascriptInterface
		public void withdraw(String type, String user, String amount,String code) {
			withdraw2(type, user, amount, code);
		}
    	@JavascriptInterface
		public void inviteCode(String code){
			bindInviteCode(code);
    	}
    	@JavascriptInterface
    	public void getInviteRecord() {
    		loadInviteRecord();
    	}
    	@JavascriptInterface
    	public void getInviteInfo() {
    		loadInviteInfo();
    	}
    	@JavascriptInterface
		public void getAwardRecord(String page) {
			loadAwardRecord(page);
		}
    	@JavascriptInterface
    	public void share(String title,String image,String content,String url){
    		ShareDialog shareDialog = new ShareDialog(HelpActivity.this);
    		shareDialog.setShareInfo(title, image, url, content);
    		shareDialog.show();
    	}
    	@JavascriptInterface
    	public void qrcode(String code){
    		Intent it = new Intent(HelpActivity.this,QrCodeActivity.class);
    		it.putExtra("qrcode", code);
    		startActivity(it);
    	}
    	@JavascriptInterface
    	public void activeRules(){
    		InviteRuleDialog ruleDialog = new InviteRuleDialog(HelpActivity.this);
    		ruleDialog.show();
    	}
    }




}
