/*
 * Collects a greeting message for the card, limited to 150 characters with a live counter. On save
 * it stores the message in LApplication.commitInfo and swaps the shared container over to the
 * TotalActivity view. onCreate finds the views; initListeners then attaches the watcher, restores
 * any saved message via initData and wires the save button.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.umeng.analytics.MobclickAgent;

public class CongraActivity extends Activity {
	/**
	 * Set in onCreate to the instance being created; each new instance overwrites it.
	 */
	public static CongraActivity MY_SELF;
	EditText msg_et;
	TextView nub;
	Button save;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congra_activity);
	    MY_SELF=this;
		initView();
		initListeners();
	}
	
	
	/**
	 * Puts a previously saved message back into the field with the cursor at its end, so returning
	 * to this screen continues from the stored text.
	 */
	private void initData() {
		if (LApplication.commitInfo.getCard_message() != ""
				|| !"".equals(LApplication.commitInfo.getCard_message())) {
			msg_et.setText(LApplication.commitInfo.getCard_message());
			msg_et.setSelection(LApplication.commitInfo.getCard_message().length());
		}
	}

	private void initListeners() {
		// The watcher is attached before initData fills in the saved text, so the counter updates
		// for the restored message.
		msg_et.addTextChangedListener(new MyWatcher());
		initData();
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String congra = msg_et.getText().toString();
				// An empty message is refused with a toast. hasCongraCard is set only when a
				// non-empty message is saved.
				if (congra != null && !"".equals(congra)) {
					LApplication.hasCongraCard = true;
					goToTotal(congra);
				}else {
					Toast.makeText(getBaseContext(), "亲！请写句祝福语吧！", 3000).show();
				}
			}
		});
	}

	/**
	 * The message is passed on in two ways: as the CongraMsg extra on the intent given to
	 * getTotalActivityView, and in commitInfo. commitInfo is written before the broadcast is sent
	 * and before the view is created.
	 */
	protected void goToTotal(String msg) {
		Intent grToTotal = new Intent(getBaseContext(),TotalActivity.class);
		grToTotal.putExtra("CongraMsg", msg);
		String gtTotalId = "TotalActivity";
		LApplication.commitInfo.setCard_message(msg);
		BaseActivity.activity.removeAllViews();
		Intent intent = new Intent();
		intent.setAction("onResumeForTotalActivity");
		sendBroadcast(intent);
		BaseActivity.activity.addView(BaseActivity.MY_SELF.getTotalActivityView(grToTotal, gtTotalId));
		ChangeTitleUtil.toTotalActivity();
	}

	private void initView() {
		msg_et = (EditText) findViewById(R.id.congra_et);

		nub = (TextView) findViewById(R.id.congra_nub_tv);

		save = (Button) findViewById(R.id.congra_save_btn);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	class MyWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			String edit = msg_et.getText().toString();
			if (LApplication.commitInfo.getCard_message() != ""
					|| !LApplication.commitInfo.getCard_message().equals("")) {
				nub.setText(edit.length() + "");
				nub.setTextColor(Color.BLUE);
			}
			// Example: pasting until the text reaches 160 characters takes the else branch.
			// setText with the first 150 characters re-enters this method, which shows 150 in
			// blue. The outer call then places the cursor at 150, shows the toast and finally
			// turns the counter red.
			if (edit.length() <= 150) {
				nub.setText(edit.length() + "");
				nub.setTextColor(Color.BLUE);
			} else {		
				msg_et.setText(edit.substring(0, 150));
				msg_et.setSelection(edit.substring(0, 150).length());
				Toast.makeText(getBaseContext(), "已经是150字了，亲！", 3000)
						.show();
				nub.setText("150");
				nub.setTextColor(Color.RED);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
