/*
 * Shows OnSellActivity's static titleBar when the toggle is checked and hides it (GONE, so it
 * takes no space) when it is unchecked.
 */
package com.melrerex.ldlc.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.melrerex.ldlc.OnSellActivity;

/**
 * 我要出售页面中搜索按钮点击事件监听器
 */
public class OnOnSellMsgActivitySearchBtnLis implements
		CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (!isChecked) {
			OnSellActivity.titleBar.setVisibility(View.GONE);
		} else {
			OnSellActivity.titleBar.setVisibility(View.VISIBLE);
			// Lifts the bar above its sibling views so it draws on top of them.
			OnSellActivity.titleBar.bringToFront();
		}
	}
}
