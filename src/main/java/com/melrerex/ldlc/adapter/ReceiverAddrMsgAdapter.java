/*
 * Lists saved receiver addresses, one row per UserAddrMsg, and turns a pick into the delivery
 * address used at checkout. A pick is either a tap on the row or checking its box. It copies the
 * address fields into the shared LApplication.commitInfo and sends the address to the handler
 * given at construction. It then replaces the content of BaseActivity.activity with the total view
 * and changes the title. Each getView call also publishes the adapter's list as
 * LApplication.userAddrMsgs.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.TotalActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.UserAddrMsg;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;

import java.util.ArrayList;

public class ReceiverAddrMsgAdapter extends BaseAdapter {

	ArrayList<UserAddrMsg> list;
	LayoutInflater inflater;
	Context context;
	/**
	 * Gets one Message per pick, with obj set to the picked UserAddrMsg; what keeps its default,
	 * so the receiver has to go by obj.
	 */
	Handler handler;
	public ReceiverAddrMsgAdapter(Context context,ArrayList<UserAddrMsg> list,Handler handler){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.handler=handler;
		setList(list);
	}
 
	 /**
	  * Keeps the caller's list itself, not a copy, so later changes to it show on the next redraw;
	  * a null argument becomes an empty list, so getCount gives 0 instead of failing.
	  */
	 public void setList( ArrayList<UserAddrMsg>   list){
		 if(list!=null){
		 this.list=list;
		 }else{
			 this.list=new  ArrayList<UserAddrMsg>();
		 }
	 }
	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int index) {

		return list.get(index);
	}

	@Override
	public long getItemId(int index) {

		return list.get(index).hashCode();
	}

	@Override
	public  View getView(int location, View converView, ViewGroup parent) {
		
		ViewHolder vh=null;
		// findViewById runs only when a row is first inflated; a recycled row brings its holder
		// back through the view tag.
		if(converView==null){
			converView=inflater.inflate(R.layout.receive_addr_msg_list_item, null);
			vh=new ViewHolder();
			vh.name=(TextView) converView.findViewById(R.id.receive_addr_msg_name);
			vh.receiver_phone=(TextView) converView.findViewById(R.id.receive_addr_msg_receiver_phone);
			vh.addr=(TextView) converView.findViewById(R.id.receive_addr_msg_addr);
			vh.order_name=(TextView) converView.findViewById(R.id.receive_addr_msg_order_name);
			vh.order_phone=(TextView) converView.findViewById(R.id.receive_addr_msg_order_phone);
			vh.seleted=(CheckBox) converView.findViewById(R.id.receive_addr_msg_addr_selete_btn);
			converView.setTag(vh);
		}else{
			vh=(ViewHolder) converView.getTag();
		}
		final  UserAddrMsg userAddrMsg=list.get(location);
		String consignee=userAddrMsg.getConsignee();
		String address=userAddrMsg.getAddress();
		String tel=userAddrMsg.getTel();
		String mobile=userAddrMsg.getMobile();
		String country=userAddrMsg.getCountry_name();
		String province=userAddrMsg.getProvince_name();
		String city=userAddrMsg.getCity_name();
		String district=userAddrMsg.getDistrict_name();
		vh.name.setText(consignee);
		// The region names are joined with no separator, in the order country, province, city,
		// district, then street; for example, parts A, B, C, D and "No. 5" show as "ABCDNo. 5".
		vh.addr.setText(country+province+city+district+address);
		vh.receiver_phone.setText(tel);
		vh.order_phone.setText(mobile);
		// Runs every time a row is built and leaves the global pointing at this adapter's own
		// list, so readers of it see later changes to that list.
		LApplication.userAddrMsgs=new ArrayList<UserAddrMsg>();
		LApplication.userAddrMsgs=list;
		// The tag carries this row's address to the listener. A recycled checkbox gets a new tag
		// and a new listener here, so a check always acts on the row now shown.
		vh.seleted.setTag(userAddrMsg);
		vh.seleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a change to checked does anything; unchecking is ignored.
				if(isChecked){
					UserAddrMsg u=(UserAddrMsg) buttonView.getTag();
					// The address string is built the same way as the row's text above.
					LApplication.commitInfo.setAddress(u.getCountry_name()+u.getProvince_name()+u.getCity_name()+u.getDistrict_name()+u.getAddress());
					LApplication.commitInfo.setCity(u.getCity_id());
					LApplication.commitInfo.setCountry(u.getContry_id());
		    		LApplication.commitInfo.setConsignee(u.getConsignee());
		    		LApplication.commitInfo.setTel(u.getTel());
		    		LApplication.commitInfo.setMobile(u.getMobile());
		    		LApplication.commitInfo.setDistrict(u.getDistrict_id());
		    		LApplication.commitInfo.setProvince(u.getProvince_id());
		    		// The handler gets the address before the content is swapped below.
		    		Message msg=Message.obtain();
		    		msg.obj=u;
		    		handler.sendMessage(msg);	    		
		    		Intent i=new Intent(BaseActivity.MY_SELF,TotalActivity.class);
		    		i.putExtra("UserAddrMsg", u);
		    		String id="TotalActivity";
		    		// The steps run in this order: the old content is cleared, the broadcast is
		    		// sent, and only then is the total view added and the title changed.
		    		BaseActivity.activity.removeAllViews();
		    		Intent broadcast=new Intent();
		    		broadcast.setAction("onResumeForTotalActivity");
					context.sendBroadcast(broadcast);
		    		BaseActivity.activity.addView(BaseActivity.MY_SELF.getTotalActivityView(i,id));
		    		ChangeTitleUtil.toTotalActivity();
				}
			}
			
		});
		converView.setOnClickListener(new MyOnClickLis(userAddrMsg, vh.seleted));
		return converView;
	}
	
	class ViewHolder{
		TextView name,addr,receiver_phone,order_name,order_phone;
		CheckBox seleted;
	}
	/**
	 * Row tap handler that holds the address and checkbox of the row it was bound to.
	 */
	class MyOnClickLis implements View.OnClickListener{

		CheckBox seleted;
		UserAddrMsg u;
		public MyOnClickLis(UserAddrMsg u,CheckBox seleted){
			this.u=u;
			this.seleted=seleted;
		}
		@Override
		public void onClick(View v) {

    		// This path sets only the street part of the address, without the region names the
    		// checkbox path prepends. It also saves the picked address to AddrMsg.json through
    		// SaveUserUtil.
    		LApplication.commitInfo.setAddress(u.getAddress());
    		LApplication.commitInfo.setCity(u.getCity_id());
    		LApplication.commitInfo.setCountry(u.getContry_id());
    		LApplication.commitInfo.setConsignee(u.getConsignee());
    		LApplication.commitInfo.setTel(u.getTel());
    		LApplication.commitInfo.setMobile(u.getMobile());
    		LApplication.commitInfo.setDistrict(u.getDistrict_id());
    		LApplication.commitInfo.setProvince(u.getProvince_id());
    		SaveUserUtil.saveAddr(u, "/AddrMsg.json");
    		// If the box was unchecked, this fires its listener, which runs the whole selection
    		// and content swap once before the steps below do it again. If the box was already
    		// checked, nothing fires.
    		seleted.setChecked(true);
    		Message msg=Message.obtain();
    		msg.obj=u;
    		handler.sendMessage(msg);	    		
    		Intent i=new Intent(BaseActivity.MY_SELF,TotalActivity.class);
    		i.putExtra("UserAddrMsg", u);
    		String id="TotalActivity";
    		BaseActivity.activity.removeAllViews();
    		Intent broadcast=new Intent();
    		broadcast.setAction("onResumeForTotalActivity");
			context.sendBroadcast(broadcast);
    		BaseActivity.activity.addView(BaseActivity.MY_SELF.getTotalActivityView(i,id));
    		ChangeTitleUtil.toTotalActivity();
		}
		
	}

}
