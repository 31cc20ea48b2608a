/*
 * Backs a spinner with a list of strings, one per row in the tv text view of spinner_item, reusing
 * rows through a view holder.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.ldlc.R;

import java.util.ArrayList;

public class TimeSpinnerAdapter extends BaseAdapter {

	ArrayList<String>  infos;
	Context context;
	LayoutInflater inflater;
	public TimeSpinnerAdapter(Context context,ArrayList<String> infos){
		this.context=context;
		inflater=LayoutInflater.from(context);
		setList(infos);
	}
	
	/**
	 * Keeps the given list itself, so later edits show on the next redraw; null becomes an empty
	 * list, and the spinner then has no rows.
	 */
	public void setList(ArrayList<String>   infos){
		if(infos!=null){
			this.infos=infos;
		}else{
			this.infos=new ArrayList<String>();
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

		// Ids are String hash codes, so duplicate entries share an id.
		return infos.get(index).hashCode();
	}

	@Override
	public  View getView(int positon, View converView, ViewGroup parent) {
		
		ViewHolder vh=null;
		if(converView==null){
			converView=inflater.inflate(R.layout.spinner_item, null);
			vh=new ViewHolder();
			vh.tv=(TextView) converView.findViewById(R.id.tv);
			converView.setTag(vh);
		}else{
			vh=(ViewHolder) converView.getTag();
		}
		// The row text is the entry exactly as stored, with no formatting.
		String info=infos.get(positon);
		vh.tv.setText(info);
		
		
		return converView;
	}
	
	class ViewHolder{
		TextView tv;
	}

}
