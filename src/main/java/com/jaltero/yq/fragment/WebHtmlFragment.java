/*
 * A fragment whose whole content is a JavaScript-enabled WebView. It titles the header from the
 * "header_title" argument and loads the "url" argument. The two Runnables on timeHandler let other
 * code rerun the header setup or reload the page later, and each one clears timeHandler entries
 * tied to itself after running. The view is built and the first load started in the parent's
 * onCreate override, and the view is released through destroyWebView on destroy.
 */
package com.jaltero.yq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltero.yq.R;

/**
 * 网页分页: shows the page of the "url" argument under the "header_title" title.
 */
public class WebHtmlFragment extends PrivateFragment {
	private Bundle bundle;
	private WebView webView;

	public Handler timeHandler = new Handler();

	public Runnable init = new Runnable() {
		public void run() {
			initHeader();
			timeHandler.removeCallbacksAndMessages(init);
		}
	};

	public Runnable pullToRefresh = new Runnable() {
		public void run() {
			if (webView != null) {
				webView.loadUrl(bundle.getString("url", ""));
			}
			timeHandler.removeCallbacksAndMessages(pullToRefresh);
		}
	};

	/**
	 * Copies the given bundle into a fresh arguments Bundle, so later changes to the caller's
	 * bundle do not reach the fragment.
	 */
	public static WebHtmlFragment init(Bundle bundle) {
		WebHtmlFragment fragment = new WebHtmlFragment();
		Bundle args = new Bundle();
		args.putAll(bundle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(inflater, container, savedInstanceState);
		// Falls back to an empty bundle so the getString calls work when no arguments were set;
		// the URL then loads as an empty string and the title as null.
		bundle = getArguments() != null ? getArguments() : new Bundle();
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webViewLoadComplete(view);
			}
		});
		parent = webView;
		initHeader();
		// Calling run directly does the first load now, on the calling thread, without posting
		// through timeHandler.
		pullToRefresh.run();
		return parent;
	}

	@Override
	public void initHeader() {
		super.initHeader();
		setTextText(R.id.header_center_title, bundle.getString("header_title"));
	}

	@Override
	public void onDestroy() {
		destroyWebView(webView);
		super.onDestroy();
	}
}
