/*
 * Checks payment and the My orders list end to end. order() fills the logged-in user's cart on the
 * shop line by line and posts the order, and payScreen() opens the pay screen for it. payStatus()
 * then reads the result back from the shop. The UnionPay plug-in answers a cancel unless a test
 * sets its static paid flag, which unpaid() clears after each test. The list helpers scroll, drag
 * with real touch events and advance the main looper, so paged loading and its footer run as on a
 * device.
 */
package com.melrerex.ldlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CommitInfo;
import com.melrerex.ldlc.entity.CommitInfoBase;
import com.melrerex.ldlc.entity.CommitUserSaidInfo;
import com.melrerex.ldlc.entity.OrderGood;
import com.melrerex.ldlc.entity.SingleSaid;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.unionpay.UPPayAssistEx;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Payment and my orders, run from the start against the shop replacement and the payment
 * stand-ins. Users log in through the app; their orders are placed on the shop with the app's own
 * request code (JasonParseUtil), as checkout sends them.
 */
public class PayTest extends AppTest {
	/**
	 * Counts every order placed by order() in this JVM and never resets. Each order therefore asks
	 * for a delivery day of its own: 21 days ahead for the first, then 22, and so on. This keeps
	 * orders of different tests out of the same day and slot, which the shop counts against the
	 * slot's capacity in booked(). Tests also reuse it to rebuild the expected date and to make
	 * comment text unique.
	 */
	private static int orders;

	@After
	public void unpaid() {
		// paid is static, so a test that set it would otherwise make the next test's UnionPay
		// payment succeed.
		UPPayAssistEx.paid = false;
	}

	/** Logs the user in on the My tab; the profile screen follows. */
	static void logIn(Activity base, String mobile) {
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		AccountTest.logIn(base, mobile, AccountTest.PASSWORD);
	}

	/** Starts the app and logs a new user in; returns the window. */
	static Activity loggedIn() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		logIn(base, AccountTest.newUser());
		return base;
	}

	/** Places an order of one of each goods (id, spec id or 0) with the pay way, each on its own delivery day. */
	static CommitInfoBase order(int payId, int... goodsAndSpecs) {
		// goodsAndSpecs is read in pairs, so an odd count reads past the end and throws. Example:
		// order(2, 1, 102, 5, 0) adds goods 1 with spec "102" and goods 5 with spec "", one of
		// each.
		for (int i = 0; i < goodsAndSpecs.length; i += 2) {
			HashMap<String, Object> line = new HashMap<String, Object>();
			line.put("user_id", LApplication.loginInfo.getInfo().getUser_id());
			line.put("goods_id", goodsAndSpecs[i]);
			line.put("number", 1);
			// A spec of 0 is sent as ""; the shop's addLine accepts that only for goods without
			// specs.
			line.put("spec", goodsAndSpecs[i + 1] == 0 ? "" : String.valueOf(goodsAndSpecs[i + 1]));
			// Each line goes into the user's cart on the shop; placing the order takes the whole
			// cart, and the shop clears it afterwards.
			JasonParseUtil.Parse2AddCarMsg(line);
		}
		CommitInfo info = new CommitInfo();
		info.setConsignee("王小明");
		info.setAddress("人民路1号");
		info.setTel("021-5555");
		info.setMobile("13900001111");
		// orders is raised before use, so the first order of the run asks for today plus 21 days.
		// The shop splits best_time at positions 10 and 11 into the date and the 14:00-16:00 slot.
		info.setBest_time(LocalDate.now().plusDays(20 + ++orders) + " 14:00-16:00");
		info.setShipping_id(4);
		info.setPay_id(payId);
		CommitInfoBase placed = JasonParseUtil.Parse2CommitInfoBase(info);
		// Code 0 is the shop's success reply; on any other code the shop's message becomes the
		// failure text.
		assertEquals(placed.getMsg(), 0d, placed.getCode(), 0);
		return placed;
	}

	/** Shows the pay screen of the placed order, as checkout does once the shop has taken it. */
	static void payScreen(Activity base, CommitInfoBase placed) {
		// The placed order goes into the app-wide field before the screen is shown and its title
		// set. settle then runs the posted work, so the screen is drawn before a test reads it.
		LApplication.commitInfoBase = placed;
		OnGoSomeWhereBtnLis.show(new Intent(base, PayMoneyActivity.class), "PayMoneyActivity");
		ChangeTitleUtil.toPayMoneyActivity();
		AppHost.settle();
	}

	/** The order's pay status on the shop. */
	static String payStatus(CommitInfoBase placed) {
		HashMap<String, Object> ids = new HashMap<String, Object>();
		ids.put("user_id", LApplication.loginInfo.getInfo().getUser_id());
		ids.put("order_id", placed.getOrder_id());
		// The shop answers 未付款 until the order is paid, either through markPaid or because its
		// amount was zero, and 已付款 after that.
		return JasonParseUtil.Parse2UserOrderBase(ids).getOrders().getPay_status();
	}

	/** The row at the position of the shown list, scrolled into view as a user does. */
	static View row(Activity base, int listId, int position) {
		ListView list = (ListView) AppHost.view(base, listId);
		// setSelection scrolls the row into view. A ListView only has child views for visible
		// rows, so the child index is the position less the first visible one; position 5 with row
		// 3 at the top gives child 2.
		list.setSelection(position);
		AppHost.settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags the list up by its height, as a finger does, slowly enough to stop where it lets go. */
	static void drag(ListView list) {
		long time = SystemClock.uptimeMillis();
		// The finger goes down 10 px above the bottom and rises to 10 px below the top in ten
		// moves 500 ms apart. It lifts 1 s after the last move, slow enough that the list does not
		// fling on. For a height of 800 the moves go 790, 712, and so on, ending at 10.
		int x = list.getWidth() / 2, top = 10, bottom = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 500, MotionEvent.ACTION_MOVE, x, bottom - i * (bottom - top) / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 6000, MotionEvent.ACTION_UP, x, top, 0));
		AppHost.settle();
	}

	/** Drags the list till its footer is in view and lets the page that this loads come, 2 s later. */
	static void loadMore(ListView list) {
		// getCount includes the footer, so the loop ends once the footer is the last visible row;
		// a list that never reaches its end keeps dragging.
		do {
			drag(list);
		} while (list.getLastVisiblePosition() < list.getCount() - 1);
		// idleFor advances Robolectric's main-looper clock, so the delayed page load runs without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppHost.settle();
	}

	/** The user leaves the app and comes back to it. */
	static void away(Activity base) {
		// Pausing and then resuming runs the activity's onPause and onResume as a switch of apps
		// would; settle lets whatever onResume starts finish.
		new Instrumentation().callActivityOnPause(base);
		new Instrumentation().callActivityOnResume(base);
		AppHost.settle();
	}

	static void tapPayOrComment(Activity base, int position) {
		// The same row button pays an unpaid order and opens comments on a paid one, as the tests
		// below show.
		row(base, R.id.buy_msg_listview, position).findViewById(R.id.buy_msg_said_btn).performClick();
		AppHost.settle();
	}

	static List<String> dialog() {
		// This is the newest dialog Robolectric recorded, which may already be dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return AppHost.texts(dialog.getWindow().getDecorView());
	}

	@Test
	public void payScreenShowsTheOrder() {
		Activity base = loggedIn();
		CommitInfoBase placed = order(2, 1, 102, 5, 0);
		payScreen(base, placed);
		List<String> texts = AppHost.shown(base);
		// orders still holds this order's count, so 20 + orders gives the day order() asked for.
		for (String shown : new String[] { "订单详情", placed.getOrder_sn(), "巧克力蛋糕\n生日蜡烛", "2套餐碟", "王小明",
				LocalDate.now().plusDays(20 + orders) + " 14:00-16:00", "人民路1号", "021-5555", "13900001111", "送货上门",
				"银联手机支付", "￥243.00元", "去付款" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
	}

	@Test
	public void unionPayUnpaidStaysThenSuccessShowsPaidScreen() {
		Activity base = loggedIn();
		CommitInfoBase placed = order(2, 2, 201);
		payScreen(base, placed);
		// With paid false the plug-in answers cancel: the pay screen stays and the shop still
		// reports the order unpaid.
		AppHost.tap(base, R.id.pay_money_commit);
		assertTrue(AppHost.current() instanceof PayMoneyActivity);
		assertEquals("未付款", payStatus(placed));
		UPPayAssistEx.paid = true;
		AppHost.tap(base, R.id.pay_money_commit);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof OrderPaySuccessActivity);
		assertTrue(AppHost.shown(base).toString(), AppHost.shown(base).contains("订单支付成功") && AppHost.shown(base).contains(placed.getOrder_sn()));
	}

	@Test
	public void alipayClientShowsTheServicesMessage() {
		Activity base = loggedIn();
		CommitInfoBase placed = order(4, 3, 301);
		payScreen(base, placed);
		// The dialog shows the payer's cancelled memo with its braces, and the order stays unpaid.
		AppHost.tap(base, R.id.pay_money_commit);
		assertTrue(dialog().toString(), dialog().contains("{用户取消了支付}"));
		assertTrue(AppHost.current() instanceof PayMoneyActivity);
		assertEquals("未付款", payStatus(placed));
	}

	@Test
	public void alipayWebPageOpensTheOrdersAddressAndBackReturns() {
		Activity base = loggedIn();
		CommitInfoBase placed = order(5, 4, 401);
		payScreen(base, placed);
		// Pay way 5 opens the order's wap_pay page, the address the shop sends in pay_online.
		AppHost.tap(base, R.id.pay_money_commit);
		assertTrue(AppHost.current() instanceof PayNetActivity);
		assertEquals("http://api.shop.example/wap_pay.php?order_sn=" + placed.getOrder_sn(),
				shadowOf((WebView) AppHost.view(base, R.id.web_view)).getLastLoadedUrl());
		AppHost.back(base);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof PayMoneyActivity);
		assertTrue(AppHost.shown(base).contains(placed.getOrder_sn()));
	}

	@Test
	public void orderPaidOnTheShopShowsPaidScreenOnReturn() {
		Activity base = loggedIn();
		CommitInfoBase placed = order(5, 1, 101);
		payScreen(base, placed);
		// The payment is recorded on the shop only; the app shows the paid screen once it resumes.
		AppHost.shop.markPaid(placed.getOrder_sn());
		// the user leaves the app (to pay elsewhere) and comes back to it
		away(base);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof OrderPaySuccessActivity);
	}

	@Test
	public void myOrdersPageByPageWithTheirDetails() {
		Activity base = loggedIn();
		AppHost.tap(base, R.id.user_msg_buy_bar);
		assertTrue(AppHost.current() instanceof AllBuyMsgActivity);
		assertEquals(0, ((ListView) AppHost.view(base, R.id.buy_msg_listview)).getChildCount());
		// One cash-on-delivery order, then five newer ones. The shop lists newest first, five to a
		// page here, so the first order ends up at position 5 on the second page.
		CommitInfoBase first = order(3, 6, 0);
		for (int i = 0; i < 5; i++) {
			order(5, 2, 202);
		}
		// Leaving and reopening the list makes it fetch the orders just placed.
		AppHost.back(base);
		AppHost.tap(base, R.id.user_msg_buy_bar);
		ListView list = (ListView) AppHost.view(base, R.id.buy_msg_listview);
		assertEquals(5, list.getCount() - list.getFooterViewsCount());
		assertTrue(AppHost.texts(row(base, R.id.buy_msg_listview, 0)).contains("草莓蛋糕"));
		// the footer in view after a scroll to the end loads the next page; one that fails loads at the next scroll
		System.setProperty("http.proxyPort", "1");
		loadMore(list);
		System.setProperty("http.proxyPort", String.valueOf(AppHost.shop.getPort()));
		assertEquals("订单获取失败，请检查网络", AppHost.toast());
		// After a failed load the footer shows its pull-up text again, so the next scroll retries.
		assertEquals("上拉加载更多", AppHost.text(base, R.id.bt_load));
		loadMore(list);
		assertEquals(6, list.getCount() - list.getFooterViewsCount());
		List<String> last = AppHost.texts(row(base, R.id.buy_msg_listview, 5));
		for (String shown : new String[] { first.getOrder_sn(), "已确认,未付款,未发货", "餐具套装", "1套叉碟", "王小明", "人民路1号",
				"021-5555", "13900001111", "送货上门", "货到付款", "￥10.00元", "￥20.00元" }) {
			assertTrue(shown + " in " + last, last.contains(shown));
		}
	}

	@Test
	public void myOrdersAfterTheAppComesBack() {
		Activity base = loggedIn();
		for (int i = 0; i < 6; i++) {
			order(5, 2, 202);
		}
		// the user leaves the app before the orders come
		AppHost.view(base, R.id.user_msg_buy_bar).performClick();
		away(base);
		// No loading dialog may be left showing after the app comes back.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		ListView list = (ListView) AppHost.view(base, R.id.buy_msg_listview);
		assertEquals(5, list.getCount() - list.getFooterViewsCount());
		loadMore(list);
		// and after every order came, with one placed meanwhile
		order(4, 1, 101);
		away(base);
		assertTrue(AppHost.texts(row(base, R.id.buy_msg_listview, 0)).contains("巧克力蛋糕"));
		loadMore(list);
		assertEquals(7, list.getCount() - list.getFooterViewsCount());
	}

	@Test
	public void payFromMyOrders() {
		Activity base = loggedIn();
		CommitInfoBase web = order(5, 3, 302);
		// The web order comes first and the UnionPay order second; the list is newest first, so
		// row 0 is the UnionPay order and row 1 the web order.
		order(2, 4, 402);
		AppHost.tap(base, R.id.user_msg_buy_bar);
		tapPayOrComment(base, 0);
		assertEquals("[支付结果通知, 用户取消了支付, 确定]", dialog().toString());
		ShadowDialog.getLatestDialog().dismiss();
		tapPayOrComment(base, 1);
		assertTrue(AppHost.current() instanceof PayNetActivity);
		assertEquals("http://api.shop.example/wap_pay.php?order_sn=" + web.getOrder_sn(),
				shadowOf((WebView) AppHost.view(base, R.id.web_view)).getLastLoadedUrl());
		AppHost.back(base);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof AllBuyMsgActivity);
	}

	@Test
	public void commentOnAFinishedOrder() {
		Activity base = loggedIn();
		// The shop takes comments only on paid orders, so the order is marked paid before the list
		// opens.
		AppHost.shop.markPaid(order(4, 1, 102, 5, 0).getOrder_sn());
		AppHost.tap(base, R.id.user_msg_buy_bar);
		tapPayOrComment(base, 0);
		assertTrue(AppHost.current() instanceof SelectSaidGoodsActivity);
		assertTrue(AppHost.shown(base).toString(), AppHost.shown(base).contains("巧克力蛋糕") && AppHost.shown(base).contains("生日蜡烛"));
		row(base, R.id.select_said_lv, 0).performClick();
		AppHost.settle();
		assertTrue(AppHost.current() instanceof NewUserSaidActivity);
		((RatingBar) AppHost.view(base, R.id.new_user_said_lv_tast_rating)).setRating(5);
		((RatingBar) AppHost.view(base, R.id.new_user_said_lv_send_rating)).setRating(4);
		((RatingBar) AppHost.view(base, R.id.new_user_said_lv_buy_rating)).setRating(3);
		AppHost.type(base, R.id.said_et, "很好吃 " + orders);
		AppHost.tap(base, R.id.said_save_btn);
		assertEquals("成功提交评论", AppHost.toast());
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
		SingleSaid said = JasonParseUtil.Parse2UserSaid(1, 15, 1).getUserSaidList().get(0);
		assertEquals("很好吃 " + orders, said.getContent());
		// The three ratings come back as ranks 1 to 3, so 5, 4 and 3 read as "543".
		assertEquals("543", "" + said.getComent_rank1() + said.getComent_rank2() + said.getComent_rank3());
	}

	@Test
	public void goodsCommentedMeanwhileGetsTheShopsAnswer() {
		Activity base = loggedIn();
		AppHost.shop.markPaid(order(3, 2, 203).getOrder_sn());
		AppHost.tap(base, R.id.user_msg_buy_bar);
		tapPayOrComment(base, 0);
		row(base, R.id.select_said_lv, 0).performClick();
		AppHost.settle();
		// the same goods gets commented from the user's other phone
		OrderGood goods = ((NewUserSaidActivity) AppHost.current()).orderGood;
		CommitUserSaidInfo other = new CommitUserSaidInfo();
		other.setUser_id(LApplication.loginInfo.getInfo().getUser_id());
		other.setGoods_id(goods.getGoods_id());
		other.setRec_id(goods.getRec_id());
		other.setContent("好");
		// The shop now holds a comment for this rec_id, so it refuses the app's save with its
		// already-commented message and the screen stays.
		JasonParseUtil.Parse2CommetInfo(other);
		AppHost.type(base, R.id.said_et, "还不错");
		AppHost.tap(base, R.id.said_save_btn);
		assertEquals("您已评论过该产品", AppHost.toast());
		assertTrue(AppHost.current() instanceof NewUserSaidActivity);
	}
}
