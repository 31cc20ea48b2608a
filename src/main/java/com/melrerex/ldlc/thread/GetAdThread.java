/*
 * Downloads each advertisement image listed in LApplication.advertiseInfo, attaches the decoded
 * bitmap to its AdInfo, then notifies WelcomeActivity through its handler.
 * LApplication.advertiseInfo and its list must already be filled before the thread starts.
 */
package com.melrerex.ldlc.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.melrerex.ldlc.WelcomeActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.AdInfo;
import com.melrerex.ldlc.utils.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EncodingUtils;

/**
 * 加载广告图片
 */
public class GetAdThread extends Thread {
    @Override
    public void run() {
        super.run();
        HttpUtil httpUtil = new HttpUtil();
        // The size is read once, so the list must not change length while the loop runs.
        int length = LApplication.advertiseInfo.getAdInfos().size();
        for (int i = 0; i < length; i++) {
            String img_url = LApplication.advertiseInfo.getAdInfos().get(i).getImg_url();
            try {
                HttpEntity entity = HttpUtil.getEntity(img_url, null, 2);
                InputStream is = HttpUtil.getStream(entity);
                // BitmapFactory returns null for data it cannot decode, in which case the entry's
                // image is set to null.
                Bitmap img = BitmapFactory.decodeStream(is);
                is.close();
                AdInfo info = LApplication.advertiseInfo.getAdInfos().get(i);
                info.setImage(img);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Message 1 is sent once the loop finishes, whether or not any image loaded, so the
        // welcome screen gets its signal either way.
        Message msg = Message.obtain();
        msg.what = 1;
        WelcomeActivity.handler.sendMessage(msg);
    }

    /**
     * 读取缓存文件
     */
    private static HashMap<String, Object> readCache(File f) {
        try {
            FileInputStream fileInputStream = new FileInputStream(f);
            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            fileInputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            fileInputStream.close();
            Gson g = new Gson();
            HashMap<String, Object> hashMap = g.fromJson(res, HashMap.class);
            return hashMap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i("file", "找不到指定文件");
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("file", "读取流错误");
        }

        return null;
    }
}
