/*
 * Edits the order's postscript. The screen fills in any text already in LApplication.commitInfo,
 * and Save stores the new text and sets hasOrderMsg. Save then broadcasts
 * "onResumeForTotalActivity" and replaces the content of BaseActivity's container with
 * TotalActivity's view before switching the title. The broadcast action must match the string that
 * TotalActivity's receiver listens for.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

public class OrderMsgActivity extends Activity {
	EditText msg_tv;
	Button commit;
	public static OrderMsgActivity MY_SELF;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_msg_activity);
		MY_SELF = OrderMsgActivity.this;
		initView();
		initLis();
	}

	private void initLis() {
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LApplication.hasOrderMsg = true;
				String str = msg_tv.getText().toString();
				LApplication.commitInfo.setPostscript(str);
				// The container is emptied first, so that the TotalActivity view added below is
				// the only child.
				BaseActivity.activity.removeAllViews();
				String id = "TotalActivity";
				Intent intent = new Intent(BaseActivity.MY_SELF,
						TotalActivity.class);

				final Intent intent_Refresh = new Intent();
				intent_Refresh.setAction("onResumeForTotalActivity");
				OrderMsgActivity.this.sendBroadcast(intent_Refresh);

				BaseActivity.activity.addView(BaseActivity.MY_SELF
						.getTotalActivityView(intent, id));
				ChangeTitleUtil.toTotalActivity();
			}
		});

	}

	private void initView() {
		msg_tv = (EditText) findViewById(R.id.beizhu_msg);
		if(LApplication.commitInfo.getPostscript() != null){
			msg_tv.setText(LApplication.commitInfo.getPostscript());
		}
		commit = (Button) findViewById(R.id.beizhu_save_btn);
	}
}
