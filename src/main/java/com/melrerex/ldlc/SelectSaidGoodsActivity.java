/*
 * Shows the goods of the order passed in the serializable "Order" extra as a list, through a
 * SelectSaidAdapter that receives both the goods and the whole order.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.melrerex.ldlc.adapter.SelectSaidAdapter;
import com.melrerex.ldlc.entity.Order;

public class SelectSaidGoodsActivity extends Activity{
	ListView listView;
	Order orderInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_goods_sai_activity);
		// The "Order" extra must be present; without it orderInfo is null and the next line
		// throws.
		orderInfo = (Order) getIntent().getSerializableExtra("Order");
		SelectSaidAdapter adapter = new SelectSaidAdapter(this,orderInfo.getGoods(), orderInfo);
		listView = (ListView) findViewById(R.id.select_said_lv);
		listView.setAdapter(adapter);
	}
	
}
