/*
 * Lets the user pick the text stored as the card birthday field of LApplication.commitInfo: the
 * Chinese preset, the English preset, or custom text typed into other_hp. Choosing a preset row or
 * ticking a preset box commits at once, while the custom option commits only through the save
 * button after its text is checked for emptiness. Every commit sets static flags on LApplication,
 * clears the shared container BaseActivity.activity, broadcasts the "onResumeForTotalActivity"
 * action and adds the view returned by BaseActivity.MY_SELF.getTotalActivityView in its place.
 * hasChorBirth and hasSelfChor outlive this screen, and initData reads them back to restore which
 * box is ticked.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("unused")
public class ChorMsgActivity extends Activity {
	/**
	 * Set in onCreate to the instance being created; each new instance overwrites it.
	 */
	public static ChorMsgActivity MY_SELF;
	/**
	 * Tapping self_ll only switches to custom input, while the Chinese and English rows commit
	 * their preset text straight away.
	 */
	LinearLayout self_ll;
	LinearLayout chinese_ll;
	LinearLayout english_ll;
	// string
	TextView chinese_hp;
	/**
	 * The preset text shown in each row is read from these views when committing, so the stored
	 * value is exactly what the layout displays.
	 */
	TextView english_hp;
	EditText other_hp;
	// 选中状态
	CheckBox chinese_cb;
	/**
	 * Only one of the three boxes is meant to be ticked: each box's check listener and each row's
	 * click handler untick the other two.
	 */
	CheckBox english_cb;
	CheckBox other_cb;

	// 确定按钮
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
		setContentView(R.layout.chor_msg_activity);
		MY_SELF = this;
		// initViews must come first because both later steps use the view fields. initData runs
		// before initListeners so that ticking a box to restore the previous choice does not fire
		// the check listeners, which would commit and leave this screen at once.
		initViews();
		initData();
		initListeners();
	}

	/**
	 * Restores the ticked box from the saved card birthday. A value equal to a preset's displayed
	 * text ticks that preset. Any other value ticks custom only when hasSelfChor is set; otherwise
	 * Chinese is ticked. For example, a saved value of "abc" with hasSelfChor true puts "abc" into
	 * other_hp with the cursor after its 3 characters.
	 */
	private void initData() {
		if (LApplication.hasChorBirth) {
			if (LApplication.commitInfo.getCard_birthday() == chinese_hp
					.getText().toString()
					|| chinese_hp.getText().toString()
							.equals(LApplication.commitInfo.getCard_birthday())) {
				chinese_cb.setChecked(true);
			} else if (LApplication.commitInfo.getCard_birthday() == english_hp
					.getText().toString()
					|| english_hp.getText().toString()
							.equals(LApplication.commitInfo.getCard_birthday())) {
				english_cb.setChecked(true);
			} else {
				if (LApplication.hasSelfChor) {
					other_cb.setChecked(true);
					chinese_cb.setChecked(false);
					english_cb.setChecked(false);
					other_hp.setEnabled(true);
					other_hp.requestFocus();
					BaseActivity.showInput.showSoftInput(save, 0);
					other_hp.setText(LApplication.commitInfo.getCard_birthday());
					// The text has to be set before the cursor is placed, because setSelection
					// indexes into the field's current content.
					other_hp.setSelection(LApplication.commitInfo
							.getCard_birthday().length());

				} else {
					chinese_cb.setChecked(true);
					english_cb.setChecked(false);
					other_cb.setChecked(false);
				}

			}
		} else {
			// With no earlier choice, Chinese is ticked as the default. This does not commit
			// anything because the listeners are not attached yet.
			chinese_cb.setChecked(true);
			english_cb.setChecked(false);
			other_cb.setChecked(false);
		}
	}

	private void initListeners() {

		// Tapping the Chinese row commits its preset straight away. Ticking chinese_cb here also
		// fires its check listener when the box was unticked, and that listener runs the same
		// commit steps.
		chinese_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chinese_cb.setChecked(true);
				english_cb.setChecked(false);
				other_cb.setChecked(false);
				other_hp.setEnabled(false);

				String msg = chinese_hp.getText().toString();

				// hasSelfChor is cleared so that initData will not treat the stored value as
				// custom text on the next visit.
				LApplication.hasSelfChor = false;
				LApplication.hasChorBirth = true;
				// The container is emptied first so the summary view added below replaces this
				// screen's content instead of being appended after it.
				BaseActivity.activity.removeAllViews();
				Intent grToTotal = new Intent(BaseActivity.MY_SELF,
						TotalActivity.class);
				// The value is stored before the broadcast is sent and before getTotalActivityView
				// is called, so both run after commitInfo already holds the new choice.
				LApplication.commitInfo.setCard_birthday(msg);
				String gtTotalId = "TotalActivity";
				Intent intent = new Intent();
				intent.setAction("onResumeForTotalActivity");
				sendBroadcast(intent);
				BaseActivity.activity.addView(BaseActivity.MY_SELF
						.getTotalActivityView(grToTotal, gtTotalId));
				ChangeTitleUtil.toTotalActivity();
			}
		});

		// Same steps as the Chinese row, using english_hp's text.
		english_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				english_cb.setChecked(true);
				chinese_cb.setChecked(false);
				other_cb.setChecked(false);
				other_hp.setEnabled(false);

				String msg = english_hp.getText().toString();

				LApplication.hasSelfChor = false;
				LApplication.hasChorBirth = true;
				BaseActivity.activity.removeAllViews();
				Intent grToTotal = new Intent(BaseActivity.MY_SELF,
						TotalActivity.class);
				LApplication.commitInfo.setCard_birthday(msg);
				String gtTotalId = "TotalActivity";
				Intent intent = new Intent();
				intent.setAction("onResumeForTotalActivity");
				sendBroadcast(intent);
				BaseActivity.activity.addView(BaseActivity.MY_SELF
						.getTotalActivityView(grToTotal, gtTotalId));
				ChangeTitleUtil.toTotalActivity();
			}
		});

		// The custom row only switches the boxes and opens the keyboard on other_hp. Nothing is
		// stored until save is pressed.
		self_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				other_cb.setChecked(true);
				chinese_cb.setChecked(false);
				english_cb.setChecked(false);
				other_hp.setEnabled(true);
				other_hp.requestFocus();
				BaseActivity.showInput.showSoftInput(other_hp, 0);
			}

		});

		// Ticking the Chinese box by hand commits the same way as tapping its row. Unticking it
		// (isChecked false) does nothing, so boxes are cleared only by the other options'
		// handlers.
		chinese_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					english_cb.setChecked(false);
					other_cb.setChecked(false);
					other_hp.setEnabled(false);

					LApplication.hasSelfChor = false;
					
					String msg = chinese_hp.getText().toString();

					LApplication.hasChorBirth = true;
					BaseActivity.activity.removeAllViews();
					Intent grToTotal = new Intent(BaseActivity.MY_SELF,
							TotalActivity.class);
					LApplication.commitInfo.setCard_birthday(msg);
					String gtTotalId = "TotalActivity";
					Intent intent = new Intent();
					intent.setAction("onResumeForTotalActivity");
					sendBroadcast(intent);
					BaseActivity.activity.addView(BaseActivity.MY_SELF
							.getTotalActivityView(grToTotal, gtTotalId));
					ChangeTitleUtil.toTotalActivity();
				}
			}
		});

		english_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					chinese_cb.setChecked(false);
					other_cb.setChecked(false);
					other_hp.setEnabled(false);

					LApplication.hasSelfChor = false;
					
					String msg = english_hp.getText().toString();

					LApplication.hasChorBirth = true;
					BaseActivity.activity.removeAllViews();
					Intent grToTotal = new Intent(BaseActivity.MY_SELF,
							TotalActivity.class);
					LApplication.commitInfo.setCard_birthday(msg);
					String gtTotalId = "TotalActivity";
					Intent intent = new Intent();
					intent.setAction("onResumeForTotalActivity");
					sendBroadcast(intent);
					BaseActivity.activity.addView(BaseActivity.MY_SELF
							.getTotalActivityView(grToTotal, gtTotalId));
					ChangeTitleUtil.toTotalActivity();
				}
			}
		});

		// Focusing the custom field, for example by tapping it, switches the selection to custom.
		// Losing focus changes nothing.
		other_hp.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					chinese_cb.setChecked(false);
					english_cb.setChecked(false);
					other_cb.setChecked(true);
					other_hp.setEnabled(true);
				}
			}
		});

		// Save commits whichever box is ticked, checking in the order custom, English, Chinese.
		// With no box ticked the click has no effect.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (other_cb.isChecked()) {
					// Custom text must be non-empty. An empty field only shows a toast and the
					// screen stays, with the flags and commitInfo left untouched.
					if (other_hp.getText().toString() == null
							|| "".equals(other_hp.getText().toString())) {
						Toast.makeText(getBaseContext(), "请填写DIY的信息",
								3000).show();
					} else {
						// hasSelfChor stays true only for custom text; initData relies on it to
						// restore the text into the edit field.
						LApplication.hasSelfChor = true;
						LApplication.hasChorBirth = true;
						BaseActivity.activity.removeAllViews();
						Intent grToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						LApplication.commitInfo.setCard_birthday(other_hp
								.getText().toString());
						String gtTotalId = "TotalActivity";
						Intent intent = new Intent();
						intent.setAction("onResumeForTotalActivity");
						sendBroadcast(intent);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(grToTotal, gtTotalId));
						ChangeTitleUtil.toTotalActivity();
					}
				} else if (english_cb.isChecked()) {
					LApplication.hasSelfChor = false;
					String msg = english_hp.getText().toString();

					LApplication.hasChorBirth = true;
					BaseActivity.activity.removeAllViews();
					Intent grToTotal = new Intent(BaseActivity.MY_SELF,
							TotalActivity.class);
					LApplication.commitInfo.setCard_birthday(msg);
					String gtTotalId = "TotalActivity";
					Intent intent = new Intent();
					intent.setAction("onResumeForTotalActivity");
					sendBroadcast(intent);
					BaseActivity.activity.addView(BaseActivity.MY_SELF
							.getTotalActivityView(grToTotal, gtTotalId));
					ChangeTitleUtil.toTotalActivity();
				} else if (chinese_cb.isChecked()) {
					LApplication.hasSelfChor = false;
					String msg = chinese_hp.getText().toString();

					LApplication.hasChorBirth = true;
					BaseActivity.activity.removeAllViews();
					Intent grToTotal = new Intent(BaseActivity.MY_SELF,
							TotalActivity.class);
					LApplication.commitInfo.setCard_birthday(msg);
					String gtTotalId = "TotalActivity";
					Intent intent = new Intent();
					intent.setAction("onResumeForTotalActivity");
					sendBroadcast(intent);
					BaseActivity.activity.addView(BaseActivity.MY_SELF
							.getTotalActivityView(grToTotal, gtTotalId));
					ChangeTitleUtil.toTotalActivity();
				}
			}
		});

		// Ticking the custom box enables the field, moves focus to it and shows the keyboard. It
		// stores nothing; only save commits custom text.
		other_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					chinese_cb.setChecked(false);
					english_cb.setChecked(false);
					other_hp.setEnabled(true);
					other_hp.requestFocus();
					BaseActivity.showInput.showSoftInput(other_hp, 0);
				}
			}
		});

	}

	private void initViews() {
		chinese_ll = (LinearLayout) findViewById(R.id.chinese);
		english_ll = (LinearLayout) findViewById(R.id.english);
		self_ll = (LinearLayout) findViewById(R.id.self);

		chinese_hp = (TextView) findViewById(R.id.chinese_tv);
		english_hp = (TextView) findViewById(R.id.english_tv);
		other_hp = (EditText) findViewById(R.id.other_et);

		chinese_cb = (CheckBox) findViewById(R.id.chinese_cb);
		english_cb = (CheckBox) findViewById(R.id.english_cb);
		other_cb = (CheckBox) findViewById(R.id.other_cb);

		save = (Button) findViewById(R.id.chor_msg_save_btn);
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

	@SuppressWarnings("unused")
	class MyOnClickedList implements View.OnClickListener {
		String msg;

		public MyOnClickedList(String msg) {
			this.msg = msg;
		}

		@SuppressWarnings({ "static-access", "deprecation" })
		@Override
		public void onClick(View v) {
			LApplication.hasChorBirth = true;
			BaseActivity.activity.removeAllViews();
			Intent grToTotal = new Intent(BaseActivity.MY_SELF,
					TotalActivity.class);
			LApplication.commitInfo.setCard_birthday(msg);
			String gtTotalId = "TotalActivity";
			Intent intent = new Intent();
			intent.setAction("onResumeForTotalActivity");
			sendBroadcast(intent);
			BaseActivity.activity.addView(BaseActivity.MY_SELF
					.getTotalActivityView(grToTotal, gtTotalId));
			ChangeTitleUtil.toCarActivity();
		}
	}

}
