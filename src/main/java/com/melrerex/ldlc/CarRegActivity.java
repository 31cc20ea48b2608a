/*
 * Registration screen in a cart flow. It collects a username, phone, email and password and
 * registers them on a background task; when the server returns code zero, it logs in with the same
 * credentials and swaps the hosting container over to the cart screen. A successful login may also
 * send profile edits queued in LApplication.hashMap, then upload the cart. The three tasks share
 * one progress dialog and the activity's tasks list. Results are applied only while
 * LApplication.tagActivity still points at this activity.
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
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.EditUserMsg;
import com.melrerex.ldlc.entity.ListToNetCarInfo;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.RegInfo;
import com.melrerex.ldlc.entity.SingleToNetCarInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.AutoLoginTask;
import com.melrerex.ldlc.thread.SendCarMsgTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CarRegActivity extends Activity {
	EditText name;
	EditText phone;
	EditText pwd;
	EditText mail;
	CheckBox showPwd;
	Button more;
	Button save;
	/**
	 * One dialog shared by every task here: each task constructor shows it if it is hidden, and
	 * the register and login tasks dismiss it in onPostExecute.
	 */
	ProgressDialog dialog;
	/**
	 * Written on LoginTask's background thread and read by goToCar to pass the user info to the
	 * cart screen.
	 */
	LoginInfo loginInfo;
	EditText pwdBase;
	RegInfo info;
	
	
	/**网络状态监听*/
	private NetWorkReceiver netWorkReceiver;
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session covers only the time this screen
		// is in front.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 检查网络
	 * @return
	 */
	private boolean checkNetWork(){
		/**获取网络信息，并判断当前网络是否连接*/
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected means either mobile or wifi is connected. When neither is, every task in tasks
		// gets cancel(true); finished tasks stay in the list, and cancelling one that has already
		// completed has no effect.
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isHas=false;
		// a network type the device lacks is reported as null
		if((mobNetInfo==null || !mobNetInfo.isConnected()) && (wifiNetInfo==null || !wifiNetInfo.isConnected())){
			// 无网络时取消所有异步任务
			if(tasks!=null){
				for(int i=0;i<tasks.size();i++){
					AsyncTask<Object, Object, Object> task = tasks.get(i);
					task.cancel(true);
				}
			}
		}else{
			isHas=true;
		}
		return isHas;
	}
	
	
	/**联网异步任务*/
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	@Override
	protected void onStart() {
		super.onStart();
		// Marks this activity as the current screen; each onPostExecute below compares against it
		// and skips its UI work once another screen has taken over.
		LApplication.tagActivity=this;
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver gets the same list object that checkNetWork and the click handlers use.
		// onCreate has already created it, so the reference is non-null.
		netWorkReceiver=new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver,intentFilter);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LApplication.tagActivity=this;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Balances the registerReceiver in onStart, which builds a new receiver on each start.
		unregisterReceiver(netWorkReceiver);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_1d1c__reg_activity);
        dialog = new ProgressDialog(CarRegActivity.this);
		dialog.setMessage("请稍候");
		dialog.setCancelable(false);
		// Must exist before checkNetWork runs and before any click adds a task.
		tasks=new ArrayList<AsyncTask<Object,Object,Object>>();
		initViews();
		if(!checkNetWork()){
			Toast.makeText(getBaseContext(), "当前无网络，请重新链接后继续", 3000).show();
		}
		// the buttons work once the network is back
		initListeners();
    }
	private void initListeners() {
		Intent goToMore =new Intent(CarRegActivity.this,CarEditMoreActivity.class);
		String goToMoreId="CarEditMoreActivity";
		more.setOnClickListener(new OnGoSomeWhereBtnLis(goToMore, goToMoreId,ChangeTitleUtil.CAR_EDIT_MORE_ACTIVITY));
		
		
		// Set before the listener is attached, so this initial state does not trigger it; the
		// field keeps its layout input type until the first toggle.
		showPwd.setChecked(true);
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					// Checked masks the password and unchecked shows it as plain text; the label
					// is switched to name the other state.
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPwd.setText("[显    示]");
				}else{
					pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPwd.setText("[隐    藏]");
				}
			}
		});
		
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSaveLis();
			}
		});
		
	}
	protected void initSaveLis() {
		/*
				(1)获取注册需要的 email mobile_phone username password 四个必填项
				(2)后台获取数据
				(3)获取返回码 code  msg 
				(4)code 是否为零 
				(5)false 显示 msg 
		 */
		String user = name.getText().toString();
				
		String phoneNub = phone.getText().toString();
		String password = pwd.getText().toString();
		String email = mail.getText().toString();
		// All four fields must be non-empty. Whitespace counts as content, so a username of " "
		// passes and is sent as is.
		if(user !=null  &&  !"".equals(user)
				&&
		   phoneNub !=null  &&  !"".equals(phoneNub)
				&&
		   email !=null  &&  !"".equals(email)
				&&
		   password!=null  &&  !"".equals(password)){
			HashMap<String, Object> params=new HashMap<String, Object>();
			//放入联网需要的四个数值
			params.put("username", user);
			params.put("mobile_phone", phoneNub);
			params.put("email", email);
			params.put("password", password);
			//开启联网获取数据
			RegsTask task=new RegsTask();
			// Added to the list before execute so a lost connection can cancel it through
			// checkNetWork.
			tasks.add(task);
			task.execute(params);
		}else{
			// Every empty field gets its own error, so with only the phone filled in, three fields
			// are marked at once.
			showError(user, phoneNub, password, email);
		}
			
	}
	protected void showError(String user, String phoneNub, String password,
			String email) {
		if(user ==null  ||  "".equals(user)){
			name.setError("请输入用户名");
		}
		if(phoneNub ==null  ||  "".equals(phoneNub)){
			phone.setError("请输入手机号码");
		}
		if(email ==null  ||  "".equals(email)){
			mail.setError("请输入邮箱");
		}
		if(password == null  ||  "".equals(password)){	
			pwd.setError("请输入密码");
		}
	}
	private void initViews() {
		name = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_name_et);
		phone = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_phone_et);
		pwd = (EditText) findViewById(R.id.my_1d1c_reg_user_bar_pwd_et);
		mail =(EditText) findViewById(R.id.my_1d1c_reg_user_bar_mail_et);
		showPwd = (CheckBox) findViewById(R.id.my_1d1c_reg_user_show_pwd_btn);
		more = (Button) findViewById(R.id.my_1d1c_reg_login_bar_reg_btn);
		save = (Button) findViewById(R.id.my_1d1c_reg_login_bar_login_btn);
	}
	
	//封装购物车数据
	protected ListToNetCarInfo SetListToCar() {
		ListToNetCarInfo info=new ListToNetCarInfo();
		info.setUser_id(LApplication.loginInfo.getInfo().getUser_id());
		
		final ArrayList<SingleToNetCarInfo> list = new ArrayList<SingleToNetCarInfo>();
		
		for(CarCommitEntity entity:LApplication.carGoods){
			SingleToNetCarInfo singleToNetCarInfo = new SingleToNetCarInfo();
			singleToNetCarInfo.setGoods_id(entity.getSingleGoodsInfo().getGoods_id());
			singleToNetCarInfo.setNumber(entity.getNub());
			singleToNetCarInfo.setSpec(entity.getSpec());
			list.add(singleToNetCarInfo);		
		}
		info.setList(list);
		return info;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true) and handed to OnKeyBackLis with
		// BaseActivity.MY_SELF; other keys get the default handling.
		boolean isBack=true;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
		}else{
			isBack=super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
	
	
	
	/**
	 * Clears the container's views, then starts CarActivity under the id "CarActivity" with
	 * FLAG_ACTIVITY_CLEAR_TOP and shows its decor view. It reads loginInfo.getInfo(), so it is
	 * called only after a successful LoginTask.
	 */
	public void goToCar(){
		/*
		 * 1.清理所有子集页面
		 * 2.去往购物车
		 */
		BaseActivity.activity.removeAllViews();
		Intent goToCar = new Intent(this,
				CarActivity.class);
		String goToCarId = "CarActivity";
		goToCar.putExtra("UserInfo", loginInfo.getInfo());
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(goToCarId,
						goToCar
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		ChangeTitleUtil.toCarActivity();
	}
	//-----------------------------------------------------------------------------
	//异步执行
	//注册
	class RegsTask extends AsyncTask<Object, Object, Object>{
		String startTime;
		String endTime;
		HashMap<String , Object> hashMap= null;
		public RegsTask() {
			// Runs on the UI thread when the click handler creates the task, so the dialog is
			// already up before execute.
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime=TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime ="+startTime +",TaskName="+toString());
		}
		@Override
		protected RegInfo doInBackground(Object... params) {
			// Keeps the request map so onPostExecute can reuse the same username and password for
			// the login.
			hashMap=(HashMap<String, Object>) params[0];
			info=JasonParseUtil.Parse2Reg((HashMap<String, Object>) params[0]);
			return info;
		}
		
		//async UI thread
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime=TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime ="+endTime+",TaskName="+toString());
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// A null result is reported as no response from the server.
			if(result != null){
				// If the user has left this screen, the result is dropped and no login is
				// attempted.
				if (LApplication.tagActivity==CarRegActivity.this) {
					RegInfo re=(RegInfo) result;
					double code=re.getCode();
					
					String msg = re.getMsg();
					
					// The code is a double compared against zero. For example, code 1.0 shows only
					// the server message, while 0.0 shows the message with the logging-in notice,
					// saves the credentials and chains a LoginTask on the same map of two keys.
					if(0.00!=code ){
						Toast.makeText(getBaseContext(),msg , 3000).show();
					}
					if(0.00==code ){
						Toast.makeText(getBaseContext(),msg +"正在登陆中..." , 3000).show();
						String username = hashMap.get("username").toString();
						String userpwd = hashMap.get("password").toString();
						HashMap<String, Object> p=new HashMap<String, Object>();
						
						// 直接登陆
						p.put("username",username);
						p.put("password",userpwd);
						SaveUserUtil.startSrvice(p, "user", null);
						
						LoginTask task=new LoginTask(p);
						tasks.add(task);
						task.execute(p);
					}
				}
			}else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
			
		}
	}
	
	//登陆
	class LoginTask extends	AsyncTask<Object, Object, Object>{
		String startTime;
		String endTime;
		HashMap<String, Object> map;
		public LoginTask(HashMap<String, Object> map) {
			if(!dialog.isShowing()){
				dialog.show();
			}
			this.map=map;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime=TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime ="+startTime +",TaskName="+toString());
		}
		@Override
		protected LoginInfo doInBackground(Object... params) {
			// Stored both in the activity and in LApplication before the code is checked; the
			// failure branch in onPostExecute clears the global copy again.
			loginInfo = JasonParseUtil.Parse2Login((HashMap<String, Object>) params[0]);
			LApplication.loginInfo=loginInfo;
			return loginInfo;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime=TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime ="+endTime+",TaskName="+toString());
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if(result !=null){
					if (LApplication.tagActivity==CarRegActivity.this) {
					LoginInfo aloginInfo=(LoginInfo) result;
					double code=aloginInfo.getCode();
					String msg = aloginInfo.getMsg();
					
					// A nonzero code resets all three pieces of global login state, so other
					// screens see a logged-out user.
					if(0.00!=code){
						Toast.makeText(getBaseContext(),msg , 3000).show();
						LApplication.user=null;
						LApplication.loginInfo=null;
						LApplication.hasLogin=false ;
					}
					if(0.00==code){	
						
						// Queued profile edits are sent only when CarEditMoreActivity.MY_SELF is
						// set and the map is non-empty. The user_id is added first, then
						// LApplication.hashMap is replaced with a new empty map so the same edits
						// are not sent twice; the running task keeps the old map.
						if(CarEditMoreActivity.MY_SELF!=null){
							if(LApplication.hashMap.size()>0){
								int user_id = aloginInfo.getInfo().getUser_id();
								LApplication.hashMap.put("user_id", user_id);
								EditUserMsgTask task=new EditUserMsgTask();
								task.execute(LApplication.hashMap);
								LApplication.hashMap = new HashMap<String, Object>();
							}
						}
						
						Toast.makeText(getBaseContext(),msg , 3000).show();
						// The global User is filled from the credentials that were submitted, not
						// from the server reply.
						LApplication.user=new User();
						LApplication.user.setUser_name((String) map.get("username"));
						LApplication.user.setPwd((String) map.get("password"));
						LApplication.hasLogin=true ;
						
						
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("username", map.get("username"));
						hashMap.put("password", map.get("password"));
						SaveUserUtil.startSrvice(hashMap, "user", null);
						// loads the user data that checkout reads, as the cart login does
						new AutoLoginTask(map).execute(map);
						// Runs right away, without waiting for EditUserMsgTask or AutoLoginTask to
						// finish.
						goToCar();
					} 
			}
			}else{
				Toast.makeText(BaseActivity.MY_SELF , "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	
	/**
	 * Sends the queued profile edits. It is not put in tasks, so checkNetWork never cancels it. On
	 * code zero it marks the user logged in and uploads the cart using the shared dialog.
	 */
	class EditUserMsgTask extends AsyncTask<Object, Object, Object>{
		
		private EditUserMsg editUserMsg;

		@Override
		protected EditUserMsg doInBackground(Object... params) {
			this.editUserMsg=JasonParseUtil.Parse2EditUserMsg((HashMap<String, Object>) params[0]);
				return editUserMsg;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			EditUserMsg msg=(EditUserMsg) result;
			if(result != null){
				if (LApplication.tagActivity==CarRegActivity.this) {
					// Code zero sets hasLogin and uploads the cart built by SetListToCar. Any
					// other code shows the server message and clears hasLogin.
					if(this.editUserMsg.getCode()==0&&this.editUserMsg.getCode()==0){
						//登陆并持有数据
						LApplication.hasLogin=true;
						
							//发送购物车数据
							ListToNetCarInfo listinfo = SetListToCar();
							// The upload task receives the shared dialog and this activity along
							// with the payload.
							SendCarMsgTask task=new SendCarMsgTask(listinfo, dialog,CarRegActivity.this);
							task.execute(listinfo);
						
					}else{
						Toast.makeText(getBaseContext(),msg.getMsg() , 3000).show();
						LApplication.hasLogin=false;
					}
				}
			}else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	
}
