/*
 * Binds SingleCarMSg entries into list rows, showing name, quantity, subtotal and thumbnail. Each
 * row's description comes from a separate lookup by goods id. getView reuses a ViewHolder from the
 * row's tag and loads the image with a loader created for that bind. It lays out the image, text,
 * price bar and total bar with run-time RelativeLayout rules keyed to ids 1 and 2. It then starts
 * a GetSingleInfoTask that fetches the goods details off the UI thread. The task writes the
 * plain-text description back only if the row still shows the item it was started for. onKey
 * consumes the back key for a dialog.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * 
 */
public class OnlineCarListAdapter extends BaseAdapter implements DialogInterface.OnKeyListener {
	Context context;
	List<SingleCarMSg> list;
	LayoutInflater inflater;
	Handler handler;

	/**
	 * Holds the row's child views, found once when the row is inflated and reused through the tag.
	 */
	class ViewHolder {
		ImageView iv;
		LinearLayout top;
		TextView name;
		TextView msg;
		LinearLayout ll;
		TextView price;
		ImageButton go;
		TextView numberFor;// 数量：
		TextView number;// 数字

		LinearLayout totalbar;
		TextView total;// 数字

		EditText nub;
		ImageButton plus;
		ImageButton min;
		ImageButton delete;
	}

	public OnlineCarListAdapter(Context context, ArrayList<SingleCarMSg> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.setList(list);
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0. A non-null list is held by
	 * reference.
	 */
	public void setList(ArrayList<SingleCarMSg> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<SingleCarMSg>();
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
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder vh;
		// Inflate and look up views only when there is no row to recycle; otherwise take the
		// holder stored in the tag.
		if (converView == null) {
			converView = inflater.inflate(R.layout.car_listview_item, null);
			vh = new ViewHolder();

			vh.top = (LinearLayout) converView
					.findViewById(R.id.car_listview_item_imageview_ll);
			vh.iv = (ImageView) converView
					.findViewById(R.id.car_listview_item_imageview);
			vh.name = (TextView) converView
					.findViewById(R.id.car_listview_item_name_textview);
			vh.msg = (TextView) converView
					.findViewById(R.id.car_listview_item_msg_textview);
			vh.numberFor = (TextView) converView
					.findViewById(R.id.car_listview_item_price_bar_price_tv);
			vh.number = (TextView) converView
					.findViewById(R.id.car_listview_item_price_bar_space_tv);
			vh.ll = (LinearLayout) converView
					.findViewById(R.id.car_listview_item_price_bar);
			vh.nub = (EditText) converView.findViewById(R.id.car_listview_item_num);
			vh.totalbar = (LinearLayout) converView
					.findViewById(R.id.car_listview_item_totalbar);
			vh.price = (TextView) converView.findViewById(R.id.car_listview_item_total_price);
			vh.total = (TextView) converView.findViewById(R.id.car_listview_item_total);
			vh.go = (ImageButton) converView.findViewById(R.id.car_listview_item_go_btn);
			vh.plus = (ImageButton) converView.findViewById(R.id.car_listview_item_plus);
			vh.min = (ImageButton) converView.findViewById(R.id.car_listview_item_min);
			vh.delete = (ImageButton) converView.findViewById(R.id.car_listview_item_delete);

			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}
		SingleCarMSg singleCarMSg = list.get(position);
		// Each bind creates its own loader. A non-null return is set at once, and the callback
		// sets a bitmap the loader delivers later.
		BitmapLoadTask task = new BitmapLoadTask();
		Bitmap bm = task.loadBitmap(vh.iv, singleCarMSg.getGoods_thumb(),
				new BitmapLoadTask.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
		if (bm != null) {
			vh.iv.setImageBitmap(bm);
		}

		vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ppp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(ppp);

		// pix[1] is used as the width and pix[0] as the height of the image block.
		int[] pix = ScreenUtil.getWandH(0.18, 0.32);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(pix[1],
				pix[0]);
		vh.top.setLayoutParams(p);

		// The name, price bar and total bar rules anchor to id 1. The total bar's LEFT_OF rule
		// anchors to id 2, set on the go button below.
		vh.top.setId(1);

		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.RIGHT_OF, 1);
		p3.addRule(RelativeLayout.ALIGN_BASELINE, 1);
		p3.setMargins(0, 20, 0, 0);

		vh.name.setText(singleCarMSg.getGoods_name());
		vh.name.setTextSize(20);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));
		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(p3);

		RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p4.addRule(RelativeLayout.RIGHT_OF, 1);
		p4.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		p4.setMargins(0, 0, 0, 20);
		vh.ll.setLayoutParams(p4);

		// If the quantity is an int, passing it straight to setText would pick setText(int), which
		// looks up a string resource; String.valueOf makes it text.
		vh.number.setText(String.valueOf(singleCarMSg.getGoods_number()));
		
		
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p2.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(p2);
		// The total bar's LEFT_OF rule below refers to this id, so it has to be set on the button
		// at every bind.
		vh.go.setId(2);
		
		
		RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The total bar sits left of the go button and shares its bottom edge with the image
		// block, 20 px in from the button.
		p5.addRule(RelativeLayout.LEFT_OF,2);
		p5.addRule(RelativeLayout.ALIGN_BOTTOM,1);
		p5.setMargins(0, 0, 20, 0);		
		
		vh.totalbar.setPadding(0, 0, 0, 20);
		vh.totalbar.setLayoutParams(p5);
		

		vh.total.setText(singleCarMSg.getSubtotal());
		// Each bind, including a rebind of a recycled row, starts a new network task; the row
		// keeps the latest one in its tag, so an earlier task that ends late writes nothing.
		int goodsId = singleCarMSg.getGoods_id();
		GetSingleInfoTask infoTask = new GetSingleInfoTask(vh);
		vh.msg.setTag(infoTask);
		infoTask.execute(goodsId);
		return converView;
	}

	/**
	 * Fetches one goods record by id on a background thread, then writes its description into the
	 * msg view of the ViewHolder it was given. Recycling can hand that same holder to another
	 * item, so the holder alone does not prove the row still matches.
	 */
	class GetSingleInfoTask extends AsyncTask<Integer, Integer, SingleGoodsInfoBase> {
		SingleGoodsInfoBase singleGoodsInfoBase;
		ViewHolder vh;
		public GetSingleInfoTask(ViewHolder vh) {
			this.vh = vh;
		}
		@Override
		protected SingleGoodsInfoBase doInBackground(Integer... params) {
			// params[0] is the goods id passed to execute in getView. The parsed object is also
			// kept in a field that onPostExecute reads.
			singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);
			return singleGoodsInfoBase;
		}
		@Override
		protected void onPostExecute(SingleGoodsInfoBase result) {
			super.onPostExecute(result);
			// Example: a row bound for goods 5 is rebound for goods 9, so its tag points at the
			// task for 9. If the task for 5 finishes second, it stops here.
			if (vh.msg.getTag() != this) {
				return;
			}
			if (result != null) {
				// singleGoodsInfoBase and result are the same object returned by doInBackground.
				SingleGoodsInfo singleGoodsInfo = singleGoodsInfoBase.getSingleGoodsInfo();
				String msgs = singleGoodsInfo.getGoods_desc();
				// fromHtml drops the markup so the text shows plain. trim below removes leading
				// and trailing whitespace, such as line breaks left by block tags.
				msgs = Html.fromHtml(msgs).toString();
				RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				p1.addRule(RelativeLayout.RIGHT_OF, 1);
				p1.addRule(RelativeLayout.CENTER_IN_PARENT);
				vh.msg.setText(msgs.trim());
				vh.msg.setTextSize(16);
				vh.msg.setLayoutParams(p1);
			} else {
				// A null result leaves msg with whatever text it already had. The toast tells the
				// user the server did not answer and to retry later.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back is consumed and handed to OnKeyBackLis with the current activity. Other keys return
		// false for the dialog to handle.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode,BaseActivity.MY_SELF);
			return true;
		}else{
			return false;
		}
	}
}
