package com.melrerex.ldlc.utils;

import android.content.Context;

public class CommonUtils {

	// dp to px, relative to 160 dpi
	public static float convertDpToPixel(float dp, Context context) {
		// Not rounded: at 480 dpi, 10 dp gives 30.0 px.
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	// the count typed into a count field; a cleared, non-numeric or zero one stands for the stored count
	public static int typedCount(CharSequence typed, int stored) {
		// Leading zeros are allowed, then at most 9 significant digits, so parseInt cannot
		// overflow. "007" gives 7; "", "0", "12a" and a 10-digit count give stored.
		return typed.toString().matches("0*[1-9]\\d{0,8}") ? Integer.parseInt(typed.toString()) : stored;
	}
}
