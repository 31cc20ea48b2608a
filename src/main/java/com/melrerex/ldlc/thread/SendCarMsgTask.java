/*
 * Sends the cart's contents to the server and, when they are accepted, moves the shared
 * BaseActivity container to the order total screen. The caller supplies the progress dialog, which
 * is shown before the request and dismissed when the reply arrives. A success reply with tips asks
 * the user to confirm before moving on. Any other reply just shows a toast and leaves the cart
 * screen in place.
 */
package com.melrerex.ldlc.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.TotalActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CommitCarInfoMsg;
import com.melrerex.ldlc.entity.ListToNetCarInfo;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;

/**
 * 向服务器发送商品信息Task
 */
public class SendCarMsgTask extends AsyncTask<ListToNetCarInfo, Integer, CommitCarInfoMsg> {
	ProgressDialog dialog;
	ListToNetCarInfo info;
	/**
	 * Used as the context for toasts, the tips dialog and the intent that starts TotalActivity.
	 */
	Activity carActivity;

	public SendCarMsgTask(ListToNetCarInfo info, ProgressDialog dialog, Activity carActivity) {
		this.info = info;
		this.dialog = dialog;
		this.carActivity = carActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected CommitCarInfoMsg doInBackground(ListToNetCarInfo... params) {
		return JasonParseUtil.Parse2CommitCarInfoMsg(params[0]);
	}

	@Override
	protected void onPostExecute(CommitCarInfoMsg result) {
		super.onPostExecute(result);
		dialog.dismiss();
		if (result != null) {
			if (result.getCode() == 0) {
				// the server's cart now holds the local one: nothing is left to join
				LApplication.alreadyOnline = true;
				if (result.getTips() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(carActivity);
					builder.setMessage(result.getTips());
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToTotal();
						}
					});
					// Choosing cancel only closes the dialog; the online flag set above stays true
					// and the user stays on the cart.
					builder.setNegativeButton("取消", null);
					builder.create().show();
				} else {
					goToTotal();
				}
			} else {
				Toast.makeText(carActivity, result.getMsg(), 3000).show();
			}

		} else {
			Toast.makeText(carActivity, "服务器无响应，请稍候重试", 3000).show();
		}

	}

	protected void goToTotal() {
		// 购物车提交成功，跳转
		Intent goToTotalActivity = new Intent(carActivity, TotalActivity.class);
		String goToTotalActivityId = "TotalActivity";
		BaseActivity.activity.removeAllViews();
		View view = BaseActivity.mLocalActivityManager.startActivity(goToTotalActivityId,
				goToTotalActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		// The view is handed to BaseActivity before being added, so BaseActivity holds a reference
		// to the total screen's view.
		BaseActivity.MY_SELF.setTotalActivityView(view);
		BaseActivity.activity.addView(view);
		ChangeTitleUtil.toTotalActivity();
	}

}
