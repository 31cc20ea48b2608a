/*
 * Switches the home screen when the title bar toggle changes: the checked state opens the list
 * home and the unchecked state opens the big-photo home, both through OnGoSomeWhereBtnLis.go.
 */
package com.melrerex.ldlc.listeners;

import android.content.Intent;
import android.widget.CompoundButton;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.HomeListPhotoActivity;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

/**
 * Home title bar switch: checked shows the list home, unchecked the big-photo home.
 */
public class OnBaseActivityChangeBtnLis implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Android calls this on every change, including a setChecked from code, so setting the
		// toggle from code also switches the screen.
		if (isChecked) {
			// Each call passes the activity's simple class name as the id together with its page
			// code from ChangeTitleUtil; keep these three in step when adding a screen.
			OnGoSomeWhereBtnLis.go(new Intent(BaseActivity.MY_SELF, HomeListPhotoActivity.class),
					"HomeListPhotoActivity", ChangeTitleUtil.HOME_LIST_PHOTO_ACTIVITY);
		} else {
			OnGoSomeWhereBtnLis.go(new Intent(BaseActivity.MY_SELF, HomeBigPhotoActivity.class),
					"HomeBigPhotoActivity", ChangeTitleUtil.HOME_BIG_PHOTO_ACTIVITY);
		}
	}
}
