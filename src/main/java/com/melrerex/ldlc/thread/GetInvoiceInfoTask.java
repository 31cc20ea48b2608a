/*
 * Loads the invoice type and content choices, from LApplication.invoiceInfo when already set or
 * else from the server, and fills two spinners with them on the main thread. On a server error,
 * both spinners are made unclickable and the server's message is toasted.
 */
package com.melrerex.ldlc.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Spinner;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.adapter.TimeSpinnerAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.InvoiceInfo;
import com.melrerex.ldlc.utils.JasonParseUtil;

import java.util.ArrayList;

/**
 * 获取发票信息Task
 */
public class GetInvoiceInfoTask extends AsyncTask<Object, Object, Object> {
    Spinner msg_sp;
    Spinner type_sp;
    Context context;

    /**
     * 获取发票信息任务
     *
     * @param msg_sp  发票内容下拉框
     * @param type_sp 发票类型下拉框
     */
    public GetInvoiceInfoTask(Spinner msg_sp, Spinner type_sp, Context context) {
        this.msg_sp = msg_sp;
        this.type_sp = type_sp;
        this.context = context;
    }

    @Override
    protected InvoiceInfo doInBackground(Object... params) {
        InvoiceInfo info;
        if (LApplication.invoiceInfo == null) {
            info = JasonParseUtil.Parse2InvoiceInfo();
        } else {
            info = LApplication.invoiceInfo;
        }
        return info;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Casting before the null check is harmless because casting null succeeds; r is only
        // dereferenced inside the non-null branch.
        InvoiceInfo r = (InvoiceInfo) result;
        if (result != null) {
            if (r.getCode() == 0 || r.getCode() == 0.0) {
                ArrayList<String> type_list = r.getInv_type_list();
                TimeSpinnerAdapter adapter = new TimeSpinnerAdapter(context, type_list);
                // The type list feeds type_sp and the content list feeds msg_sp; each spinner
                // becomes clickable only once it has an adapter.
                type_sp.setAdapter(adapter);
                type_sp.setClickable(true);

                ArrayList<String> content_list = r.getInv_content_list();
                TimeSpinnerAdapter adapter2 = new TimeSpinnerAdapter(context, content_list);
                msg_sp.setAdapter(adapter2);
                msg_sp.setClickable(true);
            } else {
                type_sp.setClickable(false);
                msg_sp.setClickable(false);
                Toast.makeText(context, r.getMsg(), 3000).show();
            }

        } else {
            // A null result means no reply, so a generic retry toast is shown and the spinners are
            // left as they were.
            Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
        }
    }


}
