/*
 * Loads one product's details, reusing LApplication.singleGoodsInfoBase when it is already set. It
 * then shows SellMsgActivity inside the shared BaseActivity container, with the product and the
 * caller's price, URI and source tag as extras.
 */
package com.melrerex.ldlc.thread;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.SellMsgActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.utils.JasonParseUtil;

public class GetSingleInfoTask extends AsyncTask<Integer, Integer, SingleGoodsInfoBase> {

    SingleGoodsInfoBase singleGoodsInfoBase;
    ProgressDialog dialog = new ProgressDialog(BaseActivity.MY_SELF);
    /**
     * Identifies which screen started the task; it is passed on unchanged as the "tag" extra.
     */
    int tag;
    String defaultPrice;
    String uri;

    /**
     * 获取商品信息task
     *
     * @param tag 调用来源
     */
    public GetSingleInfoTask(String defaultPrice, int tag, String uri) {
        super();
        dialog.setMessage("loading...");
        dialog.setCancelable(false);
        this.tag = tag;
        this.defaultPrice = defaultPrice;
        this.uri = uri;
    }

    @Override
    protected SingleGoodsInfoBase doInBackground(Integer... params) {
        // A fetched result is returned but not written back to LApplication, so reuse depends on
        // the field having been set elsewhere, as GetGoodsInfoThread does.
        if (LApplication.singleGoodsInfoBase == null) {
            singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);
        } else {
            singleGoodsInfoBase = LApplication.singleGoodsInfoBase;
        }
        return singleGoodsInfoBase;
    }

    @Override
    protected void onPostExecute(SingleGoodsInfoBase result) {
        super.onPostExecute(result);
        if (result != null) {
            SingleGoodsInfo singleGoodsInfo = result.getSingleGoodsInfo();
            // The old views are cleared before the new activity's decor view is added, so the
            // container shows only the product screen.
            BaseActivity.activity.removeAllViews();
            Intent i = new Intent(HomeBigPhotoActivity.MY_SELF, SellMsgActivity.class);
            i.putExtra("tag", tag);
            i.putExtra("DefaultPrice", defaultPrice);
            i.putExtra("URI", uri);
            // putExtra accepts SingleGoodsInfo here only because it is Serializable or Parcelable.
            i.putExtra("SingleGoodsInfo", singleGoodsInfo);
            BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgActivity",
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
        } else {
            Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
        }

    }

}
