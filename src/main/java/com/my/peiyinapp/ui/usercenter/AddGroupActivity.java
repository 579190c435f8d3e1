/*
 * Reuses the help layout, with its help and next views hidden, to show one web page in a WebView
 * that has JavaScript and DOM storage turned on. A loading layout stays visible until progress
 * reaches 100, and each finished page puts its title in the header.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;

/**
 * Web page for reaching the service staff (joining their group); the address comes in "url" and
 * the title from the page.
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    TextView titleText;
    RelativeLayout loadingLayout;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Back steps through the WebView history first and closes the screen only when no
            // earlier page remains.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.help).setVisibility(View.GONE);
        findViewById(R.id.next).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        titleText = findViewById(R.id.title);
        loadingLayout = findViewById(R.id.loading_layout);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the loading layout again, so it returns on every
                // new navigation inside the page.
                loadingLayout.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleText.setText(view.getTitle());
            }
        });
        // No fallback address is set when the extra is absent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy the page is replaced with empty HTML.
        webView.loadData("", "text/html; charset=UTF-8", null);
    }
}
