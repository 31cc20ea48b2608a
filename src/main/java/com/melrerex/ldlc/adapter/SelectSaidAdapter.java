/*
 * Shows each OrderGood of one order as a row with thumbnail, name, attributes and price, and opens
 * the review form for a good that has no review yet. The row reuses the home list item layout, and
 * getView repositions its parts in code with RelativeLayout rules tied to the image block. A tap
 * on a reviewed good shows a toast. Otherwise it replaces BaseActivity.activity's content with
 * NewUserSaidActivity, started through the shared local activity manager with the good and the
 * order as extras.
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
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.NewUserSaidActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.Order;
import com.melrerex.ldlc.entity.OrderGood;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.ScreenUtil;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * 这里这个Adapter是 选择评论 所展现 sku的 界面 
 */
public class SelectSaidAdapter extends BaseAdapter {

	/**
	 * Must not be null; it is stored as passed, with no empty-list fallback.
	 */
	ArrayList<OrderGood> goods;
	LayoutInflater inflater;
	Context context;
	/**
	 * The order these goods belong to; it is passed to the review screen together with the tapped
	 * good.
	 */
	Order orderInfo;

	public SelectSaidAdapter(Context context, ArrayList<OrderGood> goods,
			Order orderInfo) {
		this.context = context;
		this.goods = goods;
		this.orderInfo = orderInfo;
		inflater = LayoutInflater.from(context);

	}

	
	@Override
	public int getCount() {

		return goods.size();
	}

	@Override
	public Object getItem(int index) {

		return goods.get(index);
	}

	@Override
	public long getItemId(int index) {

		return goods.get(index).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.home_list_photo_listview_item, null);
			vh = new ViewHolder();
			vh.top = (LinearLayout) convertView
					.findViewById(R.id.home_list_photo_listview_item_imageview_ll);
			vh.iv = (SmartImageView) convertView
					.findViewById(R.id.home_list_photo_listview_item_imageview);
			vh.name = (TextView) convertView
					.findViewById(R.id.home_list_photo_listview_item_name_textview);
			vh.msg = (TextView) convertView
					.findViewById(R.id.home_list_photo_listview_item_msg_textview);
			vh.price = (TextView) convertView
					.findViewById(R.id.home_list_photo_listview_item_price_bar_price_tv);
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
		OrderGood info = goods.get(position);

		String imageUrl = info.getGoods_thumb();
		// A thumbnail given as a relative path gets the shop's base address in front; a value that
		// already contains that address is used as is. getGoods_thumb must not return null here.
		if (!imageUrl.contains("http://www.shop.example/")) {
			imageUrl = "http://www.shop.example/" + imageUrl;
		}
		vh.iv.setImageUrl(imageUrl, R.drawable.empty_image_placeholder,
				R.drawable.empty_image_placeholder);
		vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ppp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(ppp);
		// pix[1] becomes the width and pix[0] the height of the image block, because
		// RelativeLayout.LayoutParams takes the width first.
		int[] pix = ScreenUtil.getWandH(0.18, 0.32);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(pix[1],
				pix[0]);
		vh.top.setLayoutParams(p);
		// The RIGHT_OF and ALIGN_ rules below refer to id 1; without this id the name, attributes
		// and price bar would not be placed beside the image.
		vh.top.setId(1);
		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name goes right of the image, on the image's baseline, with a 20 px top margin.
		p3.addRule(RelativeLayout.RIGHT_OF, 1);
		p3.addRule(RelativeLayout.ALIGN_BASELINE, 1);
		p3.setMargins(0, 20, 0, 0);
		vh.name.setText(info.getGoods_name());
		vh.name.setTextSize(20f);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));
		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(p3);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The attribute text goes right of the image and centred in the row.
		p1.addRule(RelativeLayout.RIGHT_OF, 1);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
		vh.msg.setText(info.getGoods_attr());
		vh.msg.setTextSize(16f);
		vh.msg.setLayoutParams(p1);
		RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The price bar goes right of the image, with its bottom on the image's bottom, raised by
		// a 20 px bottom margin.
		p4.addRule(RelativeLayout.RIGHT_OF, 1);
		p4.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		p4.setMargins(0, 0, 0, 20);
		vh.ll.setLayoutParams(p4);
		// A price of 12.5 shows as 价格:￥12.5元, meaning "price: ¥12.5 yuan".
		vh.price.setText("价格:￥" + info.getGoods_price() + "元");
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The go button sits in the bottom right corner, 20 px from the right edge.
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p2.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(p2);
		// A new listener on every bind, so a recycled row opens the good it now shows.
		convertView.setOnClickListener(new MyOnclickLis(info));
		return convertView;
	}

	class ViewHolder {
		LinearLayout top;
		SmartImageView iv;
		TextView name;
		TextView msg;
		TextView space;
		LinearLayout ll;
		TextView price;
		ImageButton go;
	}

	class MyOnclickLis implements View.OnClickListener {

		OrderGood info;

		public MyOnclickLis(OrderGood info) {
			this.info = info;

		}

		@Override
		public void onClick(View v) {
			// A comment id above zero means the good already has a review; in that case only the
			// toast is shown and the screen stays as it is.
			if (info.getComment_id() > 0) {
				Toast.makeText(context, "您已评论过该产品", 3000).show();
			} else {
				BaseActivity.activity.removeAllViews();
				Intent i = new Intent(BaseActivity.MY_SELF, NewUserSaidActivity.class);
				i.putExtra("OrderGood", info);
				i.putExtra("Order", orderInfo);

				// FLAG_ACTIVITY_CLEAR_TOP makes the local activity manager start the activity
				// under this id anew, so the extras passed now are the ones used. The decor view
				// of its window becomes the new content.
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(
						"NewUserSaidActivity",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
				ChangeTitleUtil.toNewUserSaidActivity();
			}
		}

	}
}
