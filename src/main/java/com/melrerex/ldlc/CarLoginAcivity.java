/*
 * Drives the cart login screen. A tapped login button checks that both fields are filled and runs
 * LoginTask in the background, which either reuses the cached LApplication.loginInfo or parses a
 * fresh login reply. When the reply's code is 0, it records and saves the typed credentials and
 * starts GetUserDataTask. That task fetches or reuses LApplication.userData and, on success, sends
 * the cart through SendCarMsgTask. Both tasks share one progress dialog, and their results are
 * acted on only while LApplication.tagActivity still points at this activity. A connectivity
 * receiver is registered in onStart and unregistered in onStop.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.ListToNetCarInfo;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.SingleToNetCarInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.entity.UserData;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.SendCarMsgTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CarLoginAcivity extends Activity {
	EditText et_pwd;
	EditText et_name;
	Button commit;
	Button login;
	Button forget;
	/**
	 * Non-cancelable, so the user cannot dismiss it mid-request; each task shows it only if it is
	 * not already showing, and the same instance is handed on to SendCarMsgTask.
	 */
	ProgressDialog dialog;
	CheckBox show;
	/**
	 * Written by LoginTask.doInBackground and read later by goToCar for the "UserInfo" extra.
	 */
	LoginInfo info;
	/**
	 * Created in onCreate before onStart runs, so the receiver and checkNetWork always get a
	 * non-null list.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	private NetWorkReceiver netWorkReceiver;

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

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restored on restart so that task callbacks started here still pass their tagActivity
		// check.
		LApplication.tagActivity = this;
	}

	/**
	 * Returns true if either the mobile or the wifi network is connected; otherwise it cancels
	 * every task in the list with interruption and returns false. GetUserDataTask also calls it
	 * from its background thread and passes the result to the parser.
	 */
	private boolean checkNetWork() {
		boolean flag = false;
		ConnectivityManager connectMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			// 无网络状态时把任务全部取消掉
			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> task = tasks.get(i);
					task.cancel(true);
				}
			}
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LApplication.tagActivity = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is made on each start and handed the shared task list; onStop unregisters
		// it, keeping registrations paired.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		setContentView(R.layout.my_1d1c_activity);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("登录中，请稍候...");
		initView();
		// Listeners are attached online or not; when offline, only a toast tells the user, and the
		// buttons work once the network is back.
		if (!checkNetWork()) {
			Toast.makeText(getBaseContext(), "当前无网络，请重新链接后继续",
					3000).show();
		}
		initListeners();
	}

	private void initListeners() {
		Intent goToCommit = new Intent(this, CarRegActivity.class);
		String goToCommitId = "CarRegActivity";
		commit.setOnClickListener(new OnGoSomeWhereBtnLis(goToCommit,
				goToCommitId, ChangeTitleUtil.CAR_REG_ACTIVITY));
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initLoginLis();
			}
		});
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToFindPwd();
			}
		});
	}

	protected void goToFindPwd() {
		Intent i = new Intent(this, CarFindPwdActivity.class);
		String id = "CarFindPwdActivity";
		// Swaps the content of the host container for the decor view of the activity started under
		// the id string, then updates the title bar to match.
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		ChangeTitleUtil.toCarFindPwdActivity();
	}

	protected void initLoginLis() {
		String name = et_name.getText().toString();
		String pwd = et_pwd.getText().toString();
		// Both fields must be non-empty. For example, a filled name with a blank password marks an
		// error only on the password field and sends nothing.
		if (name == null || "".equals(name) || pwd == null || "".equals(pwd)) {
			showError(name, pwd);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("username", name);
			hashMap.put("password", pwd);
			// The map is passed twice: the constructor keeps it so the typed credentials can be
			// saved after success, and execute hands it to doInBackground for parsing.
			LoginTask task = new LoginTask(hashMap);
			task.execute(hashMap);
		}
	}

	protected void showError(String user, String password) {
		if (user == null || "".equals(user)) {
			et_name.setError("请输入用户名");
		}
		if (password == null || "".equals(password)) {
			et_pwd.setError("请输入密码");
		}
	}

	private void initView() {
		et_pwd = (EditText) findViewById(R.id.my_1d1c_user_bar_pwd_et);
		et_name = (EditText) findViewById(R.id.my_1d1c_user_bar_name_et);
		commit = (Button) findViewById(R.id.my_1d1c_login_bar_reg_btn);
		login = (Button) findViewById(R.id.my_1d1c_login_bar_login_btn);
		forget = (Button) findViewById(R.id.my_1d1c_forget_pwd);
		show = (CheckBox) findViewById(R.id.my_1d1c_show_pwd);
		// Starts checked, meaning the password is masked; unchecking switches to a
		// visible-password input type and flips the label text.
		show.setChecked(true);
		show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					show.setText("[显    示]");
				} else {
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					show.setText("[隐    藏]");
				}
			}
		});
	}

	/**
	 * Builds one upload entry per item in LApplication.carGoods, holding its goods id, count and
	 * spec, under the logged-in user id. It therefore needs LApplication.loginInfo to be set; an
	 * empty cart gives an empty list.
	 */
	protected ListToNetCarInfo SetListToCar() {
		ListToNetCarInfo info = new ListToNetCarInfo();
		info.setUser_id(LApplication.loginInfo.getInfo().getUser_id());
		ArrayList<SingleToNetCarInfo> list = new ArrayList<SingleToNetCarInfo>();
		for (CarCommitEntity entity : LApplication.carGoods) {
			SingleToNetCarInfo singleToNetCarInfo = new SingleToNetCarInfo();
			singleToNetCarInfo
					.setGoods_id(entity.getSingleGoodsInfo().getGoods_id());
			singleToNetCarInfo.setNumber(entity.getNub());
			singleToNetCarInfo.setSpec(entity.getSpec());
			list.add(singleToNetCarInfo);
		}
		info.setList(list);
		return info;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and handled by OnKeyBackLis against the host activity,
			// so the default finish never runs.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void goToCar() {
		BaseActivity.activity.removeAllViews();
		Intent goToCar = new Intent(this, CarActivity.class);
		String goToCarId = "CarActivity";
		// Relies on info having been set by LoginTask before this is called.
		goToCar.putExtra("UserInfo", info.getInfo());
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(goToCarId,
						goToCar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		ChangeTitleUtil.toCarActivity();
	}

	class GetUserDataTask extends AsyncTask<Object, Object, Object> {
		private UserData userData;
		String startTime;
		String endTime;

		public GetUserDataTask() {
			// The dialog is shown only when a fetch is needed; LoginTask has already dismissed it,
			// so it reappears for this second request.
			if (LApplication.userData == null && !dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
		}

		@Override
		protected UserData doInBackground(Object... params) {
			if (LApplication.userData == null) {
				userData = JasonParseUtil.Parse2UserData((Integer) params[0],
						checkNetWork());
				// Only a good reply is kept; after a failed one the next login asks again.
				if (userData != null && userData.getCode() == 0) {
					// Only a good reply is cached, so later logins skip the fetch only after a
					// success.
					LApplication.userData = userData;
				}
			} else {
				userData = LApplication.userData;
			}
			return userData;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			endTime = TimeFormatUtil.formatTime();
			// A null result means parsing gave nothing back, reported as the server not
			// responding.
			if (result != null) {
				// Skips follow-up work if the user has moved to another activity before the reply
				// arrived.
				if (LApplication.tagActivity == CarLoginAcivity.this) {
					UserData us = (UserData) result;
					if (us.getCode() == 0) {
						// This local shadows the outer info field; only the cart list is sent,
						// along with the dialog and this activity for the sender's own callbacks.
						ListToNetCarInfo info = SetListToCar();
						SendCarMsgTask task = new SendCarMsgTask(info, dialog,
								CarLoginAcivity.this);
						task.execute(info);
					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
						3000).show();
			}
		}
	}

	class LoginTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;
		HashMap<String, Object> map;

		public LoginTask(HashMap<String, Object> map) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
		}

		@Override
		protected LoginInfo doInBackground(Object... params) {
			// A cached login is reused without contacting the network. A parsed reply is cached
			// even if it carries an error code, and onPostExecute clears it in that case, so the
			// next attempt parses again.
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
			endTime = TimeFormatUtil.formatTime();
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (LApplication.tagActivity == CarLoginAcivity.this) {
					LoginInfo l = (LoginInfo) result;
					// The code is read as a double; any value other than exactly 0 counts as
					// failure.
					double code = l.getCode();
					String msg = l.getMsg();
					// 错误
					if (0 != code) {
						Toast.makeText(getBaseContext(), msg,
								3000).show();
						// Clearing these makes the app treat the user as logged out and forces a
						// fresh login request next time.
						LApplication.user = null;
						LApplication.loginInfo = null;
						LApplication.hasLogin = false;
					} 
					if(0 == code){
						LApplication.hasLogin = true;
						// 正确
						LApplication.user = new User();
						// The stored credentials come from the map of typed values, not from the
						// server reply.
						LApplication.user.setUser_name((String) map
								.get("username"));
						LApplication.user.setPwd((String) map
								.get("password"));
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("username",
								LApplication.user.getUser_name());
						hashMap.put("password",
								LApplication.user.getPwd());
						// The credentials are saved under the "user" key through SaveUserUtil,
						// with no third argument.
						SaveUserUtil.startSrvice(hashMap, "user", null);
						GetUserDataTask task = new GetUserDataTask();
						// The user id comes from the login info just cached by doInBackground;
						// GetUserDataTask reads it as params[0].
						task.execute(Integer.valueOf(LApplication.loginInfo.getInfo()
								.getUser_id()));
					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
						3000).show();
			}
		}
	}

}
