/*
 * Reconfigures one shared title bar and bottom tab bar for whichever page is shown in
 * BaseActivity's content container; every view it touches is a static field on BaseActivity, and
 * aside from the page codes the class holds no state. Each toX or goToX method sets visibilities,
 * drawables, title text and tab colours, and installs new listeners on two toggles: change on one
 * side (back or view switch) and searchTopbar on the other (search, call or edit). Back navigation
 * runs inside those listeners. A listener empties the container, starts the target page through
 * BaseActivity's LocalActivityManager with FLAG_ACTIVITY_CLEAR_TOP, adds its decor view, and then
 * calls the matching setup here so the bar matches the new page. Listeners are detached before
 * setChecked calls wherever the programmatic state change must not reach the old handler.
 * Everything assumes BaseActivity's static views are already assigned and that calls come on the
 * UI thread.
 */
package com.melrerex.ldlc.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.melrerex.ldlc.AllBuyMsgActivity;
import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.CarActivity;
import com.melrerex.ldlc.CarLoginAcivity;
import com.melrerex.ldlc.CarRegActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.MoreActivity;
import com.melrerex.ldlc.MyLDLCActivity;
import com.melrerex.ldlc.MyLDLCRegAcitivity;
import com.melrerex.ldlc.OnSellActivity;
import com.melrerex.ldlc.PayMoneyActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.ReceiverAddrMsgActivity;
import com.melrerex.ldlc.SellMsgActivity;
import com.melrerex.ldlc.SellMsgByOnSellActivity;
import com.melrerex.ldlc.TotalActivity;
import com.melrerex.ldlc.UserMsgBaseActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.listeners.OnBaseActivityChangeBtnLis;
import com.melrerex.ldlc.listeners.OnBaseActivitySearchBtnLis;
import com.melrerex.ldlc.listeners.OnSellMsgActivityBackBtnLis;
import com.melrerex.ldlc.listeners.OnSellMsgActivityCallBtnLis;

/**
 * 改变界面工具类..
 * 
 */
public class ChangeTitleUtil {
	/**
	 * base Activity
	 */
	public static final int HOME_BIG_PHOTO_ACTIVITY = 1;
	/**
	 * Page codes run 1 through 33 with no gaps, one per page. They are plain ints told apart only
	 * by value, so a new page needs a new unused number.
	 */
	public static final int HOME_LIST_PHOTO_ACTIVITY = 2;

	/**
	 * onSell Activity
	 */

	public static final int ON_SELL_ACTIVITY = 3;
	/**
	 * car Activity
	 */

	public static final int CAR_ACTIVITY = 4;
	/**
	 * my Activity
	 */

	public static final int MY_ACTIVITY = 5;

	/**
	 * more Activity
	 */

	public static final int MORE_ACTIVITY = 6;

	/**
	 * sellMsg Activity
	 */

	public static final int SELL_MSG_ACTIVITY = 7;

	/**
	 * listDetail Activity
	 */

	public static final int DETAIL_ACTIVITY = 8;

	/**
	 * listTips Activity
	 */
	public static final int TIPS_ACTIVITY = 9;

	/**
	 * listUserSaid Activity
	 */
	public static final int USER_SAID_ACTIVITY = 10;
	/**
	 * 结算中心 Activity
	 */
	public static final int TOTAL_ACTIVITY = 11;

	/**
	 * OnsellUserSaid Activity
	 */
	public static final int USER_SAID_ACTIVITY_ON_SELL = 12;

	/**
	 * OnsellTips Activity
	 */
	public static final int TIPS_ACTIVITY_ON_SELL = 13;
	/**
	 * OnSellDetail Activity
	 */
	public static final int DETAIL_ACTIVITY_ON_SELL = 14;

	/**
	 * sellMsg Activity opened from onSell
	 */
	public static final int TO_SELL_MSG_BY_ON_ACTIVITY = 15;

	/**
	 * goto my reg activity
	 */
	public static final int MY_REG_ACTIVITY = 16;

	/**
	 * goto edit user msg activity
	 */
	public static final int EDIT_USER_MSG_ACTIVITY = 17;

	/**
	 * goto all buy ad msg activity
	 */
	public static final int ALL_BUY_MSG_ACTIVITY = 18;

	/**
	 * goto receiver addr msg
	 */
	public static final int RECEIVER_ADDR_MSG_ACTIVITY = 19;

	/**
	 * 跳转到添加新地址和编辑地址界面
	 */
	public static final int ADD_ADRS_ACTIVITY = 20;

	/**
	 * Code 21 sits between ADD_ADRS_ACTIVITY (20) and CONGRA_ACTIVITY (22) in the numbering.
	 */
	public static final int CHOR_MSG_ACTIVITY = 21;

	/**
	 * 从结算中心界面跳转的添加收货人祝福语界面
	 */
	public static final int CONGRA_ACTIVITY = 22;

	/**
	 * 从购物车跳转到商品详情界面
	 */
	public static final int TO_SELL_MSG_BY_ON_ACTIVITY_CAR = 23;

	/**
	 * 跳转到收货时间页面
	 */
	public static final int RECEIVER_TIME_ACTIVITY = 24;

	/**
	 * 跳转到支付方式页面
	 */
	public static final int PAY_INFO_ACTIVITY = 25;

	/**
	 * 跳转到发票信息页面
	 */
	public static final int FAPIAO_ACTIVITY = 26;

	/**
	 * 跳转到订单备注页面
	 */
	public static final int ORDER_MSG_ACTIVITY = 27;
	/**
	 * 跳转到时间选择页
	 */
	public static final int TIME_SELECT_ACTIVITY = 28;

	/**
	 * 跳转到编辑更多信息界面
	 */
	public static final int EDIT_MORE_ACTIVITY = 29;

	/**
	 * 跳转到CarRegActivity界面
	 */
	public static final int CAR_REG_ACTIVITY = 30;
	/**
	 * 跳转到更多信息界面
	 */
	public static final int CAR_EDIT_MORE_ACTIVITY = 31;

	/**
	 * 跳转到收获地址列表界面
	 */
	public static final int RECEIVER_ADDR_MSG_ID_ACTIVITY = 32;

	/**
	 * user msg base activity
	 */
	public static int USER_MSG_BASE_ACTIVITY = 33;

	/**
	 * Puts the bar into home mode: logo image instead of text title, ad strip shown, change with
	 * the view-switch drawable, searchTopbar with the search drawable, and the home tab selected
	 * and tinted. Both toggles are detached, unchecked, and then given fresh
	 * OnBaseActivityChangeBtnLis and OnBaseActivitySearchBtnLis instances. Doing it in that order
	 * keeps the reset away from whatever handler the previous page left. The order-success back
	 * handlers return here after restarting HomeBigPhotoActivity.
	 */
	public static void toBaseActivity() {
		// Every public bar setup in this class hides finish_edit, so a page that needs it must
		// show it again after its setup has run.
		BaseActivity.finish_edit.setVisibility(View.GONE);
		// Resets the container background to opaque white: alpha 255 and red, green, blue 255
		// each.
		BaseActivity.activity
				.setBackgroundColor(Color.argb(255, 255, 255, 255));
		BaseActivity.change.setVisibility(View.VISIBLE);
		// The listener is removed before setChecked(false) so that unchecking does not call the
		// handler the previous page installed. Many handlers in this class navigate on a state
		// change.
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.change.setButtonDrawable(R.drawable.change_activity);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.search_selector);
		BaseActivity.searchBar.setVisibility(View.GONE);
		// rl_back loses any click handler an earlier page set on it.
		BaseActivity.rl_back.setOnClickListener(null);
		// The fresh handlers go on only after both toggles are unchecked, so they start from a
		// known false state and do not see the reset.
		BaseActivity.change
				.setOnCheckedChangeListener(new OnBaseActivityChangeBtnLis());
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnBaseActivitySearchBtnLis());
		BaseActivity.title.setVisibility(View.GONE);
		BaseActivity.titleImage.setVisibility(View.VISIBLE);
		BaseActivity.rg_home.setBackgroundResource(R.drawable.home);
		BaseActivity.iv_ad_bar.setVisibility(View.VISIBLE);
		if (!BaseActivity.home.isChecked()) {
			BaseActivity.home.setChecked(true);
		}
		// Tab label colours: the selected tab gets "#ff5f28" and each of the other four gets
		// opaque white. The tab setups repeat this five-line block with a different tab
		// highlighted.
		BaseActivity.more.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.home.setTextColor(Color.parseColor("#ff5f28"));
		BaseActivity.sell.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.car.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.my.setTextColor(Color.argb(255, 255, 255, 255));
		// The no-argument isActive() is true when the input method is active for some view. In
		// that case hideSoftInputFromWindow with flags 0 closes the keyboard through the
		// container's window token, so a keyboard opened on the previous page does not stay over
		// the new one. getSystemService is called on BaseActivity.MY_SELF, which must be set.
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the product detail bar with a back drawable on change and a call drawable on
	 * searchTopbar, and keeps the home tab highlighted. tag and the two intents are handed
	 * unchanged to OnSellMsgActivityBackBtnLis, which decides what back does. This method keeps no
	 * reference to them itself.
	 */
	public static void toSellMsgActivity(int tag, Intent toBigPhotoActivity,
			Intent toListPhotoActivity) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		// change is detached early so nothing up to the new back listener can reach the previous
		// page's handler.
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("产品详情");
		// setPadding takes pixels, so the title gets a 20 px left inset whatever the screen
		// density. toSellMsgByOnActivity and toSellMsgByOnActivityCar use the same value.
		BaseActivity.title.setPadding(20, 0, 0, 0);

		// searchTopbar is detached and unchecked before the call listener goes on, so the reset
		// does not fire the search or edit handler of the previous page.
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.change.setOnCheckedChangeListener(null);
		// Only the new back listener is attached to change after this point.
		// OnSellMsgActivityBackBtnLis receives the caller's tag and intents as they are.
		BaseActivity.change.setOnCheckedChangeListener(new OnSellMsgActivityBackBtnLis(tag,toBigPhotoActivity,toListPhotoActivity));
		BaseActivity.more.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.home.setTextColor(Color.parseColor("#ff5f28"));
		BaseActivity.sell.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.car.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.my.setTextColor(Color.argb(255, 255, 255, 255));
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
		
	}

	/**
	 * Sets the bar for the product category tab. It shows a text title and no ad strip, hides
	 * change and makes it unclickable, gives searchTopbar the search drawable and a new
	 * OnBaseActivitySearchBtnLis, checks and highlights the sell tab, and switches rg_home to the
	 * product background. The back handler installed by toSellMsgByOnActivity calls it after
	 * restoring OnSellActivity, and relies on the detach below.
	 */
	public static void toOnSellActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		// Detaching before setChecked(false) matters when this runs from toSellMsgByOnActivity's
		// back handler. That handler is still attached and has no isChecked test, so unchecking
		// change with it on would run the navigation a second time.
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.activity
				.setBackgroundColor(Color.argb(255, 255, 255, 255));
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		// INVISIBLE keeps change's layout space, unlike GONE, and setClickable(false) stops taps
		// on it.
		BaseActivity.change.setVisibility(View.INVISIBLE);
		BaseActivity.change.setClickable(false);
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.search_selector);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnBaseActivitySearchBtnLis());
		BaseActivity.title.setText("产品分类");
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		// Checking sell keeps the bottom bar on the category tab even when this page was reached
		// through a back button rather than a tab tap.
		BaseActivity.sell.setChecked(true);
		BaseActivity.rg_home.setBackgroundResource(R.drawable.product_btn_bg);
		BaseActivity.more.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.home.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.sell.setTextColor(Color.parseColor("#ff5f28"));
		BaseActivity.car.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.my.setTextColor(Color.argb(255, 255, 255, 255));
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the bar for the cart tab, whose right toggle shows an edit drawable. Whether that
	 * toggle appears depends on how many goods LApplication.carGoods holds. No listener is
	 * installed on searchTopbar here, so it keeps whatever handler it already has. change is
	 * detached and unchecked first, which lets the back handlers of the cart sub-pages call this
	 * without re-entering themselves.
	 */
	public static void toCarActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.INVISIBLE);
		BaseActivity.change.setClickable(false);
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.edit_btn_selector);
		BaseActivity.title.setText("购 物 车");
		BaseActivity.rg_home.setBackgroundResource(R.drawable.shopping_btn_bg);
		BaseActivity.car.setChecked(true);
		BaseActivity.more.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.home.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.sell.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.car.setTextColor(Color.parseColor("#ff5f28"));
		BaseActivity.my.setTextColor(Color.argb(255, 255, 255, 255));
		// Example: an empty cart (size 0) leaves the edit toggle INVISIBLE. With 3 items the else
		// branch clears its text, unchecks it, makes it clickable and shows it. carGoods must be
		// non-null, since size() is called on it directly.
		if (LApplication.carGoods.size() == 0) {
			BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		} else {
			BaseActivity.searchTopbar.setText("");
			BaseActivity.searchTopbar.setChecked(false);
			BaseActivity.searchTopbar.setClickable(true);
			BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		}
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the bar for the my-account tab. change is hidden, detached, unchecked and unclickable.
	 * searchTopbar gets the call drawable and a new OnSellMsgActivityCallBtnLis bound to
	 * BaseActivity.MY_SELF, and the my tab is highlighted. It leaves the soft keyboard as it is.
	 */
	public static void toMyLDLCActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		// Both toggles are detached before they are unchecked. The back handlers of
		// toMyRegActivity and toFindPwdActivity call this method, and detaching first keeps the
		// unchecking from reaching them.
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.activity
				.setBackgroundColor(Color.argb(255, 255, 255, 255));
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.INVISIBLE);
		BaseActivity.change.setClickable(false);
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("我的1D1K");
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		// The my-account tab has its own rg_home background; goToUserMsgBaseActivity sets the same
		// one.
		BaseActivity.rg_home.setBackgroundResource(R.drawable.my_idik_btn_bg);
		BaseActivity.more.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.home.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.sell.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.car.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.my.setTextColor(Color.parseColor("#ff5f28"));
	}

	/**
	 * Sets the bar for the more tab: title only, both toggles INVISIBLE, the more tab highlighted.
	 * Both toggles are detached and unchecked and get no new listener, so they stay without
	 * handlers until another setup installs one. The back handlers of goToAboutActivity,
	 * goToTalkAboutActivity and goToWeiBoActivity return here after restarting MoreActivity.
	 */
	public static void toMoreActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.activity
				.setBackgroundColor(Color.argb(255, 255, 255, 255));
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("更    多");
		BaseActivity.change.setVisibility(View.INVISIBLE);
		// No clickable flag is set on searchTopbar here. Being INVISIBLE, it takes no taps anyway.
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.rg_home.setBackgroundResource(R.drawable.more_btn_bg);
		BaseActivity.more.setTextColor(Color.parseColor("#ff5f28"));
		BaseActivity.home.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.sell.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.car.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.my.setTextColor(Color.argb(255, 255, 255, 255));
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the product description bar and installs a back handler that reopens SellMsgActivity
	 * with the same product. info is copied into a final local for the anonymous class. uri is
	 * captured directly, which compiles because the parameter is effectively final.
	 */
	public static void toDetailActivity(SingleGoodsInfo info, String uri) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("产品描述");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		final SingleGoodsInfo singleGoodsInfo = info;
		// The handler has no isChecked test, so it navigates on any change of change's checked
		// state, whether to checked or to unchecked.
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The container is emptied first so that only the restarted page's decor
						// view remains in it.
						BaseActivity.activity.removeAllViews();
						Intent toSellMsg = new Intent(BaseActivity.MY_SELF,
								SellMsgActivity.class);
						// The receiving activity has to read the keys "SingleGoodsInfo", "URI" and
						// "tag". Passing SingleGoodsInfo to putExtra compiles only because that
						// type matches one of the Serializable or Parcelable overloads.
						toSellMsg.putExtra("SingleGoodsInfo", singleGoodsInfo);
						toSellMsg.putExtra("URI", uri);
						// tag 1 is passed by the three non-on-sell description, tips and comments
						// handlers. The on-sell variants put no tag at all.
						toSellMsg.putExtra("tag", 1);
						// LocalActivityManager.startActivity returns the embedded activity's
						// Window, and its decor view is what gets attached. "SellMsgActivity" is
						// the id the manager stores the page under. With FLAG_ACTIVITY_CLEAR_TOP,
						// an existing page under that id is destroyed and created again rather
						// than reused.
						BaseActivity.activity.addView(
								BaseActivity.mLocalActivityManager
										.startActivity(
												"SellMsgActivity",
												toSellMsg
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
					}
				});
	}

	/**
	 * Same bar shape as toDetailActivity with the tips title. Its back handler is the same as
	 * well: it reopens SellMsgActivity with info, uri and tag 1, under the id "SellMsgActivity".
	 */
	public static void toTipsActivity(SingleGoodsInfo info, String uri) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("温馨提示");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		// The final copy lets the anonymous handler read info. The handler keeps that product
		// until another setup replaces change's listener.
		final SingleGoodsInfo singleGoodsInfo = info;
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Like the description handler, this one reacts to any checked-state
						// change.
						BaseActivity.activity.removeAllViews();
						Intent toSellMsg = new Intent(BaseActivity.MY_SELF,
								SellMsgActivity.class);
						toSellMsg.putExtra("SingleGoodsInfo", singleGoodsInfo);
						toSellMsg.putExtra("URI", uri);
						toSellMsg.putExtra("tag", 1);
						BaseActivity.activity.addView(
								BaseActivity.mLocalActivityManager
										.startActivity(
												"SellMsgActivity",
												toSellMsg
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
					}
				});
	}

	/**
	 * Comments bar for a product. Back reopens SellMsgActivity with info, uri and tag 1, exactly
	 * as the description and tips variants do.
	 */
	public static void toUserSaidActivity(SingleGoodsInfo info, String uri) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setText("用户评论");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		final SingleGoodsInfo singleGoodsInfo = info;
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent toSellMsg = new Intent(BaseActivity.MY_SELF,
								SellMsgActivity.class);
						toSellMsg.putExtra("SingleGoodsInfo", singleGoodsInfo);
						toSellMsg.putExtra("URI", uri);
						// The receiving page gets the same tag 1 as from the description and tips
						// bars, so it cannot tell which of the three pages the user came back
						// from.
						toSellMsg.putExtra("tag", 1);
						BaseActivity.activity.addView(
								BaseActivity.mLocalActivityManager
										.startActivity(
												"SellMsgActivity",
												toSellMsg
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
					}
				});
	}

	/**
	 * Sets the checkout bar: back drawable on a visible, clickable change, and searchTopbar
	 * hidden. No listener is installed, so change keeps whichever handler was on it before the
	 * call. Each checkout back handler in this class calls it right after showing checkout, which
	 * leaves the handler of the page being left still attached.
	 */
	public static void toTotalActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		// This runs with the previous page's listener still attached. Handlers that test isChecked
		// ignore this unchecking.
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Sets the bar for the home list view. It shows the logo image, keeps the view-switch drawable
	 * on change and renews both handlers. change is left checked here, while toBaseActivity leaves
	 * it unchecked. The two methods differ mainly in that state, the ad strip, and the choice of
	 * search drawable.
	 */
	public static void toListActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		// change is detached before setChecked(true), so the state change is not reported to the
		// listener the previous page left.
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(true);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setButtonDrawable(R.drawable.change_activity);
		BaseActivity.searchTopbar.setClickable(true);
		// When LApplication.hasSearCh is true, searchTopbar gets the white_line_bg_10 drawable
		// instead of the search icon. Example: hasSearCh false gives search_selector.
		if (LApplication.hasSearCh) {
			BaseActivity.change.setChecked(true);
			BaseActivity.searchTopbar.setButtonDrawable(R.drawable.white_line_bg_10);
		} else {
			BaseActivity.searchTopbar.setButtonDrawable(R.drawable.search_selector);
		}

		// The listeners are attached only after the checked states are set, so
		// OnBaseActivityChangeBtnLis does not see the forced checked state.
		BaseActivity.change
				.setOnCheckedChangeListener(new OnBaseActivityChangeBtnLis());
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnBaseActivitySearchBtnLis());
		BaseActivity.title.setVisibility(View.GONE);
		BaseActivity.titleImage.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the product description bar for a product opened from the category tab. Its back
	 * handler acts only when change becomes checked. It restarts SellMsgByOnSellActivity with uri
	 * and info, sets the detail bar through toSellMsgByOnActivity, and unchecks change.
	 */
	public static void toDetailActivityOnSell(SingleGoodsInfo info,
			String uri) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("产品描述");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		final SingleGoodsInfo singleGoodsInfo = info;
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Trace: the tap checks change and runs this branch. toSellMsgByOnActivity
						// then unchecks change while this handler is still attached, and the
						// isChecked test turns that nested call into a no-op. The
						// setChecked(false) at the end finds change already unchecked and fires
						// nothing.
						if (isChecked) {
							BaseActivity.activity.removeAllViews();
							Intent toSellMsg = new Intent(BaseActivity.MY_SELF,
									SellMsgByOnSellActivity.class);
							toSellMsg.putExtra("URI", uri);
							toSellMsg
									.putExtra("SingleGoodsInfo", singleGoodsInfo);
							// The page is stored under the id "OnSellActivity".
							// toSellMsgByOnActivity's back handler uses that same id for
							// OnSellActivity, so starting either one with CLEAR_TOP replaces the
							// other in the manager.
							BaseActivity.activity.addView(
									BaseActivity.mLocalActivityManager
											.startActivity(
													"OnSellActivity",
													toSellMsg
															.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
											.getDecorView());
							toSellMsgByOnActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Tips bar for a product from the category tab. Back restarts SellMsgByOnSellActivity under
	 * the id "OnSellActivity" and then sets the detail bar with toSellMsgByOnActivity.
	 */
	public static void toTipsActivityOnSell(SingleGoodsInfo info,
			String uri) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("温馨提示");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		final SingleGoodsInfo singleGoodsInfo = info;
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent toSellMsg = new Intent(BaseActivity.MY_SELF,
								SellMsgByOnSellActivity.class);
						// No "tag" extra is put here, unlike the SellMsgActivity handlers, and the
						// key order does not matter to the intent.
						toSellMsg.putExtra("URI", uri);
						toSellMsg.putExtra("SingleGoodsInfo", singleGoodsInfo);
						BaseActivity.activity.addView(
								BaseActivity.mLocalActivityManager
										.startActivity(
												"OnSellActivity",
												toSellMsg
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
						toSellMsgByOnActivity();
						BaseActivity.change.setChecked(false);
					}
				});
	}

	/**
	 * Comments bar for a product from the category tab. Back restarts SellMsgByOnSellActivity and
	 * sets the detail bar through toSellMsgByOnActivity.
	 */
	public static void toUserSaidActivityOnSell(SingleGoodsInfo info,
			String uri) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("用户评论");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		final SingleGoodsInfo singleGoodsInfo = info;
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent toSellMsg = new Intent(BaseActivity.MY_SELF,
								SellMsgByOnSellActivity.class);
						toSellMsg.putExtra("SingleGoodsInfo", singleGoodsInfo);
						toSellMsg.putExtra("URI", uri);
						// This handler stores the page under the id "SellMsgActivity", the id the
						// non-on-sell handlers use for SellMsgActivity, so the two share one slot
						// in the manager.
						BaseActivity.activity.addView(
								BaseActivity.mLocalActivityManager
										.startActivity(
												"SellMsgActivity",
												toSellMsg
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
						toSellMsgByOnActivity();
						BaseActivity.change.setChecked(false);
					}
				});
	}

	/**
	 * Sets the product detail bar for a product reached from the category tab: back drawable on
	 * change, call drawable and OnSellMsgActivityCallBtnLis on searchTopbar, and a 20 px title
	 * inset. Its back handler restarts OnSellActivity under the id "OnSellActivity" and calls
	 * toOnSellActivity to restore the category bar. The three on-sell back handlers above call it
	 * after attaching the detail page.
	 */
	public static void toSellMsgByOnActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		// change is unchecked while the caller's handler is still attached. For the
		// toDetailActivityOnSell handler, the isChecked test makes this nested event do nothing.
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("产品详情");
		BaseActivity.title.setPadding(20, 0, 0, 0);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));

		// No isChecked test here either: whatever state change reaches this handler triggers the
		// return to the category tab.
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Order: start OnSellActivity, then toOnSellActivity, then uncheck.
						// toOnSellActivity detaches this handler before unchecking change, so the
						// final setChecked(false) finds change already unchecked and does not
						// re-enter.
						Intent i = new Intent(BaseActivity.MY_SELF,
								OnSellActivity.class);
						String id = "OnSellActivity";
						BaseActivity.activity.removeAllViews();
						BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
								.startActivity(
										id,
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
						toOnSellActivity();
						BaseActivity.change.setChecked(false);
					}
				});
		InputMethodManager imm = (InputMethodManager) BaseActivity.MY_SELF
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(BaseActivity.activity.getWindowToken(),
					0);
		}
	}

	/**
	 * Sets the registration bar with back on change and call on searchTopbar. Back acts only when
	 * change becomes checked: it restarts MyLDLCActivity and restores the my-account bar with
	 * toMyLDLCActivity. toEditMoreActivity's back handler returns here.
	 */
	public static void toMyRegActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		BaseActivity.title.setText("会员注册");
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// toMyLDLCActivity detaches this handler and unchecks change, so the
						// trailing setChecked(false) is a no-op with nothing attached.
						if (isChecked) {
							Intent goToMyLDLC = new Intent(BaseActivity.MY_SELF,
									MyLDLCActivity.class);
							String goToMyLDLCId = "MyLDLCActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToMyLDLCId,
											goToMyLDLC
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toMyLDLCActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Sets the bar for the UserMsgBaseActivity page within the my tab. It uses the same title as
	 * toMyLDLCActivity. change is hidden, detached, unchecked and unclickable, searchTopbar gets a
	 * fresh call listener, and the my tab is highlighted. The back handlers of
	 * toEditUserMsgActivity, toAllBuyMsgActivity and toEditNewPwdActivity call it after restarting
	 * UserMsgBaseActivity.
	 */
	public static void goToUserMsgBaseActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.change.setVisibility(View.INVISIBLE);
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("我的1D1K");
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		// change is detached before it is unchecked. When a back handler calls this method, that
		// handler is removed first and is not run again by the unchecking.
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setClickable(false);
		BaseActivity.rg_home.setBackgroundResource(R.drawable.my_idik_btn_bg);
		BaseActivity.more.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.home.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.sell.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.car.setTextColor(Color.argb(255, 255, 255, 255));
		BaseActivity.my.setTextColor(Color.parseColor("#ff5f28"));
	}

	/**
	 * Sets the member info bar. Back acts only when change becomes checked: it clears the
	 * container, restarts UserMsgBaseActivity with the same UserDataInfo, and sets that page's
	 * bar. info is final so the anonymous handler can capture it.
	 */
	public static void toEditUserMsgActivity(final UserDataInfo info) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.title.setText("会员信息");
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							BaseActivity.activity.removeAllViews();
							Intent goToUserMsgBase = new Intent(
									BaseActivity.MY_SELF,
									UserMsgBaseActivity.class);
							// The receiving page has to read the key "UserDataInfo".
							// toAllBuyMsgActivity and toEditNewPwdActivity use the same key.
							goToUserMsgBase.putExtra("UserDataInfo", info);
							String goToUserMsgBaseId = "UserMsgBaseActivity";
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToUserMsgBaseId,
											goToUserMsgBase
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							goToUserMsgBaseActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Sets the order list bar with back on change and call on searchTopbar. Back restarts
	 * UserMsgBaseActivity with the given UserDataInfo. toSelectSaidGoodsActivity and toAllBuy pass
	 * LApplication.userData.getUserDataInfo() here.
	 */
	public static void toAllBuyMsgActivity(final UserDataInfo info) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("我的订单");
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// goToUserMsgBaseActivity detaches this handler before unchecking change,
						// so the trailing setChecked(false) raises nothing.
						if (isChecked) {
							Intent goToUserMsgBase = new Intent(
									BaseActivity.MY_SELF,
									UserMsgBaseActivity.class);
							goToUserMsgBase.putExtra("UserDataInfo", info);
							String goToUserMsgBaseId = "UserMsgBaseActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToUserMsgBaseId,
											goToUserMsgBase
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							goToUserMsgBaseActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Sets the checkout-titled bar for the address list page. Back restores checkout: it
	 * broadcasts "onResumeForTotalActivity", takes the page view from
	 * BaseActivity.MY_SELF.getTotalActivityView instead of the manager directly, and then sets the
	 * checkout bar. toAddAdrsActivity's back handler returns here, so the chain runs from
	 * add-address to address list to checkout.
	 */
	public static void toReceiverAddrMsgActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// toTotalActivity unchecks change while this handler is still attached,
						// and the isChecked test makes that second call do nothing. That is why no
						// trailing setChecked is needed here.
						if (isChecked) {
							BaseActivity.activity.removeAllViews();
							Intent goToTotal = new Intent(BaseActivity.MY_SELF,
									TotalActivity.class);
							String goToTotalId = "TotalActivity";
							// The broadcast carries only the action string and no extras.
							// sendBroadcast is asynchronous, so receivers do not run inside this
							// handler.
							Intent broadcast = new Intent();
							broadcast.setAction("onResumeForTotalActivity");
							LApplication.MY_SELF.sendBroadcast(broadcast);
							// No CLEAR_TOP flag is added to this intent here. How the checkout
							// page is obtained is left to getTotalActivityView, which takes the
							// intent and the id "TotalActivity".
							BaseActivity.activity.addView(BaseActivity.MY_SELF
									.getTotalActivityView(goToTotal,
											goToTotalId));
							toTotalActivity();
						}
					}
				});
		// searchTopbar is reset only after change's handler is in place. It keeps whatever
		// listener it had.
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setText("");
	}

	/**
	 * Sets the checkout-titled bar for the add or edit address page. Back acts only when change
	 * becomes checked: it restarts ReceiverAddrMsgActivity through the manager and calls
	 * toReceiverAddrMsgActivity, which installs the address list's own back handler.
	 */
	public static void toAddAdrsActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// toReceiverAddrMsgActivity unchecks change before replacing this handler.
						// This handler gets that event with isChecked false and skips it, and
						// afterwards the address list handler is attached with change unchecked.
						if (isChecked) {
							Intent goToReceiverAddrMsg = new Intent(
									BaseActivity.MY_SELF,
									ReceiverAddrMsgActivity.class);
							String goToReceiverAddrId = "ReceiverAddrMsgActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToReceiverAddrId,
											goToReceiverAddrMsg
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toReceiverAddrMsgActivity();
						}
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Sets the bar for the recipient message page. On back, hasChorBirth is cleared when
	 * card_birthday is empty, and then checkout is reloaded.
	 */
	public static void toChorMsgActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		// The handler runs on each state change of change. It first clears hasChorBirth when no
		// birthday text is set, then returns to checkout the same way the other checkout handlers
		// do.
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The null test comes first, so equals is never called on null. For null
						// the first operand is true and the rest is skipped; for an empty string
						// built at runtime, the == reference test may be false but equals("")
						// catches it. LApplication.commitInfo must be non-null, since its getter
						// is called up to three times.
						if (LApplication.commitInfo.getCard_birthday() == null
								|| LApplication.commitInfo.getCard_birthday() == ""
								|| LApplication.commitInfo.getCard_birthday()
										.equals("")) {
							LApplication.hasChorBirth = false;
						}
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						// This is the same refresh broadcast as the other checkout handlers send,
						// sent before the checkout view is attached.
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						LApplication.MY_SELF.sendBroadcast(broadcast);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(goToTotal, goToTotalId));
						toTotalActivity();
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Sets the bar for the greeting card page. On back, hasCongraCard is cleared when
	 * card_message is empty, and then checkout is reloaded.
	 */
	public static void toCongraActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The same three-step empty test as toChorMsgActivity, applied to
						// card_message: null short-circuits, and an empty string is caught by
						// equals. Only hasCongraCard is cleared here.
						if (LApplication.commitInfo.getCard_message() == null
								|| LApplication.commitInfo.getCard_message() == ""
								|| LApplication.commitInfo.getCard_message()
										.equals("")) {
							LApplication.hasCongraCard = false;
						}
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						LApplication.MY_SELF.sendBroadcast(broadcast);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(goToTotal, goToTotalId));
						toTotalActivity();
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Sets the product bar for a product opened from the cart: back drawable, call drawable with
	 * OnSellMsgActivityCallBtnLis, and a 20 px title inset. Back restarts CarActivity under the id
	 * "CarActivity" and calls toCarActivity. That call detaches this handler before unchecking
	 * change, so the final setChecked(false) raises nothing.
	 */
	public static void toSellMsgByOnActivityCar() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("产    品");
		BaseActivity.title.setPadding(20, 0, 0, 0);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));

		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Intent i = new Intent(BaseActivity.MY_SELF,
								CarActivity.class);
						String id = "CarActivity";
						BaseActivity.activity.removeAllViews();
						BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
								.startActivity(
										id,
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
						toCarActivity();
						BaseActivity.change.setChecked(false);
					}
				});

	}

	/**
	 * Sets the password change bar. Both toggles are detached and unchecked before their new
	 * listeners go on, so neither reset reaches the previous page's handlers. Back restarts
	 * UserMsgBaseActivity with the given UserDataInfo and sets its bar with
	 * goToUserMsgBaseActivity.
	 */
	public static void toEditNewPwdActivity(final UserDataInfo userDataInfo) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setOnCheckedChangeListener(null);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setText("修改密码");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setOnCheckedChangeListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This handler has no isChecked test. goToUserMsgBaseActivity detaches it
						// before unchecking change, so the trailing setChecked(false) raises
						// nothing.
						Intent goToUserMsgBase = new Intent(BaseActivity.MY_SELF,
								UserMsgBaseActivity.class);
						goToUserMsgBase.putExtra("UserDataInfo", userDataInfo);
						String goToUserMsgBaseId = "UserMsgBaseActivity";
						BaseActivity.activity.removeAllViews();
						BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
								.startActivity(
										goToUserMsgBaseId,
										goToUserMsgBase
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
						goToUserMsgBaseActivity();
						BaseActivity.change.setChecked(false);
					}
				});
	}

	/**
	 * Checkout-titled bar for the payment method page. Its back handler is the same as those of
	 * toFapiaoActivity, toOrderMsgActivity and toTimeSelectActivity: empty the container,
	 * broadcast the refresh, attach the checkout view, and set the checkout bar.
	 */
	public static void toPayInfoActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						LApplication.MY_SELF.sendBroadcast(broadcast);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(goToTotal, goToTotalId));
						toTotalActivity();
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Sets an order bar with a visible back drawable but attaches no listener to change. What back
	 * does therefore depends on the handler already on change.
	 */
	public static void toNewUserSaidActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.title.setText("我的订单");
		BaseActivity.searchTopbar.setClickable(false);

	}

	/**
	 * About bar within the more tab. Back acts only when change becomes checked: it restarts
	 * MoreActivity and calls toMoreActivity, which detaches both toggles and leaves them without
	 * handlers.
	 */
	public static void goToAboutActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setClickable(true);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("关于1D1K");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		// change is unchecked before the new handler is attached, so that handler sees only the
		// user's next tap.
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent backToMore = new Intent(BaseActivity.MY_SELF,
									MoreActivity.class);
							String backToMoreId = "MoreActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											backToMoreId,
											backToMore
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toMoreActivity();
						}
					}
				});
	}

	/**
	 * Message bar with the same back path to the more tab as goToAboutActivity and
	 * goToWeiBoActivity.
	 */
	public static void goToTalkAboutActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setClickable(true);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("留    言");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent backToMore = new Intent(BaseActivity.MY_SELF,
									MoreActivity.class);
							String backToMoreId = "MoreActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											backToMoreId,
											backToMore
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toMoreActivity();
						}
					}
				});
	}

	/**
	 * Bar for the invoice page. Its back handler returns to checkout like toPayInfoActivity's
	 * does.
	 */
	public static void toFapiaoActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("发 票 信 息");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						LApplication.MY_SELF.sendBroadcast(broadcast);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(goToTotal, goToTotalId));
						toTotalActivity();
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Another bar under the more tab. Back acts only when change becomes checked: it restarts
	 * MoreActivity under the id "MoreActivity" and calls toMoreActivity, as goToAboutActivity
	 * does.
	 */
	public static void goToWeiBoActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("官方微博");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent backToMore = new Intent(BaseActivity.MY_SELF,
									MoreActivity.class);
							String backToMoreId = "MoreActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											backToMoreId,
											backToMore
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toMoreActivity();
						}
					}
				});
	}

	/**
	 * Bar for the order note page. Back returns to checkout through getTotalActivityView after the
	 * refresh broadcast.
	 */
	public static void toOrderMsgActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("订单备注");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						LApplication.MY_SELF.sendBroadcast(broadcast);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(goToTotal, goToTotalId));
						toTotalActivity();
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Sets the order detail bar that backToPay shows. change is INVISIBLE, so it takes no taps,
	 * and no listener is attached to it. rl_back's click handler is cleared and searchTopbar is
	 * hidden and unclickable, which leaves this bar with no active back control.
	 */
	public static void toPayMoneyActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("订单详情");
		BaseActivity.change.setVisibility(View.INVISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.rl_back.setOnClickListener(null);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Bar for the delivery date selection page. Back returns to checkout like the other checkout
	 * sub-pages.
	 */
	public static void toTimeSelectActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.change.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("收货日期");
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BaseActivity.activity.removeAllViews();
						Intent goToTotal = new Intent(BaseActivity.MY_SELF,
								TotalActivity.class);
						String goToTotalId = "TotalActivity";
						Intent broadcast = new Intent();
						broadcast.setAction("onResumeForTotalActivity");
						LApplication.MY_SELF.sendBroadcast(broadcast);
						BaseActivity.activity.addView(BaseActivity.MY_SELF
								.getTotalActivityView(goToTotal, goToTotalId));
						toTotalActivity();
					}
				});
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
	}

	/**
	 * Password reset bar under the my tab, with call on searchTopbar. Back acts only when change
	 * becomes checked: it restarts MyLDLCActivity and calls toMyLDLCActivity, the same path as
	 * toMyRegActivity.
	 */
	public static void toFindPwdActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("重置密码");
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToMyLDLC = new Intent(BaseActivity.MY_SELF,
									MyLDLCActivity.class);
							String goToMyLDLCId = "MyLDLCActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToMyLDLCId,
											goToMyLDLC
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toMyLDLCActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Extra info bar reached from registration. Back acts only when change becomes checked: it
	 * restarts MyLDLCRegAcitivity and calls toMyRegActivity. The trailing setChecked(false) then
	 * reaches toMyRegActivity's handler, whose isChecked test ignores it.
	 */
	public static void toEditMoreActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.title.setText("更多信息");
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToMyLDLCReg = new Intent(BaseActivity.MY_SELF,
									MyLDLCRegAcitivity.class);
							String goToMyLDLCRegId = "MyLDLCRegAcitivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToMyLDLCRegId,
											goToMyLDLCReg
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toMyRegActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Login bar inside the cart tab. Back restarts CarActivity and calls toCarActivity. No
	 * trailing uncheck is needed, because toCarActivity detaches and unchecks change itself.
	 */
	public static void toCarLoginActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("登录");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(false);
		BaseActivity.change.setChecked(false);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent i = new Intent(BaseActivity.MY_SELF,
									CarActivity.class);
							String id = "CarActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											id,
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toCarActivity();
						}
					}
				});
	}

	/**
	 * Registration bar inside the cart tab. Back restarts CarLoginAcivity and calls
	 * toCarLoginActivity. toCarLoginActivity unchecks change while this handler is still attached,
	 * and the isChecked test ignores that event. It then installs its own handler, which the
	 * trailing setChecked(false) does not reach because change is already unchecked.
	 */
	public static void toCarRegActivity() {

		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.title.setText("会员注册");
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToCarLogin = new Intent(BaseActivity.MY_SELF,
									CarLoginAcivity.class);
							String goToCarLoginId = "CarLoginAcivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToCarLoginId,
											goToCarLogin
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toCarLoginActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * More-info bar in the cart registration flow. Back restarts CarRegActivity and calls
	 * toCarRegActivity. That method installs a handler without unchecking change, so the trailing
	 * setChecked(false) reaches it with isChecked false and is ignored.
	 */
	public static void toCarMoreEditActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.title.setText("更多信息");
		// change is unchecked before the new handler is attached, so the handler waits for the
		// next tap.
		BaseActivity.change.setChecked(false);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToCarReg = new Intent(BaseActivity.MY_SELF,
									CarRegActivity.class);
							String goToCarRegId = "CarRegActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToCarRegId,
											goToCarReg
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toCarRegActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Password recovery bar in the cart tab, with call on searchTopbar. Back restarts
	 * CarLoginAcivity and sets the login bar, like toCarRegActivity's handler.
	 */
	public static void toCarFindPwdActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
		BaseActivity.searchTopbar.setButtonDrawable(R.drawable.call_btn_selector);
		BaseActivity.title.setText("找回密码");
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new OnSellMsgActivityCallBtnLis(
						BaseActivity.MY_SELF));
		// This clears any plain click listener on change. Check-state handling goes through the
		// separate OnCheckedChangeListener set below.
		BaseActivity.change.setOnClickListener(null);
		BaseActivity.change.setChecked(false);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToCarLogin = new Intent(BaseActivity.MY_SELF,
									CarLoginAcivity.class);
							String goToCarLoginId = "CarLoginAcivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											goToCarLoginId,
											goToCarLogin
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							toCarLoginActivity();
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Bar for selecting an order's goods. Back acts only when change becomes checked: it restarts
	 * AllBuyMsgActivity and calls toAllBuyMsgActivity. That method installs a guarded handler
	 * without unchecking change, so the trailing setChecked(false) is ignored by it.
	 */
	public static void toSelectSaidGoodsActivity() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.searchTopbar.setText("");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change.setClickable(true);
		BaseActivity.title.setText("我的订单");
		BaseActivity.searchTopbar.setClickable(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							BaseActivity.activity.removeAllViews();
							Intent backToAllBuyMsg = new Intent(
									BaseActivity.MY_SELF, AllBuyMsgActivity.class);
							String backToAllBuyMsgId = "AllBuyMsgActivity";
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(
											backToAllBuyMsgId,
											backToAllBuyMsg
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							// LApplication.userData must be non-null when back is tapped. The data
							// is read at that moment, not when this setup ran.
							toAllBuyMsgActivity(LApplication.userData.getUserDataInfo());
							BaseActivity.change.setChecked(false);
						}
					}
				});
	}

	/**
	 * Same as toReceiverAddrMsgActivity, except that searchTopbar is left clickable after being
	 * hidden. Its back handler returns to checkout the same way.
	 */
	public static void toReceiverAddrMsgActivity2() {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("结算中心");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setClickable(true);
		BaseActivity.change.setButtonDrawable(R.drawable.back_btn_selector);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							BaseActivity.activity.removeAllViews();
							Intent goToTotal = new Intent(BaseActivity.MY_SELF,
									TotalActivity.class);
							String goToTotalId = "TotalActivity";
							Intent broadcast = new Intent();
							broadcast.setAction("onResumeForTotalActivity");
							LApplication.MY_SELF.sendBroadcast(broadcast);
							BaseActivity.activity.addView(BaseActivity.MY_SELF
									.getTotalActivityView(goToTotal,
											goToTotalId));
							toTotalActivity();
						}
					}
				});
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setText("");
	}

	/**
	 * Bar for the web payment page, where tag chooses the back target. change's drawable is not
	 * set here, so it keeps the one from the previous page. tag is final so the anonymous handler
	 * can read it.
	 */
	public static void goToPayNetActivity(final int tag) {
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("支付宝网页支付");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setClickable(true);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Example: tag 1 calls backToPay, which shows PayMoneyActivity. tag 2,
							// or any other value including 0, calls toAllBuy, which shows
							// AllBuyMsgActivity.
							if (tag == 1) {
								backToPay();
							} else {
								toAllBuy();
							}
						}
					}
				});
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setText("");
	}

	/**
	 * Restarts PayMoneyActivity under the id "PayMoneyActivity" and sets its bar with
	 * toPayMoneyActivity, which leaves change invisible and without a new handler. Being protected
	 * static, it can be called from this class, its subclasses and the same package.
	 */
	protected static void backToPay() {
		Intent goToPayMoney = new Intent(BaseActivity.MY_SELF,
				PayMoneyActivity.class);
		String goToPayMoneyId = "PayMoneyActivity";
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(goToPayMoneyId,
						goToPayMoney.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		toPayMoneyActivity();
	}

	/**
	 * Restarts AllBuyMsgActivity and sets the order list bar. The current user's data is read from
	 * LApplication.userData at call time.
	 */
	protected static void toAllBuy() {
		Intent goToAllBuyMsg = new Intent(BaseActivity.MY_SELF,
				AllBuyMsgActivity.class);
		String goToAllBuyMsgId = "AllBuyMsgActivity";
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(goToAllBuyMsgId,
						goToAllBuyMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		toAllBuyMsgActivity(LApplication.userData.getUserDataInfo());
	}
	
	/**
	 * Bar for the order-submitted page. Back acts only when change becomes checked: it restarts
	 * HomeBigPhotoActivity and calls toBaseActivity. toBaseActivity detaches change, unchecks it
	 * and installs the home view-switch handler.
	 */
	public static void toOrderSuccessActivity(){
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("订单提交成功");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setClickable(true);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToHome = new Intent(BaseActivity.MY_SELF,
									HomeBigPhotoActivity.class);
							String goToHomeId = "HomeBigPhotoActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(goToHomeId,
											goToHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							// toBaseActivity detaches this handler before unchecking change, so no
							// trailing uncheck is needed and this handler is not re-entered.
							toBaseActivity();
						}
					}
				});
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setText("");
	}
	
	/**
	 * Same bar and back path to the home page as toOrderSuccessActivity; only the title text
	 * differs.
	 */
	public static void toOrderPaySuccessActivity(){
		BaseActivity.finish_edit.setVisibility(View.GONE);
		BaseActivity.iv_ad_bar.setVisibility(View.GONE);
		BaseActivity.searchBar.setVisibility(View.GONE);
		BaseActivity.title.setVisibility(View.VISIBLE);
		BaseActivity.titleImage.setVisibility(View.GONE);
		BaseActivity.title.setText("订单支付成功");
		BaseActivity.change.setVisibility(View.VISIBLE);
		BaseActivity.change.setChecked(false);
		BaseActivity.change.setClickable(true);
		BaseActivity.change
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Intent goToHome = new Intent(BaseActivity.MY_SELF,
									HomeBigPhotoActivity.class);
							String goToHomeId = "HomeBigPhotoActivity";
							BaseActivity.activity.removeAllViews();
							BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
									.startActivity(goToHomeId,
											goToHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							// As in toOrderSuccessActivity, toBaseActivity removes this handler
							// before resetting change.
							toBaseActivity();
						}
					}
				});
		BaseActivity.searchTopbar.setChecked(false);
		BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar.setText("");
	}
}
