/*
 * Shows an order's goods, receiver and amount, and starts payment through one of three online
 * channels chosen by the pay code in LApplication.commitInfoBase. On create, views are bound
 * first, then initData sets the order number and starts a GetBuyMsgTask, then the button listener
 * is attached. onResume starts another GetBuyMsgTask, so the order is fetched on creation and
 * again each time the screen returns. The task fills the text views and, when the server reports
 * the order paid, replaces this screen with the success screen. Every screen change swaps the
 * decor view inside BaseActivity.activity, started through BaseActivity.mLocalActivityManager.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CommitInfo;
import com.melrerex.ldlc.entity.CommitInfoBase;
import com.melrerex.ldlc.entity.OrderGoods;
import com.melrerex.ldlc.entity.UserOrderBase;
import com.melrerex.ldlc.utils.AlixPay;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

/**
 * 支付界面
 */

public class PayMoneyActivity extends Activity{
	/**
	 * Text views filled from the fetched order in GetBuyMsgTask.onPostExecute; only order_nub is
	 * set earlier, in initData.
	 */
	TextView addr_tv ,time_tv ,name_tv , cake_info , fujian_info , order_nub ,pay_way 
	 ,pay_money , rec_phone , order_phone , send_way;
	/**
	 * Visibility comes from the pay code in initView, then from the fetched pay status when the
	 * task tag is 1; showDialog hides it.
	 */
	Button commit;
	/**
	 * Static reference to the most recently created instance, used as the context for the UnionPay
	 * plugin and AlixPay; set in onCreate before any click can read it.
	 */
	public static PayMoneyActivity MY_SELF ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pay_money_activity);
		/**
		 * 当前Activity实例，供支付插件调用使用
		 */
		MY_SELF = this ;
		
		// Order matters: initData writes order_nub, so initView must have found the views first.
		initView();
		initData();
		initLis();
		
	}
	
	private void initLis(){
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//支付逻辑 
				if(LApplication.commitInfoBase.getPay_code() == "upmp" || "upmp".equals(LApplication.commitInfoBase.getPay_code())){
					// PayTask passes "01" here instead.
					String serverMode = "00";//  00：代表是正式环境
											//01：表示测试环境
					int ret = UPPayAssistEx.startPay(PayMoneyActivity.MY_SELF, null, null, LApplication.commitInfoBase.getTn(), serverMode);
					// -1：未安装银联支付插件
					if(ret == -1){
						// The payment is not retried after the install prompt; the user has to
						// press the button again.
						UPPayAssistEx.installUPPayPlugin(PayMoneyActivity.MY_SELF);
					}
				}else if(LApplication.commitInfoBase.getPay_code() == "alixpay" || "alixpay".equals(LApplication.commitInfoBase.getPay_code())){
					// AlixPay receives the whole commitInfoBase and runs the payment itself.
					AlixPay alixPay = new AlixPay(PayMoneyActivity.MY_SELF, LApplication.commitInfoBase);
					alixPay.pay();
				}else if(LApplication.commitInfoBase.getPay_code() == "alipay_wap" || "alipay_wap".equals(LApplication.commitInfoBase.getPay_code())){
					// The request URL reaches PayNetActivity in the "URL_NET" extra; that screen
					// is hosted inside BaseActivity's container instead of being launched on its
					// own.
					Intent intent = new Intent(PayMoneyActivity.this,PayNetActivity.class);
					String id="PayNetActivity";
					intent.putExtra("URL_NET", LApplication.commitInfoBase.getRequest_url());
					// Clearing the container first leaves only the new screen's decor view in it.
					BaseActivity.activity.removeAllViews();
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, intent.
							addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
					ChangeTitleUtil.goToPayNetActivity(1);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		// Tasks compare their owner with tagActivity and drop results when another screen has
		// become current.
		LApplication.tagActivity = this;
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on resume with tag 1 means that coming back from a payment plugin or page
		// redirects to the success screen once the server reports the order paid.
		CommitInfoBase commitInfoBase = LApplication.commitInfoBase;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("user_id", LApplication.loginInfo.getInfo().getUser_id());
		maps.put("order_id", commitInfoBase.getOrder_id());
		GetBuyMsgTask task = new GetBuyMsgTask(0, 1);
		task.execute(maps);
		LApplication.tagActivity = this;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initData(){
		CommitInfoBase commitInfoBase = LApplication.commitInfoBase;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("user_id", LApplication.loginInfo.getInfo().getUser_id());
		maps.put("order_id", commitInfoBase.getOrder_id());
		GetBuyMsgTask task = new GetBuyMsgTask(0, 1);
		task.execute(maps);
		// String concatenation turns any order number type into text; a null number shows as
		// "null".
		String o_nub = "" + commitInfoBase.getOrder_sn();
		order_nub.setText(o_nub);
	}
	
	private void initView(){
		order_nub = (TextView) findViewById(R.id.pay_money_buy_munber_msg);
		cake_info = (TextView) findViewById(R.id.pay_money_buy_fujian_msg);
		fujian_info = (TextView) findViewById(R.id.pay_money_buy_free_msg);
		name_tv = (TextView) findViewById(R.id.pay_money_receiver_name_msg);
		time_tv = (TextView) findViewById(R.id.pay_money_receiver_time_msg);
		addr_tv = (TextView) findViewById(R.id.pay_money_receiver_add_msg);
		rec_phone = (TextView) findViewById(R.id.pay_money_receiver_phone_msg);
		order_phone = (TextView) findViewById(R.id.bpay_money_order_phone_msg);
		send_way = (TextView) findViewById(R.id.pay_money_send_way_msg);
		pay_way = (TextView) findViewById(R.id.pay_money_pay_way_msg);
		pay_money = (TextView) findViewById(R.id.pay_money_money_msg);
		commit = (Button) findViewById(R.id.pay_money_commit);
		//如果为货到付款   则隐藏提交按钮
		if(LApplication.commitInfoBase != null && LApplication.commitInfoBase.getPay_code() != null){
			if(LApplication.commitInfoBase.getPay_code() == "upmp" || "upmp".equals(LApplication.commitInfoBase.getPay_code()) ||
					LApplication.commitInfoBase.getPay_code() == "alixpay" || "alixpay".equals(LApplication.commitInfoBase.getPay_code()) ||
					LApplication.commitInfoBase.getPay_code() == "alipay_wap" || "alipay_wap".equals(LApplication.commitInfoBase.getPay_code())){
				commit.setVisibility(View.VISIBLE);
			}else{
				// Any other pay code hides the button; INVISIBLE keeps its layout space, unlike
				// the GONE used after a confirmed payment.
				commit.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 接收银联支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no intent carries no pay_result, so nothing is done.
		if (data == null) {
			return;
		}
		/*
		*支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Only "success" acts; the fail and cancel branches are empty, so the screen and its
		// button stay as they were and payment can be tried again.
		if (str.equalsIgnoreCase("success")) {
			Intent intent = new Intent(PayMoneyActivity.this,OrderPaySuccessActivity.class);
			String id="OrderPaySuccessActivity";
			BaseActivity.activity.removeAllViews();
			BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, intent.
					addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			ChangeTitleUtil.toOrderPaySuccessActivity();
		} else if (str.equalsIgnoreCase("fail")) {
		} else if (str.equalsIgnoreCase("cancel")) {
		}
	};
	
	/**
	 * Hides the button before building the dialog, so it stays hidden whichever dialog button is
	 * chosen; "个人中心" opens the user screen with LApplication.userData's info.
	 */
	private void showDialog(String title, String msg) {
		commit.setVisibility(View.INVISIBLE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PayMoneyActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton("个人中心", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(PayMoneyActivity.this,UserMsgBaseActivity.class);
				String id="UserMsgBaseActivity";
				intent.putExtra("UserDataInfo", LApplication.userData.getUserDataInfo());
				BaseActivity.activity.removeAllViews();
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, intent.
						addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				ChangeTitleUtil.goToUserMsgBaseActivity();
			}
		});
		
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Runs JasonParseUtil.Parse2UserOrderBase off the main thread with a map holding user_id and
	 * order_id, then writes the result into the views on the main thread. Both callers create it
	 * with index 0 and tag 1; tag 1 turns on the paid-status check.
	 */
	class GetBuyMsgTask extends AsyncTask<Object, Object, Object> {
		int index ;
		int tag ;
		String startTime;
		String endTime;
		public GetBuyMsgTask(int startIndex , int tag) {
			this.index = startIndex;
			this.tag= tag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Start and end times are logged under "newWorkTime" to time the request.
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime"+" ="+startTime+",TaskName="+this.toString());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected UserOrderBase doInBackground(Object... params){
			// params[0] must be the HashMap built by initData or onResume.
			UserOrderBase userOrderBase = JasonParseUtil.Parse2UserOrderBase((HashMap<String, Object>)params[0]);
			return userOrderBase;
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime"+" ="+endTime+",TaskName="+this.toString());
			super.onPostExecute(result);
			UserOrderBase u = (UserOrderBase) result;
			// A null result only shows a toast through BaseActivity.MY_SELF; no view is changed.
			if(result != null){
				
			}else{
				Toast.makeText(BaseActivity.MY_SELF,"服务器无响应，请稍候重试", 3000).show();
				return;
			}
			// The result is dropped when this screen is no longer current, so views and navigation
			// of another screen are left alone.
			if(LApplication.tagActivity != PayMoneyActivity.this){
				return;
			}
			// Sums goods_number over the ordered goods: items with 2 and 3 give "5" followed by
			// the unit text.
			int quantity = 0 ;
			for(int i = 0 ; i < u.getOrderGoods().size() ;i ++){
				OrderGoods o = u.getOrderGoods().get(i);
				quantity += o.getGoods_number();
			}
			String fujian = quantity + "套餐碟";
			fujian_info.setText(fujian);
			String name = u.getOrders().getConsigneel();
			name_tv.setText(name);
			String time = u.getOrders().getBest_time();
			time_tv.setText(time);
			String addr = u.getOrders().getAddress();
			addr_tv.setText(addr);
			String phone = u.getOrders().getTel();
			rec_phone.setText(phone);
			String moble = u.getOrders().getMobile();
			order_phone.setText(moble);
			send_way.setText(u.getOrders().getShipping_name());
			String pay = u.getOrders().getPay_name();
			pay_way.setText(pay);
			pay_money.setText(u.getOrders().getFormated_order_amount());
			int goodsCount = u.getOrderGoods().size();
			// Goods names are joined one per line, e.g. two goods give "A\nB\n" before the
			// trailing newline is cut.
			StringBuilder sb = new StringBuilder();
			for(int j = 0 ; j < goodsCount ; j ++){
				sb.append(u.getOrderGoods().get(j).getGoods_name() + "\n");
			}
			// Drops the trailing newline; with no goods the text stays empty.
			String cake = sb.length() > 0 ? sb.substring(0, sb.length() -1) : "";
			cake_info.setText(cake);
			
			if(tag == 1){//  判断是否支付成功
				String status = u.getOrders().getPay_status() ;
				// contains also accepts a longer status text that holds the paid marker.
				if((status == "已付款" || status.contains("已付款"))){
					//从网络判断 当前订单为完成状态  直接跳转到支付成功 界面   并且隐藏提交按钮
					commit.setVisibility(View.GONE);
					// A paid order hides the button for good and replaces this screen with the
					// success screen, the same way onActivityResult does on a plugin success.
					Intent intent = new Intent(PayMoneyActivity.this, OrderPaySuccessActivity.class);
					String id="OrderPaySuccessActivity";
					BaseActivity.activity.removeAllViews();
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, intent.
							addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
					ChangeTitleUtil.toOrderPaySuccessActivity();
				}else{
					//显示提交按钮
					commit.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/**
	 * Dispatches on the pay code like the click handler, but with server mode "01", opens the wap
	 * URL in an external viewer through ACTION_VIEW, shows a toast for any other code, then
	 * replaces LApplication.commitInfo and returns 0.
	 */
	class PayTask extends AsyncTask<CommitInfoBase, Integer, Integer>{

		@Override
		protected Integer doInBackground(CommitInfoBase... params) {
			if(params[0].getPay_code() == "upmp" || "upmp".equals(params[0].getPay_code())){
				String serverMode = "01";// 00：代表是正式环境
				//01：表示测试环境
				int ret = UPPayAssistEx.startPay(PayMoneyActivity.MY_SELF, null, null, params[0].getTn(), serverMode);
				// -1：未安装银联支付插件
				if(ret == -1){
					UPPayAssistEx.installUPPayPlugin(PayMoneyActivity.MY_SELF);
				}
			}else if(params[0].getPay_code() == "alixpay" || "alixpay".equals(params[0].getPay_code())){
				AlixPay alixPay = new AlixPay(PayMoneyActivity.MY_SELF , params[0]);
				alixPay.pay();
			}else if(params[0].getPay_code() == "alipay_wap" || "alipay_wap".equals(params[0].getPay_code())){
				// The request URL is parsed as is; its scheme decides which app handles the VIEW
				// intent.
				String url = params[0].getRequest_url();
				Uri uri=Uri.parse(url);
				Intent i=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(i);
			}
			else {
				Toast.makeText(PayMoneyActivity.MY_SELF, "您使用的是货到付款（余额付款）", 3000).show();
			}
			
			LApplication.commitInfo = new CommitInfo();//  覆盖掉LApplication中CommitInfo的所有引用
			return 0;
		}
		
	}
}
