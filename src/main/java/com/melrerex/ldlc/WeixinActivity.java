/*
 * Shows one fixed web page in a WebView with JavaScript and zoom enabled and the page fitted to
 * the screen width. A non-cancelable progress dialog covers it until a page finishes loading. The
 * activity records itself in LApplication.tagActivity in onCreate and onResume, and hands the back
 * key to OnKeyBackLis.
 */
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

public class WeixinActivity extends Activity {
	WebView webView;
	
	private ProgressDialog dialog;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LApplication.tagActivity=this;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LApplication.tagActivity=this;
		setContentView(R.layout.weibo_layout);
		initAll();
	}

	private void initAll() {
		webView = (WebView)findViewById(R.id.web_view);
		setWebStyle();
	}

	private void setWebStyle() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		// The first load starts before the WebViewClient below is set; loadUrlBySelf creates
		// dialog, so it exists when onPageFinished runs.
		loadUrlBySelf("http://weibo.com/sampleshop");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// dialog is the one from the last loadUrlBySelf call. Each call makes a new
				// dialog, so an earlier one is no longer referenced.
				dialog.dismiss();
			}
		});
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setLoadWithOverviewMode(true);
	}
	
	/**
	 * Does nothing until initAll has found webView; the dialog cannot be cancelled, so only
	 * onPageFinished closes it.
	 */
	public void loadUrlBySelf(String url) {
		if (webView!=null) {
			webView.loadUrl(url);
			dialog=ProgressDialog.show(this, null, "页面加载中，请稍候..");
			dialog.setCancelable(false);
			webView.reload();
		}
	}
	
	/**
	 * 实现点击返回按钮的事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回键
			// 返回时事件分发控制
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
