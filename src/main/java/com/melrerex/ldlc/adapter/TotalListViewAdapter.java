/*
 * Lists the cart lines on the total screen, showing each SingleCarMSg's thumbnail, attribute text,
 * quantity and price in a total_list_item row. Thumbnails go through BitmapLoadTask, which either
 * returns a bitmap right away or hands one to the callback given here.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.thread.BitmapLoadTask;

import java.util.ArrayList;

public class  TotalListViewAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	/**
	 * Stored as passed, with no null fallback, so it must not be null.
	 */
	ArrayList<SingleCarMSg>   singleCarMSgs;
	
	public  TotalListViewAdapter(Context context,ArrayList<SingleCarMSg> singleCarMsgs){
		
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.singleCarMSgs=singleCarMsgs;
		
	}
	@Override
	public int getCount() {
		
		return singleCarMSgs.size();
	}

	@Override
	public  Object getItem(int index) {
		
		return singleCarMSgs.get(index);
	}

	@Override
	public  long getItemId(int index) {
		
		return singleCarMSgs.get(index).hashCode();
	}

	@Override
	public  View getView(int location, View con, ViewGroup parent) {
		
		ViewHolder vh=null;
		if(con==null){
			con=inflater.inflate(R.layout.total_list_item, null);
			vh=new ViewHolder();
			vh.iv=(ImageView) con.findViewById(R.id.total_iv_item);
			vh.pon_tv=(TextView) con.findViewById(R.id.total_pon_item);
			vh.price_tv=(TextView) con.findViewById(R.id.total_money_item);
			vh.nub_tv=(TextView) con.findViewById(R.id.total_nub_item);
			con.setTag(vh);
		}else{
			vh=(ViewHolder) con.getTag();
		}
		SingleCarMSg sg=singleCarMSgs.get(location);
		// A new task on every bind; the callback sets the bitmap on whichever image view it
		// receives.
		BitmapLoadTask task=new BitmapLoadTask();
		Bitmap bm = task.loadBitmap(vh.iv, sg.getGoods_thumb(),
				new BitmapLoadTask.ImageCallBack(){

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}


		});
		// When no bitmap comes back right away, the image is not cleared, so a recycled row keeps
		// the previous line's picture until the callback, if it is called, sets one.
		if (bm != null) {
			vh.iv.setImageBitmap(bm);
		} 
		// The attribute text is shown whole, as the checkout's own rows show it.
		vh.pon_tv.setText(sg.getGoods_attr());
		// The quantity gets the suffix 个, so 3 shows as 3个.
		vh.nub_tv.setText(sg.getGoods_number()+ "个");
		vh.price_tv.setText(sg.getGoods_price());
		return con;
	}

	class ViewHolder{
		ImageView iv;
		TextView pon_tv;
		TextView price_tv;
		TextView nub_tv;
	}
	
}
