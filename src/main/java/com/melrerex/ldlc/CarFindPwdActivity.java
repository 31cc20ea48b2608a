/*
 * Resets a password by phone. At start, if a mobile or Wi-Fi network is connected, it fetches a
 * picture captcha to display and wires the buttons; otherwise it only shows a toast, and the
 * buttons stay inactive. The get-code button checks the typed captcha, and on success it chains a
 * request for an SMS code to the number. Commit sends the number, the SMS code and the new
 * password, and on success it switches the host container to the login screen. Each task's result
 * is applied only while LApplication.tagActivity still points at this activity, which onStart and
 * onRestart keep set.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.PhoneCheckInfo;
import com.melrerex.ldlc.entity.SetPwdInfo;
import com.melrerex.ldlc.entity.YanZhengBase;
import com.melrerex.ldlc.entity.YanzhenMa;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;

import java.util.HashMap;

public class CarFindPwdActivity extends Activity
{
	EditText phone_tv,yan_nub_tv,pwd_tv,phone_yan_tv;
	TextView yan_tv,user_name_tv,email_addr_tv;
	LinearLayout phone_ll,mail_ll;
	CheckBox find_mail,find_phone;
	int tag=0;
	Button commit,get_phone_yan_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.get_pwd_activity);
            initView();
            if(checkNetWork())
			{
    		//预先加载验证码
            initTask();
    		//初始化监听
            initLis();
			}
			else
			{
				Toast.makeText(getBaseContext(), "当前无网络连接，请重新链接后继续", 3000).show();
			}
            
    }

	/**
	 * Returns true if either the mobile or the Wi-Fi connection is up; it reports false only when
	 * both are absent or disconnected.
	 */
	private boolean checkNetWork() 
	{
		ConnectivityManager connectMgr=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo=connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo=connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// a network type the device lacks is reported as null
		if((mobNetInfo==null || !mobNetInfo.isConnected()) && (wifiNetInfo==null || !wifiNetInfo.isConnected()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	private void initTask() 
	{
		GetYanZeTask getYanZeTask=new GetYanZeTask();
		// The argument is ignored; GetYanZeTask's doInBackground takes no input.
		getYanZeTask.execute(0);
	}
	
	private void initLis()
	{
		get_phone_yan_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				initPhoneLis();
			}
		});
		
		commit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				initCommitLis();
			}
		});
	}
	 protected void initPhoneLis() 
	 {
		 String mobile=phone_tv.getText().toString();
		 String captcha=yan_nub_tv.getText().toString();
		 CheckYanZhengTask checkYanZhengTask=new CheckYanZhengTask(mobile,captcha);
		 // The captcha goes to execute for the check and to the constructor so that it can be
		 // forwarded to the SMS request afterwards.
		 checkYanZhengTask.execute(captcha);
	}
	 
	protected void initCommitLis() 
	 {
			String mobile=phone_tv.getText().toString();
			String phone_cap=phone_yan_tv.getText().toString();
			String pwd=pwd_tv.getText().toString();
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("mobile", mobile);
			hashMap.put("mobile_captcha", phone_cap);
			hashMap.put("password", pwd);
			SetPwdTask setPwdTask=new SetPwdTask();
			setPwdTask.execute(hashMap);
	 }
	 class SetPwdTask extends AsyncTask<HashMap<String, Object>,  Object, SetPwdInfo>
	{

		@Override
		protected SetPwdInfo doInBackground(HashMap<String, Object>... params) 
		{
			return JasonParseUtil.Parse2SetPwdInfo(params[0]);
		}

		@Override
		protected void onPostExecute(SetPwdInfo result) 
		{
			super.onPostExecute(result);
			if(result !=null)
			{
				Toast.makeText(getBaseContext(), result.getMsg(), 3000).show();
				// Skips navigation if another screen has become the tag activity while the request
				// ran; the server message is still shown.
				if(LApplication.tagActivity == CarFindPwdActivity.this)
				{
					// A code of 0.0 means the reset succeeded.
					if(result.getCode()==0.0)
					{
						goToCarLogin();
					}
				}
				
			}
			else
			{
				// A null result means no parsed reply; this toast uses BaseActivity.MY_SELF as its
				// context.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
			
		}
		
	}
	 
	/**
	 * Verifies the typed picture captcha, then starts the SMS request for the stored phone number
	 * if the check passes.
	 */
	class CheckYanZhengTask extends AsyncTask<String, Integer, YanZhengBase>
	{
		String phone,yan,startTime,endTime;
		public CheckYanZhengTask(String phone, String yan) 
		{
			this.phone=phone;
			this.yan=yan;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			startTime=TimeFormatUtil.formatTime();
		}

		@Override
		protected YanZhengBase doInBackground(String... params) 
		{
			return JasonParseUtil.Parse2YanZhengBase(params[0]);
		}

		@Override
		protected void onPostExecute(YanZhengBase result) 
		{
			endTime=TimeFormatUtil.formatTime();
			super.onPostExecute(result);
			if(result !=null)
			{
				if(LApplication.tagActivity == CarFindPwdActivity.this)
				{
					// This check treats 1.0 as success, unlike the other tasks here, which expect
					// 0.0.
					if(result.getCode()==1.0)
					{
						GetPhoneCheckTask getPhoneCheckTask=new GetPhoneCheckTask(phone);
						getPhoneCheckTask.execute(yan);
					}
					else
					{
						Toast.makeText(getBaseContext(), result.getMsg(), 3000).show();
					}
				}
				
			}
			else
			{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	
	/**
	 * Sends the number and the captcha to request an SMS code, then reports the outcome in a
	 * toast.
	 */
	class GetPhoneCheckTask extends AsyncTask<String, Integer, PhoneCheckInfo>
	{
		String phone,startTime,endTime;
		public GetPhoneCheckTask(String phone) 
		{
			this.phone=phone;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			startTime=TimeFormatUtil.formatTime();
		}
		
		@Override
		protected PhoneCheckInfo doInBackground(String... params) 
		{
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("mobile", phone);
			hashMap.put("captcha", params[0]);
			return JasonParseUtil.Parse2PhoneCheckInfo(hashMap);
		}

		@Override
		protected void onPostExecute(PhoneCheckInfo result) 
		{
			endTime=TimeFormatUtil.formatTime();
			super.onPostExecute(result);
			if(result != null)
			{
				if(LApplication.tagActivity == CarFindPwdActivity.this)
				{
					if(result.getCode()==0.0)
					{
						Toast.makeText(getBaseContext(), "验证码已发送到您的手机", 3000).show();
					}
					else
					{
						Toast.makeText(getBaseContext(), result.getMsg(), 3000).show();
					}
				}
				
			}
			else
			{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
			
		}
		
	}
	/**
	 * Fetches a new picture captcha and shows its text in yan_tv when the code is 0.0.
	 */
	class GetYanZeTask extends AsyncTask<Object, Object, YanzhenMa>
	{
		String startTime,endTime;
		@Override
		protected YanzhenMa doInBackground(Object... params) 
		{
			return JasonParseUtil.Parse2YanzhenMa();
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			startTime=TimeFormatUtil.formatTime();
		}
		@Override
		protected void onPostExecute(YanzhenMa result) 
		{
			super.onPostExecute(result);
			endTime=TimeFormatUtil.formatTime();
			if(result !=null)
			{
				if(LApplication.tagActivity == CarFindPwdActivity.this)
				{
					if(result.getCode()==0.0)
					{
						yan_tv.setText(result.getCaptcha());
					}
					else
					{
						Toast.makeText(getBaseContext(), result.getMesssage(), 3000).show();
					}
				}
				
			}
			else
			{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
		
	}
    
    private void initView()
    {
    	phone_ll = (LinearLayout) findViewById(R.id.find_by_phone_ll);
    	phone_ll.setEnabled(true);
    	phone_tv =(EditText) findViewById(R.id.phone_nub);//手机号码
    	yan_tv = (TextView) findViewById(R.id.yanzhengma);//验证码
    	yan_nub_tv = (EditText) findViewById(R.id.yanzheng_nub);
    	phone_yan_tv = (EditText) findViewById(R.id.phone_yanzheng_nub);
    	pwd_tv = (EditText) findViewById(R.id.pwd);
    	get_phone_yan_btn = (Button) findViewById(R.id.get_phone_yanzheng_btn);
    	commit = (Button) findViewById(R.id.find_send_list);
    }
    
	/**
	 * The activity is marked as current before super.onStart, so results that arrive after a
	 * return to this screen are applied.
	 */
	@Override
	protected void onStart() 
	{
		LApplication.tagActivity = CarFindPwdActivity.this;
		super.onStart();
	}
	
	/**
	 * Swaps the host container to an embedded login activity, then updates the title through
	 * ChangeTitleUtil.
	 */
	public void goToCarLogin()
	{
		Intent i=new Intent(CarFindPwdActivity.this, CarLoginAcivity.class);
		String id="CarLoginAcivity";
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        .getDecorView());
		ChangeTitleUtil.toCarLoginActivity();
	}
	
	@Override
	protected void onRestart() {

		super.onRestart();
		// Restores this activity as the tag activity when it comes back after being stopped.
		LApplication.tagActivity = CarFindPwdActivity.this;
	}
 
}
