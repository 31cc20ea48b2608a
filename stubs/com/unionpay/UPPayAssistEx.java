// Stand-in for the UnionPay payment plug-in (UPPayAssistEx), a billing service: it answers the
// calling activity's onActivityResult with the extra "pay_result" = "cancel" (unpaid), or
// "success" only when a test has set paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	// set by a test only: the next payments answer "success"
	public static boolean paid = false;

	// 0: the plug-in is there and the payment started (-1 would mean no plug-in)
	public static int startPay(final Context context, String spId, String sysProvider,
			String orderInfo, String mode) {
		final Intent data = new Intent().putExtra("pay_result", paid ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(context, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return 0;
	}

	/**
	 * Fixed false; the real call installs the plug-in from the app's assets.
	 */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
