/*
 * Logs in silently with saved credentials and then loads the user's account data, keeping both in
 * static fields of LApplication. execute hands its map to a LoginTask, whose doInBackground reuses
 * LApplication.loginInfo when it is set or else asks the server. On success, its onPostExecute
 * marks the session logged in, saves the user name and password and starts GetUserDataTask with
 * the returned user id. Each instance wraps one LoginTask, and an AsyncTask runs only once, so
 * calling execute twice on the same object throws IllegalStateException.
 */
package com.melrerex.ldlc.thread;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.entity.UserData;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;

import java.util.HashMap;

/**
 * 自动登录
 */
public class AutoLoginTask {

    HashMap<String, Object> basemap;
    LoginTask task;


    /**
     * The constructor's map supplies the user name and password saved into LApplication.user; the
     * map passed to execute is the one sent to the server.
     */
    public AutoLoginTask(HashMap<String, Object> map) {
        task = new LoginTask(map);
        this.basemap = map;
    }

    public void execute(HashMap<String, Object> map) {
        Log.i("autologin", "登陆中");
        task.execute(map);
    }


    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected; a null
     * NetworkInfo, as on a device without that network type, counts as not connected.
     */
    private boolean checkNetWork() {
        ConnectivityManager connectMgr = (ConnectivityManager) BaseActivity.MY_SELF
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobNetInfo == null || !mobNetInfo.isConnected())
                && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
            return false;
        } else {
            return true;
        }
    }

    class GetUserDataTask extends AsyncTask<Object, Object, Object> {
        private UserData userData;

        @Override
        protected UserData doInBackground(Object... params) {
            // The user data is fetched until a good reply comes, then kept in LApplication; later
            // runs reuse the stored copy.
            if (LApplication.userData == null) {
                // params[0] is the user id as an Integer.
                userData = JasonParseUtil.Parse2UserData((Integer) params[0],
                        checkNetWork());
                if (userData != null && userData.getCode() == 0) {
                    LApplication.userData = userData;
                }
            } else {
                userData = LApplication.userData;
            }

            return userData;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }

    class LoginTask extends AsyncTask<Object, Object, Object> {
        private LoginInfo info;
        String startTime;
        String endTime;

        HashMap<String, Object> map;

        public LoginTask(HashMap<String, Object> map) {
            this.map = map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("autologin", "登陆中onPreExecute");

            startTime = TimeFormatUtil.formatTime();
            Log.i("newWorkTime", "NetWorkStartTime =" + startTime + "TaskName=" + toString());
        }

        @Override
        protected LoginInfo doInBackground(Object... params) {
            Log.i("autologin", "登陆中doInBackground");
            // Whatever the login call returns is stored, including a reply with a non-zero code,
            // so later runs reuse it without asking the server again; only a null result leaves
            // the slot empty for another attempt.
            if (LApplication.loginInfo == null) {
                info = JasonParseUtil.Parse2Login((HashMap<String, Object>) params[0]);
                LApplication.loginInfo = info;
            } else {
                info = LApplication.loginInfo;
            }
            return info;
        }

        @Override
        protected void onPostExecute(Object result) {
            Log.i("autologin", "登陆中onPostExecute");
            super.onPostExecute(result);
            LoginInfo info = (LoginInfo) result;
            // Login counts as successful only when the reply is non-null, carries code 0 and
            // includes the info block holding the user id.
            if (info != null && info.getCode() == 0 && info.getInfo() != null) {
                Log.i("login", info.getMsg());
                LApplication.hasLogin = true;
                LApplication.hasAutoLogin = true;
                LApplication.user = new User();
                LApplication.user.setUser_name((String) map.get("username"));
                LApplication.user.setPwd((String) map.get("password"));
                GetUserDataTask task = new GetUserDataTask();
                task.execute(LApplication.loginInfo.getInfo().getUser_id());

            }
        }

    }
}
