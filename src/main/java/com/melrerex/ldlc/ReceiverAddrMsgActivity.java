/*
 * Lists the logged-in user's receiver addresses and leads to the add-address screen. onCreate
 * starts a GetAddrsTask with the user id; the task reuses the cached LApplication.userAddrMsgBase
 * or parses a new one from the server and caches it, and onPostExecute then calls initData to
 * append any address returned in the "NewUserAddrMsg" extra and bind the adapter. The adapter
 * reports its default choice through the handler, and the go button passes that choice to
 * AddAdrsActivity. A connectivity receiver, given the tasks list, is registered in onStart and
 * unregistered in onStop.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.ReceiverAddrMsgAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.UserAddrMsg;
import com.melrerex.ldlc.entity.UserAddrMsgBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 操作逻辑  ： （1）、  初始化控件
 * 			（2）、 初始化监听器
 * 			(3)、 初始化数据
 * 			(4)、注册网络状态广播接收器
 */

public class ReceiverAddrMsgActivity extends Activity{
	
	/**
	 * Loaded or cached address data; written back to LApplication after load and after a new
	 * address is appended.
	 */
	UserAddrMsgBase userAddrMsgBase;
	ArrayList<UserAddrMsg> userAddrMsgs ;
	ReceiverAddrMsgAdapter adapter;
	/**
	 * Each started GetAddrsTask is added here; the same list is handed to NetWorkReceiver.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	Button go ;
	ListView listView ;
	LoginInfo loginInfo;
	Handler handler;
	private NetWorkReceiver netWorkReceiver;
	/**
	 * Set by the handler when the adapter posts its default choice; stays null until then, and the
	 * go button passes it as is.
	 */
	UserAddrMsg fromAdapterUserAddrMsg;
	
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
		// Lets GetAddrsTask check that this screen is still current before applying its result.
		LApplication.tagActivity = this;
		//在onStart里面注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is registered on every start and paired with the unregister in onStop;
		// tasks already exists because onCreate runs before onStart.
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
		//在onStop的时候反注册广播
		unregisterReceiver(netWorkReceiver);;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_adrrs);
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		
		//接收适配器默认选择框选择结果
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				fromAdapterUserAddrMsg = (UserAddrMsg) msg.obj;
			};
		};
		
		//初始化控件
		initView();
		//初始化监听 
		initListeners();
		
		//初始化数据
		if(LApplication.loginInfo != null){
			loginInfo = LApplication.loginInfo;
			GetAddrsTask task = new GetAddrsTask();
			tasks.add(task);
			// Passed as an Integer because doInBackground casts params[0] to Integer.
			task.execute(Integer.valueOf(loginInfo.getInfo().getUser_id()));
		}else{
			Toast.makeText(this, "请登录后继续进行操作...", 3000).show();
		}
		
	}
	// 初始化视图
	private void initView() {
		go = (Button) findViewById(R.id.receve_msg_go);
		listView = (ListView) findViewById(R.id.receve_msg_listview);
	}
	// 初始化监听器
	private void initListeners() {
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到创建收货地址界面
				Intent goToAddAdrs = new Intent(ReceiverAddrMsgActivity.this ,AddAdrsActivity.class);
				goToAddAdrs.putExtra("UserAddrMsg", fromAdapterUserAddrMsg);
				String goToAddAdrsId = "AddAdrsActivity";
				BaseActivity.activity.removeAllViews();
				// The added screen fills the container in both directions.
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToAddAdrsId, goToAddAdrs.
						addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(),
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));	
				ChangeTitleUtil.toAddAdrsActivity();
			}
		});
	}
	
	// 初始化数据
	public void initData() {
		// An address created on the add screen comes back in this extra and is appended to the
		// list, e.g. two loaded addresses plus the new one give three rows.
		UserAddrMsg fromAddAddrActivityUserAddrMsg = (UserAddrMsg) getIntent().getSerializableExtra("NewUserAddrMsg");
		if(fromAddAddrActivityUserAddrMsg != null){
			if(userAddrMsgs == null){
				userAddrMsgs = new ArrayList<UserAddrMsg>();
				userAddrMsgs.add(fromAddAddrActivityUserAddrMsg);
			}else{
				userAddrMsgs.add(fromAddAddrActivityUserAddrMsg);
			}
			// initData runs only from onPostExecute after a non-null result, so userAddrMsgBase is
			// set here.
			userAddrMsgBase.setAddrsList(userAddrMsgs);
			LApplication.userAddrMsgBase = userAddrMsgBase;
			LApplication.userAddrMsgs = userAddrMsgs;
		}
		// The adapter gets the handler so it can post its selection back to this activity.
		adapter = new ReceiverAddrMsgAdapter(getBaseContext(), userAddrMsgs , handler);
		listView.setAdapter(adapter);
	}
	
	
	class GetAddrsTask extends AsyncTask<Object, Object, Object>{
		/**
		 * Non-cancelable dialog shown in onPreExecute and dismissed in onPostExecute, blocking
		 * input while addresses load.
		 */
		ProgressDialog dialog = new ProgressDialog(ReceiverAddrMsgActivity.this);
		
		public GetAddrsTask() {
			dialog.setMessage("loading...");
			dialog.setCancelable(false);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime"+" ="+startTime+",TaskName="+this.toString());
		}
		
		String startTime;
		String endTime;
		@Override
		protected UserAddrMsgBase doInBackground(Object... params) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime"+" ="+endTime+",TaskName="+this.toString());
			// The cache is filled only from a parse; a null server result leaves it null, so the
			// next run asks the server again.
			if(LApplication.userAddrMsgBase == null){
				userAddrMsgBase = JasonParseUtil.Parse2UserAddrMsgBase((Integer)params[0]);
				LApplication.userAddrMsgBase = userAddrMsgBase;
				// 服务器无响应时由onPostExecute提示
				if(userAddrMsgBase != null){
					userAddrMsgs = userAddrMsgBase.getAddrsList();
				}
			}else{
				userAddrMsgBase = LApplication.userAddrMsgBase;
				// Cached data is reused without a request.
				userAddrMsgs = userAddrMsgBase.getAddrsList();
			}
			return userAddrMsgBase;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null result shows a toast and skips initData, so the list stays unbound.
			if(result != null){
				
			}else{
				Toast.makeText(BaseActivity.MY_SELF,"服务器无响应，请稍候重试", 3000).show();
				return;
			}
			// Dropped when another screen became current after the task started.
			if(LApplication.tagActivity != ReceiverAddrMsgActivity.this){
				return;
			}
			initData();
			
		}
		
	}
	
	//Activity返回键监听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is handed to OnKeyBackLis with BaseActivity.MY_SELF and reported as handled;
			// other keys get the default handling.
			boolean tag = false ;
			if (keyCode == KeyEvent.KEYCODE_BACK){
				OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
				tag = true;
			}else{
				tag = super.onKeyDown(keyCode, event);
			}
			return tag;
		}

}
