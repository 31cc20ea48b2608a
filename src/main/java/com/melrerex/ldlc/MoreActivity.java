/*
 * Runs the More tab: onCreate sends the clicks of five rows to onClick, which dispatches on the
 * view id. Three rows show a screen through OnGoSomeWhereBtnLis.show and then set the title
 * through ChangeTitleUtil; one calls OnSellMsgActivityCallBtnLis.call, and one toasts one of two
 * messages picked by LApplication.MY_SELF.isUpdate().
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.listeners.OnSellMsgActivityCallBtnLis;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * The More tab: rows to the microblog, About and message pages, a call to the shop and the
 * new-version state.
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		LApplication.tagActivity = this;
		// A row left out of this array gets no listener, and an id that onClick does not test is
		// ignored there.
		int[] rows = { R.id.more_bar_weibo, R.id.more_bar_phone, R.id.more_bar_update,
				R.id.more_bar_ldlc, R.id.more_bar_msg };
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int row = v.getId();
		if (row == R.id.more_bar_weibo) {
			// The screen is shown before the title bar is changed; the About and message rows keep
			// the same order.
			OnGoSomeWhereBtnLis.show(new Intent(this, WeixinActivity.class), "WeixinActivity");
			ChangeTitleUtil.goToWeiBoActivity();
		} else if (row == R.id.more_bar_ldlc) {
			OnGoSomeWhereBtnLis.show(new Intent(this, AboutActivity.class), "AboutActivity");
			ChangeTitleUtil.goToAboutActivity();
		} else if (row == R.id.more_bar_msg) {
			OnGoSomeWhereBtnLis.show(new Intent(this, TalkAboutActivity.class), "TalkAboutActivity");
			ChangeTitleUtil.goToTalkAboutActivity();
		} else if (row == R.id.more_bar_phone) {
			OnSellMsgActivityCallBtnLis.call(this);
		} else if (row == R.id.more_bar_update) {
			// The version check at start stores whether the server has a newer version.
			Toast.makeText(this, LApplication.MY_SELF.isUpdate() ? "有新版本可以更新" : "已是最新版本",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Set again on resume so the shared reference points back here after another screen was on
		// top.
		LApplication.tagActivity = this;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed here and passed to OnKeyBackLis with BaseActivity.MY_SELF, so the default Back
		// handling of this activity does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
