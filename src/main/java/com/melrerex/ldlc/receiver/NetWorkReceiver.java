/*
 * Receiver with two roles. For the action "onResumeForTotalActivity", it calls onResume on the
 * TotalActivity given through setTotalActivity. For any other action, it checks the mobile and
 * Wi-Fi networks. When neither is connected, it cancels every task in the supplied list, sets
 * hasStop and shows a long toast.
 */
package com.melrerex.ldlc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melrerex.ldlc.TotalActivity;

import java.util.ArrayList;

/**
 * 网络检测BroadCastReceiver
 */
public class NetWorkReceiver extends BroadcastReceiver {
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	TotalActivity totalActivity;
	boolean hasStop = false;

	public NetWorkReceiver(ArrayList<AsyncTask<Object, Object, Object>> tasks) {
		this.tasks = tasks;
		this.totalActivity=totalActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("onResumeForTotalActivity")) {
			// totalActivity stays null until setTotalActivity is called, so this broadcast is
			// ignored until then.
			if(totalActivity!=null){
				totalActivity.onResume();
			}
		} else {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// A network type with no info (null) counts as disconnected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				if (tasks != null) {
					for (int i = 0; i < tasks.size(); i++) {
						AsyncTask<Object, Object, Object> task = tasks.get(i);
						// cancel(true) allows a running task's thread to be interrupted.
						task.cancel(true);
					}
				}
				hasStop = true;
				Toast.makeText(context, "网络已断开，请重新连接网络继续进行操作",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setTotalActivity(TotalActivity totalActivity) {
		this.totalActivity = totalActivity;
	}
}
