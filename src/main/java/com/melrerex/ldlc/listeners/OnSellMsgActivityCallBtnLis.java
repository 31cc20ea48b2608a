package com.melrerex.ldlc.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

/**
 * Title bar call button: phones the shop when checked, then unchecks itself for the next press.
 */
public class OnSellMsgActivityCallBtnLis implements CompoundButton.OnCheckedChangeListener {
	Context context;

	public OnSellMsgActivityCallBtnLis(Context context) {
		this.context = context;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			call(context);
			// Unchecking calls this listener again with isChecked false, which the test above
			// skips, so each press places exactly one call.
			buttonView.setChecked(false);
		}
	}

	/**
	 * Phones the shop, as SellMsgActivity does.
	 */
	public static void call(Context context) {
		// ACTION_CALL dials at once rather than opening the dialer. It needs the CALL_PHONE
		// permission, or startActivity throws SecurityException.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000")));
	}
}
