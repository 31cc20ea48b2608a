/*
 * Splash screen: onCreate sets the order defaults in a new LApplication.commitInfo and resets
 * several LApplication flags. If the cache file exists, it restores the cached user name and
 * password. After 2 seconds it opens IntroActivity on first launch or BaseActivity otherwise, then
 * finishes. MY_SELF and handler are static, so they refer to the most recently created instance
 * and its handler. A NetWorkReceiver with no task list is registered between onStart and onStop.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CommitInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class WelcomeActivity extends Activity {
	public static WelcomeActivity MY_SELF;
	ImageView iv;
	public static Handler handler;
	/**广播接收*/
	private NetWorkReceiver netWorkReceiver;
	
	@Override
	public void onResume() {
		super.onResume();
		// Reset on every resume as well as in onCreate.
		LApplication.hasADShowed=false;
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MY_SELF = this;
		LApplication.hasADShowed=false;
		//初始化提交信息对象
		LApplication.commitInfo=new CommitInfo();
		LApplication.commitInfo.setShipping_id(4);
		
		LApplication.commitInfo.setCard_birthday("点击进行设置");
		LApplication.commitInfo.setCard_message("点击进行设置");
		// 默认留言为点击进行设置
		
		LApplication.commitInfo.setNeed_candle(1);
		
		LApplication.commitInfo.setPay_id(3);
		LApplication.commitInfo.setPay_name("货到付款");
		// 默认付款方式为"货到付款"
		LApplication.hasHotGoodsEx=false;
		LApplication.hasADGoodsEx=false;
		LApplication.hasKindsEx=false;
		LApplication.hasDefaultPayWay=true;
		PackageManager pm=this.getPackageManager();
		//获取包管理
		try {
			// If the package lookup fails, the referer stays unset and startup continues after
			// printing the stack trace.
			PackageInfo pi=pm.getPackageInfo(this.getPackageName(), 0);
			String version=pi.versionName;
			//获取当前app版本
			LApplication.commitInfo.setReferer("Android APP version:"+version);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//读取缓存的用户信息
		File file = new File(getFilesDir()+LApplication.UserFilePath);
		if (file.exists()) {
			HashMap<String, Object> cache = SaveUserUtil.readCache(file);
			if (cache != null) {
				LApplication.user=new User();
				LApplication.user.setUser_name((String)cache.get("username"));
				LApplication.user.setPwd((String)cache.get("password"));
			}
			
		}
		iv = (ImageView) findViewById(R.id.iv_main);
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			/*首次启动显示引导页，否则进入主界面*/
			@Override
			public void run() {
				if (LApplication.MY_SELF.isFirstLaunch()) {
					Intent toIntroActivityIntent = new Intent(
							WelcomeActivity.this, IntroActivity.class);
					startActivity(toIntroActivityIntent);
				} else {
					Intent toBaseActivityIntent = new Intent(
							WelcomeActivity.this, BaseActivity.class);
					startActivity(toBaseActivityIntent);
				}
				// finish removes the splash, so pressing back on the next screen does not return
				// here.
				finish();
			}
		}, 2000);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// null because this activity keeps no task list.
		netWorkReceiver=new NetWorkReceiver(null);
		registerReceiver(netWorkReceiver, filter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Registered in onStart and removed in onStop, so each start has one receiver.
		unregisterReceiver(netWorkReceiver);
	}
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
