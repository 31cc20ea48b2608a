/*
 * Binds a list of Goods to photo rows, each with a URL-loaded thumbnail, name, brief and price
 * laid out to the right of its image block. Tapping a row clears BaseActivity's hosted container
 * and starts SellMsgActivity there through the local activity manager. The intent carries tag 2
 * and the goods' price, original image URI and SingleGoodsInfo as extras.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.SellMsgActivity;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.utils.ScreenUtil;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeListPhotoAdapter extends BaseAdapter {

	Context context;
	/**
	 * The goods shown, in display order; the click listener reads from it by position at the
	 * moment of the tap.
	 */
	List<Goods> list;
	LayoutInflater inflater;


public HomeListPhotoAdapter(Context context, ArrayList<Goods> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);

		setList(list);
	}

	/**
	 * Accepts a raw List and stores it by reference; a null argument becomes an empty ArrayList,
	 * so the accessors never need a null check.
	 */
	public void setList(List list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<Goods>();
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
		// The item's hash code serves as its row id.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The holder is built once per inflated row and kept as its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_list_photo_listview_item, null);
			vh = new ViewHolder();
			vh.top = (LinearLayout) convertView.findViewById(R.id.home_list_photo_listview_item_imageview_ll);
			vh.iv = (SmartImageView) convertView.findViewById(R.id.home_list_photo_listview_item_imageview);

			vh.name = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_name_textview);
			vh.msg = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_msg_textview);
			vh.price = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_price_bar_price_tv);
			vh.go = (ImageButton) convertView.findViewById(R.id.home_list_photo_listview_item_go_btn);
			vh.ll = (LinearLayout) convertView.findViewById(R.id.home_list_photo_listview_item_price_bar);
			vh.space = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_price_bar_space_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Goods info = list.get(position);

		// A thumbnail path lacking the site prefix gets it prepended, so a relative path such as
		// "images/a.jpg" becomes a full URL; a path that already contains the prefix anywhere is
		// left as it is.
		String uri = info.getGoods_thumb();
		if (!uri.contains("http://www.shop.example/")) {
			uri = "http://www.shop.example/" + uri;
		}
		// The same placeholder drawable is passed as both the failure image and the loading image
		// of SmartImageView.
		vh.iv.setImageUrl(uri, R.drawable.empty_image_placeholder, R.drawable.empty_image_placeholder);
		vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params_iv.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(params_iv);

		int[] wh = ScreenUtil.getWandH(0.18, 0.32);
		RelativeLayout.LayoutParams params_ll = new RelativeLayout.LayoutParams(wh[1], wh[0]);
		vh.top.setLayoutParams(params_ll);
		// Id 1 is the anchor for the RIGHT_OF and ALIGN_BOTTOM rules given below to the name,
		// brief and price bar.
		vh.top.setId(1);

		//商品名
		RelativeLayout.LayoutParams params_name = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_name.addRule(RelativeLayout.RIGHT_OF, 1);
		params_name.addRule(RelativeLayout.ALIGN_BASELINE, 1);
		params_name.setMargins(0, 20, 0, 0);
		vh.name.setText(info.getGoods_name());
		vh.name.setTextSize(20);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));//#FF5F28
		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(params_name);

//		商品简介
		RelativeLayout.LayoutParams params_msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params_msg.addRule(RelativeLayout.RIGHT_OF, 1);
		params_msg.addRule(RelativeLayout.CENTER_IN_PARENT);
		String msgs = info.getGoods_brief();
		vh.msg.setText(msgs);
		vh.msg.setTextSize(16);
		vh.msg.setLayoutParams(params_msg);
//		价格bar
		RelativeLayout.LayoutParams params_ll_price = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_ll_price.addRule(RelativeLayout.RIGHT_OF, 1);
		params_ll_price.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		params_ll_price.setMargins(0, 0, 0, 20);
		vh.ll.setLayoutParams(params_ll_price);
		vh.price.setText(info.getGoods_price());

		RelativeLayout.LayoutParams params_button_go = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_button_go.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_button_go.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_button_go.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(params_button_go);

		// The position is copied into the listener, and the goods are read from the list only when
		// tapped, so the listener sees the list's contents at click time.
		final int itemPosition = position;
		convertView.setOnClickListener(new View.OnClickListener() {

			int position = itemPosition;

			@Override
			public void onClick(View v) {
				Goods g = list.get(position);
				String price = g.getGoods_price();
				String imageUri = g.getOrig_img();

				// Navigation swaps content: the hosted container is emptied, then the decor view
				// of the started SellMsgActivity is added in its place, with
				// FLAG_ACTIVITY_CLEAR_TOP set on the intent.
				BaseActivity.activity.removeAllViews();
				Intent intent = new Intent(context, SellMsgActivity.class);

				// Tag 2 goes with the extras below; the home pager starts the same activity with
				// tag 1 and no other extras.
				intent.putExtra("tag", 2);
				intent.putExtra("DefaultPrice", price);
				intent.putExtra("URI", imageUri);
				intent.putExtra("SingleGoodsInfo", g.getSingleGoodsInfo());//传递当前商品的具体信息
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgActivity", intent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views for reuse across binds.
	 */
	class ViewHolder {
		LinearLayout top, ll;
		SmartImageView iv;
		TextView name, msg, space, price;
		ImageButton go;
	}

}
