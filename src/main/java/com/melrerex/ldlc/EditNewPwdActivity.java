/*
 * Lets a logged-in user change their password. The old password is checked against the locally
 * held User, not the server. Valid input is sent with the user's current profile fields and the
 * new password to EditUserMsgTask, which parses the server reply in the background. A reply with
 * code 0 logs the user out: it clears the LApplication session fields, deletes the cached user
 * files and returns the host container to MyLDLCActivity. Each task is added to a list that the
 * NetWorkReceiver gets; the receiver is registered in onStart and unregistered in onStop.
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
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.EditUserMsg;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.entity.UserData;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.listeners.GoOnSomeWhereCCLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class EditNewPwdActivity extends Activity {
	
	EditText old_pwd ;
	EditText new_pwd ;
	EditText new_pwd_rep ;
	Button commit ;
	
	User user ;
	UserData userData ;
	UserDataInfo info;
	private NetWorkReceiver netWorkReceiver;
	/**
	 * Filled with every task before it executes; created in onCreate so it exists when onStart
	 * hands it to the receiver.
	 */
	ArrayList<AsyncTask<Object,Object,Object>> tasks;
	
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
		// Marks this screen as current; onPostExecute compares against this to drop results once
		// another screen has taken over.
		LApplication.tagActivity = EditNewPwdActivity.this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A fresh receiver per onStart keeps each register paired with the unregister in onStop.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LApplication.tagActivity = EditNewPwdActivity.this;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pwd_dialog);
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		
		user = LApplication.user;
		userData = LApplication.userData;
		// Requires LApplication.userData to be set before this screen opens; a null value throws
		// here.
		info = userData.getUserDataInfo();
		initView();
		
		initListener();
		
	}
	
	private void initListener(){
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String old_pwd_msg = old_pwd.getText().toString();
				String new_pwd_msg = new_pwd.getText().toString();
				String new_pwd_re_msg = new_pwd_rep.getText().toString();
				// Must be non-null, since isInputValid calls equals on it.
				String old_pwd_base = user.getPwd();
				
				boolean valid =isInputValid(old_pwd_base,old_pwd_msg,new_pwd_msg,new_pwd_re_msg);
				
				if(valid&&old_pwd_base.equals(old_pwd_msg)&&(new_pwd_msg.equals(new_pwd_re_msg)||new_pwd_msg==new_pwd_re_msg)){
					
					String birth = info.getBirthday();
					int user_id =info.getUser_id();
					String user_name = info.getUser_name();
					String phone = info.getMobile_phone();
					String email = info.getEmail();
					String pwd= new_pwd_msg;
					int sexId = info.getSex();
					// Resends the unchanged profile fields along with the new password; birthday
					// is included only when non-empty.
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("user_id", user_id);
					hashMap.put("user_name", user_name);
					hashMap.put("mobile_phone", phone);
					hashMap.put("email", email);
					if(!"".equals(pwd)||pwd!=null){
						hashMap.put("password", pwd);
					}
					if(birth!=null&&!"".equals(birth)){
						hashMap.put("birthday", birth);
					}hashMap.put("sex", sexId);
					
					EditUserMsgTask task = new EditUserMsgTask();
					tasks.add(task);
					task.execute(hashMap);
				}
			}
		});
		
	}
	
	/**
	 * Checks run in order and only the first failure shows a toast. For example, a correct old
	 * password, new "a1" and repeat "a2" reach the mismatch branch and return false. True is
	 * returned only when every check passes.
	 */
	protected boolean isInputValid(String old_pwd_base, String old_pwd_msg,
			String new_pwd_msg, String new_pwd_re_msg) {
		boolean flag = false;
	    if(old_pwd_msg==null||"".equals(old_pwd_msg)){
	    	Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
					 "请输入旧密码...", 3000).show();
	    	
	    }else if(!old_pwd_base.equals(old_pwd_msg)){
	    	Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
					 "您输入的旧密码错误...", 3000).show();
	    	
	    }else if(new_pwd_msg==null||"".equals(new_pwd_msg)){
	    	Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
					 "请输入新密码...", 3000).show();
	    }else if(new_pwd_re_msg==null||"".equals(new_pwd_re_msg)){
	    	Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
					 "请重复新密码...", 3000).show();
	    }else if(!new_pwd_msg.equals(new_pwd_re_msg)){
	    	Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
					 "您两次输入的新密码不一致...", 3000).show();
	    }else{
	    	flag = true;
	    }
		
		return flag;
	}

	private void initView(){
		old_pwd = (EditText) findViewById(R.id.old_pwd_et);
		new_pwd= (EditText) findViewById(R.id.new_pwd_et);
		new_pwd_rep= (EditText) findViewById(R.id.new_pwd_rep_et);
		commit = (Button) findViewById(R.id.commit_new_pwd_btn);
	}
	
	//修改用户信息
	class EditUserMsgTask extends AsyncTask<Object, Object, Object>{

		private EditUserMsg editUserMsg;
		String startTime;
		String endTime;

		@Override
		protected EditUserMsg doInBackground(Object... params) {
			editUserMsg = JasonParseUtil.Parse2EditUserMsg((HashMap<String, Object>) params[0]);
			return editUserMsg;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Start time pairs with the end time logged when the task finishes.
			startTime = TimeFormatUtil.formatTime();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime","NetWorkEndTime ="+endTime+",TaskName="+toString());
			// A null result means no usable reply, so a retry message is shown on
			// BaseActivity.MY_SELF instead of this screen.
			if(result!=null){
				EditUserMsg msg = (EditUserMsg)result;
				 // Results are ignored unless this screen is still the tagged current activity.
				 if(LApplication.tagActivity==EditNewPwdActivity.this){
					
					// Code 0.0 means success; any other code shows the server's own message.
					if(editUserMsg.getCode()==0.0){
						if(editUserMsg.getCode()==0.0){
							LApplication.hasLogin = false;
							LApplication.user=null;
							LApplication.loginInfo=null;
							LApplication.userData=null;
							LApplication.userAddrMsgBase = null;
							
							// Removes the cached user.json and the cached server user-info file
							// under SDCardPath.
							File f = new File(LApplication.SDCardPath+"/user.json");
							if(f.exists())
							f.delete();
							new File(LApplication.SDCardPath+"/"+"app_get_user_info"+".json").delete();//删除服务器用户信息的缓存
							// Rebinds the "my" tab so tapping it opens MyLDLCActivity.
							BaseActivity.my.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(new Intent(EditNewPwdActivity.this, MyLDLCActivity.class), "MyLDLCActivity", ChangeTitleUtil.MY_ACTIVITY));//我的按钮回到登录页
							
							Intent backToMyLDLC = new Intent(EditNewPwdActivity.this, MyLDLCActivity.class);
							String backToMyLDLCID = "MyLDLCActivity";
							// Replaces the container's content with MyLDLCActivity, started with
							// FLAG_ACTIVITY_CLEAR_TOP.
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(backToMyLDLCID,
											backToMyLDLC
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							ChangeTitleUtil.toMyLDLCActivity();
							
							Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
									 "您的密码已修改，请重新登录", 3000).show();
						}
					}else{
						Toast.makeText(EditNewPwdActivity.this.getBaseContext(),
								 editUserMsg.getMsg(), 3000).show();
					}
				}
			}else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key is handed to OnKeyBackLis with the host activity and consumed; other keys
		// get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			OnKeyBackLis.OnKeyBack(keyCode,BaseActivity.MY_SELF);
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
