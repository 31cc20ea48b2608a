/*
 * Backs a shopping-cart ListView with three kinds of rows: cart goods from list first, then a
 * single commit-button row, then attachment products from listAttachmEntities. getView picks a row
 * builder by position. Each builder reuses the recycled view only when its tag holds that
 * builder's own holder type, and otherwise inflates a new one. Attachment rows keep their quantity
 * in their entity and can either merge into the cart list or open the product detail screen. The
 * inner listeners and AsyncTasks share the adapter's lists, the nub1 field and the singleGoodsInfo
 * field.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.SellMsgByOnSellActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.DeleteInfo;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.CommonUtils;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Also acts as a dialog key listener, so a dialog using it sends the back key to the app's shared
 * back handling.
 */
public class CarListAdapter extends BaseAdapter implements
		DialogInterface.OnKeyListener {

	/**
	 * Cart goods entries, shown at positions 0 to list.size() - 1.
	 */
	ArrayList<CarCommitEntity> list;
	/**
	 * Attachment entries, shown after the commit row, so entry i sits at position list.size() + 1
	 * + i.
	 */
	ArrayList<CarCommitEntity> listAttachmEntities;
	Context context;
	/**
	 * Quantity most recently written by the cart-row plus and minus listeners, read back from the
	 * text field after they update it.
	 */
	int nub1 ;
	Handler handler;
	LayoutInflater inflater;
	CommitCallBack callBack;
	ListView listView;
	/**
	 * Filled by GetSingleInfoTask when its fetch succeeds.
	 */
	private SingleGoodsInfo singleGoodsInfo;

	/**
	 * Consumes only the back key, handing it to OnKeyBackLis with BaseActivity.MY_SELF; any other
	 * key returns false so the dialog keeps its default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			flag = true;
		}
		return flag;
	}

	/**
	 * Invoked from the commit row's button so the host decides what committing the cart means.
	 */
	public interface CommitCallBack {
		void commit();
	}

	/**
	 * setList runs last so that null lists are already replaced by empty ones before getCount or
	 * getView can run.
	 */
	public CarListAdapter(Context context, ArrayList<CarCommitEntity> list,
			ArrayList<CarCommitEntity> listAttachments, Handler handler,
			final CommitCallBack callBack,ListView listView) {
		super();
		this.context = context;
		this.handler = handler;
		this.callBack = callBack;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		setList(list, listAttachments);
	}

	/**
	 * Both lists must be non-null to be taken; if either is null, both are replaced with new empty
	 * lists and the non-null one is dropped too. getCount depends on neither field ever being
	 * null.
	 */
	public void setList(ArrayList<CarCommitEntity> list,
			ArrayList<CarCommitEntity> listAttachments) {
		if (list != null && listAttachments != null) {
			this.list = list;
			this.listAttachmEntities = listAttachments;
		} else {
			this.list = new ArrayList<CarCommitEntity>();
			this.listAttachmEntities = new ArrayList<CarCommitEntity>();

		}
	}

	/**
	 * Replaces only the goods list and leaves the attachment list as it was.
	 */
	public void setList(ArrayList<CarCommitEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CarCommitEntity>();
		}
	}

	/**
	 * Adds one for the commit row. For example, 3 goods and 2 attachments give 6 rows: 0 to 2
	 * goods, 3 commit, 4 and 5 attachments.
	 */
	@Override
	public int getCount() {
		return list.size() + listAttachmEntities.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Routes by position in the same order getCount assumes: goods, then the commit row at exactly
	 * list.size(), then attachments.
	 */
	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		if (position < list.size()) {
			converView = getViewForCarGoods(converView, position);
		} else if (position == list.size()) {
			converView = getViewForCommit(converView,position);
		}else if(position>list.size()){//其他附属产品
			converView = getViewForCarAttachment(converView,position);
		}
		return converView;
	}

	private View getViewForCommit(View converView, int position) {
		if (converView != null) {
			// The ListView can pass in a recycled view from a different row kind; dropping it
			// forces a fresh inflate instead of a bad cast below.
			if (!(converView.getTag() instanceof ViewHolderForCommit)) {
				converView = null;
			}
		}
		ViewHolderForCommit vh;
		if (converView == null) {
			converView = inflater.inflate(
					R.layout.car_commit_button_relativelayout, null);
			vh = new ViewHolderForCommit();
			vh.commit = (Button)converView.findViewById(R.id.car_send_list);
			vh.rl_commit = (RelativeLayout)converView.findViewById(R.id.rl_commit);
			converView.setTag(vh);
		} else {
			vh = (ViewHolderForCommit) converView.getTag();
		}
		
		// The listener is set again on every bind, so a reused view always calls the current
		// callback.
		vh.commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.commit();
				
			}
		});
		return converView;
	}

	private View getViewForCarGoods(View convertView, int position) {
		View convert = convertView;
		if (convert != null) {
			// Same recycling guard as the commit row, using this row kind's holder type.
			if (!(convert.getTag() instanceof ViewHolder)) {
				convert = null;
			}
		}
		ViewHolder vh;
		if (convert == null) {
			convert = inflater.inflate(R.layout.car_listview_item, null);
			vh = new ViewHolder();
			vh.top = (LinearLayout) convert
					.findViewById(R.id.car_listview_item_imageview_ll);
			vh.iv = (ImageView) convert
					.findViewById(R.id.car_listview_item_imageview);
			vh.name = (TextView) convert
					.findViewById(R.id.car_listview_item_name_textview);
			vh.msg = (TextView) convert
					.findViewById(R.id.car_listview_item_msg_textview);
			vh.numberFor = (TextView) convert
					.findViewById(R.id.car_listview_item_price_bar_price_tv);
			vh.number = (TextView) convert
					.findViewById(R.id.car_listview_item_price_bar_space_tv);
			vh.ll = (LinearLayout) convert
					.findViewById(R.id.car_listview_item_price_bar);
			vh.nub = (EditText) convert
					.findViewById(R.id.car_listview_item_num);
			vh.totalbar = (LinearLayout) convert
					.findViewById(R.id.car_listview_item_totalbar);
			vh.price = (TextView) convert
					.findViewById(R.id.car_listview_item_total_price);
			vh.total = (TextView) convert
					.findViewById(R.id.car_listview_item_total);
			vh.go = (ImageButton) convert
					.findViewById(R.id.car_listview_item_go_btn);
			vh.plus = (ImageButton) convert
					.findViewById(R.id.car_listview_item_plus);
			vh.min = (ImageButton) convert
					.findViewById(R.id.car_listview_item_min);
			vh.delete = (ImageButton)convert.findViewById(R.id.car_listview_item_delete);
			convert.setTag(vh);
		} else {
			vh = (ViewHolder) convert.getTag();
		}
		
		
		final int index = position;
		// Goods rows come first, so the position is the list index directly.
		final CarCommitEntity entity = list.get(index);
		final SingleGoodsInfo goodsInfo = entity.getSingleGoodsInfo();
		
		// Passes the row's ImageView into the load so a later callback can set the bitmap on it.
		BitmapLoadTask task = new BitmapLoadTask();
		// A non-null return means the bitmap was available at once; otherwise the callback sets
		// it on this row once it is loaded.
		Bitmap bm = task.loadBitmap(vh.iv, goodsInfo.getGoods_thumb_url(),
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
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ppp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(ppp);
		// pix[1] is used as the width and pix[0] as the height of the image container.
		int[] pix = ScreenUtil.getWandH(0.18, 0.32);
		LayoutParams p = new LayoutParams(pix[1], pix[0]);
		vh.top.setLayoutParams(p);
		// Id 1 is the anchor for the RIGHT_OF, ALIGN_TOP and ALIGN_BOTTOM rules below, so the text
		// and price bar line up beside the image.
		vh.top.setId(1);
		
		String msg = "";
		// The spec label stays empty when the goods has no spec values or none matches the entry's
		// spec.
		ArrayList<SpecValue> speclist = goodsInfo.getSpecs().getSpecValues();
		if(speclist!=null){
			for (SpecValue specValue : speclist) {
				// The entry's spec string is parsed as an int, so a non-numeric spec throws
				// NumberFormatException. For example, spec "12" matches the value with id 12 and
				// gives "specName:label[price]", with the price cast down to int.
				if (specValue.getId() == Integer.parseInt(entity.getSpec())) {
					msg = goodsInfo.getSpecs().getSpec_name()+
							":" + specValue.getLabel()+"["+(int)specValue.getPrice()+"]";
					break;
				}
			}
		}
		Html.fromHtml(goodsInfo.getGoods_desc()).toString();
		LayoutParams p1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.RIGHT_OF,1);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
		vh.msg.setText(msg);
		vh.msg.setTextSize(14);
		vh.msg.setLayoutParams(p1);
		LayoutParams p3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.RIGHT_OF,1);
		p3.addRule(RelativeLayout.ALIGN_TOP,1);
		p3.setMargins(0, 20, 0, 0);
		vh.name.setText(goodsInfo.getGoods_name());
		vh.name.setTextSize(17);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));
		vh.name.setPadding(3, 0, 4, 0);
		vh.name.setLayoutParams(p3);

		LayoutParams p4 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p4.addRule(RelativeLayout.RIGHT_OF,1);
		p4.addRule(RelativeLayout.ALIGN_BOTTOM,1);
		p4.setMargins(0, 0, 0, 20);
		vh.ll.setLayoutParams(p4);

		// Shows the stored quantity for this entry.
		vh.number.setText(String.valueOf(entity.getNub()));

		LayoutParams p2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p2.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(p2);
		// Id 2 lets the total bar's LEFT_OF rule place it just left of this button.
		vh.go.setId(2);

		LayoutParams p5 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p5.addRule(RelativeLayout.LEFT_OF,2);
		p5.addRule(RelativeLayout.ALIGN_BOTTOM,1);
		p5.setMargins(0, 0, 20, 0);
		vh.totalbar.setPadding(0, 0, 0, 20);
		vh.totalbar.setLayoutParams(p5);
		// The row total is unit price times quantity, followed by the 元 suffix with no ￥ prefix.
		vh.total.setText((entity.getPrice() * entity.getNub()) + "元");
		return convert;
	}
	
	private View getViewForCarAttachment(View converView, final int position) {
		View convert = converView;
		if (convert != null) {
			if (!(convert.getTag() instanceof ViewHolderForAttachment)) {
				convert = null;
			}
		}
		ViewHolderForAttachment vh;
		if (convert == null) {

			convert = inflater.inflate(R.layout.car_listview_attachment_new,
					null);
			vh = new ViewHolderForAttachment();
			vh.top = (LinearLayout) convert
					.findViewById(R.id.car_listview_item_imageview_ll);
			vh.iv = (ImageView) convert
					.findViewById(R.id.car_listview_item_imageview);
			vh.name = (TextView) convert
					.findViewById(R.id.car_listview_item_name_textview);
			vh.msg = (TextView) convert
					.findViewById(R.id.car_listview_item_msg_textview);
			vh.tv_des = (TextView)convert.findViewById(R.id.tv_des);
			vh.edit = (LinearLayout) convert
					.findViewById(R.id.car_listview_item_edit_bar);
			vh.nub = (EditText) convert
					.findViewById(R.id.car_listview_item_num);
			vh.ll_whole = (LinearLayout)convert.findViewById(R.id.ll_whole);
			vh.sell_msg_car_bar_car_btn = (Button)convert.findViewById(R.id.sell_msg_car_bar_car_btn);
			vh.plus = (ImageButton) convert
					.findViewById(R.id.car_listview_item_plus);
			vh.min = (ImageButton) convert
					.findViewById(R.id.car_listview_item_min);
			convert.setTag(vh);
		} else {
			vh = (ViewHolderForAttachment) convert.getTag();
		}
		// Set on every bind because a recycled view keeps whatever visibility it had before.
		vh.edit.setVisibility(View.VISIBLE);

		// Skips all goods rows and the commit row. For example, with 3 goods, position 5 maps to
		// attachment index 1.
		final CarCommitEntity entity = listAttachmEntities.get(position
				- list.size() - 1);
		
		final SingleGoodsInfo goodsInfo;
		goodsInfo = entity.getSingleGoodsInfo();
		BitmapLoadTask task = new BitmapLoadTask();
		Bitmap bm = task.loadBitmap(vh.iv, goodsInfo.getGoods_thumb_url(),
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
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ppp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(ppp);
		int[] pix = ScreenUtil.getWandH(0.18, 0.32);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(pix[1],
				pix[0]);
		vh.top.setLayoutParams(p);
		vh.top.setId(1);
		// Disabled because this field only shows the formatted price here, not editable text.
		vh.msg.setEnabled(false);

		LayoutParams p3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.RIGHT_OF,1);
		p3.addRule(RelativeLayout.ALIGN_TOP,1);
		p3.setMargins(0, 20, 0, 0);
		vh.name.setText(goodsInfo.getGoods_name());
		vh.name.setTextSize(17);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));
		vh.name.setPadding(3, 0, 4, 0);

		// Loads the quantity from the entity, so values changed by the plus and minus buttons
		// survive recycling.
		vh.nub.setText(String.valueOf(listAttachmEntities.get(
				position - list.size() - 1).getNub()));

		LayoutParams p2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p2.setMargins(0, 0, 20, 0);
		String msgs = goodsInfo.getGoods_desc();
		msgs = Html.fromHtml(msgs).toString();
		vh.msg.setText(goodsInfo.getFormatPrice());
		vh.msg.setTextSize(15);
		// Id 3 is given to the price text on each bind.
		vh.msg.setId(3);
		
		vh.sell_msg_car_bar_car_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index is worked out again at click time from the captured position and the
				// current goods list size.
				int nub_position = position - list.size() -1;
				CarCommitEntity nub_entity = listAttachmEntities.get(nub_position);
				SingleGoodsInfo nub_goodsInfo = nub_entity.getSingleGoodsInfo();
				// Without spec values there is nothing to choose. The add searches
				// LApplication.carGoods for an entry with the same goods id and equal spec string
				// and adds this quantity to it. If none matches, a new entity with the same goods,
				// quantity, spec and price is appended to this adapter's goods list. The list is
				// then refreshed and scrolled to the top so the change is visible.
				if(nub_goodsInfo.getSpecs().getSpecValues()==null){
					//如果没有SpecValues,尝试判断是增加数量 还是，新加入一条
					boolean exit=false;
					for (CarCommitEntity mCarCommitEntity : LApplication.carGoods) {
						if(mCarCommitEntity.getSingleGoodsInfo().getGoods_id()==nub_entity.getSingleGoodsInfo().getGoods_id()&&mCarCommitEntity.getSpec().equals(nub_entity.getSpec())){
							mCarCommitEntity.setNub(mCarCommitEntity.getNub()+nub_entity.getNub());
							exit=true;
							break;
						}
					}
					//如果没有
					if(!exit){
						CarCommitEntity addCarCommitEntity = new CarCommitEntity(nub_entity.getSingleGoodsInfo(), nub_entity.getNub(), nub_entity.getSpec(), nub_entity.getPrice());
						CarListAdapter.this.list.add(addCarCommitEntity);
					}
					CarListAdapter.this.notifyDataSetChanged();
					CarListAdapter.this.listView.setSelection(0);
					return;
				}
				// With spec values the user must pick one, so the detail screen is started inside
				// BaseActivity's embedded container through its LocalActivityManager. The goods,
				// formatted price and thumbnail URL are passed as extras, and the title bar is
				// switched to match.
				Intent intent = new Intent(BaseActivity.MY_SELF, SellMsgByOnSellActivity.class);
				intent.putExtra("SingleGoodsInfo", nub_goodsInfo);
				intent.putExtra("DefaultPrice", nub_goodsInfo.getFormatPrice());
				intent.putExtra("URI", nub_goodsInfo.getGoods_thumb_url());
				BaseActivity.activity.removeAllViews();
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(
						"SellMsgByOnSellActivity",
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
				ChangeTitleUtil.toSellMsgByOnActivityCar();
			}
		});
		
		vh.tv_des.setText(goodsInfo.getGoods_desc());
		vh.tv_des.setTextSize(15);
		
		// Both listeners get the attachment index fixed at bind time, not the ListView position.
		vh.plus.setOnClickListener(new MyPlusOnClickLisForAttachment(vh,
				position - list.size() - 1));
		vh.min.setOnClickListener(new MyMinOnClickLisForAttachment(vh,
				position - list.size() - 1));
		convert.setClickable(false);
		return convert;
	}
	
	class ViewHolderForAttachment {
		ImageView iv;
		TextView name;
		TextView msg;
		LinearLayout edit;
		EditText nub;
		ImageButton plus;
		ImageButton min;
		LinearLayout top;
		LinearLayout ll_whole;
		Button sell_msg_car_bar_car_btn;
		TextView tv_des;
	}

	class ViewHolderForCommit {
		Button commit;
		RelativeLayout rl_commit;
	}

	class ViewHolder {
		ImageView iv;
		LinearLayout top;
		TextView name;
		TextView msg;
		TextView numberFor;
		TextView number;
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

	/**
	 * Stores sg on the delete button's tag so the shared listener reads the right item at click
	 * time. Delete sends user_id and rec_id to a DeleteFromCarTask, and plus and minus get
	 * listeners bound to this holder.
	 */
	public void setListeners(ViewHolder vh, SingleCarMSg sg) {
		vh.delete.setTag(sg);
		vh.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SingleCarMSg sg = (SingleCarMSg)v.getTag();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("user_id", sg.getUser_id());
				params.put("rec_id", sg.getRec_id());
				DeleteFromCarTask task = new DeleteFromCarTask(sg);
				task.execute(params);
			}
		});
		vh.plus.setOnClickListener(new MyPlusOnClickLis(vh, sg));
		vh.min.setOnClickListener(new MyMinOnClickLis(vh, sg));
		
	}

	/**
	 * Works out a unit price by dividing the shown total by the current quantity, then multiplies
	 * it by the new quantity, which is capped at 9.
	 */
	class MyPlusOnClickLis implements View.OnClickListener {
		ViewHolder vh;
		SingleCarMSg sg;
		

		public MyPlusOnClickLis(ViewHolder vh, SingleCarMSg sg) {
			super();
			this.vh = vh;
			this.sg = sg;
		}

		@Override
		public void onClick(View v) {
			int nub = Integer.parseInt(vh.nub.getText().toString());
			String formatTotal=vh.total.getText().toString();
			// Strips the ￥ prefix and 元 suffix only when both are present; otherwise the whole
			// text is parsed as a number.
			if(formatTotal.contains("￥") && formatTotal.contains("元")){
				formatTotal=formatTotal.substring(formatTotal.indexOf("￥")+1,formatTotal.indexOf("元"));
			}
			// Integer truncation loses cents. For example, "￥100元" with quantity 3 gives 33, and
			// the new quantity 4 shows "￥132元".
			int totalPricae = (int)(Double.parseDouble(formatTotal)/(double)nub);
			nub += 1;
			if (nub <= 0) {
				nub = 1;
				totalPricae *= nub;
			}
			// When the new quantity is exactly 1, no branch multiplies, so the total shown is the
			// unit price itself.
			if (nub > 1 && nub <= 9) {
				totalPricae *= nub;
			}
			if (nub > 9) {
				nub = 9;
				totalPricae *= nub;
			}
			vh.nub.setText("" + nub);
			vh.total.setText("￥" + totalPricae + "元");
			vh.number.setText("" + nub);
		    nub1 = Integer.parseInt(vh.nub.getText().toString());
		}

	}

	/**
	 * Same unit-price approach as the plus listener, with the lower bound of 1 doing the work. For
	 * example, total 60 with quantity 2 gives unit 30; the quantity drops to 1 and the total
	 * becomes 30.
	 */
	class MyMinOnClickLis implements View.OnClickListener {
		ViewHolder vh;
		SingleCarMSg sg;

		public MyMinOnClickLis(ViewHolder vh, SingleCarMSg sg) {
			super();
			this.vh = vh;
			this.sg = sg;
		}

		@Override
		public void onClick(View v) {
			int nub = Integer.parseInt(vh.nub.getText().toString());
			String formatTotal=vh.total.getText().toString();
			if(formatTotal.contains("￥") && formatTotal.contains("元")){
				formatTotal=formatTotal.substring(formatTotal.indexOf("￥")+1,formatTotal.indexOf("元"));
			}
			int totalPricae = (int)(Double.parseDouble(formatTotal)/(double)nub);
			nub -= 1;
			if (nub <= 0) {
				nub = 1;
				totalPricae *= nub;
			}
			if (nub > 1 && nub <= 9) {
				totalPricae *= nub;
			}
			if (nub > 9) {
				nub = 9;
				totalPricae *= nub;
			}
			vh.nub.setText("" + nub);
			// Writes the bare number with no ￥ or 元, which the parse in either listener accepts as
			// is.
			vh.total.setText(""+totalPricae);
			vh.number.setText("" + nub);
		    nub1 = Integer.parseInt(vh.nub.getText().toString());
		}

	}

	/**
	 * Hands the field text and the entity's stored quantity to CommonUtils.typedCount, steps the
	 * result up, clamps it to 1 to 99 and saves it into the entity so a rebind shows it. For
	 * example, 99 becomes 100 and is clamped back to 99.
	 */
	class MyPlusOnClickLisForAttachment implements View.OnClickListener {
		ViewHolderForAttachment vh;
		int position;

		public MyPlusOnClickLisForAttachment(ViewHolderForAttachment vh,
				int position) {
			super();
			this.vh = vh;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int nub = CommonUtils.typedCount(vh.nub.getText(), listAttachmEntities.get(position).getNub());
			nub += 1;
			if (nub <= 0) {
				nub = 1;
			}
			if (nub >= 99) {
				nub = 99;
			}
			vh.nub.setText("" + nub);
			int nub1 = Integer.parseInt(vh.nub.getText().toString());
			listAttachmEntities.get(position).setNub(nub1);
		}

	}

	/**
	 * Mirror of the attachment plus listener. For example, 1 becomes 0 and is raised back to 1, so
	 * the quantity never drops below one.
	 */
	class MyMinOnClickLisForAttachment implements View.OnClickListener {
		ViewHolderForAttachment vh;
		int position;

		public MyMinOnClickLisForAttachment(ViewHolderForAttachment vh,
				int position) {
			super();
			this.vh = vh;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int nub = CommonUtils.typedCount(vh.nub.getText(), listAttachmEntities.get(position).getNub());
			nub -= 1;
			if (nub <= 0) {
				nub = 1;
			}
			if (nub >= 99) {
				nub = 99;
			}
			vh.nub.setText("" + nub);
			int nub1 = Integer.parseInt(vh.nub.getText().toString());
			listAttachmEntities.get(position).setNub(nub1);
		}
	}

	/**
	 * Runs the delete request off the UI thread with the parameter map built in setListeners, then
	 * updates the list on the UI thread.
	 */
	class DeleteFromCarTask extends AsyncTask<HashMap<String, Object>, Integer, DeleteInfo>{

		SingleCarMSg sg;
		
		public DeleteFromCarTask(SingleCarMSg sg) {
			super();
			this.sg = sg;
		}

		@Override
		protected DeleteInfo doInBackground(
				HashMap<String, Object>... params) {
			return JasonParseUtil.Parse2DeleteInfo(params[0]);
		}
		
		@Override
		protected void onPostExecute(DeleteInfo result) {
			super.onPostExecute(result);
			// A null result is treated as the server not answering: the list is left unchanged and
			// an error toast is shown.
			if(result!=null){
				Toast.makeText(context, "已移除商品", 3000).show();
				list.remove(sg);
				// Reassigning the same list keeps the field non-null before the view is told to
				// refresh.
				setList(list);
				notifyDataSetChanged();
			}else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
		
		
	}
	
	/**
	 * Fetches full goods details for the id passed to execute. On success it shows the
	 * HTML-stripped, trimmed description in the row and makes the row's click open the detail
	 * screen.
	 */
	class GetSingleInfoTask extends AsyncTask<Integer, Integer, SingleGoodsInfoBase>{

		ViewHolder vh;
		String price;
		Goods goods;
		SingleGoodsInfoBase singleGoodsInfoBase;
		View c;
		
		
		public GetSingleInfoTask(ViewHolder vh, View converView,
				String price) {
			super();
			this.vh = vh;
			this.price = price;
			this.c = converView;
		}

		@Override
		protected SingleGoodsInfoBase doInBackground(Integer... params) {
			
			singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);
			
			return singleGoodsInfoBase;
		}
		
		@Override
		protected void onPostExecute(SingleGoodsInfoBase result) {
			super.onPostExecute(result);
			if(result!=null){
				// This field holds the same object as result, because doInBackground stored it
				// before returning it.
				singleGoodsInfo = singleGoodsInfoBase.getSingleGoodsInfo();
				String msgs = singleGoodsInfo.getGoods_desc();
				msgs = Html.fromHtml(msgs).toString();
				LayoutParams p1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p1.addRule(RelativeLayout.RIGHT_OF,1);
				p1.addRule(RelativeLayout.CENTER_IN_PARENT);
				vh.msg.setText(msgs.trim());
				vh.msg.setTextSize(16);
				vh.msg.setLayoutParams(p1);
				Intent intent = new Intent(context, SellMsgByOnSellActivity.class);
				intent.putExtra("DefaultPrice", price);
				intent.putExtra("URI", singleGoodsInfo.getOriginal_img());
				intent.putExtra("SingleGoodsInfo", singleGoodsInfo);
				// Tag 102 goes to the detail screen, together with the price given to the
				// constructor and the original image URI.
				intent.putExtra("tag", 102);
				String id = "SellMsgByOnSellActivity";
				// The click is bound through OnGoSomeWhereBtnLis with the activity id string and
				// the cart title constant, so it opens in the same embedded way as the attachment
				// add button.
				c.setOnClickListener(new OnGoSomeWhereBtnLis(intent, id, ChangeTitleUtil.TO_SELL_MSG_BY_ON_ACTIVITY_CAR));
			}else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}

		
	}
}
