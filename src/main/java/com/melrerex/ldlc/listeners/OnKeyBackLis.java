/*
 * Handles the Back key for the app's screens. On any screen other than the six main screens, it
 * clicks the shared BaseActivity.change view to return to the big-photo home screen. On a main
 * screen, a second Back press within 2000 ms is needed to quit. Quitting clears the shared
 * LApplication state, finishes BaseActivity.MY_SELF and ends the process. exitTime is static, so
 * every caller shares the same two-second window.
 */
package com.melrerex.ldlc.listeners;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.CarActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.MoreActivity;
import com.melrerex.ldlc.MyLDLCActivity;
import com.melrerex.ldlc.OnSellActivity;
import com.melrerex.ldlc.UserMsgBaseActivity;
import com.melrerex.ldlc.application.LApplication;

/**
 * 全局BACK按钮事件监听
 */
public class OnKeyBackLis {

	/**
	 * Time in ms of the last "press again" prompt; at 0, the first press always prompts, since the
	 * current time minus 0 is far above 2000.
	 */
	static long exitTime = 0;

	/**
	 * 全局KEY BACK
	 *
	 * @param keyCode
	 */
	public static void OnKeyBack(int keyCode, Activity activity) {
		// Any other key code falls through without effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			/** 如果是主界面（大图、用户信息、更多、我的LDLC、车、我要出售页面）按BACK键直接退出，否则回到大图主界面 */
			if (!(LApplication.tagActivity instanceof UserMsgBaseActivity)
					&& !(LApplication.tagActivity instanceof HomeBigPhotoActivity)
					&& !(LApplication.tagActivity instanceof MoreActivity)
					&& !(LApplication.tagActivity instanceof MyLDLCActivity)
					&& !(LApplication.tagActivity instanceof CarActivity)
					&& !(LApplication.tagActivity instanceof OnSellActivity)) {
				/** 改变到大图主界面来 */
				BaseActivity.change.performClick();
			} else {
				// Only the main screens reach here, where Back means quit rather than return home.
				exit();
			}
		}
	}

	public static void exit() {
		// Example: a first press at 10000 shows the toast and stores 10000. A press at 11500
		// (difference 1500) quits. A press at 12500 (difference 2500) prompts again and restarts
		// the window from 12500.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(LApplication.MY_SELF, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// State is reset before the host activity is finished and the process is ended with
			// status 0. Nothing after System.exit runs.
			resetCommit();
			/** 完全退出 * */
			BaseActivity.MY_SELF.finish();
			System.exit(0);
		}
	}
	/**
	 * 全局变量置空
	 *
	 */
	protected static void resetCommit() {
		/** 大图数据结构 */
		LApplication.oArrayList = null;
		LApplication.advertiseInfo = null;
		LApplication.bigPhotoInfo = null;
		/** 细单数据结构 */
		LApplication.singleGoodsInfoBase = null;
		LApplication.userSaid = null;
		LApplication.kinds = null;
		LApplication.catList = null;
		LApplication.singleGoodsInfoBaseInOnSell = null;
		/** 当前界面 */
		LApplication.tagActivity = null;
		/** USER 登录后返回数据结构 */
		LApplication.loginInfo = null;
		LApplication.user = null;
		LApplication.userData = null;
		/** 信息修改 提交结构 */
		LApplication.userAddrMsgBase = null;
		LApplication.commitInfo = null;
		LApplication.userAddrMsgs = null;
		/** 付款 */
		LApplication.payInfoBase = null;
		/** 查订单 */
		LApplication.userOrderBases = null;
		/** 发票 */
		LApplication.invoiceInfo = null;
		/** 卡信息 */
		LApplication.totalCardInfo = null;
		LApplication.UcardTotalCardInfo = null;
		/** 车结构 */
		LApplication.carListInfo = null;
		/** viewPager位置 */
		LApplication.viewPagerPosition = 0;
		LApplication.commitInfoBase = null;
		LApplication.hashMap = null;
		/** 是否登录态标志位 */
		LApplication.hasLogin = false;
		/** 车上的商品 */
		LApplication.cartGoods=null;
		// Every flag from here on goes back to false, like hasLogin above.
		LApplication.hasUCard = false;
		LApplication.hasPoint = false;
		LApplication.hasChorBirth = false;
		LApplication.hasCongraCard = false;
		LApplication.hasPayway = false;
		LApplication.hasOrderMsg = false;
		LApplication.hasFapiao = false;
		LApplication.hasSelfChor=false;
	}

}
