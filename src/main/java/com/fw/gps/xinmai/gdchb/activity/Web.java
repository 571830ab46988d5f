/*
 * Shows a web page inside the app. The on-screen back button and the hardware back key both go
 * through goBack, which steps through the WebView's history and finishes the screen only when no
 * earlier page is left.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fw.gps.xinmai.gdchb.R;

/**
 * Shows the page of the "url" extra under the "title" extra; back goes through the page history
 * first, then closes the screen.
 */
public class Web extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// Scripts and DOM storage are switched on so pages that need JavaScript or localStorage
		// work.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// With a plain WebViewClient set, followed links load inside this WebView instead of being
		// handed to another browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run while history
		// remains; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
