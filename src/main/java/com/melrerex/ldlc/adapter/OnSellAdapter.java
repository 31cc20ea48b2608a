/*
 * Binds a list of Goods into list-view rows and turns a tap on a row into a switch to a detail
 * screen. getView reuses each row's ViewHolder from the view's tag and loads the thumbnail through
 * one BitmapLoadTask that all rows share. It also builds RelativeLayout rules at run time that
 * place the name, brief and price bar to the right of the image block. A tap reads the Goods at
 * that row's index and replaces the content of BaseActivity.activity with SellMsgByOnSellActivity,
 * passing its detail object, price and original image address. onKey lets the same object act as a
 * dialog's key listener for the back key.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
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
import com.melrerex.ldlc.SellMsgByOnSellActivity;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 * 
 */
public class OnSellAdapter extends BaseAdapter implements DialogInterface.OnKeyListener {
	Context context;
	List<Goods> list;
	LayoutInflater inflater;
	/**
	 * Created once in the constructor and used by every row, so all thumbnails go through the same
	 * loader instance.
	 */
	BitmapLoadTask bitmapLoadTask;
	/**
	 * Holds the child views of one inflated row, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView iv;
		LinearLayout top;
		TextView name;
		TextView msg;
		LinearLayout ll;
		TextView price;
		ImageButton go;
		TextView space;
	}
	public OnSellAdapter(Context context, ArrayList<Goods> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapLoadTask = new BitmapLoadTask();

		this.setList(list);
	}
	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of throwing. A non-null
	 * list is held by reference, not copied.
	 */
	public void setList(List list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Goods>();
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
		// The id comes from the element's hashCode, not from its position.
		return list.get(position).hashCode();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder is stored in the tag. Otherwise the tag already holds the holder from that
		// earlier inflate.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_list_photo_listview_item, null);
			vh = new ViewHolder();

			vh.top = (LinearLayout) convertView.findViewById(R.id.home_list_photo_listview_item_imageview_ll);
			vh.iv = (ImageView) convertView.findViewById(R.id.home_list_photo_listview_item_imageview);
			vh.name = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_name_textview);
			vh.msg = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_msg_textview);
			vh.price = (TextView) convertView.findViewById(R.id.home_list_photo_listview_item_price_bar_price_tv);
			vh.go = (ImageButton) convertView
					.findViewById(R.id.home_list_photo_listview_item_go_btn);
			vh.ll = (LinearLayout) convertView
					.findViewById(R.id.home_list_photo_listview_item_price_bar);
			vh.space = (TextView) convertView
					.findViewById(R.id.home_list_photo_listview_item_price_bar_space_tv);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Goods info = list.get(position);
		vh.space.setVisibility(View.GONE);
		// A non-null return is set on the image at once below. The callback sets whatever bitmap
		// the loader hands it later, so either path ends with the image shown.
		Bitmap bm = bitmapLoadTask.loadBitmap(vh.iv, info.getGoods_thumb(), new BitmapLoadTask.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if (bm != null) {
			vh.iv.setImageBitmap(bm);
		}
		vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(0xffffffff);

		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		pp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(pp);

		// pix[1] becomes the width and pix[0] the height of the image block.
		int[] pix = ScreenUtil.getWandH(0.18, 0.32);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(pix[1],
				pix[0]);
		vh.top.setLayoutParams(p);
		
		// RIGHT_OF and ALIGN_BASELINE/ALIGN_BOTTOM rules below refer to id 1, so it must be on the
		// image block for name, brief and price bar to line up beside it.
		vh.top.setId(1);

		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.RIGHT_OF, 1);
		p3.addRule(RelativeLayout.ALIGN_BASELINE, 1);
		p3.setMargins(0, 20, 0, 0);
		vh.name.setText(info.getGoods_name());
		vh.name.setTextSize(20);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));
		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(p3);

		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.RIGHT_OF, 1);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);

		vh.msg.setText(info.getGoods_brief());
		info.getGoods_brief();

		vh.msg.setTextSize(16);
		vh.msg.setLayoutParams(p1);

		RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p4.addRule(RelativeLayout.RIGHT_OF, 1);
		p4.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		p4.setMargins(0, 0, 0, 20);
		vh.ll.setLayoutParams(p4);

		vh.price.setText(info.getGoods_price());
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p2.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(p2);

		// Copied into a final local so the anonymous listener can use it. Each bind replaces the
		// listener, so a recycled row opens the item it now shows.
		final int location = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Goods is read from the list when the row is tapped, not when it was bound.
				Goods info = list.get(location);
				String defaultPrice = info.getGoods_price();
				String uri = info.getOrig_img();
				SingleGoodsInfo singleGoodsInfo = info.getSingleGoodsInfo();
				Intent i = new Intent(BaseActivity.MY_SELF,SellMsgByOnSellActivity.class);
				i.putExtra("SingleGoodsInfo", singleGoodsInfo);
				i.putExtra("DefaultPrice", defaultPrice);
				i.putExtra("URI", uri);
				// The container is emptied before the started activity's decor view is added, so
				// only the new screen remains in it.
				BaseActivity.activity.removeAllViews();
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgByOnSellActivity",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				ChangeTitleUtil.toSellMsgByOnActivity();
			}

		});
		return convertView;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back is consumed and handed to OnKeyBackLis with the current activity. Returning false
		// for other keys leaves them to the dialog's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode,BaseActivity.MY_SELF);
			return true;
		}else{
			return false;
		}
	}

}
