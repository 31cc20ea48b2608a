/*
 * Shows an editable form of the signed-in user's profile, prefilled from the UserDataInfo passed
 * in the starting intent, and sends the edited fields to the server from a background task.
 * Nickname, phone, email and real name are typed in, the birthday comes only from a date picker,
 * and sex is picked by spinner position. Save builds a field map and hands it to EditUserMsgTask,
 * which parses the reply into EditUserMsg. On success it drops the cached user data and swaps the
 * host container in BaseActivity to UserMsgBaseActivity. LApplication.tagActivity marks this page
 * as current, so results that arrive later act only while it still is.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.EditUserMsg;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EditUserMsgActivity extends Activity {

	LinearLayout bar;
	UserDataInfo userDataInfo;
	EditText nick_name_et, birth_et, real_name_et, email_et, phone_et;
	Spinner sex_sp;
	LinearLayout sex_bar;
	Button date, save;
	Calendar calendar;
	String sex;
	EditUserMsg editUserMsg;
	User user;
	/**
	 * Every save task started is added here, and the same list is handed to each NetWorkReceiver
	 * so the receiver can reach the pending requests.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	private NetWorkReceiver netWorkReceiver;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onPostExecute compares against this marker before touching the UI.
		LApplication.tagActivity = this;

		// 监听网络改变
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// A new receiver is made on each start and unregistered in onStop, so registrations stay
		// paired. The tasks list already exists because onCreate runs before onStart.
		netWorkReceiver = new NetWorkReceiver(tasks);
		this.registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_msg_all_activity);

		// The caller must supply this extra, because initData and the save handler read it without
		// a null check.
		userDataInfo = (UserDataInfo) getIntent().getSerializableExtra(
				"UserDataInfo");

		user = LApplication.user;

		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();

		bar = (LinearLayout) findViewById(R.id.edit_user);

		// If the input method is active, the keyboard is hidden so it does not cover the form when
		// it opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(bar.getWindowToken(), 0);
		}

		// The order matters: views must be found first, and the spinner needs its adapter from
		// initDialogs before initData selects a position in it. Listeners are attached last.
		initViews();
		initDialogs();
		initData();
		initListeners();

	}

	private void initDialogs() {
		// A position in this array is the sex id sent to the server (0, 1, 2), and getSexId uses
		// the same mapping, so reordering the labels changes the stored values.
		String[] base = new String[] { "保密", "男生", "女生" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, base);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sex_sp.setAdapter(adapter);

	}

	private void initListeners() {

		date.setOnClickListener(new View.OnClickListener() {
			private DatePickerDialog timeDialog;

			@Override
			public void onClick(View v) {
				// The dialog opens on today's date, not on the birthday already shown.
				Calendar calendar = Calendar.getInstance();

				timeDialog = new DatePickerDialog(EditUserMsgActivity.this,
						dateListener, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));

				timeDialog.show();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nick = nick_name_et.getText().toString();
				String phone = phone_et.getText().toString();
				String birth = birth_et.getText().toString();
				String email = email_et.getText().toString();
				String realName = real_name_et.getText().toString();
				int sexId = sex_sp.getSelectedItemPosition();

				// First every empty required field is marked with an error, then the request goes
				// out only if nickname, phone and email are all filled. Real name and birthday may
				// be blank.
				isEmpty(nick, phone, email);
				if (!"".equals(nick) && nick != null
						&& !"".equals(phone) && phone != null
						&& !"".equals(email) && email != null) {

					HashMap<String, Object> hashMap = new HashMap<String, Object>();

					hashMap.put("user_id", userDataInfo.getUser_id());
					hashMap.put("user_name", nick);

					hashMap.put("mobile_phone", phone);
					hashMap.put("email", email);
					hashMap.put("real_name", realName);
					// An empty birthday leaves the key out of the map instead of sending an empty
					// string.
					if (birth != null && !"".equals(birth)) {
						hashMap.put("birthday", birth);
					}
					// The spinner position is sent as the id; for example, picking the third label
					// sends 2.
					hashMap.put("sex", sexId);
					EditUserMsgTask editUserMsgTask = new EditUserMsgTask();
					// The task is recorded before execute so the network receiver can already see
					// it.
					tasks.add(editUserMsgTask);
					editUserMsgTask.execute(hashMap);
				}

			}
		});
	}

	/**
	 * Maps a label back to its id, with anything unmatched, including null, giving 0. For example,
	 * "女生" gives 2.
	 */
	protected int getSexId(String sex) {
		int sexId = 0;
		if ("保密".equals(sex) || "保密" == sex) {
			sexId = 0;
		} else if ("男生".equals(sex) || "男生" == sex) {
			sexId = 1;
		} else if ("女生".equals(sex) || "女生" == sex) {
			sexId = 2;
		}
		return sexId;
	}

	protected void isEmpty(String nick, String phone, String email) {
		if ("".equals(nick) || nick == null) {
			nick_name_et.setError("请输入昵称");
		}
		if ("".equals(phone) || phone == null) {
			phone_et.setError("请输入手机号码");
		}
		if ("".equals(email) || email == null) {
			email_et.setError("请输入邮箱");
		}
	}

	private void initData() {
		nick_name_et.setText(userDataInfo.getUser_name());
		phone_et.setText(userDataInfo.getMobile_phone());
		email_et.setText(userDataInfo.getEmail());
		if (userDataInfo.getBirthday() != null
				|| !"".equals(userDataInfo.getBirthday())) {
			birth_et.setText(userDataInfo.getBirthday());
		}
		if (userDataInfo.getReal_name() != null
				|| !"".equals(userDataInfo.getReal_name())) {
			real_name_et.setText(userDataInfo.getReal_name());
		}
		int sexId = userDataInfo.getSex();
		// The server's sex value is used directly as the spinner position, so it is expected to be
		// 0, 1 or 2.
		sex_sp.setSelection(sexId);
	}

	private void initViews() {

		sex_bar = (LinearLayout) findViewById(R.id.all_sex_bar);

		nick_name_et = (EditText) findViewById(R.id.all_name_nick_name_et);
		phone_et = (EditText) findViewById(R.id.all_name_phone_et);
		real_name_et = (EditText) findViewById(R.id.all_name_real_name_et);
		sex_sp = (Spinner) findViewById(R.id.all_name_sex_sp);
		birth_et = (EditText) findViewById(R.id.all_name_birth_et);
		email_et = (EditText) findViewById(R.id.all_name_mail_et);
		date = (Button) findViewById(R.id.all_name_birth_btn);
		save = (Button) findViewById(R.id.all_name_save_btn);

		// Disabled so the birthday can only be set through the date picker, which keeps it in
		// yyyy-MM-dd form.
		birth_et.setEnabled(false);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LApplication.tagActivity = this;
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			// The picker's month is zero-based like Calendar.MONTH, so it passes straight through.
			// For example, (1990, 4, 9) is shown as "1990-05-09".
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DATE, dayOfMonth);

			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			birth_et.setText(f.format(calendar.getTime()));
		}
	};

	@Override
	/**
	 * 重写返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handled by OnKeyBackLis against the host activity, and returning
			// true stops the default finish of this page.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	class EditUserMsgTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;

		@Override
		protected EditUserMsg doInBackground(Object... params) {
			// Runs off the UI thread. The parsed reply is also kept in the editUserMsg field,
			// which onPostExecute reads instead of its result argument.
			editUserMsg = JasonParseUtil
					.Parse2EditUserMsg((HashMap<String, Object>) params[0]);
			return editUserMsg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The start and end times are logged under one tag so the duration of each request can
			// be read from the log.
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime + ",TaskName="
					+ this.toString());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName="
					+ this.toString());
			if (result != null) {
				EditUserMsg msg = (EditUserMsg) result;
				// If another page has become current meanwhile, the reply is dropped without any
				// message.
				if (LApplication.tagActivity == EditUserMsgActivity.this) {
					// A code of 0 is treated as success. The server message is shown, the cached
					// user data is dropped, and the host container is refilled with
					// UserMsgBaseActivity started through the local activity manager with
					// CLEAR_TOP, then the title is updated.
					if (editUserMsg.getCode() == 0.0 && editUserMsg.getCode() == 0.0) {
						Toast.makeText(getBaseContext(),
								editUserMsg.getMsg(),
								3000).show();
						LApplication.userData = null;
						userDataInfo = null;
						Intent backToUserMsgBase = new Intent(
								EditUserMsgActivity.this,
								UserMsgBaseActivity.class);
						String backToUserMsgBaseID = "UserMsgBaseActivity";
						BaseActivity.activity.removeAllViews();
						BaseActivity.activity
								.addView(BaseActivity.mLocalActivityManager
										.startActivity(backToUserMsgBaseID,
												backToUserMsgBase
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
						ChangeTitleUtil.toMyLDLCActivity();
					} else {
						Toast.makeText(getBaseContext(),
								editUserMsg.getMsg(),
								3000).show();
					}
				}
			} else {
				// A null reply means nothing usable came back, so the user is asked to retry
				// through the host activity's context.
				Toast.makeText(BaseActivity.MY_SELF,
						"服务器无响应，请稍候重试", 3000).show();
			}
		}

	}
}
