package com.melrerex.ldlc.utils;

import android.content.Context;

public class CommonUtils {

	// dp to px, relative to 160 dpi
	public static float convertDpToPixel(float dp, Context context) {
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
}
