/*
 * Fetches one product's details by id into LApplication.singleGoodsInfoBase, downloads its
 * full-size image and thumbnail onto that record, then broadcasts an update intent.
 */
package com.melrerex.ldlc.thread;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.utils.HttpUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 加载商品详细信息
 */
public class GetGoodsInfoThread extends Thread {

    private int id;

    public GetGoodsInfoThread(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        super.run();
        // The shared slot is overwritten on every run, so the last thread to finish wins.
        LApplication.singleGoodsInfoBase = JasonParseUtil.Parse2SingleGoodsInfoBase(id);
        HttpUtil httpUtil = new HttpUtil();
        String uri = LApplication.singleGoodsInfoBase.getSingleGoodsInfo().getGoods_img_url();
        String small_uri = LApplication.singleGoodsInfoBase.getSingleGoodsInfo().getGoods_thumb_url();
        try {
            // The large image is fetched before the thumbnail; if that first download throws, the
            // thumbnail is not attempted.
            HttpEntity entity = HttpUtil.getEntity(uri, null, 2);
            InputStream is = HttpUtil.getStream(entity);
            Bitmap img = BitmapFactory.decodeStream(is);
            SingleGoodsInfo info = LApplication.singleGoodsInfoBase.getSingleGoodsInfo();
            info.setGoods_big_img(img);

            HttpEntity entity2 = HttpUtil.getEntity(small_uri, null, 2);
            InputStream is2 = HttpUtil.getStream(entity2);
            Bitmap img2 = BitmapFactory.decodeStream(is2);
            info.setGoods_small_img(img2);

            is.close();
            is2.close();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The broadcast is sticky, so a receiver registered after it is sent still gets it, and it
        // goes out even when an image download failed.
        LApplication.MY_SELF.sendStickyBroadcast(new Intent("com.melrerex.single_info.update.action"));

    }
}
