/*
 * Lists delivery time slots for one day and greys out slots that cannot be chosen. The end time is
 * split out of each row's slot text, joined with the adapter's date and compared with the current
 * clock. For slots far enough ahead, the shipping id in the shared LApplication.commitInfo and the
 * slot's value decide the background colour.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.TimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeAdapter extends BaseAdapter {

	ArrayList<TimeInfo>  infos;
	Context context;
	LayoutInflater inflater;
	/**
	 * The day in yyyy-MM-dd form, because it is parsed together with the slot's end time.
	 */
	String date;
	public TimeAdapter(Context context,ArrayList<TimeInfo> infos,String date){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.date=date;
		setList(infos);
	}
	
	public void setList(ArrayList<TimeInfo>   infos){
		if(infos!=null){
			this.infos=infos;
		}else{
			this.infos=new ArrayList<TimeInfo>();
		}
	}
	@Override
	public int getCount() {

		return infos.size();
	}

	@Override
	public  Object getItem(int index) {

		return infos.get(index);
	}

	@Override
	public  long getItemId(int index) {

		return infos.get(index).hashCode();
	}

	@Override
	public   View getView(int positon, View converView, ViewGroup parent) {
		
		ViewHolder vh=null;
		if(converView==null){
			converView=inflater.inflate(R.layout.spinner_item, null);
			vh=new ViewHolder();
			vh.tv=(TextView) converView.findViewById(R.id.tv);
			converView.setTag(vh);
		}else{
			vh=(ViewHolder) converView.getTag();
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String info=infos.get(positon).getTime();
		String value=infos.get(positon).getValue();
		// The end time is everything after the first hyphen, trimmed: a slot "09:00 - 11:00" gives
		// "11:00". If there is no hyphen, indexOf returns -1 and the whole text is used.
		String endTime = info.substring(info.indexOf("-")+1);
		endTime=endTime.trim();
		String endDateTime=date+" "+endTime;
		try {
		Date endDate=sdf.parse(endDateTime);
		Date nowDate=new Date();
		// Slots whose end is more than 7 whole hours ahead are styled by their value; the integer
		// division truncates, so 7h59m gives 7 and the row is shown grey like a full slot.
		if((endDate.getTime()-nowDate.getTime())/1000/60/60>7){
			
			// Shipping id 9 makes every slot that passed the time check white, whatever its value;
			// with any other id, only a value of "1.0" does.
			if(LApplication.commitInfo.getShipping_id()==9){
				vh.tv.setText(info);
				converView.setBackgroundColor(Color.WHITE);
			}else if(value.equals("1.0")||"1.0"==value){
				vh.tv.setText(info);
				converView.setBackgroundColor(Color.WHITE);
			}else
			{
				vh.tv.setText(info);
				converView.setBackgroundColor(Color.GRAY);
			}
		}else{
			vh.tv.setText(info);
			converView.setBackgroundColor(Color.GRAY);
		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		

		return converView;
	}
	
	class ViewHolder{
		TextView tv;
	}

}
