/*
 * Shows a list of SingleSaid entries as rows, each with a name, a time, a message and three rating
 * bars. The constructor keeps an inflater and hands the list to setList, and every other method
 * reads the list that setList stored. getView builds each row once, keeps its child views in a
 * ViewHolder tag, and reuses them when a recycled row comes back.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.SingleSaid;

import java.util.ArrayList;

public class UserSaidAdapter extends BaseAdapter {

	ArrayList<SingleSaid> list;
	LayoutInflater inflater;
	Context context;

	public UserSaidAdapter(Context userSaidActivity,
			ArrayList<SingleSaid> saidList) {
		this.context = userSaidActivity;
		this.inflater = LayoutInflater.from(userSaidActivity);
		setList(saidList);
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing; a
	 * non-null list is held by reference, not copied.
	 */
	public void setList(ArrayList<SingleSaid> saidlist) {
		if (saidlist != null) {
			this.list = saidlist;
		} else {
			list = new ArrayList<SingleSaid>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from hashCode, so two entries with equal hashes get the same id.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_said_listview_item,
					null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView
					.findViewById(R.id.user_said_lv_title_bar_name);
			vh.time = (TextView) convertView
					.findViewById(R.id.user_said_lv_title_bar_time);
			vh.msg = (TextView) convertView
					.findViewById(R.id.user_said_lv_msg);
			vh.tastPoint = (RatingBar) convertView
					.findViewById(R.id.user_said_lv_tast_rating);
			vh.sendPoint = (RatingBar) convertView
					.findViewById(R.id.user_said_lv_send_rating);
			vh.buyPoint = (RatingBar) convertView
					.findViewById(R.id.user_said_lv_buy_rating);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SingleSaid said = list.get(position);
		vh.name.setText(said.getUser_name_encrypt());
		vh.time.setText(said.getAdd_time());
		vh.msg.setText(said.getContent());
		// Each rank goes to setProgress as is, so it is read in the bar's progress units, not as a
		// star count.
		vh.tastPoint.setProgress(said.getComent_rank1());
		vh.sendPoint.setProgress(said.getComent_rank2());
		vh.buyPoint.setProgress(said.getComent_rank3());
		return convertView;
	}

	/**
	 * Caches the looked-up child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView name;
		TextView time;
		TextView msg;
		RatingBar tastPoint;
		RatingBar sendPoint;
		RatingBar buyPoint;
	}

}
