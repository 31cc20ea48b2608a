/*
 * Backs a spinner with a fixed array of strings, showing each one in the tv text view of
 * spinner_item and reusing recycled rows through a view holder.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.ldlc.R;

public class TalkTypeSpinnerAdapter extends BaseAdapter {
	
	/**
	 * Stored as passed and must not be null; positions index straight into it.
	 */
	String[] itmes;
	LayoutInflater inflater;
	Context context;
	public TalkTypeSpinnerAdapter(Context context, String[] itmes){
		this.itmes=itmes;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {

		return itmes.length;
	}

	@Override
	public  Object getItem(int index) {

		return  itmes[index];
	}

	@Override
	public  long getItemId(int index) {

		// Ids come from String.hashCode, so equal strings share an id.
		return itmes[index].hashCode();
	}

	@Override
	public View getView(int location, View con, ViewGroup parent) {
		
		ViewHolder vh=null;
		if(con==null){
			con=inflater.inflate(R.layout.spinner_item, null);
			vh=new ViewHolder();
			vh.tv=(TextView) con.findViewById(R.id.tv);
			con.setTag(vh);
		}else{
			vh=(ViewHolder) con.getTag();
		}
		String item=itmes[location];
		vh.tv.setText(item);
		return con;
	}
	
	class ViewHolder{
		TextView tv;
	}

}
