/*
 * Collects invoice details for an order: a typed title, plus content and type picked from two
 * spinners that GetInvoiceInfoTask fills in the background. Commit validates the three values,
 * stores them in LApplication.commitInfo, sets hasFapiao, broadcasts "onResumeForTotalActivity"
 * and replaces the host container in BaseActivity with TotalActivity's view. Between onStart and
 * onStop a NetWorkReceiver holding the tasks list is registered.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.GetInvoiceInfoTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FapiaoMsgActivity extends Activity {

	EditText title_et;
	Spinner msg_sp, type_sp;
	Button commit_btn;
	/**
	 * Holds the spinner-loading task so the network receiver created in onStart can reach it.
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
		// 监听网络改变
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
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
		setContentView(R.layout.fapiao_enter_activity);
		
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();

		initView();
		initData();
		initListeners();
	}

	private void initListeners() {
		commit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = title_et.getText().toString();
				// getSelectedItem returns null while the spinner is still empty; msg or type then
				// stays null and the checks below ask for it.
				String msg = msg_sp.getSelectedItem() == null ? null : msg_sp.getSelectedItem().toString();
				String type = type_sp.getSelectedItem() == null ? null : type_sp.getSelectedItem().toString();
				// Goes on when a title is typed or both spinners are still empty. For example, an
				// empty title with both spinners loaded falls to the else branch and asks for the
				// title.
				if ((title.trim() != null && !title.equals(""))
						|| (msg == null && type == null)) {
					// Missing content is reported before missing type, so only one message shows
					// per tap.
					if (msg == null && (title != null || type != null)) {
						Toast.makeText(getBaseContext(), "请选择发票内容",
								3000).show();
					} else if (type == null && (msg != null || title != null)) {
						Toast.makeText(getBaseContext(), "请选择发票类型",
								3000).show();
					} else if (type != null && msg != null && title != null) {
						// The values are written to the shared commit info that TotalActivity's
						// page is expected to read.
						LApplication.commitInfo.setInv_payee(title);
						LApplication.commitInfo.setInv_content(msg);
						LApplication.commitInfo.setInv_type(type);
						LApplication.hasFapiao = true;
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						Intent it = new Intent();
						it.setAction("onResumeForTotalActivity");
						// The broadcast is sent before the container is refilled with the total
						// page's view.
						FapiaoMsgActivity.this.sendBroadcast(it);
						BaseActivity.activity
								.addView(BaseActivity.MY_SELF
										.getTotalActivityView(goToTotal,
												goToTotalId));
						ChangeTitleUtil.toTotalActivity();
					}
				} else {
					Toast.makeText(getBaseContext(), "请输入抬头",
							3000).show();
					title_et.requestFocus();
					title_et.bringToFront();
				}

			}
		});
	}

	private void initData() {
		// The task is given both spinners and fills them itself. Until it finishes, their
		// selections are null and commit asks for them.
		GetInvoiceInfoTask task = new GetInvoiceInfoTask(msg_sp, type_sp, getBaseContext());
		tasks.add(task);
		task.execute(0);
	}

	private void initView() {
		title_et = (EditText) findViewById(R.id.fapiao_title_info);
		msg_sp = (Spinner) findViewById(R.id.fapiao_msg);
		type_sp = (Spinner) findViewById(R.id.fapiao_type);
		// A title stored earlier is shown again, so reopening the form keeps what was entered.
		if (LApplication.commitInfo.getInv_payee() != null) {
			title_et.setText(LApplication.commitInfo.getInv_payee());
		}
		commit_btn = (Button) findViewById(R.id.fapiao_commit);
	}
	
	@Override
	/**
	 * 重写返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to OnKeyBackLis for the host activity, and returning true
			// suppresses the default finish.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
