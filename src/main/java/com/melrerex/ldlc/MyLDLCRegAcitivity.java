/*
 * Registration screen that signs the user up and then logs them in. The save button sends the
 * phone number and password to RegsTask in the background. When the result code is 0, the same
 * credentials go to LoginTask. A successful login saves the credentials, sends any pending profile
 * edits through EditUserMsgTask, and swaps the host's content to the user page. Every task shares
 * one ProgressDialog and is recorded in the tasks list given to NetWorkReceiver. Results are
 * applied only while LApplication.tagActivity still points at this screen.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.EditUserMsg;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.RegInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyLDLCRegAcitivity extends Activity {

	EditText name, phone, pwd, mail;

	CheckBox showPwd;

	Button more, save;

	/**
	 * The one dialog is shared by all tasks: a task's constructor shows it and its onPostExecute
	 * dismisses it. Because it is not cancelable, the user must wait for the response.
	 */
	ProgressDialog dialog;
	RegInfo info;
	LoginInfo loginInfo;
	/**
	 * Every registration and login task is added here, and the list is handed to each
	 * NetWorkReceiver created in onStart.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	EditText pwdBase;
	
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

	protected void onStart() {
		super.onStart();
		// tagActivity marks this screen as the one in front. The tasks compare against it before
		// touching the UI, so a late result is dropped once another screen has taken over.
		LApplication.tagActivity = this;
		// 注册网络广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is made on each onStart and unregistered in onStop, so the two calls must
		// stay paired. The tasks list already exists here because onCreate runs first.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}
	@Override
	protected void onRestart() {
		LApplication.tagActivity = this;
		super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// 取消网络广播注册
		unregisterReceiver(netWorkReceiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_1d1c__reg_activity);
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍候");
		dialog.setCancelable(false);
		// This must be created before initListeners, because the save handler adds tasks to it.
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		initViews();

		initListeners();

	}

	private void initListeners() {

		Intent goToMore = new Intent(MyLDLCRegAcitivity.this, EditMoreActivity.class);
		String goToMoreId = "EditMoreActivity";
		more.setOnClickListener(new OnGoSomeWhereBtnLis(goToMore, goToMoreId, ChangeTitleUtil.EDIT_MORE_ACTIVITY));

		// The box is checked before the listener is attached, so this initial state does not fire
		// onCheckedChanged.
		showPwd.setChecked(true);
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPwd.setText("[显    示]");
				} else {
					pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPwd.setText("[隐    藏]");
				}

			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNub = phone.getText().toString();
				String password = pwd.getText().toString();
				// Each field is checked for empty text. If either is empty, no request is sent and
				// showError flags the fields.
				if (phoneNub == null || "".equals(phoneNub) || password == null || "".equals(password)) {
					showError(phoneNub, password);
				} else {
					// These keys are read back in RegsTask.onPostExecute to build the login
					// request.
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("mobile_phone", phoneNub);
					hashMap.put("password", password);
					RegsTask rt = new RegsTask();
					tasks.add(rt);
					rt.execute(hashMap);
				}

			}
		});
	}

	/**
	 * Each empty field is flagged on its own, so both errors can show at once.
	 */
	protected void showError(String phoneNub, String password) {
		if (phoneNub == null || "".equals(phoneNub)) {
			phone.setError("请输入手机号码");
		}

		if (password == null || "".equals(password)) {
			pwd.setError("请输入密码");
		}

	}

	private void initViews() {

		name = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_name_et);
		phone = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_phone_et);
		pwd = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_pwd_et);
		mail = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_mail_et);
		showPwd = (CheckBox) findViewById(R.id.my_1d1c_reg_user_show_pwd_btn);

		more = (Button) findViewById(R.id.my_1d1c_reg_login_bar_reg_btn);
		save = (Button) findViewById(R.id.my_1d1c_reg_login_bar_login_btn);

	}

	/**
	 * The dialog is shown in the constructor, on the UI thread, before execute starts the request.
	 */
	class RegsTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;
		HashMap<String, Object> hashMap = null;

		public RegsTask() {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected RegInfo doInBackground(Object... params) {
			// The request map is kept so that onPostExecute can reuse the phone and password for
			// the automatic login.
			hashMap = (HashMap<String, Object>) params[0];
			// This runs off the UI thread and also stores the reply in the outer info field.
			info = JasonParseUtil.Parse2Reg((HashMap<String, Object>) params[0]);
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime + ",TaskName=" + this.toString());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());

			// A null result means the server gave no reply. That message goes through
			// BaseActivity.MY_SELF even if this screen is no longer in front.
			if (result != null) {
				RegInfo re = (RegInfo) result;
				if (LApplication.tagActivity == MyLDLCRegAcitivity.this) {
					double code = re.getCode();
					String msg = re.getMsg();
					// Code 0 means success. Any other code shows the server's message and stops
					// the flow.
					if (0 != code) {
						Toast.makeText(getBaseContext(), msg, 3000).show();
					}

					if (0 == code) {

						Toast.makeText(getBaseContext(), msg + "正在登陆中...", 3000).show();

						// The registration keys are renamed for login: the value under
						// mobile_phone becomes "username".
						String username = hashMap.get("mobile_phone").toString();
						String userpwd = hashMap.get("password").toString();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("username", username);
						map.put("password", userpwd);
						// The registration credentials are saved under the keys "username" and
						// "password"; after a successful login they are saved again.
						SaveUserUtil.startSrvice(map, "user", null);
						// LoginTask shows the dialog again, since it was dismissed just above.
						LoginTask gl = new LoginTask(map);
						tasks.add(gl);
						gl.execute(map);

					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}

		}

	}

	class LoginTask extends AsyncTask<Object, Object, Object> {
		HashMap<String, Object> map;
		String startTime;
		String endTime;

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
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime + ",TaskName=" + this.toString());
		}

		@Override
		protected LoginInfo doInBackground(Object... params) {
			// The reply is published to LApplication.loginInfo before the UI checks its code. A
			// non-zero code then clears it, along with LApplication.user.
			loginInfo = JasonParseUtil.Parse2Login((HashMap<String, Object>) params[0]);
			LApplication.loginInfo = loginInfo;
			return loginInfo;
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (LApplication.tagActivity == MyLDLCRegAcitivity.this) {
					LoginInfo loginInfo2 = (LoginInfo) result;
					double code = loginInfo2.getCode();
					String msg = loginInfo2.getMsg();
					if (0 != code) {
						Toast.makeText(getBaseContext(), msg, 3000).show();
						LApplication.user = null;
						LApplication.loginInfo = null;
					}
					if (0 == code) {
						// LApplication.hashMap holds pending profile edits and is sent only when
						// it is not empty. The user_id from the login reply is added first. The
						// map is then replaced with a new empty one, so the same edits are not
						// sent again.
						if (LApplication.hashMap.size() > 0) {
							int user_id = loginInfo2.getInfo().getUser_id();
							LApplication.hashMap.put("user_id", user_id);
							EditUserMsgTask eut = new EditUserMsgTask();
							eut.execute(LApplication.hashMap);
							LApplication.hashMap = new HashMap<String, Object>();
						}
						Toast.makeText(getBaseContext(), msg, 3000).show();
						LApplication.user = new User();
						LApplication.user.setUser_name((String) map.get("username"));
						LApplication.user.setPwd((String) map.get("password"));
						HashMap<String, Object> credentials = new HashMap<String, Object>();
						credentials.put("username", (String) map.get("username"));
						credentials.put("password", (String) map.get("password"));
						SaveUserUtil.startSrvice(credentials, "user", null);
						// The host's content is replaced by UserMsgBaseActivity, which receives
						// the login info. loginInfo is the same object as result, because
						// doInBackground assigned both.
						BaseActivity.activity.removeAllViews();
						Intent goToUserMsgBase = new Intent(MyLDLCRegAcitivity.this, UserMsgBaseActivity.class);
						String goToUserMsgBaseId = "UserMsgBaseActivity";
						goToUserMsgBase.putExtra("UserInfo", loginInfo.getInfo());
						BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToUserMsgBaseId,
								goToUserMsgBase.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
						ChangeTitleUtil.goToUserMsgBaseActivity();
					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}

	/**
	 * This task sends the profile edits after login and shows the server message only when a code
	 * is non-zero. It checks no tagActivity and is not added to tasks.
	 */
	class EditUserMsgTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;
		private EditUserMsg editUserMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime + ",TaskName=" + this.toString());
		}

		@Override
		protected EditUserMsg doInBackground(Object... params) {
			editUserMsg = JasonParseUtil.Parse2EditUserMsg((HashMap<String, Object>) params[0]);
			return editUserMsg;
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
			super.onPostExecute(result);

			if (result != null) {
				EditUserMsg eumsg = (EditUserMsg) result;
				if (editUserMsg.getCode() != 0 || eumsg.getCode() != 0) {
					Toast.makeText(getBaseContext(), editUserMsg.getMsg(), 3000).show();
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and passed to OnKeyBackLis with the host activity; every other
		// key gets default handling.
		boolean keyBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack = true;
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
		} else {
			keyBack = super.onKeyDown(keyCode, event);
		}
		return keyBack;
	}

	private NetWorkReceiver netWorkReceiver;
}
