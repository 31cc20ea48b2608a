/*
 * Lets a logged-in user send a message with a title, a body and one of five categories, then
 * returns the host screen to MoreActivity. A commit click checks login and fields, packs them into
 * a map and runs a TalkAboutTask, whose background step hands the map to JasonParseUtil and whose
 * result drives the UI. Each task goes into a list shared with a connectivity receiver that exists
 * only between onStart and onStop. LApplication.tagActivity records the visible activity so that a
 * late result is only acted on while this screen is still current.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.TalkTypeSpinnerAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.TalkAboutBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkAboutActivity extends Activity {

	EditText title_et;
	EditText msg_et;
	Spinner type_sp;
	Button commit;
	RelativeLayout bar;

	TalkTypeSpinnerAdapter adapter;

	/**
	 * Created in onCreate, before onStart hands this same list instance to NetWorkReceiver, so
	 * tasks added on later commits are visible to the receiver.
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
	protected void onStart() {
		super.onStart();
		// Marks this screen as current; onPostExecute compares against this value before it
		// changes the UI.
		LApplication.tagActivity = this;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is built on each start, so the instance unregistered in onStop is always
		// the one registered here.
		netWorkReceiver = new NetWorkReceiver(tasks);
		this.registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onRestart() {
		LApplication.tagActivity = this;

		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		setContentView(R.layout.talk_about_activity);
		bar = (RelativeLayout) this.findViewById(R.id.keycode_bar);
		initView();
		initData();
		initListeners();
	}

	private void initListeners() {
		msg_et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter only hides the soft keyboard; returning false leaves the key unconsumed,
				// so the EditText still handles it normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					boolean isOpen = imm.isActive();
					if (isOpen) {
						imm.hideSoftInputFromWindow(bar.getWindowToken(), 0);
					}
				}
				return false;
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without login a toast is shown and nothing is sent.
				if (LApplication.loginInfo == null) {
					Toast.makeText(getBaseContext(), "请您登录后继续操作",
							Toast.LENGTH_LONG).show();
				} else {
					String title = title_et.getText().toString();
					String msg = msg_et.getText().toString();
					// The spinner position, 0 to 4, is sent as msg_type; for example, choosing the
					// third entry sends 2.
					int id = type_sp.getSelectedItemPosition();
					// On false, checkFilled has already put an error on the empty field, so no
					// task is started.
					boolean isFilled = checkFilled(title, msg, id);
					if (isFilled) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put(
								"user_id",
								LApplication.loginInfo.getInfo().getUser_id());
						hashMap.put("msg_type", id);
						hashMap.put("msg_title", title);
						hashMap.put("msg_content", msg);

						TalkAboutTask task = new TalkAboutTask();
						tasks.add(task);
						task.execute(hashMap);
					}
				}
			}
		});
	}

	/**
	 * Returns true only when both title and message are non-empty; the first
	 * empty field gets an error and the rest is not checked.
	 */
	protected boolean checkFilled(String title, String msg, int id) {
		boolean isOk = false;
		if (title == null || "".equals(title)) {
			title_et.setError("请输入标题");
		} else if (msg == null || "".equals(msg)) {
			msg_et.setError("请输入内容");
		} else {
			isOk = true;
		}
		return isOk;
	}

	private void initData() {
		// The order of these labels fixes the msg_type numbers, so reordering them changes what
		// each submission means.
		String[] type = new String[] { "留言", "投诉", "询问", "售后", "求购" };
		adapter = new TalkTypeSpinnerAdapter(this, type);
		type_sp.setAdapter(adapter);
	}

	private void initView() {
		title_et = (EditText) this.findViewById(R.id.talk_about_title);
		msg_et = (EditText) this.findViewById(R.id.talk_about_msg);
		type_sp = (Spinner) this.findViewById(R.id.talk_about_type);
		commit = (Button) this.findViewById(R.id.talk_about_commit_btn);
	}

	class TalkAboutTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The start and end times are only logged, to time the request.
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime
					+ ",TaskName=" + this.toString());
		}

		@Override
		protected TalkAboutBase doInBackground(Object... params) {
			TalkAboutBase talkAboutBase = JasonParseUtil
					.Parse2TalkAboutBase((HashMap<String, Object>) params[0]);
			return talkAboutBase;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName="
					+ this.toString());

			// A null result from the parse step means the server gave no usable reply, which goes
			// to the else branch.
			if (result != null) {
				// If the user has moved on to another activity, the reply is dropped silently.
				if (LApplication.tagActivity == TalkAboutActivity.this) {
					TalkAboutBase tas = (TalkAboutBase) result;
					Toast.makeText(getBaseContext(), tas.getMsg(),
							Toast.LENGTH_LONG).show();

					Intent backToMore = new Intent(TalkAboutActivity.this,
							MoreActivity.class);// 返回到More
					String backToMoreId = "MoreActivity";
					// The host container is cleared, MoreActivity is started under a fixed id with
					// CLEAR_TOP, and its decor view becomes the new content.
					BaseActivity.activity.removeAllViews();
					Window r = BaseActivity.mLocalActivityManager
							.startActivity(backToMoreId,
									backToMore
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					BaseActivity.activity.addView(r.getDecorView());
					ChangeTitleUtil.toMoreActivity();
				}
			} else {
				// Uses BaseActivity.MY_SELF as context, so this toast appears even when this
				// screen is no longer current.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is passed to OnKeyBackLis with the host activity, and true is returned, so this
			// activity does not finish on its own.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
