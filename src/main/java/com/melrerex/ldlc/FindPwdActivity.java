package com.melrerex.ldlc;

import android.content.Intent;
import android.view.KeyEvent;

import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

/**
 * Password reset by phone, as CarFindPwdActivity does it, but reached from the My tab's login
 * screen and returning to it.
 */
public class FindPwdActivity extends CarFindPwdActivity {

	/**
	 * After a successful reset, back to the My tab's login screen instead of the cart's.
	 */
	@Override
	public void goToCarLogin() {
		// Leaves for MyLDLCActivity and sets the My tab's title, so a reset started from that
		// login screen lands back on it.
		OnGoSomeWhereBtnLis.go(new Intent(this, MyLDLCActivity.class), "MyLDLCActivity",
				ChangeTitleUtil.MY_ACTIVITY);
	}

	/**
	 * Back is consumed here and handed to OnKeyBackLis with the BaseActivity instance; other keys
	 * still go to CarFindPwdActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
