/*
 * Review form for one ordered good, opened with "Order" and "OrderGood" extras. If the good
 * already has a comment id, the submit button is hidden. Otherwise a click builds a
 * CommitUserSaidInfo from three rating bars, the text and the anonymous box, and posts it with
 * CommitUserSaidTask. The host BaseActivity's shared back button and change toggle both lead to
 * SelectSaidGoodsActivity, carrying the order back with them. A successful submit switches the
 * host to UserMsgBaseActivity. Results are used only while LApplication.tagActivity is still this
 * screen.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CommetInfo;
import com.melrerex.ldlc.entity.CommitUserSaidInfo;
import com.melrerex.ldlc.entity.Order;
import com.melrerex.ldlc.entity.OrderGood;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewUserSaidActivity extends Activity {

	EditText u_said_msg;

	RatingBar tast_rat, send_rat, buy_rat;

	CheckBox no_name_cb;

	Button commit;
	/**
	 * Submit tasks are recorded here, and the list is handed to each NetWorkReceiver made in
	 * onStart.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	OrderGood orderGood;
	CommitUserSaidInfo commitUserSaidInfo;
	Order orderInfo;
	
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
		LApplication.tagActivity = this;
		// 注册网络广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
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
		// This is created before onStart, which passes the list to the receiver.
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		setContentView(R.layout.new_user_said_activity);
		// Both extras are required. initListenner dereferences orderGood right away, and orderInfo
		// is passed back when leaving.
		orderInfo = (Order) this.getIntent().getSerializableExtra("Order");
		orderGood = (OrderGood) this.getIntent().getSerializableExtra("OrderGood");
		initView();
		initListenner();
	}

	private void initListenner() {
		// A positive comment_id counts as already reviewed: the user gets a message, and no click
		// listener is attached.
		if (orderGood.getComment_id() > 0) {
			Toast.makeText(getBaseContext(), "你已评论过该产品", 3000).show();
			// INVISIBLE: the button keeps its layout space.
			commit.setVisibility(View.INVISIBLE);

		} else {
			commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commitUserSaidInfo = new CommitUserSaidInfo();
					int rec_id = orderGood.getRec_id();
					// LApplication.userData must already be loaded, or this line fails when the
					// user clicks.
					int user_id = LApplication.userData.getUserDataInfo().getUser_id();
					// The bars' raw progress values are sent as ranks 1 to 3, not their getRating
					// values.
					int comment_rank1 = tast_rat.getProgress();
					int comment_rank2 = send_rat.getProgress();
					int comment_rank3 = buy_rat.getProgress();
					String msg = u_said_msg.getText().toString();
					if (no_name_cb.isChecked()) {
						commitUserSaidInfo.setAnonymous(1);//1为匿名 0为不匿名
					} else {
						commitUserSaidInfo.setAnonymous(0);
					}

					commitUserSaidInfo.setRec_id(rec_id);
					commitUserSaidInfo.setUser_id(user_id);
					commitUserSaidInfo.setComment_rank1(comment_rank1);
					commitUserSaidInfo.setComment_rank2(comment_rank2);
					commitUserSaidInfo.setComment_rank3(comment_rank3);
					commitUserSaidInfo.setContent(msg);
					int goods_id = orderGood.getGoods_id();
					commitUserSaidInfo.setGoods_id(goods_id);

					CommitUserSaidTask cust = new CommitUserSaidTask();// 准备提交用户评论
					// The button stays disabled until onPostExecute or onCancelled, which blocks
					// duplicate submissions.
					commit.setEnabled(false);
					tasks.add(cust);
					cust.execute(commitUserSaidInfo);

				}
			});
		}
		
		// rl_back and change are static views of the host, so each new instance of this screen
		// replaces their listeners.
		BaseActivity.rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.activity.removeAllViews();
				Intent goToSelectSaidGoods = new Intent(BaseActivity.MY_SELF, SelectSaidGoodsActivity.class);
				goToSelectSaidGoods.putExtra("Order", orderInfo);
				String goToSelectSaidGoodsId = "SelectSaidGoodsActivity";
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToSelectSaidGoodsId,
						goToSelectSaidGoods.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				ChangeTitleUtil.toSelectSaidGoodsActivity();
				BaseActivity.change.setChecked(false);
			}
		});

		BaseActivity.change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					BaseActivity.activity.removeAllViews();
					Intent goToSelectSaidGoods = new Intent(BaseActivity.MY_SELF, SelectSaidGoodsActivity.class);
					goToSelectSaidGoods.putExtra("Order", orderInfo);
					String goToSelectSaidGoodsId = "SelectSaidGoodsActivity";
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToSelectSaidGoodsId,
							goToSelectSaidGoods.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
					ChangeTitleUtil.toSelectSaidGoodsActivity();

					// Resetting to false fires this listener again with isChecked false, which
					// does nothing, so no loop occurs.
					BaseActivity.change.setChecked(false);
				}
			}
		});
		
	}

	
	@Override
	protected void onRestart() {
		LApplication.tagActivity = this;
		super.onRestart();
	}
	
	private void initView() {

		u_said_msg = (EditText) findViewById(R.id.said_et);
		tast_rat = (RatingBar) findViewById(R.id.new_user_said_lv_tast_rating);
		send_rat = (RatingBar) findViewById(R.id.new_user_said_lv_send_rating);
		buy_rat = (RatingBar) findViewById(R.id.new_user_said_lv_buy_rating);
		no_name_cb = (CheckBox) findViewById(R.id.said_no_name);
		commit = (Button) findViewById(R.id.said_save_btn);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	class CommitUserSaidTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime + ",TaskName=" + this.toString());
		}

		@Override
		protected CommetInfo doInBackground(Object... params) {
			return JasonParseUtil.Parse2CommetInfo((CommitUserSaidInfo) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
			super.onPostExecute(result);
			commit.setEnabled(true);

			if (result != null) {
				CommetInfo co = (CommetInfo) result;
				if (LApplication.tagActivity == NewUserSaidActivity.this) {
					String msg = co.getMsg();
					// Success is judged by the message matching a fixed text, not by a code. Any
					// other message is shown as it is.
					if ("正常".equals(msg) || "正常" == msg) {
						BaseActivity.activity.removeAllViews();
						Intent goToUserMsgBase = new Intent(BaseActivity.MY_SELF, UserMsgBaseActivity.class);
						String goToUserMsgBaseId = "UserMsgBaseActivity";
						BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToUserMsgBaseId,
								goToUserMsgBase.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
						ChangeTitleUtil.goToUserMsgBaseActivity();
						BaseActivity.change.setChecked(false);
						Toast.makeText(getBaseContext(), "成功提交评论", 3000).show();
					} else {
						Toast.makeText(getBaseContext(), msg, 3000).show();
					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run for a cancelled task, so the button is re-enabled here
			// instead.
			commit.setEnabled(true);
		}

	}

}
