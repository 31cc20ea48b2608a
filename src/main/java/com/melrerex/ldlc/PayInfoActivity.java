/*
 * Lists the payment methods as radio buttons and records the user's choice for the total page.
 * onCreate starts GetPayWayTask. In the background it reuses LApplication.payInfoBase when that is
 * already set, and otherwise fetches the data and caches it there. In onPostExecute, if this page
 * is still LApplication.tagActivity and the reply is clean, insertView builds one button per
 * entry. Checking a button writes its pay id and name to commitInfo and swaps BaseActivity's
 * container to the total view. A NetWorkReceiver sharing the tasks list is registered in onStart
 * and unregistered in onStop.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.PayInfo;
import com.melrerex.ldlc.entity.PayInfoBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/***
 * 支付方式入口
 */
public class PayInfoActivity extends Activity {
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static PayInfoActivity MY_SELF;
	/** 网络观察者 */
	private NetWorkReceiver netWorkReceiver;
	RadioGroup rg;
	/**
	 * Filled from payInfoBase in onPostExecute and read by insertView.
	 */
	ArrayList<PayInfo> payInfoList;
	/**
	 * Written on the background thread in doInBackground and read afterwards in onPostExecute.
	 */
	PayInfoBase payInfoBase;
	/** 任务队列 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;

	/***
	 * 友盟数据统计开始
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/***
	 * 友盟数据统计结束
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onRestart() {
		super.onRestart();
		// Re-marks this page as current when the user returns to it.
		LApplication.tagActivity = PayInfoActivity.this;
	}

	/***
	 * 开启广播,监听网络是否连接
	 */
	protected void onStart() {
		super.onStart();
		LApplication.tagActivity = PayInfoActivity.this;
		// 监测网络
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
		// tasks was created in onCreate, which runs before onStart.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	/***
	 * 注销广播服务
	 */
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_info_activity);
		MY_SELF = this;
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		rg = (RadioGroup) findViewById(R.id.pay_info_radio_group);
		// The list is requested once per creation; doInBackground ignores the argument 0.
		GetPayWayTask task = new GetPayWayTask();
		tasks.add(task);
		task.execute(0);
	}

	/***
	 * 插入支付列表
	 */
	public void insertView() {
		// One radio button per entry, in list order.
		for (int i = 0; i < payInfoList.size(); i++) {
			PayInfo info = payInfoList.get(i);
			RadioButton r = new RadioButton(PayInfoActivity.this
					.getBaseContext());
			r.setText("    " + info.getPay_name());
			r.setTextColor(Color.BLACK);
			r.setBackgroundResource(R.drawable.line_bbbg);
			r.setButtonDrawable(R.drawable.radio_seletor);
			RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			p.setMargins(20, 10, 20, 10);
			r.setLayoutParams(p);
			// This second background call replaces the line_bbbg background set above.
			r.setBackgroundResource(R.drawable.title_text_drawalbe);
			rg.addView(r);
			// The listener reads the PayInfo from the button's tag rather than from the loop
			// variable.
			r.setTag(info);
			r.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only the newly checked button acts; the unchecked event of the previous
					// button is ignored.
					if (isChecked) {
						LApplication.hasPayway = true;
						PayInfo info = (PayInfo) buttonView.getTag();
						LApplication.commitInfo.setPay_id(info.getPay_id());
						LApplication.commitInfo.setPay_name(info.getPay_name());
						// An explicit choice clears the default-pay-way flag.
						LApplication.hasDefaultPayWay = false;
						// 回到总生成页面
						Intent goToTotal = new Intent(PayInfoActivity.this,
								TotalActivity.class);
						String id = "TotalActivity";
						// Same view switch as the other input pages: clear the container,
						// broadcast, attach the total view, then change the title.
						BaseActivity.activity.removeAllViews();
						// 发送广播
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						PayInfoActivity.this.sendBroadcast(broadcast);
						BaseActivity.activity
								.addView(BaseActivity.MY_SELF
										.getTotalActivityView(goToTotal, id));
						// 切换标题栏
						ChangeTitleUtil.toTotalActivity();
					}

				}
			});

		}

	}

	/***
	 * 返回检测
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to OnKeyBackLis with BaseActivity.MY_SELF, and the event is consumed.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/***
	 * 获取支付方式
	 * 
	 *
	 */
	class GetPayWayTask extends AsyncTask<Object, Object, Object> {
		/** 网络请求结束时间 */
		String endTime;
		/** 网络请求开始时间 */
		String startTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime
					+ ",TaskName=" + this.toString());
		}

		@Override
		protected PayInfoBase doInBackground(Object... params) {
			// Any non-null reply is cached, including one with an error code, and later instances
			// reuse it without a new request.
			if (LApplication.payInfoBase == null) {
				payInfoBase = JasonParseUtil.Parse2PayInfoBase();
				LApplication.payInfoBase = payInfoBase;

			} else {
				payInfoBase = LApplication.payInfoBase;
			}
			return payInfoBase;
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName="
					+ this.toString());
			super.onPostExecute(result);
			if (result != null) {
				// 判断是否符合规则
				// 判断是何页面
				if (LApplication.tagActivity == PayInfoActivity.this) {
					// A nonzero code, or a code of 0 with any message other than "正常", is shown
					// as an error; only a clean reply goes on to build the list.
					if (0 != payInfoBase.getCode()
							|| !"正常".equals(payInfoBase.getMsg())) {
						Toast.makeText(PayInfoActivity.this.getBaseContext(),
								payInfoBase.getMsg( ), 3000).show();
					} else {
						payInfoList = payInfoBase.getList();
						// An empty list inserts nothing and shows no message.
						if (payInfoList.size() > 0) {
							insertView();
						}
					}
				}

			} else {
				// A null result means no reply, and the toast is shown through
				// BaseActivity.MY_SELF.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
						.show();
			}
		}
	}
}
