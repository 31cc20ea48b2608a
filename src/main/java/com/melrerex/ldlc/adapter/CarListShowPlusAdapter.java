/*
 * Binds each cart entry to an editable row showing its thumbnail, name, chosen spec and count,
 * with plus, minus and delete buttons. getView resets every recycled row to edit mode. It wires a
 * plus and a minus listener that hold that row's ViewHolder and position, and tags the delete
 * button with the entity itself. The count listeners treat the hidden total TextView as the
 * running line total: they divide it by the current count, step the count and clamp it to 1..99,
 * rewrite the total and store the new count on the entity. Removing the last entry, or pressing
 * the shared finish-edit button, rebuilds CarActivity inside BaseActivity's hosted container.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.melrerex.ldlc.CarActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.CommonUtils;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * 购物车页面ListView的适配器
 */
public class CarListShowPlusAdapter extends BaseAdapter implements DialogInterface.OnKeyListener{

	Context context;
	/**
	 * The cart entries, stored by reference rather than copied, so removals made by the delete
	 * button also change the list the caller passed in.
	 */
	ArrayList<CarCommitEntity> list;
	LayoutInflater inflater;

	/**
	 * Consumes only the back key, handing it to OnKeyBackLis with BaseActivity.MY_SELF; no check
	 * is made on the event action, so every back event the dialog passes in is forwarded, while
	 * other keys return false and the dialog handles them as usual.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			b = true;
		}
		return b;
	}

	public CarListShowPlusAdapter(Context context, ArrayList<CarCommitEntity> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);

		setList(list);
	}

	/**
	 * A null list is replaced with an empty one, so getCount and the other accessors never need a
	 * null check.
	 */
	public void setList(ArrayList<CarCommitEntity> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<CarCommitEntity>();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The entry's hash code serves as its row id.
		return list.get(position).hashCode();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View converView, final ViewGroup parent) {
		ViewHolder vh;
		// The holder is built once per inflated row and kept as its tag, so recycled rows skip the
		// findViewById lookups.
		if (converView == null) {
			converView = inflater.inflate(R.layout.car_listview_item, null);
			vh = new ViewHolder();
			vh.top = (LinearLayout) converView.findViewById(R.id.car_listview_item_imageview_ll);
			vh.iv = (ImageView) converView.findViewById(R.id.car_listview_item_imageview);
			vh.name = (TextView) converView.findViewById(R.id.car_listview_item_name_textview);
			vh.msg = (TextView) converView.findViewById(R.id.car_listview_item_msg_textview);
			vh.numberFor = (TextView) converView.findViewById(R.id.car_listview_item_price_bar_price_tv);
			vh.number = (TextView) converView.findViewById(R.id.car_listview_item_price_bar_space_tv);
			vh.edit = (LinearLayout) converView.findViewById(R.id.car_listview_item_edit_bar);
			vh.ll = (LinearLayout) converView.findViewById(R.id.car_listview_item_price_bar);
			vh.nub = (EditText) converView.findViewById(R.id.car_listview_item_num);
			vh.totalbar = (LinearLayout) converView.findViewById(R.id.car_listview_item_totalbar);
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

		// Rows are recycled, so every bind resets the same visibilities: price and total views
		// hidden, edit bar shown, which puts each row in edit mode.
		vh.numberFor.setVisibility(View.GONE);
		vh.number.setVisibility(View.GONE);
		vh.price.setVisibility(View.GONE);
		vh.total.setVisibility(View.GONE);
		vh.ll.setVisibility(View.GONE);
		vh.edit.setVisibility(View.VISIBLE);

		/**
		 * 获取数据集合中对应的单个商品的简略信息
		 */
		final SingleGoodsInfo goodsInfo = list.get(position).getSingleGoodsInfo();
		/*
		 * 设置图片
		 */
		BitmapLoadTask loadtask = new BitmapLoadTask();
		Bitmap bm = loadtask.loadBitmap(vh.iv, goodsInfo.getGoods_thumb_url(), new BitmapLoadTask.ImageCallBack() {

			/* (non-Javadoc)
			 * @see com.melrerex.ldlc.thread.BitmapLoadTask.ImageCallBack#imageLoad(android.widget.ImageView, android.graphics.Bitmap)
			 */
			@Override
			public void imageLoad(ImageView iv, Bitmap bm) {
				//当网络图片加载完成后，给图片控件设置图片
				iv.setImageBitmap(bm);
			}
		});
		//图片已直接取得时立即设置
		if (bm != null) {
			vh.iv.setImageBitmap(bm);
		}
		vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(Color.WHITE);
		//设置图片控件的宽度，以及边距
		LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params_iv.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(params_iv);

		//设置ListView单个Item的布局，主要是设置图片控件的高度，以及设置其id，便于之后标题布局的相对布局使用
		int[] wh = ScreenUtil.getWandH(0.18, 0.32);
		// wh[1] becomes the width and wh[0] the height of the image container.
		RelativeLayout.LayoutParams params_ll = new RelativeLayout.LayoutParams(wh[1], wh[0]);
		vh.top.setLayoutParams(params_ll);
		// Id 1 is the anchor named by the RIGHT_OF rules given below to the name, edit bar and
		// spec text, which places those views to the right of the image block.
		vh.top.setId(1);

		vh.msg.setEnabled(false);
		/*
		 * 商品名设置
		 */
		vh.name.setText(goodsInfo.getGoods_name());
		RelativeLayout.LayoutParams params_name = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_name.addRule(RelativeLayout.RIGHT_OF, 1);
		params_name.addRule(RelativeLayout.ALIGN_BASELINE, 1);
		params_name.setMargins(0, 20, 0, 0);
		vh.name.setTextSize(20);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));//#FF5F28
		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(params_name);

		/*
		 * 编辑栏设置
		 */
		RelativeLayout.LayoutParams params_ll_edit = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_ll_edit.addRule(RelativeLayout.RIGHT_OF, 1);
		params_ll_edit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_ll_edit.setMargins(10, 0, 10, 10);
		vh.edit.setLayoutParams(params_ll_edit);

		/*
		 * 数量设置
		 */
		vh.nub.setText(String.valueOf(list.get(position).getNub()));

		/*
		 * 跳转按钮设置
		 */
		RelativeLayout.LayoutParams params_button_go = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_button_go.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_button_go.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_button_go.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(params_button_go);
		vh.go.setId(2);

		String msgs = goodsInfo.getGoods_desc();
		msgs = Html.fromHtml(msgs).toString();
		RelativeLayout.LayoutParams params_msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_msg.addRule(RelativeLayout.RIGHT_OF, 1);
		params_msg.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The spec text shows the spec whose id matches the entry's selected spec, as name, label
		// and price cast to int, so a price of 35.9 shows as "[35]"; if the spec list is null or
		// no id matches, the text stays empty.
		ArrayList<SpecValue> speclist = goodsInfo.getSpecs().getSpecValues();
		String spec_str = "";
		if (speclist != null) {
			for (SpecValue specValue : speclist) {
				// The entry's spec must parse as a decimal int, or Integer.parseInt throws
				// NumberFormatException; it is parsed again for each spec value until the first
				// match breaks the loop.
				if (specValue.getId() == Integer.parseInt(list.get(position).getSpec())) {
					//所选规格
					spec_str = goodsInfo.getSpecs().getSpec_name() + ":" + specValue.getLabel() + "["
							+ (int) specValue.getPrice() + "]";
					break;
				}
			}
		}
		vh.msg.setText(spec_str);
		vh.msg.setTextSize(14);
		vh.msg.setLayoutParams(params_msg);
		// The line total (unit price times count) is stored raw; the plus/minus handlers accept it
		// either as a bare number or wrapped in ￥...元.
		vh.total.setText(list.get(position).getPrice() * list.get(position).getNub() + "");
		// Each listener keeps the holder and position of this bind; a recycled view gets fresh
		// listeners on its next bind.
		vh.plus.setOnClickListener(new MyPlusOnClickLis(vh, position));
		vh.min.setOnClickListener(new MyMinOnClickLis(vh, position));
		// The tag carries the entity object, so the click removes that entry by object match
		// rather than by a position that may have shifted.
		vh.delete.setTag(list.get(position));
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarCommitEntity sg = (CarCommitEntity) v.getTag();
				// remove(Object) drops the first element equal to the tagged entity, and
				// notifyDataSetChanged then rebinds the remaining rows.
				list.remove(sg);
				setList(list);
				notifyDataSetChanged();
				// When the cart becomes empty the hosted container is cleared, CarActivity is
				// started again through the local activity manager, the title is switched and the
				// search bar hidden, so the user lands back on the cart screen.
				if (list.size() == 0) {
					int size = LApplication.carGoods.size();
					BaseActivity.activity.removeAllViews();
					Intent intent = new Intent(BaseActivity.MY_SELF, CarActivity.class);
					View localView = BaseActivity.mLocalActivityManager.startActivity("CarActivity", intent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					BaseActivity.activity.addView(localView);
					ChangeTitleUtil.toCarActivity();
					BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
				}
				Toast.makeText(context, "已移除相应产品", 3000).show();
			}
		});

		// finish_edit is a single static button, so every getView rebinds it and the listener from
		// the latest bind wins; each one hides the button and swaps the hosted content back to
		// CarActivity.
		BaseActivity.finish_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				BaseActivity.activity.removeAllViews();
				Intent intent = new Intent(BaseActivity.MY_SELF, CarActivity.class);
				View localView = BaseActivity.mLocalActivityManager.startActivity("CarActivity", intent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				BaseActivity.activity.addView(localView);
				ChangeTitleUtil.toCarActivity();
			}
		});

		converView.setClickable(false);

		return converView;
	}

	/**单个ListView项下面的各个组件的实体类
	 * @ClassName: ViewHolder
	 */
	class ViewHolder {
		/**
		 * Caches the row's child views so a recycled row can be rebound without looking them up
		 * again.
		 */
		LinearLayout top, ll, edit, totalbar;
		ImageView iv;
		TextView name, msg, number, numberFor, price, total;
		ImageButton go, plus, min, delete;
		EditText nub;
	}

	/*
	 *添加数量按钮监听事件
	 */
	class MyPlusOnClickLis implements View.OnClickListener {

		ViewHolder vh;

		int position;

		public MyPlusOnClickLis(ViewHolder vh, int position) {
			super();
			this.vh = vh;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The current count comes from CommonUtils.typedCount, given the edit field's text and
			// the entity's stored count.
			int nub = CommonUtils.typedCount(vh.nub.getText(), list.get(position).getNub());

			// The total text is either the raw number written by getView, such as "20.0", or the
			// formatted text from an earlier click, such as "￥20.0元", from which the digits
			// between the two symbols are cut; parseDouble throws NumberFormatException if neither
			// form remains.
			String formatTotal = vh.total.getText().toString();
			if (formatTotal.contains("￥") && formatTotal.contains("元")) {
				int indexQuan = formatTotal.indexOf("￥");
				int indexAfter = formatTotal.indexOf("元");
				formatTotal = formatTotal.substring(indexQuan + 1, indexAfter);
			}
			double totalPricae = Double.parseDouble(formatTotal);
			// Dividing by the current count recovers the unit price: a total of 20.0 at count 2
			// gives 10.0, and after the step to count 3 the total becomes 30.0.
			totalPricae = totalPricae / nub;
			++nub;
			// Clamps the count to 1..99: at or below 0 it becomes 1 and the total equals the unit
			// price; at exactly 1 the unit price already is the total, so no branch multiplies; at
			// 99 or above it stays 99.
			if (nub <= 0)
				totalPricae = totalPricae * (nub = 1);
			if (nub > 1 && nub < 99)
				totalPricae = totalPricae * (nub);
			if (nub >= 99)
				totalPricae = totalPricae * (nub = 99);
			vh.nub.setText(nub + "");
			vh.total.setText("￥" + totalPricae + "元");
			vh.number.setText(nub + "");
			// Reads back the count just written to the field, so the entity stores the clamped
			// value the row shows.
			nub = Integer.parseInt(vh.nub.getText().toString());
			list.get(position).setNub(nub);
		}
	}

	/*
	 * 减少数量按钮监听事件
	 */
	class MyMinOnClickLis implements View.OnClickListener {

		ViewHolder vh;

		int position;

		public MyMinOnClickLis(ViewHolder vh, int position) {
			super();
			this.vh = vh;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Same steps as the plus listener, but stepping the count down instead of up.
			int nub = CommonUtils.typedCount(vh.nub.getText(), list.get(position).getNub());

			String formatTotal = vh.total.getText().toString();
			if (formatTotal.contains("￥") && formatTotal.contains("元")) {
				int indexQuan = formatTotal.indexOf("￥");
				int indexAfter = formatTotal.indexOf("元");
				formatTotal = formatTotal.substring(indexQuan + 1, indexAfter);
			}

			double totalPricae = Double.parseDouble(formatTotal);
			// Example: a total of 10.0 at count 1 gives a unit price of 10.0; the count drops to
			// 0, is clamped back to 1, and the total stays 10.0, so this button never takes a
			// count below 1.
			totalPricae = totalPricae / nub;
			--nub;
			if (nub <= 0)
				totalPricae = totalPricae * (nub = 1);
			if (nub > 1 && nub < 99)
				totalPricae = totalPricae * (nub);
			if (nub >= 99)
				totalPricae = totalPricae * (nub = 99);
			vh.nub.setText(nub + "");
			vh.total.setText("￥" + totalPricae + "元");
			vh.number.setText(nub + "");
			nub = Integer.parseInt(vh.nub.getText().toString());
			list.get(position).setNub(nub);
		}

	}

	/**
	 * Fetches full goods info off the UI thread for the Integer passed to execute, then shows its
	 * description, stripped of HTML, in the row's msg view; the view and price given to the
	 * constructor are kept on the task.
	 */
	class GetSingleInfoTask extends AsyncTask<Integer, Integer, SingleGoodsInfoBase> {

		SingleGoodsInfoBase singleGoodsInfoBase;

		private SingleGoodsInfo singleGoodsInfo;

		View convertView;

		Goods goods;

		ViewHolder vh;

		String price;

		public GetSingleInfoTask(ViewHolder vh, View converView, String price) {
			super();
			this.vh = vh;
			this.price = price;
			convertView = converView;
		}

		@Override
		protected SingleGoodsInfoBase doInBackground(Integer... params) {
			// Runs on the background thread; JasonParseUtil does the fetch and parse for
			// params[0], and the result is also kept in a field that onPostExecute reads.
			singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);
			return singleGoodsInfoBase;
		}

		/**
		 * Runs on the UI thread; a null result means nothing came back, so a toast asks the user
		 * to retry and the row is left untouched.
		 */
		@Override
		protected void onPostExecute(SingleGoodsInfoBase result) {
			super.onPostExecute(result);
			if (result != null) {

				singleGoodsInfo = singleGoodsInfoBase.getSingleGoodsInfo();
				String msgs = singleGoodsInfo.getGoods_desc();
				msgs = Html.fromHtml(msgs).toString();

				RelativeLayout.LayoutParams params_msg = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_msg.addRule(RelativeLayout.RIGHT_OF, 1);
				params_msg.addRule(RelativeLayout.CENTER_IN_PARENT);
				// Html.fromHtml drops the markup, and trim removes whitespace left at the ends.
				vh.msg.setText(msgs.trim());
				vh.msg.setTextSize(16);
				vh.msg.setLayoutParams(params_msg);
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
}
