/*
 * Pages through a fixed array of drawable resource ids, inflating one page per id, showing its
 * bitmap and adding the page to the pager container. The page view itself is the key object, so
 * isViewFromObject compares identity and destroyItem removes that same view. Tapping a page's
 * image clears BaseActivity's hosted container and starts SellMsgActivity there with tag 1.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.SellMsgActivity;
import com.melrerex.ldlc.utils.BitmapUtil;

public class HomePagerAdapter extends PagerAdapter {


	Context context;
	/**
	 * Drawable resource ids, one per page; getCount returns their length.
	 */
	int[] ids;
	LayoutInflater inflater;

	
	public HomePagerAdapter(int[] resource, Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		ids = resource;
	}

	/**
	 * key is the page view returned by instantiateItem, so removing it undoes that call's addView.
	 */
	@Override
	public void destroyItem(View container, int position, Object key) {
		((ViewGroup) container).removeView((View) key);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The bitmap is loaded through BitmapUtil each time a page is created, using the id at
		// this position.
		Bitmap bitmap = BitmapUtil.load(context, ids[position]);
		View v = inflater.inflate(R.layout.home_bit_photo_viewpager_item, null);
		ImageView image = (ImageView) v.findViewById(R.id.home_big_photo_viewpager_item_imageview);
		TextView nameText = (TextView) v.findViewById(R.id.big_photo_name_et);
		TextView priceText = (TextView) v.findViewById(R.id.big_photo_price_bar_price);
		TextView spaceText = (TextView) v.findViewById(R.id.big_photo_price_bar_space);
		TextView ponText = (TextView) v.findViewById(R.id.big_photo_price_bar_pon);
		image.setImageBitmap(bitmap);
		((ViewGroup) container).addView(v);

		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				BaseActivity.activity.removeAllViews();
				Intent intent = new Intent(HomeBigPhotoActivity.MY_SELF, SellMsgActivity.class);
				intent.putExtra("tag",1);
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgActivity", intent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			}
		});
		return v;
	}

	@Override
	public boolean isViewFromObject(View v, Object key) {
		// Pairs a page with its key by identity, since instantiateItem returns the view itself.
		return v == key;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}


}
