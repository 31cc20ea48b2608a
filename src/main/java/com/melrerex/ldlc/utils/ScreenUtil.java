/*
 * Scales the current screen size by two fractions to get a view size in pixels.
 */
package com.melrerex.ldlc.utils;

import android.util.DisplayMetrics;

import com.melrerex.ldlc.BaseActivity;

public class ScreenUtil {

	public static final int[] getWandH(double h, 
									double w) {
		
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics come from the activity in BaseActivity.MY_SELF, so it must be set before
		// this is called.
		BaseActivity.MY_SELF.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		float densityDpi = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		int screenWidthPx = dm.widthPixels;
		int screenHeightPx = dm.heightPixels;
        
		// Example: h 0.25 on a 1920 px tall screen gives 480, truncated toward zero. The array is
		// width first, the reverse of the parameter order.
		int viewHeightPx = (int) (screenHeightPx * h);
		int viewWidthPx = (int) (screenWidthPx * w);
		int[] pix = {viewWidthPx, viewHeightPx};
		
		return pix;
	}
}
