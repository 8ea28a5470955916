/*
 * Loads the server's news page into one WebView when the view is built. JavaScript is on, and the
 * fragment wires no listeners.
 */
package com.example.xld.main.information.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.xld.BaseFragment;
import com.example.xld.R;
import com.example.xld.net.CallUrls;

/** The news tab: the news page that the server serves; its links open in place. */
public class InformationFragment extends BaseFragment {
    private WebView webView;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_information;
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // NEWS is SERVER plus /news.html, so this page follows the xld.server setting.
        webView.loadUrl(CallUrls.NEWS);
    }

    @Override
    protected void initListener() {
    }
}
