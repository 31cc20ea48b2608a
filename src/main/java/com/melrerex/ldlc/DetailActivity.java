/*
 * Shows the details of one product passed in as the Serializable extra SingleGoodsInfo: its name,
 * its HTML description as plain text, and five label and value pairs from its Property object.
 * Each text view is filled only when its source value is neither null, empty nor the literal
 * string "null"; otherwise the layout's own text stays. Labels get a trailing colon.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melrerex.ldlc.entity.Property;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.umeng.analytics.MobclickAgent;

public class DetailActivity extends Activity {
	TextView name;
	TextView msg;

	TextView tastName;
	TextView tast;

	TextView forWho;
	TextView forWhoMsg;

	TextView forWhere;
	TextView forWhereMsg;

	TextView sweet;
	TextView sweetStar;

	TextView keep;
	TextView keepMsg;

	/**
	 * Read from the launching intent in onCreate. The extra must be present and must carry
	 * properties, because both are used without a null check.
	 */
	SingleGoodsInfo singleGoodsInfo;
	Property properties;
	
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
		setContentView(R.layout.on_sell_detail_activity);

		singleGoodsInfo = (SingleGoodsInfo) getIntent().getSerializableExtra(
				"SingleGoodsInfo");
		properties = singleGoodsInfo.getProperties();
		initView();
		initData();
	}

	private void initData() {
		String msgStr = singleGoodsInfo.getGoods_desc();
		// The HTML description is reduced to plain text and trimmed. A null getGoods_desc stays
		// null for the check below.
		if (msgStr != null) {
			msgStr = Html.fromHtml(msgStr).toString().trim();
		}
		if (singleGoodsInfo.getGoods_name() == null
				|| "".equals(singleGoodsInfo.getGoods_name())
				|| "null".equals(singleGoodsInfo.getGoods_name())) {
		} else {
			name.setText(singleGoodsInfo.getGoods_name());
		}
		// For example, a description of <p>Rich cocoa</p> becomes Rich cocoa once the line breaks
		// that fromHtml appends are trimmed. A description that reduces to nothing keeps the
		// layout text.
		if (msgStr == null || "".equals(msgStr) || "null".equals(msgStr)) {
		} else {
			msg.setText(msgStr);
		}

		if (properties.getTast_name() == null
				|| "".equals(properties.getTast_name())
				|| "null".equals(properties.getTast_name())) {
		} else {
			// A taste name of Bitter is shown as "Bitter:", with the colon added here; the value
			// field gets no suffix.
			tastName.setText(properties.getTast_name() + ":");
		}
		if (properties.getTast_value() == null
				|| "".equals(properties.getTast_value())
				|| "null".equals(properties.getTast_value())) {
		} else {
			tast.setText(properties.getTast_value() + "");
		}

		if (properties.getToWhose_name() == null
				|| "".equals(properties.getToWhose_name())
				|| "null".equals(properties.getToWhose_name())
				|| "null" == properties.getToWhose_name()) {
		} else {
			forWho.setText(properties.getToWhose_name() + ":");
		}
		if (properties.getToWhose_value() == null
				|| "".equals(properties.getToWhose_value())
				|| "null".equals(properties.getToWhose_value())) {
			// Unlike the other values, a missing recipient value clears forWhoMsg to an empty
			// string instead of leaving the layout text.
			forWhoMsg.setText("");
		} else {
			forWhoMsg.setText(properties.getToWhose_value() + "");
		}

		if (properties.getForDay_name() == null
				|| "".equals(properties.getForDay_name())
				|| "null".equals(properties.getForDay_name())) {
		} else {
			forWhere.setText(properties.getForDay_name() + ":");
		}
		if (properties.getForDay_value() == null
				|| "".equals(properties.getForDay_value())
				|| "null".equals(properties.getForDay_value())) {
		} else {
			forWhereMsg.setText(properties.getForDay_value() + "");
		}

		// The sweetness label is shown when the sweetness value is non-empty and the name is not
		// the string "null". This label therefore depends on the value as well as on the name.
		if (properties.getSweet_value() == null
				|| "".equals(properties.getSweet_value())
				|| "null".equals(properties.getSweet_name())) {
		} else {
			sweet.setText(properties.getSweet_name() + ":");
		}
		if (properties.getSweet_value() == null
				|| "".equals(properties.getSweet_value())
				|| "null".equals(properties.getSweet_value())) {
		} else {
			sweetStar.setText(properties.getSweet_value() + "");
		}

		if (properties.getKeep_name() == null
				|| "".equals(properties.getKeep_name())
				|| "null".equals(properties.getKeep_name())) {
		} else {
			keep.setText(properties.getKeep_name() + ":");
		}
		if (properties.getKeep_value() == null
				|| "".equals(properties.getKeep_value())
				|| "null".equals(properties.getKeep_value())) {
		} else {
			keepMsg.setText(properties.getKeep_value() + "");
		}

	}

	private void initView() {
		name = (TextView) findViewById(R.id.detail_name_tv);
		msg = (TextView) findViewById(R.id.detail_msg_english_tv);

		tastName = (TextView) findViewById(R.id.detail_tast);
		tast = (TextView) findViewById(R.id.detail_tast_what);

		forWho = (TextView) findViewById(R.id.detail_for_people);
		forWhoMsg = (TextView) findViewById(R.id.detail_for_people_who);

		forWhere = (TextView) findViewById(R.id.detail_for_where);
		forWhereMsg = (TextView) findViewById(R.id.detail_for_where_msg);

		sweet = (TextView) findViewById(R.id.detail_sweet);
		sweetStar = (TextView) findViewById(R.id.detail_sweet_rating_bar);

		keep = (TextView) findViewById(R.id.detail_keep);
		keepMsg = (TextView) findViewById(R.id.detail_keep_msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and passed to OnKeyBackLis with BaseActivity.MY_SELF. Other keys get
		// the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
