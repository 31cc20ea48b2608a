/*
 * Binds a list of cart entries to rows of car_listview_item, showing each item's thumbnail, name,
 * chosen spec and an editable count. Plus and minus buttons change that count within 1 to 99.
 * getView inflates or recycles a row through ViewHolder, lays out its views in code, and attaches
 * fresh plus and minus listeners bound to that row's holder and position. The listeners share the
 * adapter's list: each one recovers a unit price from the row's hidden total text, rewrites the
 * count and total, and stores the new count back into the CarCommitEntity. The class also serves
 * as a dialog key listener that routes the back key to OnKeyBackLis.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.thread.BitmapLoadTask.ImageCallBack;
import com.melrerex.ldlc.utils.CommonUtils;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.ScreenUtil;

import java.util.ArrayList;

public class CarAttachmentListAdapter extends BaseAdapter implements
		OnKeyListener {

	LayoutInflater inflater;
	Context context;
	ArrayList<CarCommitEntity> list;

	/**
	 * Consumes the back key by passing it with BaseActivity.MY_SELF to OnKeyBackLis.OnKeyBack.
	 * Every other key returns false, so the dialog handles it as usual.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode,BaseActivity.MY_SELF);
			return true;
		}
		return false;
	}

	public CarAttachmentListAdapter(Context context,
			ArrayList<CarCommitEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * A null argument is replaced by an empty list, so getCount, getItem and getView never see a
	 * null list. The given list is held by reference, so count changes made by the listeners land
	 * in the caller's entities. This method does not itself refresh any attached view.
	 */
	public void setList(ArrayList<CarCommitEntity> list) {

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CarCommitEntity>();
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
		// The id is the entity's hashCode, so it is only as stable as CarCommitEntity's hashCode.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its ViewHolder as its tag, so only a new row pays for
		// inflation and the findViewById lookups.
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
			vh.edit = (LinearLayout) converView
					.findViewById(R.id.car_listview_item_edit_bar);
			vh.ll = (LinearLayout) converView
					.findViewById(R.id.car_listview_item_price_bar);
			vh.nub = (EditText) converView
					.findViewById(R.id.car_listview_item_num);

			vh.totalbar = (LinearLayout) converView
					.findViewById(R.id.car_listview_item_totalbar);
			vh.price = (TextView) converView
					.findViewById(R.id.car_listview_item_total_price);
			vh.total = (TextView) converView
					.findViewById(R.id.car_listview_item_total);
			vh.go = (ImageButton) converView
					.findViewById(R.id.car_listview_item_go_btn);
			vh.plus = (ImageButton) converView
					.findViewById(R.id.car_listview_item_plus);
			vh.min = (ImageButton) converView
					.findViewById(R.id.car_listview_item_min);
			vh.delete = (ImageButton) converView
					.findViewById(R.id.car_listview_item_delete);
			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}
		// Recycled rows keep earlier visibility settings, so each bind hides the price-bar views
		// and total figures and shows the edit bar. The total TextView stays hidden but still
		// holds the figure the plus and minus handlers parse.
		vh.numberFor.setVisibility(View.GONE);
		vh.number.setVisibility(View.GONE);
		vh.price.setVisibility(View.GONE);
		vh.total.setVisibility(View.GONE);
		vh.ll.setVisibility(View.GONE);
		vh.edit.setVisibility(View.VISIBLE);

		SingleGoodsInfo goodsInfo = list.get(position).getSingleGoodsInfo();

		BitmapLoadTask task = new BitmapLoadTask();
		// loadBitmap may hand back a bitmap at once. When it returns null, the row relies on the
		// callback, which sets whatever bitmap it receives on the ImageView it is given.
		Bitmap bm = task.loadBitmap(vh.iv, goodsInfo.getGoods_thumb_url(),
				new ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {

						imageView.setImageBitmap(bitmap);
					}
				});
		if (bm != null) {
			vh.iv.setImageBitmap(bm);
			
		}
		vh.iv.setScaleType(ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(Color.WHITE);
		
		LayoutParams ppp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ppp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(ppp);

		// pix[1] becomes the width and pix[0] the height of the thumbnail container.
		int[] pix = ScreenUtil.getWandH(0.18, 0.32);
		android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(
				pix[1], pix[0]);
		vh.top.setLayoutParams(p);
		// Id 1 is the anchor that the RIGHT_OF rules for the name, spec text and edit bar refer
		// to.
		vh.top.setId(1);

		vh.msg.setEnabled(false);

		android.widget.RelativeLayout.LayoutParams p3 = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.RIGHT_OF, 1);
		p3.addRule(RelativeLayout.ALIGN_BASELINE, 1);
		p3.setMargins(0, 20, 0, 0);

		vh.name.setText(goodsInfo.getGoods_name());
		vh.name.setTextSize(20);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));

		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(p3);

		android.widget.RelativeLayout.LayoutParams p4 = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p4.addRule(RelativeLayout.RIGHT_OF, 1);
		p4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p4.setMargins(10, 0, 10, 10);
		vh.edit.setLayoutParams(p4);

		vh.nub.setText(String.valueOf(list.get(position).getNub()));

		android.widget.RelativeLayout.LayoutParams p2 = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p2.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(p2);
		vh.go.setId(2);

		String msgs = goodsInfo.getGoods_desc();
		msgs = Html.fromHtml(msgs).toString();

		android.widget.RelativeLayout.LayoutParams p1 = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.RIGHT_OF, 1);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
		ArrayList<SpecValue> speclist = goodsInfo.getSpecs()
				.getSpecValues();

		// The message shows only the matching spec, built from the spec name, the label and the
		// price truncated to an int. For example, a spec named Size with label L and price 12.8
		// gives "Size:L[12]". If no spec id equals the entry's parsed spec, the text stays empty.
		msgs = "";
		for (SpecValue specValue : speclist) {
			// getSpec is parsed as an int on every pass, so a non-numeric spec string throws
			// NumberFormatException here.
			if (specValue.getId() == Integer.parseInt(list.get(position)
					.getSpec())) {
				msgs = goodsInfo.getSpecs().getSpec_name() + ":"
						+ specValue.getLabel() + "["
						+ ((int) (specValue.getPrice())) + "]";
				break;
			}
		}

		vh.msg.setText(msgs);
		vh.msg.setTextSize(14);
		vh.msg.setLayoutParams(p1);

		// The total is written as a bare number: price 10.0 and count 3 give "30.0". The handlers
		// parse both this form and their own "￥...元" form.
		vh.total.setText("" + list.get(position).getPrice() * list.get(position).getNub());

		// New listeners are made on each bind, so a recycled row's buttons act on the holder and
		// position it now shows.
		vh.plus.setOnClickListener(new MyPlusOnClickLis(vh, position));

		vh.min.setOnClickListener(new MyMinOnClickLis(vh, position));
		// The row's entity is stored as the delete button's tag. No click listener is attached to
		// that button here.
		vh.delete.setTag(list.get(position));

		converView.setClickable(false);

		return converView;
	}

	
	/**
	 * Fetches one goods record in the background by the integer passed to execute. Back on the UI
	 * thread, it replaces the row's spec text with the record's description as trimmed plain text,
	 * or shows a toast when nothing came back.
	 */
	class GetSingleInfoTask extends
	AsyncTask<Integer, Integer, SingleGoodsInfoBase> {

ViewHolder vh;
String price;
SingleGoodsInfoBase singleGoodsInfoBase;
private SingleGoodsInfo singleGoodsInfo;
Goods goods;
View convertView;

public GetSingleInfoTask(ViewHolder vh,View converView, String price) {
super();
this.vh = vh;
this.price = price;
this.convertView = converView;
}

@Override
protected SingleGoodsInfoBase doInBackground(Integer... params) {

// Only params[0] is used. The result is also kept in singleGoodsInfoBase, which onPostExecute
// reads.
singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);

return singleGoodsInfoBase;
}

@Override
protected void onPostExecute(SingleGoodsInfoBase result) {
super.onPostExecute(result);

if (result != null) {
	singleGoodsInfo = singleGoodsInfoBase.getSingleGoodsInfo();
	String msgs = singleGoodsInfo.getGoods_desc();
	msgs = Html.fromHtml(msgs).toString();

	android.widget.RelativeLayout.LayoutParams p1 = new android.widget.RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	// Uses the same anchor id 1 as getView, so the text stays to the right of the thumbnail.
	p1.addRule(RelativeLayout.RIGHT_OF, 1);
	p1.addRule(RelativeLayout.CENTER_IN_PARENT);
	msgs = msgs.trim();
	vh.msg.setText(msgs);
	vh.msg.setTextSize(16);
	vh.msg.setLayoutParams(p1);

} else {
	// A null result means the parse produced nothing, and the toast asks the user to retry later.
	Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
}
}
}
	

	/**
	 * Lowers the row's count by one, never below 1, and rescales the shown total to match.
	 */
	class MyMinOnClickLis implements OnClickListener {

		ViewHolder vh;
		int position;

		public MyMinOnClickLis(ViewHolder vh, int position) {
			super();
			this.vh = vh;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// nub is the count CommonUtils.typedCount derives from the field's text, with the
			// entity's stored count passed as its second argument.
			int nub = CommonUtils.typedCount(vh.nub.getText(), list.get(position).getNub());

			// strip the currency sign and unit around the amount
			String total = vh.total.getText().toString();
			if (total.contains("￥") && total.contains("元")) {
				total = total.substring(total.indexOf("￥") + 1,
						total.indexOf("元"));

			}
			// The unit price is recovered by dividing the shown total by the current count:
			// "￥30.0元" with count 3 gives 10.0. The new total is that unit price times the new
			// count.
			double pirceForOne = Double.parseDouble(total) / nub;
			double totalPricae = pirceForOne;

			// From count 1 the decrement gives 0, which resets to 1 and a total of one unit price.
			// From 2 it gives 1, which no branch below matches, so the total keeps its starting
			// value of one unit price.
			if ((--nub) <= 0) {
				nub = 1;
				totalPricae = pirceForOne * nub;

			}
			if (nub <= 99 && nub > 1) {
				totalPricae = pirceForOne * nub;

			}
			// A count read from the field above 100 is pulled back to 99 here.
			if (nub >= 99) {
				nub = 99;
				totalPricae = pirceForOne * nub;

			}
			vh.nub.setText("" + nub);
			vh.total.setText("￥" + totalPricae + "元");
			vh.number.setText("" + nub);

			// The stored count is re-read from the text just written, so the entity matches the
			// field.
			int nub1 = Integer.parseInt(vh.nub.getText().toString());
			list.get(position).setNub(nub1);
		}
	}

	/**
	 * Raises the row's count by one, capped at 99, using the same unit-price arithmetic as
	 * MyMinOnClickLis.
	 */
	class MyPlusOnClickLis implements OnClickListener {

		ViewHolder vh;
		int position;

		public MyPlusOnClickLis(ViewHolder vh, int position) {
			super();
			this.vh = vh;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			int nub = CommonUtils.typedCount(vh.nub.getText(), list.get(position).getNub());

			// strip the currency sign and unit around the amount
			String total = vh.total.getText().toString();
			if (total.contains("￥") && total.contains("元")) {
				total = total.substring(total.indexOf("￥") + 1,
						total.indexOf("元"));

			}
			// For example, total "20.0" with count 2 gives a unit price of 10.0, and the increment
			// to 3 then yields "￥30.0元".
			double pirceForOne = Double.parseDouble(total) / nub;
			double totalPricae = pirceForOne;

			// This is only reachable when the count read was -1 or lower; the count then restarts
			// at 1.
			if ((++nub) <= 0) {
				nub = 1;
				totalPricae = pirceForOne * nub;

			}
			if (nub <= 99 && nub > 1) {
				totalPricae = pirceForOne * nub;

			}
			// From 99 the increment gives 100, which is clamped back to 99 with a total of 99 unit
			// prices.
			if (nub >= 99) {
				nub = 99;
				totalPricae = pirceForOne * nub;
			}
			vh.nub.setText("" + nub);
			vh.total.setText("￥" + totalPricae + "元");
			vh.number.setText("" + nub);
	
			int nub1 = Integer.parseInt(vh.nub.getText().toString());
			list.get(position).setNub(nub1);
			
			
		}
	}

	/**
	 * Caches one row's child views on the row's tag. getView hides numberFor, number, price, total
	 * and ll, yet the handlers still write to number and total.
	 */
	class ViewHolder {

		LinearLayout top;
		ImageView iv;
		TextView name;
		TextView msg;
		TextView numberFor;
		TextView number;
		LinearLayout edit;
		LinearLayout ll;
		EditText nub;

		LinearLayout totalbar;
		TextView price;
		TextView total;
		ImageButton go;
		ImageButton plus;
		ImageButton min;
		ImageButton delete;

	}
}
