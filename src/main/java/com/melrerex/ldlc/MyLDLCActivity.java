/*
 * Runs the login screen: a username and password form with a show-password checkbox, a register
 * button and a forgot-password button, plus an automatic login attempt when the screen is created.
 * The automatic login runs only when mobile or Wi‑Fi is connected. Its credentials come from a
 * cache file read by SaveUserUtil, or failing that from LApplication.user. Every login goes
 * through LoginTask, which shares the static LApplication.loginInfo, user and tagActivity fields
 * with the rest of the app. On success, LoginTask swaps the BaseActivity.activity container over
 * to UserMsgBaseActivity.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyLDLCActivity extends Activity {

	
	/**
	 * Latest login result, written by LoginTask.doInBackground on a worker thread and read again
	 * in onPostExecute for the "UserInfo" extra.
	 */
	LoginInfo info;
	EditText et_pwd,et_name;
	Button commit,login,forget;
	CheckBox show;
	ProgressDialog dialog;
	LinearLayout cover;
	/**
	 * Automatic-login tasks tracked so that checkNetWork and NetWorkReceiver can cancel them;
	 * created in onCreate, which runs before onStart hands it to the receiver.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private NetWorkReceiver netWorkReceiver;
	/**
	 * Returns true if either mobile or Wi‑Fi is connected, and a null NetworkInfo counts as
	 * disconnected. When both are down it also cancels every tracked task with interruption, as a
	 * side effect.
	 */
	private boolean checkNetWork() {
		boolean connected = false;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			if(tasks!=null){
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> task=tasks.get(i);
					task.cancel(true);
				}
			}
		} else {
			connected = true;
		}
		return connected;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Marks this instance as current; LoginTask.onPostExecute ignores results while
		// tagActivity points elsewhere.
		LApplication.tagActivity = MyLDLCActivity.this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netWorkReceiver = new NetWorkReceiver(tasks);
		// A new receiver is built on each start and must be unregistered in onStop, which pairs
		// with this call.
		super.registerReceiver(netWorkReceiver, intentFilter);
	}
	@Override
	protected void onRestart() {
		LApplication.tagActivity = MyLDLCActivity.this;
		super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		super.unregisterReceiver(netWorkReceiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tasks=new ArrayList<AsyncTask<Object, Object, Object>>();
		setContentView(R.layout.my_1d1c_activity);
		dialog=new ProgressDialog(this);
		dialog.setMessage("登录中，请稍候...");
		dialog.setCancelable(false);
		cover = (LinearLayout) findViewById(R.id.base_my);
		//判断输入法是否打开，并隐藏后提交服务器
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen= imm.isActive();
		if(isOpen){
			// Uses the cover layout's window token so any open soft keyboard is closed before the
			// automatic login is sent.
			imm.hideSoftInputFromWindow(cover.getWindowToken(), 0);	
		}
		if(checkNetWork()){
			File cacheFile=new File(LApplication.SDCardPath+LApplication.UserFilePath);
			// a saved login cut short reads as none
			HashMap<String, Object> cache=cacheFile.exists() ? SaveUserUtil.readCache(cacheFile) : null;
			// The cached file takes priority over in-memory credentials. Both paths send the same
			// "username"/"password" keys the login button uses.
			if(cache!=null){
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("username", cache.get("username"));
				params.put("password", cache.get("password"));
				LoginTask task=new LoginTask(params);
				tasks.add(task);
				task.execute(params);
			}else if(LApplication.loginInfo!=null && LApplication.user!=null){
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("username", LApplication.user.getUser_name());
				params.put("password", LApplication.user.getPwd());
				LoginTask task=new LoginTask(params);
				tasks.add(task);
				task.execute(params);
			}
		}else {
			Toast.makeText(getBaseContext(), "当前无网络链接,请重新链接网络后继续", 3000).show();
		}
		// the form works online or not, with or without a saved login
		initView();
		initListeners();
	}
	private void initListeners() {
		Intent goToCommit=new Intent(MyLDLCActivity.this, MyLDLCRegAcitivity.class);
		String goToCommitId="MyLDLCRegAcitivity";
		commit.setOnClickListener(new OnGoSomeWhereBtnLis(goToCommit,goToCommitId,ChangeTitleUtil.MY_REG_ACTIVITY));
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name=et_name.getText().toString();
				String pwd=et_pwd.getText().toString();
				// If either field is empty, no task starts and showError flags each empty field
				// separately, so both can show errors at once.
				if(name!=null && !"".equals(name) && pwd!=null && !"".equals(pwd)){

					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("username", name);
					hashMap.put("password", pwd);
					LoginTask task=new LoginTask(hashMap);
					task.execute(hashMap);
				}else {
					showError(name,pwd);
				}
				
			}
		});
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyLDLCActivity.this,FindPwdActivity.class);
				String id="FindPwdActivity";
				BaseActivity.activity.removeAllViews();
				// Replaces whatever the shared container shows with FindPwdActivity's window,
				// started through the local activity manager under the "FindPwdActivity" id.
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				ChangeTitleUtil.toFindPwdActivity();
			}
		});
	}
	protected void showError(String user,String password) {
		if(user==null||"".equals(user)){
			et_name.setError("请输入用户名");
		}
		if(password==null||"".equals(password)){
			et_pwd.setError("请输入密码");
		}
	}
	private void initView() {
		et_pwd=(EditText)findViewById(R.id.my_1d1c_user_bar_pwd_et);
		et_name=(EditText)findViewById(R.id.my_1d1c_user_bar_name_et);
		commit=(Button)findViewById(R.id.my_1d1c_login_bar_reg_btn);
		login=(Button)findViewById(R.id.my_1d1c_login_bar_login_btn);
		forget=(Button)findViewById(R.id.my_1d1c_forget_pwd);
		show=(CheckBox)findViewById(R.id.my_1d1c_show_pwd);
		// Set before the listener is attached, so this initial check does not trigger the
		// input-type or label change below.
		show.setChecked(true);
		show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//选中时隐藏密码，按钮提示可显示
				if(isChecked){
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					show.setText("[显    示]");
				}else{//未选中时显示密码，按钮提示可隐藏
					et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					show.setText("[隐    藏]");
				}
			
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back is always consumed here and handed to OnKeyBackLis with BaseActivity.MY_SELF,
			// so the activity is not finished by the default handler.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			flag=true;
		}else {
			flag= super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	
	class LoginTask extends AsyncTask<Object, Object, Object>{
		HashMap<String, Object> map;
		String endTime ;
		String startTime ;
		public LoginTask(HashMap<String, Object> hashMap) {
			// The non-cancelable progress dialog appears as soon as a task is constructed. All
			// tasks share this one dialog, so the isShowing check prevents showing it twice.
			if(!dialog.isShowing()){
				dialog.show();
			}
			this.map = hashMap;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				startTime=TimeFormatUtil.formatTime();
				Log.i("newWorkTime", "NetWorkStartTime ="+startTime+"TaskName="+this.toString());
		}
		
		@Override
		protected LoginInfo doInBackground(Object... params) {
			// LApplication.loginInfo acts as a cache. While it is set, params are ignored and the
			// earlier result is returned, so a second login with other credentials gets the first
			// result back.
			if (LApplication.loginInfo == null) {
				info = JasonParseUtil.Parse2Login((HashMap<String, Object>) params[0]);
				LApplication.loginInfo = info;
			} else {
				info = LApplication.loginInfo;
			}
			return info;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The shared dialog closes when the first task finishes, even if others are still
			// running.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
				endTime=TimeFormatUtil.formatTime();
				Log.i("newWorkTime", "NetWorkEndTime ="+endTime+"TaskName="+this.toString());

			// 如果链接服务器没有反应
			if (result != null) {
				if(LApplication.tagActivity==MyLDLCActivity.this){
					LoginInfo loginInfo = (LoginInfo) result;
					double code = loginInfo.getCode();
					String msg = loginInfo.getMsg();
					// A nonzero code shows the server message and clears both statics, so the next
					// attempt parses again instead of reusing this failure.
					if (0 != code) {
						Toast.makeText(getBaseContext(), msg, 3000).show();
						LApplication.user=null;
						LApplication.loginInfo = null;
						
					}
					if (0 == code) {
						// A code of 0 with user_id 0 is treated as a failed login and offers a
						// retry dialog.
						if ( loginInfo.getInfo().getUser_id() == 0) {
							AlertDialog.Builder builder=new AlertDialog.Builder(MyLDLCActivity.this);
							builder.setTitle("错误");
							builder.setMessage("获取用户id错误");
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clearing loginInfo first is required; otherwise the retried
									// doInBackground would return this same cached result.
									LApplication.loginInfo = null;
									LoginTask task = new LoginTask(map);
									task.execute(map);
									dialog.dismiss();
								}
							});
							AlertDialog dia=builder.create();
							dia.show();
						} else{
							// On success the credentials are kept in LApplication.user and passed
							// to SaveUserUtil.startSrvice under "user". The container then
							// switches to UserMsgBaseActivity.
							LApplication.user=new User();
							LApplication.user.setUser_name((String) map.get("username"));
							LApplication.user.setPwd((String) map.get("password"));
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("username", LApplication.user.getUser_name());
							hashMap.put("password", LApplication.user.getPwd());
							SaveUserUtil.startSrvice(hashMap, "user", null);
							BaseActivity.activity.removeAllViews();
							Intent goToUserMsgBase=new Intent(MyLDLCActivity.this, UserMsgBaseActivity.class);
							String goToUserMsgBaseId="UserMsgBaseActivity";
							goToUserMsgBase.putExtra("UserInfo", info.getInfo());
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToUserMsgBaseId, goToUserMsgBase.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
							ChangeTitleUtil.goToUserMsgBaseActivity();
						}
					}
				}
			}else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
}
