/*
 * Shows a profile form (nickname, phone, email, sex spinner, birthday) inside the host container
 * of BaseActivity. Birthday can only be set through a date-picker dialog, which writes the chosen
 * date into a disabled text field. On save, nickname, phone and email must all be non-empty; the
 * values are then put into a map held in LApplication.hashMap. The container's content is then
 * swapped to MyLDLCRegAcitivity. onCreate must run initViews before initDialogs and initListeners,
 * because both dereference the view fields it assigns.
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

public class EditMoreActivity extends Activity{
	/**
	 * Static handle to the latest instance, assigned in onCreate and also published as
	 * LApplication.tagActivity.
	 */
	public static EditMoreActivity MY_SELF;
	EditText nick_name_et;
	EditText phone_et;
	EditText real_name_et;
	Spinner sex_sp;
	EditText birth_et;
	EditText email_et;
	Button save;
	LinearLayout sex_bar;
	
	UserDataInfo userDataInfo;
	LinearLayout bar;
	EditUserMsg editUserMsg ;
	User user;
	String sex;
	Button date;
	Calendar calendar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_msg_all_activity);
        MY_SELF = this;
        LApplication.tagActivity=MY_SELF;
        
        initViews();
   		initDialogs();
   		initListeners();

    }
    
    private void initDialogs(){
    	// Spinner positions 0, 1 and 2 follow this order, the same order getSexId uses; save sends
    	// the position, not the label.
    	String [] base={"保密","男生","女生"};
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, base);  
    	adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);  
    	sex_sp.setAdapter(adapter);
    }
    
    /**
     * Shared by every dialog the date button opens; DatePicker months are zero-based, so year
     * 1990, month 0, day 5 becomes "1990-01-05" in birth_et.
     */
    DatePickerDialog.OnDateSetListener dateListener = 
            new DatePickerDialog.OnDateSetListener() {
    		
				@Override
				public void onDateSet(DatePicker view, int year, int month,
						int dayOfMonth) {
					// Overwrites the calendar field each time a date is picked.
					calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					
					SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
     
					birth_et.setText(dateFormat.format(calendar.getTime()));
				}
            }; 
    
    private void initListeners(){
    	
    	date.setOnClickListener(new View.OnClickListener() {
			
			private DatePickerDialog timeDialog;
			
			@Override
			public void onClick(View arg0) {
				// This local calendar shadows the field and only seeds the dialog with today's
				// date.
				Calendar calendar = Calendar.getInstance();
				timeDialog = new DatePickerDialog(EditMoreActivity.this, 
						dateListener, 
						calendar.get(Calendar.YEAR), 
						calendar.get(Calendar.MONTH), 
						calendar.get(Calendar.DAY_OF_MONTH));
				timeDialog.show();
				
			}
		});
    	
    	save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String nick = nick_name_et.getText().toString();
				String phone = phone_et.getText().toString();
				String birth = birth_et.getText().toString();
				String email = email_et.getText().toString();
				int sexId = sex_sp.getSelectedItemPosition();
				
				// Only marks empty fields with error hints; whether to save is decided again by
				// the check below.
				isEmpty(nick,phone,email);
				
				// Nickname, phone and email are required; birthday is optional and sent only when
				// set.
				if(!("".equals(nick))&&nick!=null&&!("".equals(phone))&&phone!=null&&!("".equals(email))&&email!=null){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("user_name", nick);
					hashMap.put("mobile_phone", phone);
					hashMap.put("email", email);
					if(birth!=null&&!"".equals(birth)){
						hashMap.put("birthday", birth);
					}
					hashMap.put("sex", sexId);

					// The form is passed on through an application-wide static rather than Intent
					// extras.
					LApplication.hashMap = hashMap;
					Intent goToMyLDLC = new Intent(BaseActivity.MY_SELF, MyLDLCRegAcitivity.class);
					String goToMyLDLCId = "MyLDLCRegAcitivity";
					// The container is cleared first so only the decor view of the started screen
					// remains inside it.
					BaseActivity.activity.removeAllViews();
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
							.startActivity(goToMyLDLCId,
									goToMyLDLC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					
					ChangeTitleUtil.toMyRegActivity();
					BaseActivity.change.setChecked(false);
				}
			}
		});
    }
    
    /**
     * Maps a label to its spinner position; null or an unknown label falls through every branch
     * and returns 0.
     */
    protected int getSexId(String sex) {
		int id = 0;
		if(("保密").equals(sex)||("保密")==sex){
			id=0;
		}else if(("男生").equals(sex)||("男生")==sex){
			id=1;
		}else if(("女生").equals(sex)||("女生")==sex){
			id=2;
		}
		return id;
	}

	/**
	 * Each empty field gets its own error, so several can show at once; returns nothing to the
	 * caller.
	 */
	protected void isEmpty(String nick, String phone, String email) {
		if("".equals(nick)||nick==null){
    		nick_name_et.setError("请输入昵称");
    	}
    	if("".equals(phone)||phone==null){
    		phone_et.setError("请输入手机号码");
    	}
    	if("".equals(email)||email==null){
    		email_et.setError("请输入邮箱");
    	}
		
	}

	private void initViews(){
    	sex_bar = (LinearLayout) findViewById(R.id.all_sex_bar);
    	nick_name_et = (EditText) findViewById(R.id.all_name_nick_name_et);
    	phone_et = (EditText) findViewById(R.id.all_name_phone_et);
    	real_name_et = (EditText) findViewById(R.id.all_name_real_name_et);
    	sex_sp = (Spinner) findViewById(R.id.all_name_sex_sp);
    	birth_et = (EditText) findViewById(R.id.all_name_birth_et);
    	email_et = (EditText) findViewById(R.id.all_name_mail_et);
    	date = (Button) findViewById(R.id.all_name_birth_btn);
    	save = (Button) findViewById(R.id.all_name_save_btn);
    	
		// Disabled so the birthday can only come from the date dialog, keeping the yyyy-MM-dd
		// format.
		birth_et.setEnabled(false);
    }
}
