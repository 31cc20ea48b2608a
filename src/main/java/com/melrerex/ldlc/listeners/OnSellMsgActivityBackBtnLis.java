/*
 * Swaps the content of BaseActivity's shared container when the back control on the sell screen is
 * used. It empties the container, starts an embedded screen through BaseActivity's
 * LocalActivityManager, adds that screen's decor view, and updates the title through
 * ChangeTitleUtil. tag picks the target: 1 is the big-photo screen, 2 is the list screen, and any
 * other value does nothing. onCheckedChanged and onClick behave alike, except that onClick with
 * tag 2 goes to the big-photo screen while LApplication.hasSearCh is set.
 */
package com.melrerex.ldlc.listeners;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

/**
 * 我要出售页面中后退按钮点击事件监听器
 */
public class OnSellMsgActivityBackBtnLis implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	Intent toBigPhotoActivity;
	Intent toListPhotoActivity;
	Context context = BaseActivity.MY_SELF;

	/**
	 * These copies of BaseActivity statics are taken when the listener is built; the handlers
	 * below read BaseActivity directly.
	 */
	LinearLayout activity = BaseActivity.activity;
	LocalActivityManager mLocalActivityManager = BaseActivity.mLocalActivityManager;
	/**
	 * 1为HomeBigPhotoActivity，2为HomeListPhotoActivity
	 */
	int tag;

	public OnSellMsgActivityBackBtnLis(int tag, Intent toBigPhotoActivity, Intent toListPhotoActivity) {
		this.tag = tag;
		this.toBigPhotoActivity = toBigPhotoActivity;
		this.toListPhotoActivity = toListPhotoActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Runs on both check and uncheck, since the checked state is not read.
		switch (tag) {
		case 1: { 
			// Emptying the container first leaves only the newly started screen's view in it.
			BaseActivity.activity.removeAllViews();
			String Id = "HomeBigPhotoActivity";
			// The id string is the key the LocalActivityManager uses for this embedded screen.
			BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
					.startActivity(Id,
							toBigPhotoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			ChangeTitleUtil.toBaseActivity();
		}
			break;
		case 2: { // 我要出售点后退之后显示为列表页面
			BaseActivity.activity.removeAllViews();
			String Id = "HomeListPhotoActivity";
			BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
					.startActivity(Id,
							toListPhotoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			// The list screen gets the list title; the big-photo cases use toBaseActivity instead.
			ChangeTitleUtil.toListActivity();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (tag) {
		case 1: { // 我要出售点后退之后显示为大图页面
			BaseActivity.activity.removeAllViews();
			String Id = "HomeBigPhotoActivity";
			BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
					.startActivity(Id,
							toBigPhotoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			ChangeTitleUtil.toBaseActivity();
		}
			break;
		case 2: { // 搜索状态下回到大图页面，否则回到列表页面
			// During a search, Back leads to the big-photo screen with its title; otherwise it
			// leads to the list screen.
			if (LApplication.hasSearCh) {
				BaseActivity.activity.removeAllViews();
				// Builds a new explicit intent for HomeBigPhotoActivity instead of using the
				// stored toBigPhotoActivity.
				Intent intent = new Intent(BaseActivity.MY_SELF, HomeBigPhotoActivity.class);
				String Id = "HomeBigPhotoActivity";
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
						.startActivity(Id,
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				ChangeTitleUtil.toBaseActivity();
			} else {
				BaseActivity.activity.removeAllViews();
				String Id = "HomeListPhotoActivity";
				BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
						.startActivity(Id,
								toListPhotoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
				ChangeTitleUtil.toListActivity();
			}
		}
			break;
		default:
			break;
		}
	}

}
