/*
 * Hosts one WebView page under a toolbar with an up arrow. The caller passes the extras "url" and,
 * optionally, "title". JavaScript is enabled, links open inside the view, and the up arrow
 * finishes the activity.
 */
package com.example.xld.main.loan.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.xld.BaseActivity;
import com.example.xld.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page at the "url" extra under a toolbar titled with the "title" extra (the activity's
 * label when there is none).
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void initView() {
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // setSupportActionBar must run before getSupportActionBar, which otherwise returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The caller must put the page address under the "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
