/*
 * Shows the place search page passed in the url extra inside a WebView, with the search text as
 * the title. Links open in the same view, back steps through its history, and page requests for
 * location are granted only to the origin of the starting page.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fw.gps.xinmai.gdchb.R;

public class NavigationView extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation_view);
		findViewById(R.id.ib_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_titile);
		title.setText(getIntent().getStringExtra("search"));
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Geolocation permissions are stored in an app-private folder named database.
		String databasepath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(databasepath);
		webView.requestFocus();
		final String startUrl = getIntent().getStringExtra("url");
		final Uri startUri = startUrl == null ? null : Uri.parse(startUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Grants location only when the asking origin matches the start page; the last
				// argument, false, keeps the answer from being remembered, so each prompt is
				// decided again.
				callback.invoke(origin, isSameOrigin(origin, startUri), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		webView.loadUrl(startUrl);
	}

	private static boolean isSameOrigin(String origin, Uri base) {
		if (origin == null || base == null || base.getScheme() == null || base.getHost() == null)
			return false;
		Uri o = Uri.parse(origin);
		return base.getScheme().equalsIgnoreCase(o.getScheme())
				&& base.getHost().equalsIgnoreCase(o.getHost())
				&& base.getPort() == o.getPort();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and leaves the screen only once there is nothing to go
		// back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
