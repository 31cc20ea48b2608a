package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.umeng.analytics.MobclickAgent;

/**
 * Alipay web payment: shows the page at the extra URL_NET, as WeixinActivity shows its page.
 */
public class PayNetActivity extends Activity {
	WebView webView;

	private ProgressDialog dialog;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LApplication.tagActivity = this;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LApplication.tagActivity = this;
		setContentView(R.layout.weibo_layout);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍候..");
		dialog.setCancelable(false);
		webView.loadUrl(getIntent().getStringExtra("URL_NET"));
	}

	/**
	 * Back runs the title bar's back button, to the page that opened this one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
