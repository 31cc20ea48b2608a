package com.melrerex.ldlc.utils;

import android.util.DisplayMetrics;

import com.melrerex.ldlc.BaseActivity;

public class ScreenUtil {

	public static final int[] getWandH(double h, 
									double w) {
		
		DisplayMetrics dm = new DisplayMetrics();
		BaseActivity.MY_SELF.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		float densityDpi = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		int screenWidthDip = dm.widthPixels;
		int screenHeightDip = dm.heightPixels;
        
		int viewHeightDip = (int) (screenHeightDip * h);
		int viewWidthDip = (int) (screenWidthDip * w);
		int[] pix = {viewWidthDip, viewHeightDip};
		
		return pix;
	}
}
