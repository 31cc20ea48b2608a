// Stand-in for the Alipay secure-payment service's install check (MobileSecurePayHelper):
// the service counts as installed.
package com.melrerex.ldlc.utils;

import android.app.Activity;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Activity activity) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
