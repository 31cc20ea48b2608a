/*
 * Shows the app's installed version name on the about screen, read through PackageManager in
 * onCreate. The activity records itself in LApplication.tagActivity on create and resume, reports
 * resume and pause to MobclickAgent, passes the back key to OnKeyBackLis.OnKeyBack with
 * BaseActivity.MY_SELF, and calls AutoLoginUtil.AutoLogin whenever it restarts.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.utils.AutoLoginUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 * 
 */
public class AboutActivity extends Activity {

	private TextView about_tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ldlk_activity);
		LApplication.tagActivity = this;
		// 获取版本控件
		this.about_tv_version = (TextView) this.findViewById(R.id.about_tv_version);
		// 获取软件管理器
		PackageManager pm = this.getPackageManager();
		// Looks up this app's own package; if that throws NameNotFoundException, only the stack
		// trace is printed and the version view keeps the layout's text.
		try {
			// 获取包的返回信息
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			// 获取版本号
			String version = pi.versionName;
			// 将版本号显示版本控件上
			this.about_tv_version.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听android按键实体按键
		boolean isProcessed = false;
		switch (keyCode) {
		// For the back key super.onKeyDown is skipped and true reports it handled; other keys get
		// the default handling.
		case KeyEvent.KEYCODE_BACK:
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			isProcessed = true;
			break;
		default:
			isProcessed = super.onKeyDown(keyCode, event);
			break;
		}
		return isProcessed;
	}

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
	protected void onRestart() {
		super.onRestart();
		AutoLoginUtil.AutoLogin();
	}
}
