package com.melrerex.ldlc.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.UserAddrMsg;
import com.melrerex.ldlc.thread.CacheThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class SaveUserUtil {
	
	// 执行异步线程，写入缓存
	public static void startSrvice(HashMap<String, Object> returnDic, 
			String requestUri, String cat_id) {
		
		Gson gson = new Gson();
		String cacheJSON = gson.toJson(returnDic);
		String path = null;
		if (cat_id == null || "".equals(cat_id)) {
			path = "/" + requestUri + ".json";
		} else{
			path = "/" + requestUri + cat_id + ".json";
		}
		
		CacheThread thread = new CacheThread(LApplication.SDCardPath,
				path, cacheJSON);
		thread.start();
	}
	
	// 保存选中的地址
	public static void saveAddr(UserAddrMsg addrMsg, String path){

		Gson gson = new Gson();
		String addr = gson.toJson(addrMsg);
		
		CacheThread thread = new CacheThread(LApplication.SDCardPath,
				path, addr);
		thread.start();
	}
	
	// 删除文件
	public static void deleteFile(File file){
    	if(file.exists()){
    		file.delete();
    	}
	}
	
	/**
	 * Returns null when the file is missing, unreadable or not valid JSON. JSON numbers come back
	 * as Double.
	 */
	public static HashMap<String, Object> readCache(File f){
		
		String res = "";
		
        try{
        	FileInputStream fis = new FileInputStream(f);
        	int length = fis.available();
        	
        	byte [] buffer = new byte[length];
        	fis.read(buffer);
        	
        	res = EncodingUtils.getString(buffer, "UTF-8");
        	fis.close();

       		Gson gson = new Gson();
    		HashMap<String, Object> cacheMap = gson.fromJson(res, HashMap.class);
    		
    		return cacheMap;
    		
        } catch(FileNotFoundException e){
        	e.printStackTrace();
        	Log.i("file","找不到指定文件");
        	
        } catch(IOException e){
        	e.printStackTrace();
        	Log.i("file","读取流错误");
        } catch(JsonSyntaxException e){
        	e.printStackTrace();
        }
        return null;
	}
}
