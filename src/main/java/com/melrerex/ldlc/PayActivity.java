/*
 * Lets the user apply points or a voucher-card password to the current order, then returns to the
 * total page. Each button checks its input and then starts an AsyncTask, which is added to tasks
 * before it runs. That same list is handed to the NetWorkReceiver registered in onStart and
 * unregistered in onStop. The task fetches its reply through JasonParseUtil in the background. In
 * onPostExecute it applies the reply only if LApplication.tagActivity still points to this
 * instance: it writes LApplication flags and commitInfo, swaps BaseActivity's container to the
 * total view, and shows a toast that repeats after 3 seconds.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CardPwdInfo;
import com.melrerex.ldlc.entity.UCardInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 点金输入框activity
 */
public class PayActivity extends Activity{
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static PayActivity MY_SELF;
	EditText point_et;
	EditText card_et;
	Button commit_point;
	Button commit_card;
	TableLayout bar;
	/** 网络观察者 */
	private NetWorkReceiver netWorkReceiver;
	/** 任务队列 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	/** 自定义通知框 */
	private Toast toast;

	/***
	 * 开启定时任务
	 */
	private void execToast() {
		// A new Timer per call, so each success or failure schedules its own delayed repeat; its
		// thread ends once the repeat is shown.
		final Timer timer = new Timer();
		// Runs once after 3000 ms, shows the toast field again and cancels the timer. The field is
		// read when the task fires, so if a newer result has replaced toast by then, the newer
		// toast is shown.
		timer.schedule(new TimerTask() {
			public void run() {
				showToast();
				timer.cancel();
			}
		}, 3000);
	}

	/***
	 * 自定义toast
	 */
	private void showToast() {
		// toast must be assigned before this runs; every caller in this class assigns it
		// immediately before.
		toast.show();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/***
	 * 开启广播,监听网络是否连接
	 */
	protected void onStart() {
		super.onStart();
		// Marks this instance as the current page; onPostExecute compares against it and applies a
		// reply only when this page is still current.
		LApplication.tagActivity = PayActivity.this;
		// 监测网络
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 只有网络发生变化时才可以监测到
		// The receiver shares the tasks list; onCreate, which runs before onStart, has already
		// created that list.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	protected void onRestart() {
		super.onRestart();
		LApplication.tagActivity = PayActivity.this;
	}

	/***
	 * 注销广播服务
	 */
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; each onStart registers a fresh receiver object.
		unregisterReceiver(netWorkReceiver);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_enter_activity);
		bar = (TableLayout) findViewById(R.id.pay_bar_activity);
		MY_SELF = this;
		LApplication.tagActivity = PayActivity.this;
		// 过滤任务队列
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		initView();
		iniLis();
	}

	/***
	 * 初始化事件
	 */
	private void iniLis() {
		commit_point.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String p = point_et.getText().toString();
				// Empty input only shows a prompt and starts no task.
				if ("" == p || "".equals(p)) {
					Toast.makeText(PayActivity.this.getBaseContext(),
							"请输入点金使用数量", Toast.LENGTH_LONG).show();
				} else {
					// Input that trims to "0" is rejected the same way; "00" is not equal to "0"
					// and goes through to the task.
					if ("0".equals(p.trim()) || "0" == p.trim()) {
						Toast.makeText(PayActivity.this.getBaseContext(),
								"请输入点金使用数量", Toast.LENGTH_LONG).show();
					} else {
						// 检测点金是够足够，差异化是否减去点金
						CheckUCardTask task = new CheckUCardTask(p);
						// The task is recorded in the list shared with the network receiver before
						// it starts.
						tasks.add(task);
						task.execute(p);
					}
				}
			}
		});

		commit_card.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String c = card_et.getText().toString();
				if ("" == c || "".equals(c)) {
					Toast.makeText(PayActivity.this.getBaseContext(), "请输入代金卡密码",
							Toast.LENGTH_LONG).show();
				} else {
					// The password is checked only for emptiness and is sent as entered.
					CheckPayCard task = new CheckPayCard(c);
					tasks.add(task);
					task.execute(c);
				}
			}
		});
	}

	/***
	 * 初始化控件
	 */
	private void initView() {
		point_et = (EditText) findViewById(R.id.pay_point_info);
		card_et = (EditText) findViewById(R.id.pay_ucard_info);
		point_et.setText("");
		commit_point = (Button) findViewById(R.id.pay_point_commit);
		commit_card = (Button) findViewById(R.id.pay_card_commit);
	}

	/***
	 * 返回检测
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to OnKeyBackLis with BaseActivity.MY_SELF, not this activity, and
			// returning true stops the default back handling.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/***
	 * 使用点金
	 *
	 */
	class CheckUCardTask extends AsyncTask<Object, Object, Object> {
		/** 网络请求结束时间 */
		String endTime;
		/** 网络请求开始时间 */
		String startTime;
		String p;

		/***
		 * 构造器
		 * 
		 * @param p
		 */
		public CheckUCardTask(String p) {
			this.p = p;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime
					+ ",TaskName=" + this.toString());
		}

		@Override
		protected UCardInfo doInBackground(Object... params) {
			// The entered text is parsed with Integer.parseInt on the background thread; input
			// such as "abc" throws NumberFormatException there.
			return JasonParseUtil.Parse2UCardInfo(Integer
					.parseInt((String) params[0]));
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName="
					+ this.toString());
			super.onPostExecute(result);
			// A null result is treated as no server reply, and its toast is shown through
			// BaseActivity.MY_SELF.
			if (result != null) {
				UCardInfo u = (UCardInfo) result;
				// If another page became current while the request ran, the reply is dropped, but
				// the keyboard is still hidden below.
				if (LApplication.tagActivity == PayActivity.this) {
					if (0 == u.getCode()) {
						// Code 0 means accepted: the total, the hasPoint flag and the parsed point
						// count (for example "50" becomes 50) are stored for the total page.
						LApplication.UcardTotalCardInfo = u.getTotal();
						LApplication.hasPoint = true;
						LApplication.commitInfo.setIntegral(Integer
								.parseInt(p));
						// 回到总生成页面
						Intent goToTotal = new Intent(PayActivity.this,
								TotalActivity.class);
						String id = "TotalActivity";
						// Clears the shared container, broadcasts the resume action, then adds the
						// total view; the broadcast goes out before the new view is attached.
						BaseActivity.activity.removeAllViews();
						// 发送广播
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						PayActivity.this.sendBroadcast(broadcast);
						BaseActivity.activity
								.addView(BaseActivity.MY_SELF
										.getTotalActivityView(goToTotal, id));
						// 切换标题栏
						ChangeTitleUtil.toTotalActivity();
						// The toast is kept in the field so execToast can show it a second time 3
						// seconds after the immediate showing.
						toast = Toast.makeText(PayActivity.this.getBaseContext(),
								"您使用了:" + p+"点金",
								Toast.LENGTH_LONG);
						showToast();
						execToast();
					} else {
						// On a nonzero code only hasPoint is cleared; the integral set by an
						// earlier success is left in commitInfo.
						LApplication.hasPoint = false;
						Toast.makeText(PayActivity.this.getBaseContext(),
								u.getMesssage(), 5000).show();
					}
				}
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) PayActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the window token of the bar view.
				boolean isOpen = imm.isActive();
				if (isOpen) {
					imm.hideSoftInputFromWindow(bar.getWindowToken(), 0);
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
						.show();
			}
		}

	}

	/**
	 * 检测代金卡密码是够正确
	 * 
	 */
	class CheckPayCard extends AsyncTask<Object, Object, Object> {
		/** 网络请求结束时间 */
		String endTime;
		/** 网络请求开始时间 */
		String startTime;
		String c;

		/***
		 * 构造器
		 * 
		 * @param c
		 */
		public CheckPayCard(String c) {
			this.c = c;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime
					+ ",TaskName=" + this.toString());
		}

		@Override
		protected CardPwdInfo doInBackground(Object... params) {
			return JasonParseUtil.Parse2CardPwdInfo(
					(String) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName="
					+ this.toString());
			super.onPostExecute(result);
			if (result != null) {
				CardPwdInfo con = (CardPwdInfo) result;
				// 判断是何页面
				if (LApplication.tagActivity == PayActivity.this) {
					// On success the same total goes into both totalCardInfo and
					// UcardTotalCardInfo, and commitInfo receives the password and the full reply.
					if (0 == con.getCode()) {
						LApplication.totalCardInfo = con.getTotal();
						LApplication.UcardTotalCardInfo = con.getTotal();
						LApplication.commitInfo.setCard_pwd(c);
						LApplication.hasUCard = true;
						LApplication.commitInfo.setuCardInfo(con);
						// 回到总生成页面
						Intent goToTotal = new Intent(PayActivity.this,
								TotalActivity.class);
						String id = "TotalActivity";
						BaseActivity.activity.removeAllViews();
						// 发送广播
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						PayActivity.this.sendBroadcast(broadcast);
						BaseActivity.activity
								.addView(BaseActivity.MY_SELF
										.getTotalActivityView(goToTotal, id));
						// 切换标题栏
						ChangeTitleUtil.toTotalActivity();
						toast = Toast.makeText(PayActivity.this.getBaseContext(),
								"当前代金卡余额:" + con.getUcard_value() + ",此订单使用后代金卡余额:"
										+ con.getUcard_balance(),
								Toast.LENGTH_LONG);
						showToast();
						execToast();
					} else {
						// On failure the password, card info and hasUCard flag are reset, so a
						// previously accepted card is dropped. Unlike the point path, the error
						// toast here is also repeated after 3 seconds.
						LApplication.commitInfo.setCard_pwd("");
						LApplication.commitInfo.setuCardInfo(null);
						LApplication.hasUCard = false;
						toast = Toast.makeText(PayActivity.this.getBaseContext(),
								con.getMesssage(), Toast.LENGTH_LONG);
						showToast();
						execToast();
					}

				}
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) PayActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen = imm.isActive();
				if (isOpen) {
					imm.hideSoftInputFromWindow(bar.getWindowToken(), 0);
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
						.show();
			}
		}

	}

}
