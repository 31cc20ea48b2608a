/*
 * Writes fetched data to a cache file on a background thread, using CacheUtil's separate save
 * routine for any URL containing "AddrMsg".
 */
package com.melrerex.ldlc.thread;

import com.melrerex.ldlc.utils.CacheUtil;

/**
 * 缓存
 */
public class CacheThread extends Thread {

    String base;
    String url;
    String data;

    public CacheThread(String base, String url, String data) {
        this.base = base;
        this.url = url;
        this.data = data;
    }

    @Override
    public void run() {
        super.run();
        if (url.contains("AddrMsg")) {
            CacheUtil.saveFileToSdAdd(base, url, data);
        } else {
            CacheUtil.saveFileToSd(base, url, data);
        }
    }

}
