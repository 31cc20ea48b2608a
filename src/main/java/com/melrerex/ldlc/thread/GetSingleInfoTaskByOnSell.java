/*
 * Loads one product's details for the on-sale screen and shows SellMsgByOnSellActivity in the
 * shared BaseActivity container. It passes the product, default price and URI as extras and
 * switches the title bar. Unlike GetSingleInfoTask, it does not reuse a previous result: each run
 * fetches from the server and stores the reply in LApplication.singleGoodsInfoBaseInOnSell.
 */
package com.melrerex.ldlc.thread;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.SellMsgByOnSellActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;

public class GetSingleInfoTaskByOnSell extends AsyncTask<Integer, Integer, SingleGoodsInfoBase> {

    SingleGoodsInfo singleGoodsInfo;
    String defaultPrice;
    int tag;
    BitmapLoadTask bitmapLoadTask;
    SingleGoodsInfoBase singleGoodsInfoBase;
    String uri;

    public GetSingleInfoTaskByOnSell(String defaultPrice, int tag, String uri) {
        super();
        this.defaultPrice = defaultPrice;
        this.tag = tag;
        bitmapLoadTask = new BitmapLoadTask();
        this.uri = uri;
    }

    @Override
    protected SingleGoodsInfoBase doInBackground(Integer... params) {
        // Clearing the fields, including the shared slot, first makes the cache check below take
        // the fetch branch every time, so each run reflects current server data.
        singleGoodsInfoBase = null;
        LApplication.singleGoodsInfoBaseInOnSell = null;
        singleGoodsInfo = null;
        if (LApplication.singleGoodsInfoBaseInOnSell == null) {
            singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(params[0]);
            // The reply is published even when null, so the shared slot matches the most recent
            // fetch.
            LApplication.singleGoodsInfoBaseInOnSell = singleGoodsInfoBase;
        } else {
            singleGoodsInfoBase = LApplication.singleGoodsInfoBaseInOnSell;
        }
        return singleGoodsInfoBase;
    }

    @Override
    protected void onPostExecute(SingleGoodsInfoBase result) {
        super.onPostExecute(result);
        if (result != null) {
            singleGoodsInfo = result.getSingleGoodsInfo();
            Intent intent = new Intent(
                    BaseActivity.MY_SELF,
                    SellMsgByOnSellActivity.class);
            intent.putExtra("SingleGoodsInfo", singleGoodsInfo);
            intent.putExtra("DefaultPrice", defaultPrice);
            intent.putExtra("URI", uri);
            BaseActivity.activity.removeAllViews();
            BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgByOnSellActivity",
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
            // The title bar is changed after the view swap so it matches the screen now shown.
            ChangeTitleUtil.toSellMsgByOnActivity();
        } else {
            Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
        }

    }
}
