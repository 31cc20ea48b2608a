/*
 * Shows a product's warning tips. It reads the SingleGoodsInfo intent extra, sets the title from
 * the warm name and adds one black 14sp text line per warm value entry. Resume and pause are
 * reported to MobclickAgent, and Back is handed to OnKeyBackLis.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.ldlc.entity.Property;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.umeng.analytics.MobclickAgent;

public class TipsActivity extends Activity{
	LinearLayout base;
	TextView title;
	Property properties;
	String[] pons;
	String titleString;
	SingleGoodsInfo singleGoodsInfo;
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
		setContentView(R.layout.tips_activity);
		singleGoodsInfo=(SingleGoodsInfo)getIntent().getSerializableExtra("SingleGoodsInfo");
		properties = singleGoodsInfo.getProperties();
		titleString = properties.getWarm_name();
		// When warm_value is null, initViews is skipped, so the title also stays unset.
		if(properties.getWarm_value() != null){
			pons = properties.getWarm_value();
			initViews();
		}
	}
	private void initViews() {
		base = (LinearLayout)findViewById(R.id.tips_titlebar);
		title = (TextView)findViewById(R.id.tips_title);
		title.setText(titleString);
		insertView();
	}
	private void insertView() {
		int size = pons.length;
		if(size != 0){
			for(int i = 0; i < size; i++){
				TextView pon = (TextView) LayoutInflater.from(TipsActivity.this).inflate(R.layout.text_view,null);
				pon.setTextColor(Color.BLACK);
				// Each entry is trimmed before it is shown.
				String sub = pons[i].trim();
				pon.setText(sub);
				pon.setTextSize(14);
				base.addView(pon);
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is delegated to OnKeyBackLis with BaseActivity.MY_SELF and consumed; other keys use
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
}
