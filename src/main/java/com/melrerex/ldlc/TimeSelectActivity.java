/*
 * Lets the user choose a delivery date and a delivery time slot, and stores the results in
 * LApplication.commitInfo. On create it picks today, or tomorrow from 14:00 on, and starts
 * GetDateSureTask to fetch that date's slots. Only when that fetch succeeds does the task attach
 * the listeners for the time row, the time text and the commit button. Picking a date in DialogLis
 * raises past values to today, clears the time and fetches again. Confirming a slot runs
 * CheckTimeTask, and its success writes "date slot" into finalTime and best_time.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.TimeAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.DateSureInfo;
import com.melrerex.ldlc.entity.TimeCheckInfo;
import com.melrerex.ldlc.entity.TimeInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeSelectActivity extends Activity{
	LinearLayout s_date_ll;
	LinearLayout s_time_ll;

	TextView date_tv;
	TextView time_tv;
	Button   commit;
	private Toast toast;
	/**
	 * Static reference to the most recently created instance. It is used as the context for the
	 * ProgressDialog and for the "slot full" toast.
	 */
	public static TimeSelectActivity MY_SELF;
	/**
	 * Last successful date response. The time listeners read its slot list at click time.
	 */
	private DateSureInfo dateSureInfo;
	/**
	 * Currently chosen date as yyyy-MM-dd, shared by the dialogs, the listeners and commitInfo.
	 */
	String dateStr;
	/**
	 * Slot text of the spinner's current item, set by the spinner listener and handed to
	 * CheckTimeTask.
	 */
	String time;
	/**
	 * Spinner item currently selected. TimeDialogLis reads its value to decide whether the slot
	 * may be checked.
	 */
	TimeInfo info;
	/**
	 * Created on each successful date fetch with the date as its content. CheckTimeTask keeps its
	 * first 10 characters and appends the slot.
	 */
	StringBuilder finalTime;
	
	/**
	 * Shows the current toast a second time after 3 seconds, which roughly doubles how long the
	 * message stays up. The TimerTask runs on a timer thread, not on the UI thread, which ends
	 * once it has shown the toast.
	 */
	private void execToast() {
        final Timer timer = new Timer(); 
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                showToast();
                timer.cancel();
            }
        }, 3000);
    }
	/**
	 * Shows whatever toast the field holds, so callers assign toast first.
	 */
	private void showToast() {
		toast.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recev_time_activity);
		MY_SELF = this;
		LApplication.tagActivity = MY_SELF;
		initView();
		initDate();
		initLis();
	}
	/**
	 * Chooses the earliest deliverable date by comparing now with 14:00 today. At 13:59 today is
	 * used; at 14:00 or later getNextDate gives the following day. If parsing fails, dateStr keeps
	 * its earlier value.
	 */
	private void initDate() {
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		Date now = new Date();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = format.format(now);
		// Builds the cutoff text "yyyy-MM-dd 14:00" for today, which is parsed back into a Date
		// below.
		nowDate = nowDate + " " + "14:00";
		Date target;
		try {
			target = sdf.parse(nowDate);
			// from 14:00 on, the earliest date offered is the next day
			if(now.after(target)||now.equals(target)){
				dateStr = getNextDate(nowDate);
				date_tv.setText(dateStr);
			}else{
				
				Calendar calendar = Calendar.getInstance();
				dateStr = format.format(calendar.getTime());
				date_tv.setText(dateStr);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The date is stored before the fetch starts, so commitInfo holds it even if the fetch
		// fails.
		LApplication.commitInfo.setDateStr(dateStr);
		GetDateSureTask task = new GetDateSureTask(dateStr);
		task.execute(dateStr);
	}
	
    /**
     * Parses only the leading yyyy-MM-dd of the argument, because DateFormat.parse(String) ignores
     * trailing text such as " 14:00". It then adds one day through Calendar, so the last day of a
     * month rolls into the first of the next. Returns null if parsing fails.
     */
    public String getNextDate(String time ) {
         Calendar cal = Calendar.getInstance();
         Date dat = new Date();
         String nextdate = null;
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
  		try {
  			dat = sdf.parse(time);
  			cal.setTime(dat);
  			cal.add(Calendar.DATE,1);
  			nextdate = sdf.format(cal.getTime());
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return nextdate;
    }
    
	/**
	 * Only the date views are wired here. The time row, the time text and the commit button get
	 * listeners only after GetDateSureTask succeeds.
	 */
	private void initLis() {
		date_tv.setOnClickListener(new DateClickLis());
		s_date_ll.setOnClickListener(new DateClickLis());
	}

	private void initView() {
		s_date_ll = (LinearLayout) findViewById(R.id.s_date_ll);
		s_time_ll = (LinearLayout) findViewById(R.id.s_time_ll);
		
		date_tv = (TextView) findViewById(R.id.rec_time_date_tv);
		time_tv = (TextView) findViewById(R.id.rec_time_time_tv);
		commit  = (Button)   findViewById(R.id.recv_time_commit);
		
	}

	/**
	 * Opens a DatePicker dialog. From 14:00 on, the picker starts at tomorrow; otherwise it keeps
	 * the picker's own default. Any exception is printed and no dialog appears.
	 */
	class DateClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.time_dialog_layout, null);
			final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.date_picker);
			
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String nowDate = format.format(now);
			nowDate = nowDate + " " + "14:00";
			Date target;
			try {
				target = sdf.parse(nowDate);
				if(now.after(target)||now.equals(target)){
					String dateS = getNextDate(nowDate);
					Date d = format.parse(dateS);
					Calendar c = Calendar.getInstance();  
					c.setTime(d);
					// Calendar.MONTH is zero-based, which is the same numbering DatePicker.init
					// expects.
					datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), null);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TimeSelectActivity.this);
				
				builder.setTitle("送货日期").setView(layout)
						.setIcon(android.R.drawable.ic_lock_idle_alarm)
						.setPositiveButton("确定", new DialogLis(datePicker))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows the slots for the given date in a spinner dialog, with the same date passed on to
	 * TimeDialogLis. A null or empty list shows a "no valid slot for this date" toast instead of
	 * the dialog.
	 */
	public void showTimeDialog(String date, ArrayList<TimeInfo> arrayList) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.sp_dialog_layout, null);
		final Spinner timeSpinner = (Spinner) layout.findViewById(R.id.time_sp);
		if(arrayList != null &&arrayList.size()>0){
			TimeAdapter timeAdapter = new TimeAdapter(getBaseContext(),arrayList,date);
			timeSpinner.setAdapter(timeAdapter);
			timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The selected item is stored in both info and time, so TimeDialogLis and
					// CheckTimeTask see the same choice.
					info = (TimeInfo)parent.getSelectedItem();
					time = ((TimeInfo)parent.getSelectedItem()).getTime();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TimeSelectActivity.this);
			
			builder.setTitle("送货时间").setView(layout)
					.setIcon(android.R.drawable.ic_lock_idle_alarm)
					.setPositiveButton("确定",new TimeDialogLis(timeSpinner,date))
					.setNegativeButton("取消", null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}else{
			Toast.makeText(getBaseContext(), "日期:"+date+"已无有效送货时间,请重新选择其他日期", 3000).show();
		}
	}
	/**
	 * Applies the picked date. A date earlier than today has its year, month or day raised to
	 * today's value, one field at a time.
	 */
	class DialogLis implements DialogInterface.OnClickListener {
		DatePicker datePicker;
		private Calendar calendar;
		public DialogLis(DatePicker datePicker) {
			super();
			this.datePicker = datePicker;
		}

		@Override
		public void onClick(DialogInterface dialog,  int which) {
			
			// getMonth() is zero-based, like Calendar.MONTH, so the comparisons below need no
			// shift.
			int year = datePicker.getYear();
			int month = datePicker.getMonth();
			int date = datePicker.getDayOfMonth();
			
			Calendar defaultCalendar = Calendar.getInstance();
			
			// Each check compares against today and only raises values. Example: today is month 5,
			// day 10. A pick of the same year, month 3, day 20 becomes month 5 and keeps day 20. A
			// pick of month 5, day 4 becomes day 10.
			if (year < defaultCalendar.get(Calendar.YEAR)) {
				year = defaultCalendar.get(Calendar.YEAR);
				Toast.makeText(getBaseContext(), "非有效年份，自动调整为当天日期", 3000).show();
				try {
					// Uses reflection to set the private mShowing field of the dialog's
					// superclass. Any failure is only printed.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false); // false框不会关闭dialog
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (year == defaultCalendar.get(Calendar.YEAR) && month < defaultCalendar.get(Calendar.MONTH)) {
				month = defaultCalendar.get(Calendar.MONTH);
				Toast.makeText(getBaseContext(), "非有效月份，自动调整为当天日期", 3000).show();
				Log.i("month", month + "," + defaultCalendar.get(Calendar.MONTH));
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false); // false框不会关闭dialog
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The month and the day are raised only within this year (and the day within this
			// month), so a date in a later year or month is kept as picked.
			if (year == defaultCalendar.get(Calendar.YEAR) && month <= defaultCalendar.get(Calendar.MONTH)
					&& date < defaultCalendar.get(Calendar.DATE)) {
				date = defaultCalendar.get(Calendar.DATE);
				Toast.makeText(getBaseContext(), "非有效日期，自动调整为当天日期", 3000).show();
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false); // false框不会关闭dialog
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A fresh Calendar takes the adjusted fields. Only the year, month and day matter
			// because the format keeps just yyyy-MM-dd.
			calendar = Calendar.getInstance();  
			calendar.set(Calendar.YEAR, year);  
			calendar.set(Calendar.MONTH, month);  
			calendar.set(Calendar.DATE, date);  
	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	        dateStr = format.format(calendar.getTime());
	        date_tv.setText(dateStr);
	        LApplication.commitInfo.setDateStr(dateStr);
	        // The time is cleared because a slot belongs to the old date, and a new fetch replaces
	        // the slot list.
	        time_tv.setText("");
	        GetDateSureTask task = new GetDateSureTask(dateStr);
			task.execute(dateStr);
			
			// Sets mShowing back to true before the handler returns.
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Confirms the spinner choice. When shipping_id is 4, the slot must carry the value "1.0"
	 * before it is checked with the server; otherwise any slot is checked.
	 */
	class TimeDialogLis implements DialogInterface.OnClickListener{
		Spinner sp;
		String date;
		public TimeDialogLis(Spinner sp, String date){
			this.sp = sp;
			this.date = date;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String v = info.getValue();
			if(LApplication.commitInfo.getShipping_id() == 4){
				if("1.0".equals(v) || "1.0" == v){
					CheckTimeTask task = new CheckTimeTask(date, time);
					task.execute(0);
				}else{
					// Shown now and again after 3 seconds through execToast, so the message stays
					// up longer.
					toast = Toast.makeText(TimeSelectActivity.MY_SELF, "该时间段已满,请重新选择时间", Toast.LENGTH_LONG);
					showToast();
					execToast();
				}
			}else{
				CheckTimeTask task = new CheckTimeTask(date, time);
				task.execute(0);
			}
			
		}
		
	}
	/**
	 * Replaces the click listeners of the date row, the time row, the time text and the commit
	 * button with a "please wait while slots load" toast. The date text keeps its own listener.
	 */
	public void setWaitLis() {
		s_date_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "正在获取有效的送货时间，请稍候", Toast.LENGTH_LONG)
						.show();
			}
		});
		
		s_time_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "正在获取有效的送货时间，请稍候", Toast.LENGTH_LONG)
						.show();
			}
		});

		time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "正在获取有效的送货时间，请稍候", Toast.LENGTH_LONG)
						.show();
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "正在获取有效的送货时间，请稍候", Toast.LENGTH_LONG)
						.show();
			}
		});

	}
	/**
	 * Back is handed to OnKeyBackLis with BaseActivity.MY_SELF. Returning true stops the
	 * Activity's default finish; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	/**
	 * Checks the chosen slot with the server and, on success, records the final delivery time.
	 * startTime and endTime only feed the timing logs.
	 */
	class CheckTimeTask extends AsyncTask<Object, Object, Object> {
		private String date;
		private String time;
		String startTime;
		String endTime;
		public CheckTimeTask(String date, String time) {
			this.date = date;
			this.time = time;
		}

		@Override  
	    protected void onPreExecute() {  
	        super.onPreExecute(); 
	        startTime=TimeFormatUtil.formatTime();
	        Log.i("newWorkTime", "NetWorkStartTime ="+ startTime + ",TaskName=" + this.toString());
	    } 
		@Override
		protected TimeCheckInfo doInBackground(Object... params) {
			String country = String.valueOf(LApplication.commitInfo.getCountry());
			String province = String.valueOf(LApplication.commitInfo.getProvince());
			String city = String.valueOf(LApplication.commitInfo.getCity());
			String district = String.valueOf(LApplication.commitInfo.getDistrict());
			// The slot text is expected as "start-end". The part after the first '-' plus ":00" is
			// sent, so "09:00-12:00" gives "12:00:00". Without a '-', indexOf gives -1, so the
			// whole text is used.
			return JasonParseUtil.Parse2TimeCheckInfo(date, time.substring((time.indexOf("-")+1))+":00", country, province, city, district);
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime=TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
			super.onPostExecute(result);
			if(result != null){
				
				TimeCheckInfo timeCheckInfo = (TimeCheckInfo) result;
				// Only the exact message "正常" counts as success. Any other message is shown as a
				// toast.
				if("正常".equals(timeCheckInfo.getMsg())){
					// Keeps the 10-character date prefix and drops any earlier slot, so repeated
					// checks don't pile up. Example: "yyyy-MM-dd 09:00-12:00" is cut back to the
					// date, then the new slot is appended.
					String fTime = finalTime.toString();
					if(fTime.length()>10){
						fTime = fTime.substring(0,10);
					}
					Log.i("final_time", "length=" + finalTime.length());
					finalTime.delete(0,finalTime.length());
					finalTime.append(fTime+ " "+time);
					Log.i("final_time", "length=" + finalTime.toString());
					Log.i("time", time);
					LApplication.commitInfo.setBest_time(finalTime.toString());
					
					time_tv.setText(time);
					LApplication.commitInfo.setTime(time);
				} else {
					Toast.makeText(getBaseContext(), timeCheckInfo.getMsg(), 3000)
							.show();
				}
			} else {
				// A null result means the server call gave no response.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	
	/**
	 * Fetches the slot list for one date while showing a progress dialog that cannot be cancelled.
	 * On success it stores the response in dateSureInfo and resets finalTime. It also attaches the
	 * listeners for the time row, the time text and the commit button.
	 */
	class GetDateSureTask extends AsyncTask<Object, Object, Object> {
		String date;
		String startTime;
		String endTime;
		/**
		 * Created when the task is constructed, so MY_SELF must already be set, as onCreate does
		 * before initDate.
		 */
		ProgressDialog diag = new ProgressDialog(TimeSelectActivity.MY_SELF);
		public GetDateSureTask(String date) {
			diag.setCancelable(false);
			diag.setMessage("正在获取有效送货时间表，请稍候...");
			this.date = date;

		}
		@Override  
	    protected void onPreExecute() {  
	        super.onPreExecute();
	        diag.show();
	        startTime=TimeFormatUtil.formatTime();
	        Log.i("newWorkTime", "NetWorkStartTime ="+ startTime + ",TaskName=" + this.toString());
	    } 

		@Override
		protected DateSureInfo doInBackground(Object... params) {
			String country = String.valueOf(LApplication.commitInfo.getCountry());
			String province = String.valueOf(LApplication.commitInfo.getProvince());
			String city = String.valueOf(LApplication.commitInfo.getCity());
			String district = String.valueOf(LApplication.commitInfo.getDistrict());
			// params[0] is the string passed to execute(). The constructor's date is used for
			// finalTime and the toast text.
			return JasonParseUtil.Parse2DateSureInfo((String) params[0], country, province, city, district);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			diag.dismiss();
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
			if(result != null){
				dateSureInfo = (DateSureInfo) result;
				double code = dateSureInfo.getCode();
				// Only a code of 0 enables the time and commit controls. Any other code shows the
				// server's message through the doubled toast.
				if (code == 0 && code == 0) {
					finalTime = new StringBuilder();
					finalTime.append(date);
					s_time_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the fields dateStr and dateSureInfo when clicked, not the values
							// captured by this task.
							showTimeDialog(dateStr, dateSureInfo.getTimes());
						}
					});
					time_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(dateSureInfo.getTimes() != null && dateSureInfo.getTimes().size()>0){
								showTimeDialog(dateStr, dateSureInfo.getTimes());
							}else{
								toast = Toast.makeText(
										getBaseContext(),"由于日期:"+date+"已无有效送货时间,请重新选择其他日期" , Toast.LENGTH_LONG);
								showToast();
								execToast();
							}
						}
					}); 
					commit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Commit needs both texts to be non-empty. Changing the date clears
							// time_tv, so a new slot must be confirmed first.
							String date = date_tv.getText().toString();
							String time = time_tv.getText().toString();
							if(date != null && !"".equals(date) && time != null && !"".equals(time)){
								Toast.makeText(getBaseContext(), "您选择的收货时间是："+LApplication.commitInfo.getBest_time(), 3000).show();
								// Swaps BaseActivity's container content for TotalActivity's view.
								// The onResumeForTotalActivity broadcast is sent before the view
								// is added, and then the title is changed.
								BaseActivity.activity.removeAllViews();
								Intent intent = new Intent(BaseActivity.MY_SELF, TotalActivity.class);
								String id="TotalActivity";
								Intent broadcast=new Intent();
								broadcast.setAction("onResumeForTotalActivity");
								sendBroadcast(broadcast);
								BaseActivity.activity.addView(BaseActivity.MY_SELF.getTotalActivityView(intent, id));
								ChangeTitleUtil.toTotalActivity();
							}else{
								Toast.makeText(getBaseContext(), "请选择收货日期和时间", 3000).show();
							}
						}
					});
				} else {
					toast = Toast.makeText(
							getBaseContext(), dateSureInfo.getMsg(), Toast.LENGTH_LONG);
					showToast();
					execToast();
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}

}
