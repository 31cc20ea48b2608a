/*
 * Shows the shopping-cart items as editable list rows and sends the user's cart changes to the
 * server. getView fills each recycled row from a SingleCarMSg, starts a thumbnail load and a
 * per-row description request, and wires the plus, minus and delete buttons. The plus and minus
 * buttons write the new count back into the item. tagNub holds each item's first-seen count, and
 * the shared finish_edit button compares against it to decide which items to send as updates.
 * Network work runs in the inner AsyncTasks, whose onPostExecute updates the list, CarActivity's
 * static cart list and the hosting BaseActivity's container.
 */
package com.melrerex.ldlc.adapter;

import android.app.ProgressDialog;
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
import com.melrerex.ldlc.entity.AddCarMsg;
import com.melrerex.ldlc.entity.DeleteInfo;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.UpdateCarInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.CommonUtils;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as a key listener for dialogs, so the back key inside a dialog reaches the app's own
 * back handling.
 */
public class OnlineCarListShowPlusAdapter extends BaseAdapter implements DialogInterface.OnKeyListener{
	Context context;
	LayoutInflater inflater;
	ArrayList<SingleCarMSg>  list;
	Handler handler;
	// Each line's count when first shown, so finish_edit sends only the changed ones.
	HashMap<SingleCarMSg, Integer> tagNub=new HashMap<SingleCarMSg, Integer>();
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean n=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			n=true;
		}

		return n;
	
	}
	
	public OnlineCarListShowPlusAdapter(Context context ,ArrayList<SingleCarMSg>  list,Handler handler){
		this.context=context;
		inflater=LayoutInflater.from(context);
		setList(list);
		this.handler=handler;
	}
	
	/**
	 * A null list is replaced by an empty one, so getCount and getItem never run on a null list.
	 */
	public void setList(ArrayList<SingleCarMSg> list) {
			if(list!=null)this.list=list;
			else this.list=new ArrayList<SingleCarMSg>();
		}

	

	@Override
	public int getCount() {
			return list.size();
		}

	

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	class ViewHolder {
		LinearLayout top;
		ImageView iv;
		TextView name;
		TextView msg;
		TextView numberFor;
		TextView number;
		LinearLayout edit;
		EditText nub;
		ImageButton plus;
		ImageButton min;
		
		ImageButton delete;
		TextView price;
		TextView total;
		ImageButton go;
		LinearLayout ll;
		LinearLayout totalbar;

	}

	@Override
	public long getItemId(int position) {
			// The id is the item's hashCode, so two items with equal hash codes get the same id.
			return list.get(position).hashCode();
		}

	int nub1;
	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		ViewHolder vh ;
		if (converView == null) {
			
			converView=inflater.inflate(R.layout.car_listview_item, null);
			vh=new ViewHolder();

			
			
			vh.top=(LinearLayout)converView.findViewById(R.id.car_listview_item_imageview_ll);
			vh.iv=(ImageView)converView.findViewById(R.id.car_listview_item_imageview);
			vh.name=(TextView)converView.findViewById(R.id.car_listview_item_name_textview);
			vh.msg=(TextView)converView.findViewById(R.id.car_listview_item_msg_textview);
			vh.numberFor=(TextView)converView.findViewById(R.id.car_listview_item_price_bar_price_tv);
			vh.number=(TextView)converView.findViewById(R.id.car_listview_item_price_bar_space_tv);
			vh.edit=(LinearLayout)converView.findViewById(R.id.car_listview_item_edit_bar);
			vh.ll=(LinearLayout)converView.findViewById(R.id.car_listview_item_price_bar);
			vh.nub=(EditText)converView.findViewById(R.id.car_listview_item_num);
			vh.totalbar=(LinearLayout)converView.findViewById(R.id.car_listview_item_totalbar);
			vh.price=(TextView)converView.findViewById(R.id.car_listview_item_total_price);
			vh.total=(TextView)converView.findViewById(R.id.car_listview_item_total);
			vh.go=(ImageButton)converView.findViewById(R.id.car_listview_item_go_btn);
			
			vh.plus=(ImageButton)converView.findViewById(R.id.car_listview_item_plus);
			vh.min=(ImageButton)converView.findViewById(R.id.car_listview_item_min);
			
			vh.delete=(ImageButton)converView.findViewById(R.id.car_listview_item_delete);
					
			converView.setTag(vh);

		}else {
			vh=(ViewHolder) converView.getTag();
		}
		// Price-bar views are always hidden and the edit bar is always shown, so every row binds
		// in edit mode.
		vh.numberFor.setVisibility(View.GONE);
		vh.number.setVisibility(View.GONE);
		vh.price.setVisibility(View.GONE);
		vh.total.setVisibility(View.GONE);
		
		vh.ll.setVisibility(View.GONE);
		vh.edit.setVisibility(View.VISIBLE);
		
		
		SingleCarMSg singleCarMSg=list.get(position);
		
		
		// The loader is given the target ImageView and a callback that sets whatever bitmap the
		// task delivers. A non-null return value is set on the view right away.
		BitmapLoadTask task=new BitmapLoadTask();
		Bitmap bm=task.loadBitmap(vh.iv, singleCarMSg.getGoods_thumb(), new BitmapLoadTask.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView iv, Bitmap bom) {
					
					iv.setImageBitmap(bom);
					
				}
			});

			
			
		if(bm!=null){
			vh.iv.setImageBitmap(bm);
				
			}
		vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		vh.iv.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams ppp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ppp.setMargins(10, 10, 10, 10);
		vh.iv.setLayoutParams(ppp);
		
		
		
		
		// pix[1] becomes the width and pix[0] the height of the image block.
		int [] pix= ScreenUtil.getWandH(0.18, 0.32);
		RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(pix[1], pix[0]);
		
		vh.top.setLayoutParams(p);
		// Id 1 is the anchor that the RIGHT_OF rules for the name, edit bar and description below
		// refer to.
		vh.top.setId(1);
		
		
		
		vh.msg.setEnabled(false);
		
		
		
		
		RelativeLayout.LayoutParams p3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.RIGHT_OF,1);
		p3.addRule(RelativeLayout.ALIGN_BASELINE,1);
		p3.setMargins(0, 20, 0, 0);
		vh.name.setText(singleCarMSg.getGoods_name());
		vh.name.setTextSize(20);
		vh.name.setTextColor(Color.parseColor("#FF5F28"));
		vh.name.setPadding(3, 0, 4, 0);
		
		vh.name.setLayoutParams(p3);
		
		
		RelativeLayout.LayoutParams p4=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p4.addRule(RelativeLayout.RIGHT_OF,1);
		p4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p4.setMargins(10, 0, 10, 10);
		vh.edit.setLayoutParams(p4);
		vh.nub.setText(String.valueOf(singleCarMSg.getGoods_number()));
		// nub1 is an adapter-wide field, so it only holds the value from the most recently bound
		// row, not from a particular position.
		nub1=singleCarMSg.getGoods_number();

		
		
		RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		p2.setMargins(0, 0, 20, 0);
		vh.go.setPadding(0, 0, 0, 20);
		vh.go.setLayoutParams(p2);
		vh.go.setId(2);
		
		// The description first shows goods_sn with its HTML removed; GetSingleInfoTask replaces
		// it with goods_desc when its request returns.
		String msgs=Html.fromHtml(singleCarMSg.getGoods_sn()).toString();
		
		
		RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p1.addRule(RelativeLayout.RIGHT_OF,1);
		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		vh.msg.setText(msgs.trim());
		vh.msg.setTextSize(14);
		vh.msg.setLayoutParams(p1);
		vh.msg.setText(msgs);
		
		vh.total.setText(""+singleCarMSg.getGoods_price());
		vh.name.setText(singleCarMSg.getGoods_name());
		vh.nub.setText(""+singleCarMSg.getGoods_number());
		// The count is stored only the first time an item is seen, so a rebind after plus or minus
		// does not move the baseline that finish_edit compares against.
		if(!tagNub.containsKey(singleCarMSg))tagNub.put(singleCarMSg, singleCarMSg.getGoods_number());
		
		int goodsId=singleCarMSg.getGoods_id();
		
		// A new description request starts on every bind, including rebinds of recycled rows; the
		// row keeps the latest one in its tag, so an earlier request that ends late writes nothing.
		GetSingleInfoTask infoTask=new GetSingleInfoTask(vh);
		vh.msg.setTag(infoTask);
		infoTask.execute(goodsId);
		
		 // New listeners are made on each bind and hold this row's holder and item, so a recycled
		 // row never acts on the item it showed before.
		 vh.plus.setOnClickListener(new MyPlusOnClickLis(vh, singleCarMSg));
		 
		 vh.min.setOnClickListener(new MyMinOnClickLis(vh, singleCarMSg));
		 
		 // The item travels in the button's tag, and the click handler reads it from there.
		 vh.delete.setTag(singleCarMSg);
		 vh.delete.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				SingleCarMSg sg=(SingleCarMSg)v.getTag();
				
				HashMap<String, Object> params=new HashMap<String, Object>();
				
				params.put("user_id",sg.getUser_id() );
				params.put("rec_id",sg.getRec_id() );
				DeleteFromCarTask task= new DeleteFromCarTask(sg);
				task.execute(params);
				
			}
		});
		 
		 
		
		 // finish_edit is a static button shared by all rows, and each bind replaces its listener.
		 // The handler walks the whole list, so which row was bound last does not change what gets
		 // sent.
		 BaseActivity.finish_edit.setTag(singleCarMSg);
		 BaseActivity.finish_edit.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {

				SingleCarMSg sg=null;
				HashMap<String, Object> params;
				UpdateCarTask updateTask ;
				// An update is sent for each item whose quantity differs from its own count in
				// tagNub, as first shown. Each request is its own task, with no ordering between
				// them.
				for(int i=0;i<list.size();i++){
				
					sg=list.get(i);
					if(tagNub.containsKey(sg)&&sg.getGoods_number()!=tagNub.get(sg)){
						params=new HashMap<String, Object>();
						params.put("user_id", sg.getUser_id());
						params.put("rec_id", sg.getRec_id());
						params.put("goods_number", sg.getGoods_number());
						updateTask=new UpdateCarTask();
						updateTask.execute(params);
						
					}

				}
				
				v.setVisibility(View.GONE);
				
				// The container is cleared and CarActivity is started again with
				// FLAG_ACTIVITY_CLEAR_TOP, and its decor view is added back, so the cart screen is
				// rebuilt after the edits are sent.
				BaseActivity.activity.removeAllViews();
				

				
				Intent goToCar = new Intent(BaseActivity.MY_SELF,
							CarActivity.class);
				String goToCarId = "CarActivity";
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
							.startActivity(goToCarId,
									goToCar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
							ChangeTitleUtil.toCarActivity();
				 
			}
		});
		
		return converView;
	}
	
	

	
	
	 
		/**
		 * Deletes one cart line. It holds the item so that, on success, the same object can be
		 * removed from both the adapter list and CarActivity.singleCarMsgs.
		 */
		class DeleteFromCarTask extends AsyncTask<HashMap<String, Object>, Integer, DeleteInfo>{
			SingleCarMSg sg;
			ProgressDialog dialog; 
			public DeleteFromCarTask(SingleCarMSg sg){
				
				this.sg=sg;
			}
			
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new ProgressDialog(BaseActivity.MY_SELF);
				dialog.setMessage("正在删除购物车内容...");
				dialog.setCancelable(false);
				// The dialog cannot be cancelled and stays up until onPostExecute dismisses it on
				// either path.
				dialog.show();
			}
			
			@Override
			protected DeleteInfo doInBackground(HashMap<String, Object>... params) {

				return JasonParseUtil.Parse2DeleteInfo(params[0]);
			}

			

			@Override
			protected void onPostExecute(DeleteInfo result) {
				super.onPostExecute(result);
				
				if(result!=null){
					// A result code of 0 is success. Any other code leaves the list unchanged and
					// only shows the server's message.
					if(result.getCode()==0){
					list.remove(sg);
					setList(list);
					OnlineCarListShowPlusAdapter.this.notifyDataSetChanged();
					if(CarActivity.singleCarMsgs.contains(sg))
					CarActivity.singleCarMsgs.remove(sg);
					
					// Once the last item is gone, the search bar is hidden, the empty-cart view is
					// shown and the cart screen is rebuilt.
					if(list.size()==0){
						BaseActivity.searchTopbar.setVisibility(View.GONE);
						CarActivity.nothingInCar.setVisibility(View.VISIBLE);
						
						
						BaseActivity.activity.removeAllViews();
						

						
						Intent goToCar = new Intent(BaseActivity.MY_SELF,
									CarActivity.class);
						String goToCarId = "CarActivity";
						BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(goToCarId,
											goToCar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
									ChangeTitleUtil.toCarActivity();
					
				}
					Toast.makeText(context, result.getMsg(), 3000).show();
					}else {
						Toast.makeText(context, result.getMsg(), 3000).show();
						
					}
				
				dialog.dismiss();
				}else {
					dialog.dismiss();
					Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
				}
			}
			
		}

	
		class MyPlusOnClickLis implements View.OnClickListener{

			ViewHolder vh;
			SingleCarMSg sg;
			
			public MyPlusOnClickLis(ViewHolder vh, SingleCarMSg singleCarMSg) {
				this.vh=vh;
				this.sg=singleCarMSg;
			}

			@Override
			public void onClick(View v) {
				
				// The row total is read from vh.total with an optional leading ￥ and trailing 元
				// removed, then divided by the current count to get the unit price. For example,
				// "￥30.0元" with a count of 3 gives 10.0; the count becomes 4 and the total shows
				// ￥40.0元.
				int nub=CommonUtils.typedCount(vh.nub.getText(), sg.getGoods_number());
				String formatTotal=vh.total.getText().toString();
				if(formatTotal.contains("\uffe5")&&formatTotal.contains("元")){
					formatTotal=formatTotal.substring(formatTotal.indexOf("\uffe5")+1, formatTotal.indexOf("元"));
					
				}
				
				double totalPricae=Double.parseDouble(formatTotal)/(double)nub;
				nub++;
				// The count is held to 1..99. The unit price is multiplied only in the clamping
				// and 1<nub<99 branches; a resulting count of exactly 1 keeps the unit price as
				// the total.
				if(nub<=0){
					nub=1;
					totalPricae=totalPricae*(double)nub;
					}
				if(nub>1&&nub<99){
					totalPricae=totalPricae*(double)nub;
					}
				if(nub>=99){
					nub=99;
					totalPricae=totalPricae*(double)nub;
					}
				
					vh.nub.setText(""+nub);
					vh.total.setText("\uffe5"+totalPricae+"元");
					vh.number.setText(""+nub);
					nub1=Integer.parseInt(vh.nub.getText().toString());
					// Writing the count into the item is what makes finish_edit see it as
					// different from its tagNub baseline.
					sg.setGoods_number(nub1);
			}
			
		}


		class MyMinOnClickLis implements View.OnClickListener{

			ViewHolder vh;
			SingleCarMSg sg;
			
			public MyMinOnClickLis(ViewHolder vh, SingleCarMSg singleCarMSg) {
				this.vh=vh;
				this.sg=singleCarMSg;
				
			}

			@Override
			public void onClick(View v) {

				// Same parsing as the plus button, but the count is decremented. For example,
				// "￥20.0元" with a count of 2 gives a unit price of 10.0. The count becomes 1, no
				// branch multiplies, and the total shows ￥10.0元.
				int nub=CommonUtils.typedCount(vh.nub.getText(), sg.getGoods_number());
				String formatTotal=vh.total.getText().toString();
				if(formatTotal.contains("\uffe5")&&formatTotal.contains("元")){
					formatTotal=formatTotal.substring(formatTotal.indexOf("\uffe5")+1, formatTotal.indexOf("元"));
					
				}
				
				double totalPricae=Double.parseDouble(formatTotal)/(double)nub;
				nub--;
				// Decrementing from 1 gives 0, which is raised back to 1, so the count cannot drop
				// below 1 from this button.
				if(nub<=0){
					nub=1;
					totalPricae=totalPricae*(double)nub;
					}
				if(nub>1&&nub<=99){
					totalPricae=totalPricae*(double)nub;
					}
				if(nub>=99){
					nub=99;
					totalPricae=totalPricae*(double)nub;
					}
				
					vh.nub.setText(""+nub);
					vh.total.setText("\uffe5"+totalPricae+"元");
					vh.number.setText(""+nub);
					
					nub1=Integer.parseInt(vh.nub.getText().toString());
					
					sg.setGoods_number(nub1);
			}
			
		}
		
		/**
		 * Fetches one goods' details by its id and puts its HTML-stripped description into the
		 * row's msg view. The holder is kept so the result can reach that row's view.
		 */
		class GetSingleInfoTask extends AsyncTask<Integer, Integer, SingleGoodsInfoBase>{

			SingleGoodsInfoBase singleGoodsInfoBase;
			ViewHolder vh;
			public GetSingleInfoTask(ViewHolder vh){
				this.vh=vh;
			}
			
			@Override
			protected SingleGoodsInfoBase doInBackground(Integer... params) {
			
				singleGoodsInfoBase=JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);
				
				return singleGoodsInfoBase;
			}

			@Override
			protected void onPostExecute(SingleGoodsInfoBase result) {
				super.onPostExecute(result);
				if(vh.msg.getTag()!=this)return;

				if(result!=null){
					// singleGoodsInfoBase is the same object returned from doInBackground, stored
					// in the field there.
					SingleGoodsInfo singleGoodsInfo=singleGoodsInfoBase.getSingleGoodsInfo();
					String msgs=singleGoodsInfo.getGoods_desc();
					
					msgs=Html.fromHtml(msgs).toString();
					vh.msg.setText(msgs);
					
				}
				else {
					Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
				}
			}
			
			
			
		}
		
		/**
		 * Sends an add-to-cart request built from the given parameter map and shows the server's
		 * message as a toast.
		 */
		class AddMsgToCarTask extends AsyncTask<HashMap<String, Object>, Integer, AddCarMsg>{

			@Override
			protected AddCarMsg doInBackground(HashMap<String, Object>... params) {
				
				return JasonParseUtil.Parse2AddCarMsg(params[0]);
			}

			
			@Override
			protected void onPostExecute(AddCarMsg result) {
				super.onPostExecute(result);
				
				Toast.makeText(context,result.getMsg(), 3000).show();
			}
			
		}
	
	
		/**
		 * Sends one quantity update. finish_edit builds its parameter map from user_id, rec_id and
		 * goods_number.
		 */
		class UpdateCarTask extends AsyncTask<Object, Object, Object>{
			 ProgressDialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog=new ProgressDialog(BaseActivity.MY_SELF);
				
				dialog.setCancelable(false);
				dialog.setMessage("正在提交购物车内容中,请稍候...");
				
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {

				// params[0] must be the HashMap that finish_edit passes in; the result is later
				// cast to UpdateCarInfo.
				return JasonParseUtil.Parse2UpdateCarInfo((HashMap<String, Object>) params[0]);
			}
		
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				
				if(result!=null){
					
					Toast.makeText(context, ((UpdateCarInfo)result).getMsg(), 3000).show();
					
				}else {
					Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
				}
			}
			
		}
	 
	/**
	 * Sends a delete for one item. Any non-null reply, whatever its code, removes the item from
	 * CarActivity.singleCarMsgs; the adapter's own list is not changed.
	 */
	class AllDeleteFromCarTask extends AsyncTask<HashMap<String, Object>, Integer, DeleteInfo>{
		SingleCarMSg sg;
		
		public AllDeleteFromCarTask(SingleCarMSg sg){
			
			this.sg=sg;
		}
		
		@Override
		protected DeleteInfo doInBackground(HashMap<String, Object>... params) {

			return JasonParseUtil.Parse2DeleteInfo(params[0]);
		}

		

		@Override
		protected void onPostExecute(DeleteInfo result) {
			super.onPostExecute(result);
			if(result!=null){
				if(CarActivity.singleCarMsgs.contains(sg))
				CarActivity.singleCarMsgs.remove(sg);
				
			}
			else{
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}

		}
		
	}

}
