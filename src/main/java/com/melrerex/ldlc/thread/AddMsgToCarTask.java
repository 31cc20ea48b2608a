/*
 * Submits a cart entry to the server off the main thread while a non-cancelable progress dialog
 * blocks the screen, then reports the outcome. The constructor builds the dialog and onPreExecute
 * shows it. doInBackground hands the request map to JasonParseUtil. onPostExecute dismisses the
 * dialog, toasts the server's message and swaps the shared BaseActivity container over to the cart
 * screen. A null reply shows a generic no-response toast and leaves the current screen in place.
 */
package com.melrerex.ldlc.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.CarActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.entity.AddCarMsg;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;

import java.util.HashMap;

/**
 * 提交购物车表单任务
 */
public class AddMsgToCarTask extends AsyncTask<Object, Object, Object> {

    Context context;
    ProgressDialog dialog;
    AlertDialog alertDialog;

    /**
     * The context must be an Activity, because the progress dialog is built from it with a cast;
     * any other Context fails here with a ClassCastException.
     */
    public AddMsgToCarTask(Context context) {
        this.context = context;
        dialog = new ProgressDialog((Activity) context);
        dialog.setMessage("正在提交购物车内容...");
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected AddCarMsg doInBackground(Object... params) {
        // params[0] must be the HashMap<String, Object> of request fields; the unchecked cast
        // fails at run time for anything else.
        return JasonParseUtil.Parse2AddCarMsg((HashMap<String, Object>) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        dialog.dismiss();
        if (result != null) {
            AddCarMsg s = (AddCarMsg) result;
            Toast.makeText(context, s.getMsg(), 3000).show();
            goToCar();
        } else {
            Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
        }
    }

    /**
     * Replaces whatever BaseActivity.activity shows with the cart screen. The old views are
     * removed first so only the new decor view remains. The embedded activity is started under the
     * id "CarActivity" in the shared LocalActivityManager, and the title bar is then switched to
     * match.
     */
    private void goToCar() {
        Intent i = new Intent(context, CarActivity.class);
        String id = "CarActivity";
        BaseActivity.activity.removeAllViews();
        BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id,
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
        ChangeTitleUtil.toCarActivity();
        dialog.dismiss();
    }

    private void showDialogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle("购物车");
        builder.setMessage("继续购物吗？");
        builder.setNegativeButton("去购物车", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(context, CarActivity.class);
                String id = "CarActivity";
                BaseActivity.activity.removeAllViews();
                BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id,
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
                ChangeTitleUtil.toCarActivity();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("继续购物", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(context, HomeBigPhotoActivity.class);
                String id = "HomeBigPhotoActivity";
                BaseActivity.activity.removeAllViews();
                BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id,
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
                ChangeTitleUtil.toBaseActivity();
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }
}
