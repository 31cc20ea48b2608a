// Stand-in for the Alipay secure-payment service (MobileSecurePayer), a billing service: it answers
// through the handler with the result string of a payment the user cancelled (unpaid), or of a paid
// one only when a test has set paid.
package com.melrerex.ldlc.utils;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	// set by a test only: the next payments answer paid
	public static boolean paid = false;

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result = paid ? "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户取消了支付};result={}";
		// Answers before returning, unlike the real payer's thread.
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
