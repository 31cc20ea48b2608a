/*
 * Shows the order number from LApplication.commitInfoBase once an order is placed. The "check
 * orders" button empties BaseActivity's container and embeds AllBuyMsgActivity under the id
 * "AllBuyMsgActivity", passing the user's data info and a "v" extra. It then switches the title to
 * match. The clear-top flag replaces any order list already embedded under that id.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

public class OrderSuccessActivity extends Activity {
	TextView rec_id_tc;
	Button go_check_orders;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success_activity);
		initView();
		initLis();
	}

	private void initLis() {
		go_check_orders.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BaseActivity.MY_SELF,
						AllBuyMsgActivity.class);
				intent.putExtra("UserDataInfo",
						LApplication.userData.getUserDataInfo());
				intent.putExtra("v", "v");
				String id = "AllBuyMsgActivity";
				BaseActivity.activity.removeAllViews();
				BaseActivity.activity
						.addView(BaseActivity.mLocalActivityManager
								.startActivity(id,
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
				ChangeTitleUtil.toAllBuyMsgActivity(LApplication.userData.getUserDataInfo());
			}
		});
	}

	private void initView() {
		rec_id_tc = (TextView) findViewById(R.id.order_id);
		go_check_orders = (Button) findViewById(R.id.check_orders);
		// String concatenation turns the order number into text, so a null value appears as
		// "null".
		rec_id_tc.setText(LApplication.commitInfoBase.getOrder_sn() + "");

	}

}
