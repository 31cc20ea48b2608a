/*
 * Switches the screen shown in BaseActivity's shared content area, then sets the title bar that
 * matches it. A click replays the intent, id and page code given to the constructor through go. go
 * first calls show, which replaces the content area's views with the decor view of the screen that
 * BaseActivity's LocalActivityManager starts under id. It then reads any goods or user extras from
 * the same intent and makes one ChangeTitleUtil call chosen by the page code. Both static methods
 * use BaseActivity's static activity and manager, so those must be set before either is called.
 */
package com.melrerex.ldlc.listeners;

import android.content.Intent;
import android.view.View;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.utils.ChangeTitleUtil;

/**
 * Shows the screen under id in BaseActivity's content area, then sets the title bar
 * for the page code (the constants of ChangeTitleUtil).
 */
public class OnGoSomeWhereBtnLis implements View.OnClickListener {
	/**
	 * Fixed at construction: every click of the same listener reuses this intent object, so the
	 * flag that show adds stays on it.
	 */
	Intent intent;
	String id;
	int pageCode;

	public OnGoSomeWhereBtnLis(Intent intent, String id, int pageCode) {
		this.intent = intent;
		this.id = id;
		this.pageCode = pageCode;
	}

	@Override
	public void onClick(View v) {
		// Delegates to the static go, which other code can call without a listener.
		go(intent, id, pageCode);
	}

	/**
	 * Shows the screen under id in BaseActivity's content area.
	 */
	public static void show(Intent intent, String id) {
		// Cleared first so the content area holds only the new screen's view; without it each
		// navigation would stack another decor view.
		BaseActivity.activity.removeAllViews();
		// The manager keys screens by id; FLAG_ACTIVITY_CLEAR_TOP is added to the caller's own
		// intent, not a copy, before the manager starts the screen.
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}

	/**
	 * Shows the screen, then calls the bar method of its page code; the goods pages take the goods
	 * info and picture address, the member pages the user data, from the intent's extras.
	 */
	public static void go(Intent intent, String id, int pageCode) {
		show(intent, id);
		// Extras missing from the intent come back null; only the six goods pages read info and
		// uri, and only the edit-user and all-buy pages read userDataInfo.
		SingleGoodsInfo info = (SingleGoodsInfo) intent.getSerializableExtra("SingleGoodsInfo");
		String uri = intent.getStringExtra("URI");
		UserDataInfo userDataInfo = (UserDataInfo) intent.getSerializableExtra("UserDataInfo");
		// A page code that matches no case and is not USER_MSG_BASE_ACTIVITY leaves the title bar
		// as it was, although the screen has already changed.
		switch (pageCode) {
		case ChangeTitleUtil.HOME_BIG_PHOTO_ACTIVITY:
			ChangeTitleUtil.toBaseActivity();
			break;
		case ChangeTitleUtil.HOME_LIST_PHOTO_ACTIVITY:
			ChangeTitleUtil.toListActivity();
			break;
		case ChangeTitleUtil.ON_SELL_ACTIVITY:
			ChangeTitleUtil.toOnSellActivity();
			break;
		case ChangeTitleUtil.CAR_ACTIVITY:
			ChangeTitleUtil.toCarActivity();
			break;
		case ChangeTitleUtil.MY_ACTIVITY:
			ChangeTitleUtil.toMyLDLCActivity();
			break;
		case ChangeTitleUtil.MORE_ACTIVITY:
			ChangeTitleUtil.toMoreActivity();
			break;
		case ChangeTitleUtil.DETAIL_ACTIVITY:
			ChangeTitleUtil.toDetailActivity(info, uri);
			break;
		case ChangeTitleUtil.TIPS_ACTIVITY:
			ChangeTitleUtil.toTipsActivity(info, uri);
			break;
		case ChangeTitleUtil.USER_SAID_ACTIVITY:
			ChangeTitleUtil.toUserSaidActivity(info, uri);
			break;
		case ChangeTitleUtil.USER_SAID_ACTIVITY_ON_SELL:
			ChangeTitleUtil.toUserSaidActivityOnSell(info, uri);
			break;
		case ChangeTitleUtil.TIPS_ACTIVITY_ON_SELL:
			ChangeTitleUtil.toTipsActivityOnSell(info, uri);
			break;
		case ChangeTitleUtil.DETAIL_ACTIVITY_ON_SELL:
			ChangeTitleUtil.toDetailActivityOnSell(info, uri);
			break;
		case ChangeTitleUtil.MY_REG_ACTIVITY:
			ChangeTitleUtil.toMyRegActivity();
			break;
		case ChangeTitleUtil.EDIT_USER_MSG_ACTIVITY:
			ChangeTitleUtil.toEditUserMsgActivity(userDataInfo);
			break;
		case ChangeTitleUtil.ALL_BUY_MSG_ACTIVITY:
			ChangeTitleUtil.toAllBuyMsgActivity(userDataInfo);
			break;
		case ChangeTitleUtil.RECEIVER_ADDR_MSG_ACTIVITY:
			ChangeTitleUtil.toReceiverAddrMsgActivity();
			break;
		case ChangeTitleUtil.TO_SELL_MSG_BY_ON_ACTIVITY_CAR:
			ChangeTitleUtil.toSellMsgByOnActivityCar();
			break;
		case ChangeTitleUtil.PAY_INFO_ACTIVITY:
			ChangeTitleUtil.toPayInfoActivity();
			break;
		case ChangeTitleUtil.FAPIAO_ACTIVITY:
			ChangeTitleUtil.toFapiaoActivity();
			break;
		case ChangeTitleUtil.ORDER_MSG_ACTIVITY:
			ChangeTitleUtil.toOrderMsgActivity();
			break;
		case ChangeTitleUtil.TIME_SELECT_ACTIVITY:
			ChangeTitleUtil.toTimeSelectActivity();
			break;
		case ChangeTitleUtil.EDIT_MORE_ACTIVITY:
			ChangeTitleUtil.toEditMoreActivity();
			break;
		case ChangeTitleUtil.CAR_REG_ACTIVITY:
			ChangeTitleUtil.toCarRegActivity();
			break;
		case ChangeTitleUtil.CAR_EDIT_MORE_ACTIVITY:
			ChangeTitleUtil.toCarMoreEditActivity();
			break;
		case ChangeTitleUtil.RECEIVER_ADDR_MSG_ID_ACTIVITY:
			ChangeTitleUtil.toReceiverAddrMsgActivity2();
			break;
		default:
			// USER_MSG_BASE_ACTIVITY is not final, so it cannot be a case label.
			if (pageCode == ChangeTitleUtil.USER_MSG_BASE_ACTIVITY) {
				ChangeTitleUtil.goToUserMsgBaseActivity();
			}
			break;
		}
	}
}
