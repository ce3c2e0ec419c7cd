/*
 * A screen whose only content is one JavaScript-enabled WebView. It loads the URL from the "url"
 * extra, or an empty string when the extra is missing, and reports each finished page to
 * webViewLoadComplete. On teardown it hands the view to destroyWebView.
 */
package com.jaltero.yq.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页: shows the page of the "url" extra.
 */
public class WebActivity extends PrivateActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webViewLoadComplete(view);
			}
		});
		setContentView(webView);
		webView.loadUrl(intentBundle.getString("url", ""));
	}

	@Override
	protected void onDestroy() {
		destroyWebView(webView);
		super.onDestroy();
	}
}
