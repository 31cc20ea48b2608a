/*
 * Collects a nickname, phone number, email, optional birthday and sex on one form. When the three
 * required fields are filled, it stores them in a shared map on LApplication and swaps the host
 * container's content to CarRegActivity. onCreate registers the activity as the current tag
 * activity, binds the views, fills the sex spinner and then wires the date and save buttons, which
 * use the views bound before them. The birthday field cannot be typed into and is filled only by
 * the date picker callback.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.EditUserMsg;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class CarEditMoreActivity extends Activity
{
	/**
	 * Static handle to the latest instance, assigned in onCreate.
	 */
	public static CarEditMoreActivity MY_SELF;
	Spinner sex_sp; 
	EditText nick_name_et,phone_et,real_name_et,birth_et,email_et;
	Button date,save;
	String sex;
	Calendar calendar;
	LinearLayout bar,sex_bar;
	User user;
	UserDataInfo userDataInfo;
	EditUserMsg editUserMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
            super.onCreate(savedInstanceState);
            setContentView(R.layout.user_msg_all_activity);
            MY_SELF=this;
            LApplication.tagActivity = MY_SELF;
            initViews();
            initDialogs();
            initListeners();
    	
    }

	private void initDialogs() 
	{
		// The spinner position of these labels (0, 1, 2) is what initSaveLis stores under "sex",
		// so their order defines the stored values.
		String[] mItems ={"保密","男生","女生"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mItems);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    sex_sp.setAdapter(adapter);
	}
	
	
	/**
	 * DatePicker months are zero-based, as are Calendar.MONTH values, so the month passes straight
	 * through; month index 0 is formatted as "01".
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
	{

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,int dayOfMonth) 
		{
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
			birth_et.setText(formatter.format(calendar.getTime()));
		}
	};
	
    
	private void initListeners() 
	{
		date.setOnClickListener(new View.OnClickListener() 
		{
			private DatePickerDialog timeDialog;
			
			@Override
			public void onClick(View arg0) 
			{
				Calendar calendar = Calendar.getInstance();
				// The dialog opens on the current day and reports the chosen date to dateListener.
				timeDialog = new DatePickerDialog(CarEditMoreActivity.this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				timeDialog.show();
			}
		});
		
		//保存
		save.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				initSaveLis();
			}
		});
	}

	protected void initSaveLis() 
	{
		String nick = nick_name_et.getText().toString();
		String phone = phone_et.getText().toString();
		String birth = birth_et.getText().toString();
		String email = email_et.getText().toString();
		int sexId = sex_sp.getSelectedItemPosition();
		// isEmpty only flags the empty fields on screen; the condition below is what decides
		// whether saving goes ahead.
		isEmpty(nick, phone, email);
		if(!"".equals(nick)&&nick!=null&&!"".equals(phone)&&phone!=null&&!"".equals(email)&&email!=null)
		{
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_name", nick);
			hashMap.put("mobile_phone", phone);
			hashMap.put("email", email);
			// The birthday is optional, so the map has no "birthday" key until a date has been
			// picked.
			if(!"".equals(birth)&&birth!=null)
			{
				hashMap.put("birthday", birth);
			}
			
			// The sex is stored as the spinner position, not as its label.
			hashMap.put("sex", sexId);
			// The data is handed on through this static map, not through the Intent.
			LApplication.hashMap = hashMap;
			Intent goToMyLDLC=new Intent(BaseActivity.MY_SELF, CarRegActivity.class);
			String goToMyLDLCId="CarRegActivity";
			// The container is emptied before the new decor view is added, so only one embedded
			// screen is shown; with CLEAR_TOP, LocalActivityManager restarts the activity under
			// this id instead of reusing it.
			BaseActivity.activity.removeAllViews();
			BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToMyLDLCId, goToMyLDLC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .getDecorView());
    		ChangeTitleUtil.toCarRegActivity();
			BaseActivity.change.setChecked(false);

		}
	}
	
	/**
	 * Maps a label back to its spinner position; a null or unknown label falls through to 0.
	 */
	protected int getSexId(String sex) 
	{
		int id=0;
		if("保密".equals(sex) || "保密"==sex)
		{
			id=0;
		}
		else if("男生".equals(sex) || "男生"==sex)
		{
			id=1;
		}
		else if("女生".equals(sex) || "女生"==sex)
		{
			id=2;
		}
		return id;
	}

	/**
	 * Sets an error hint on each required field that is empty; fields that are filled are left
	 * untouched.
	 */
	protected void isEmpty(String nick, String phone, String email) 
	{
		if("".equals(nick)||nick==null)
		{
			nick_name_et.setError("请输入昵称");
		}
		if("".equals(phone)||phone==null)
		{
			phone_et.setError("请输入手机号码");
		}
		if("".equals(email)||email==null)
		{
			email_et.setError("请输入邮箱");
		}
		
	}

    private void initViews() 
    {
    	sex_bar = (LinearLayout) findViewById(R.id.all_sex_bar);
    	nick_name_et = (EditText) findViewById(R.id.all_name_nick_name_et);
    	phone_et = (EditText) findViewById(R.id.all_name_phone_et);
    	real_name_et = (EditText) findViewById(R.id.all_name_real_name_et);
    	sex_sp = (Spinner) findViewById(R.id.all_name_sex_sp);
    	birth_et = (EditText) findViewById(R.id.all_name_birth_et);
    	email_et = (EditText) findViewById(R.id.all_name_mail_et);
    	date = (Button) findViewById(R.id.all_name_birth_btn);//获取出生日期的按钮
    	save = (Button) findViewById(R.id.all_name_save_btn);
    	// Disabled so the birthday can only come from the date picker.
    	birth_et.setEnabled(false);
	}
}
