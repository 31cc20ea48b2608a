/*
 * Shows the signed-in user's profile (name, phone, email, balance, points) and links to profile
 * editing, orders, password change and logout. onCreate fills the views from in-memory or locally
 * loaded data when present, then always refreshes from the server with GetUserDataTask. State is
 * shared through static fields of LApplication and BaseActivity, and the tasks list is shared with
 * a NetWorkReceiver registered in onStart and unregistered in onStop. Logout clears the session
 * directly when no user info is loaded; otherwise LogOutTask asks the server and clears the
 * session only on code 0.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.LogoutInfo;
import com.melrerex.ldlc.entity.UserData;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.listeners.GoOnSomeWhereCCLis;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class UserMsgBaseActivity extends Activity {
	LinearLayout user_msg;//个人信息	
	LinearLayout money_point;//钱币积分
	LinearLayout my_buy;//我购买的
	LinearLayout edit_pwd;//修改密码
	TextView nick_name;//用户昵称
	TextView user_phone;//电话
	TextView user_mail;//邮箱
	TextView point_money;//钱币积分
	TextView point_card;//乐卡积分
	ImageView msg_iv;//详细信息
	ImageView buy_iv;//查看订单
	ImageView money_iv;//钱币
	ImageView edit_pwd_iv;//修改密码
	Button logout;//登出
	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static UserMsgBaseActivity MY_SELF;
	UserData userData;
	UserDataInfo userDataInfo;//用户信息实体
	ProgressDialog dialog;//加载条
	/**
	 * Created in onCreate, which runs before onStart passes it to the receiver. It holds only
	 * logged-in user-data tasks and logout tasks.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;//tasks列表
	private NetWorkReceiver netWorkReceiver;//网络广播监听者，用来做网络变化处理

	/**
	 * MobclickAgent.onResume here and onPause below must stay paired for the analytics session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 将登录状态置true，并注册网络变化监听
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// GetUserDataTask.onPostExecute compares tagActivity with this activity to decide whether
		// its result may still update the views.
		LApplication.hasLogin = true;
		LApplication.tagActivity = this;
		//监听网络变化
		IntentFilter intentFilter = new IntentFilter();   
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// A new receiver is made on every start and unregistered in onStop, so each start must be
		// matched by a stop.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter); 
	}
	
	@Override
	protected void onRestart() {
		// Set before super.onRestart; onStart runs next and sets the same values again.
		LApplication.hasLogin = true;
		LApplication.tagActivity = this;
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}
	
	LinearLayout bar;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tasks = new ArrayList<AsyncTask<Object,Object,Object>>();//初始化任务列表
		setContentView(R.layout.user_msg_activity);//布局
		MY_SELF = this;
		bar = (LinearLayout) findViewById(R.id.user_base);
		// Hides a soft keyboard left open by the previous screen, using the window token of the
		// root layout.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		boolean isOpen = imm.isActive(); 
		if(isOpen){
			imm.hideSoftInputFromWindow(bar.getWindowToken(),0);
		}
		
		initViews();//初始化控件
		
		// Not cancelable, so the user cannot dismiss it until onPostExecute or onCancelled dismisses it.
		dialog = new ProgressDialog(this);//初始化加载条
		dialog.setCancelable(false);
		dialog.setMessage("加载用户信息...");
		
		//查看LApplication中是否存有用户信息，
		//如果有，则直接用内存中的数据，
		//如果没有则用SD卡中的默认数据初始化，
		//最后都异步加载服务器的数据
		UserDataInfo serializableExtra = (UserDataInfo)getIntent().getSerializableExtra("UserDataInfo");//取用户信息实体
		// Whether LApplication.userData is null after this block also decides whether
		// GetUserDataTask shows the progress dialog. With no memory or local data the dialog
		// appears; otherwise the refresh runs silently.
		if (LApplication.userData == null) { //首先判断LApplication里面的内存中是否有数据
			LApplication.userData = JasonParseUtil.loadLocalUserData();//拿到本地默认数据
			if (LApplication.userData != null) {//如果拿到
				userDataInfo = LApplication.userData.getUserDataInfo();//则取用户信息实体
				initData();//初始化数据
				initListeners();//初始化监听
			}
		}else{//如果内存中有用户信息
			// In-memory data without user info leaves the views and listeners unset until the
			// server reply arrives.
			if (LApplication.userData.getUserDataInfo() != null) {//如果是有效数据
				userDataInfo = LApplication.userData.getUserDataInfo();//则取实体
				initData();//初始化数据
				initListeners();//初始化监听
			}
		}
		asyncUserData();//不管有没有本地数据，都去服务器拿数据
	}
	 /**
     * 异步加载用户数据
     */
    private void asyncUserData() {
		// Without login info the task runs with id 0 and is not added to tasks, so checkNetWork
		// cannot cancel it.
		if (LApplication.loginInfo == null) {//如果没有登录信息
			GetUserDataTask task = new GetUserDataTask();
			task.execute(0);//用户id传0
		} else {
			int user_id = LApplication.loginInfo.getInfo().getUser_id();//取用户id
			GetUserDataTask task = new GetUserDataTask();
			// doInBackground casts params[0] to Integer, so the id must be passed boxed as an
			// Integer.
			task.execute(user_id);//加载用户数据
			tasks.add(task);//每建立一个新任务就加入到所有任务中，以备退出程序与网络切换时处理
		}
    }
	/**
	 * 加载用户数据Task，异步分线程中进行，后台处理
	 */
	class GetUserDataTask extends AsyncTask<Object, Object, Object>{
		String endTime,startTime;
		/**
		 * Called from asyncUserData on the UI thread, so showing the dialog here happens before
		 * the background work starts.
		 */
		public GetUserDataTask() {
			if (LApplication.userData == null) {//如果存在本地默认数据，则直接默默加载，不用动加载条
				if (!dialog.isShowing()) {//如果加载条没有在显示
					dialog.show();//显示加载条
				}
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected UserData doInBackground(Object... params) {
			// checkNetWork runs on the background thread here. When neither mobile nor wifi is
			// connected, it also cancels every task in tasks before returning false. A null or failed
			// result leaves the in-memory userData unchanged.
			userData = JasonParseUtil.Parse2UserData((Integer)params[0],checkNetWork());//服务器加载用户数据
			if (userData!= null && userData.getCode() == 0) {
				LApplication.userData = userData;//更新内存中userData
			}
			// Any non-null response is returned, including one with a nonzero code, and
			// onPostExecute checks only for null.
			return userData;
		}
		@Override
		protected void onCancelled() {
			// A cancelled task (no network) never reaches onPostExecute, so the dialog goes here.
			dialog.dismiss();//卸载加载条
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is not showing when cached data let the constructor skip it.
			if (dialog.isShowing()) {//如果加载条正在显示
				dialog.dismiss();//则卸载加载条
			}
			if (result != null) { //服务器有此用户信息
				UserData us =(UserData)result;
				// If another screen has set tagActivity since, the views are left alone, though
				// LApplication.userData was already updated on code 0.
				if (LApplication.tagActivity == UserMsgBaseActivity.this) {//如果当前仍然停留在此Activity
					userDataInfo = us.getUserDataInfo();//则取服务器信息实体
					initData();//初始化数据
					// Listeners are bound again so the intents they carry hold the fresh
					// userDataInfo; setOnClickListener replaces the earlier listeners.
					initListeners();//初始化监听
				}
			}else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	/**
	 * 用户信息初始化控件
	 */
	private void initViews() {
		// Must run before initData and initListeners, which dereference these fields.
		user_msg = (LinearLayout)findViewById(R.id.user_msg_user_msg_bar);
		money_point = (LinearLayout)findViewById(R.id.user_msg_money_bar);
		my_buy = (LinearLayout)findViewById(R.id.user_msg_buy_bar);
		edit_pwd = (LinearLayout)findViewById(R.id.user_msg_change_pwd_bar);
		nick_name = (TextView)findViewById(R.id.uesr_msg_nick_name_tv);
		user_phone = (TextView)findViewById(R.id.uesr_msg_phone_tv);
		user_mail = (TextView)findViewById(R.id.uesr_msg_mail_tv);
		point_money = (TextView)findViewById(R.id.uesr_msg_money_point_tv);
		point_card = (TextView)findViewById(R.id.uesr_msg_card_point_tv);
		msg_iv = (ImageView)findViewById(R.id.user_msg_go_1);
		buy_iv = (ImageView)findViewById(R.id.user_msg_go_3);
		money_iv = (ImageView)findViewById(R.id.user_msg_go_2);
		edit_pwd_iv = (ImageView) findViewById(R.id.user_msg_go_4);
		logout = (Button)findViewById(R.id.user_msg_logout_btn);
	}
	/**
	 * 判断网络连接
	 */
	private boolean checkNetWork() {
		// Only mobile and wifi count as connected; any other network type is treated as offline.
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) { //如果网络有效	
			return true;
		}else {
			if (tasks != null) {
				// When logged in, the GetUserDataTask calling this is itself in the list, so it
				// cancels itself. cancel(true) sends each cancelled task to onCancelled instead of
				// onPostExecute.
				for(int i = 0; i < tasks.size(); i ++){
					AsyncTask<Object, Object, Object> task = tasks.get(i);
					task.cancel(true);//停止一切任务
				}
			}
			return false;
		}
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		// With null info nothing is written, so the views keep their previous text.
		if (userDataInfo != null) {//用户数据不为空
			String name = userDataInfo.getUser_name();//取名字
			String phone = userDataInfo.getMobile_phone();//取电话
			String email = userDataInfo.getEmail();//取邮箱
			float money = userDataInfo.getUser_money();//取余额
			int point = userDataInfo.getPay_points();//取积分
			nick_name.setText(name);//设置昵称
			user_phone.setText(phone);//设置电话
			user_mail.setText(email);//设置邮箱
			// String concatenation of a float always shows a decimal part, e.g. 10f becomes "10.0"
			// and 12.5f becomes "12.5".
			point_money.setText(""+money);//设置余额积分
			point_card.setText(""+point);//设置个人积分
		}
	}
	public void initListeners() {
		// The intent captures userDataInfo as it is now; later changes reach the listeners only
		// when this method runs again.
		Intent goToEditUserMsg = new Intent(this, EditUserMsgActivity.class);//跳到编辑用户信息页面
		goToEditUserMsg.putExtra("UserDataInfo",userDataInfo);//传递个人信息
		String goToEditUserMsgId = "EditUserMsgActivity";//编辑用户信息页面的说明ID
		user_msg.setOnClickListener(new OnGoSomeWhereBtnLis(goToEditUserMsg, goToEditUserMsgId,ChangeTitleUtil.EDIT_USER_MSG_ACTIVITY));
		msg_iv.setOnClickListener(new OnGoSomeWhereBtnLis(goToEditUserMsg, goToEditUserMsgId,ChangeTitleUtil.EDIT_USER_MSG_ACTIVITY));//查看个人信息，添加监听
		
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogOutTask task = new LogOutTask();//退出登录后回到首页
				// The task is added to tasks even when the branch below never executes it.
				tasks.add(task);//每建立一个新任务就加入到所有任务中，以备退出程序与网络切换时处理
				// No user info means there is no id to send, so the session is cleared locally.
				// This sequence matches LogOutTask's success path, and the two should be kept
				// alike.
				if (userDataInfo == null) {//如果本地和服务器都没有用户数据
					// clear() requires cookies to be non-null at this point.
					LApplication.cookies.clear();
					LApplication.cookies = null;
					LApplication.user = null;
					LApplication.loginInfo = null;
					LApplication.userData = null;
					LApplication.userAddrMsgBase = null;
					LApplication.hasLogin = false;
					// The "my" tab is rebound so its next press opens MyLDLCActivity instead of
					// this screen.
					BaseActivity.my.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(new Intent(UserMsgBaseActivity.this, MyLDLCActivity.class), "MyLDLCActivity", ChangeTitleUtil.MY_ACTIVITY));//我的按钮回到登录页
					Intent goToMyLDLC = new Intent(UserMsgBaseActivity.this, HomeBigPhotoActivity.class);//跳到LDLC页面
					String goToMyLDLCId = "HomeBigPhotoActivity";//配置我的LDLC页面的说明ID
					// Navigation swaps the content of BaseActivity's container for the decor view
					// of the activity started by the local activity manager.
					BaseActivity.activity.removeAllViews();
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToMyLDLCId, goToMyLDLC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());//跳转到系统页
					// After deletion, the next start of this screen cannot reuse these files as
					// default data.
					SaveUserUtil.deleteFile(new File(LApplication.SDCardPath+"/user.json"));//删除本地用户默认数据
					SaveUserUtil.deleteFile(new File(LApplication.SDCardPath+"/"+"app_get_user_info"+".json"));//删除服务器用户信息的缓存
					ChangeTitleUtil.toBaseActivity();//转换标题
				}else {
					task.execute(userDataInfo.getUser_id());//请求退出
				}
			}
		});//添加事件
		Intent goToAllBuyMsg = new Intent(this, AllBuyMsgActivity.class);//跳到查看全部订单页面
		String goToAllBuyMsgId = "AllBuyMsgActivity";//查看全部订单页面的说明ID
		goToAllBuyMsg.putExtra("UserDataInfo",userDataInfo);//传递个人信息
		my_buy.setOnClickListener(new OnGoSomeWhereBtnLis(goToAllBuyMsg, goToAllBuyMsgId,ChangeTitleUtil.ALL_BUY_MSG_ACTIVITY));
		buy_iv.setOnClickListener(new OnGoSomeWhereBtnLis(goToAllBuyMsg, goToAllBuyMsgId,ChangeTitleUtil.ALL_BUY_MSG_ACTIVITY));//查看全部订单，添加监听器
		// Same handler as edit_pwd below; both the row and its arrow open the password page.
		edit_pwd_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent toEditPwd = new Intent(UserMsgBaseActivity.this, EditNewPwdActivity.class);//跳到编辑密码页面
				String toEditPwdId = "EditNewPwdActivity";//编辑密码页面的说明ID
				BaseActivity.activity.removeAllViews();
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(toEditPwdId, toEditPwd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());//跳转到编辑密码页
				// Passes the current user info so the title bar can be set for the password page.
				ChangeTitleUtil.toEditNewPwdActivity(userDataInfo);//设置标题
			}
		});
		edit_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toEditPwd = new Intent(UserMsgBaseActivity.this, EditNewPwdActivity.class);//跳到编辑密码页面
				String toEditPwdId = "EditNewPwdActivity";//编辑密码页面的说明ID
				BaseActivity.activity.removeAllViews();
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(toEditPwdId, toEditPwd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());//跳转到编辑密码页
				ChangeTitleUtil.toEditNewPwdActivity(userDataInfo);//设置标题
			}
		});
		
	}
	/**
	 * 截获back键的事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
    	// Back is consumed and handed to OnKeyBackLis with BaseActivity's instance; returning true
    	// stops the default finish of this activity.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
			OnKeyBackLis.OnKeyBack(keyCode,BaseActivity.MY_SELF);//点击后退键的处理
    		result = true;
    	}else{
    		result = super.onKeyDown(keyCode, event);
    	}
		return result;
    }
	/**
	 * 退出登录的Task，异步分线程中进行，后台处理
	 */
	class LogOutTask extends AsyncTask<Object, Object, Object>{
		String endTime,startTime;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//记录任务起始时间
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime","NetWorkStartTime ="+startTime+",TaskName="+toString());
		}
		@Override
		protected LogoutInfo doInBackground(Object... params) {
			// params[0] must be an Integer user id, as passed from the logout click handler.
			return JasonParseUtil.Parse2LogoutInfo((Integer)params[0]);//请求服务器退出登录
		}
		@Override
		protected void onPostExecute(Object result) {
			//记录任务结束时间
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime","NetWorkEndTime ="+endTime+",TaskName="+toString());
			super.onPostExecute(result);
			// The server message is shown for any response, but only code 0 clears the session.
			if (result != null) { //服务器有响应
				LogoutInfo logoutInfo = (LogoutInfo)result;
				Toast.makeText(UserMsgBaseActivity.this.getBaseContext(), logoutInfo.getMsg(),Toast.LENGTH_LONG).show();
				if (logoutInfo.getCode() == 0) {
					// Assumes cookies is non-null here, the same as the local logout path.
					LApplication.cookies.clear();
					LApplication.cookies = null;
					LApplication.user = null;
					LApplication.loginInfo = null;
					LApplication.userData = null;
					LApplication.userAddrMsgBase = null;
					LApplication.hasLogin = false;
					BaseActivity.my.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(new Intent(UserMsgBaseActivity.this, MyLDLCActivity.class), "MyLDLCActivity", ChangeTitleUtil.MY_ACTIVITY));//我的按钮回到登录页
					Intent goToMyLDLC = new Intent(UserMsgBaseActivity.this, HomeBigPhotoActivity.class);//跳到LDLC页面
					String goToMyLDLCId = "HomeBigPhotoActivity";//配置我的LDLC页面的说明ID
					BaseActivity.activity.removeAllViews();
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToMyLDLCId, goToMyLDLC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());//跳转到系统页
					SaveUserUtil.deleteFile(new File(LApplication.SDCardPath+"/user.json"));//删除本地用户默认数据
					SaveUserUtil.deleteFile(new File(LApplication.SDCardPath+"/"+"app_get_user_info"+".json"));//删除服务器用户信息的缓存
					ChangeTitleUtil.toBaseActivity();//转换标题
				}
			}else{
				// A null result means the request produced no parsable response.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", Toast.LENGTH_LONG).show();
			}
		}
	}
}
