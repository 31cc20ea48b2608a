/*
 * Receiver that, for any broadcast, only reads the current screen from LApplication.tagActivity
 * and HomeBigPhotoActivity.MY_SELF into local variables.
 */
package com.melrerex.ldlc.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.application.LApplication;

/**
 * 页面刷新广播接收器
 */
public class RefreshActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity=LApplication.tagActivity;
		HomeBigPhotoActivity bigPhotoActivity = HomeBigPhotoActivity.MY_SELF;
	}

}
