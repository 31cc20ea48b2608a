/*
 * Drives the app the way a user browses it, through home, ads, search, categories, product,
 * detail, tips, comment and cart screens. Each test checks shown texts, the screen current in
 * BaseActivity's content area, toasts and dialogs. network simulates network loss by setting the
 * shadow ConnectivityManager and pointing the JVM proxy at port 1, so the shop can't be reached;
 * backOnline undoes this after each test because the setting is JVM-wide. Some tests hold the shop
 * replacement's monitor to keep it from answering while they act. comments seeds the shop through
 * the app's own request client before launch.
 */
package com.melrerex.ldlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.RequestUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Browsing jobs, run from the start against the shop replacement. */
public class BrowseTest extends AppTest {
	@After
	public void backOnline() {
		network(true);
	}

	@Test
	public void homeShowsTheShopsHotGoods() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		List<String> texts = AppHost.shown(base);
		assertTrue(texts.toString(), texts.contains("巧克力蛋糕") && texts.contains("￥168.00元"));
		assertTrue(texts.toString(), texts.contains("草莓蛋糕") && texts.contains("芒果慕斯"));
		// A swipe to the second of three pages draws the cursor over two thirds of its bar.
		((ViewPager) AppHost.view(base, R.id.big_photo_image_viewpager)).setCurrentItem(1);
		// Integer arithmetic: a 300 px bar must give a 200 px cursor.
		assertEquals(AppHost.view(base, R.id.big_photo_progress_background).getWidth() * 2 / 3,
				AppHost.view(base, R.id.big_photo_progress).getLayoutParams().width);
	}

	@Test
	public void offlineHomeShowsTheCachedGoodsElseTheNetworkDialog() {
		// First launch offline with nothing cached: the app shows its network-settings dialog
		// instead of goods.
		network(false);
		AppHost.pastIntro(AppHost.launch());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("设置网络", shadowOf(dialog).getMessage().toString());
		network(true);
		// An online launch fills the cache that the next offline launch shows goods from.
		AppHost.launch();
		network(false);
		Activity base = AppHost.launch();
		assertTrue(AppHost.shown(base).contains("草莓蛋糕"));
	}

	@Test
	public void adBarDropsDownByItselfAndOnTapOrFling() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		assertFalse(adShown(base));
		// wait advances the main looper's clock, so the ad's 2 s delay passes without real
		// sleeping.
		wait(2100);
		assertTrue(adShown(base));
		assertEquals(2, ((ViewPager) AppHost.view(base, R.id.big_photo_viewpager)).getAdapter().getCount());
		wait(3000);
		assertFalse(adShown(base));
		// Hidden here means slid above the top edge, not removed.
		assertTrue(AppHost.view(base, R.id.big_photo_ad_bar).getBottom() <= 0);
		AppHost.tap(base, R.id.ad_bar);
		wait(1000);
		assertTrue(adShown(base));
		// An upward fling over the ads hides them; a downward one over the bar shows them again.
		fling(BaseActivity.ad_view, 300, 100);
		assertFalse(adShown(base));
		fling(BaseActivity.iv_ad_bar, 5, 200);
		assertTrue(adShown(base));
	}

	@Test
	public void homeAgainWhileTheShopIsDownKeepsTheCachedAds() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		// Lets the ads load and run their drop-down cycle first; then proxy port 1 makes every
		// request fail while the phone still reports a connection.
		wait(6000);
		// The phone stays online, but the shop doesn't answer.
		System.setProperty("http.proxyPort", "1");
		AppHost.tap(base, R.id.home_bottom_bar_more_ib);
		AppHost.tap(base, R.id.home_bottom_bar_home_ib);
		AppHost.tap(base, R.id.ad_bar);
		wait(1000);
		assertEquals(2, ((ViewPager) AppHost.view(base, R.id.big_photo_viewpager)).getAdapter().getCount());
	}

	@Test
	public void homeWarnsOnceOfALostNetworkAfterTheUserLeftAndCameBack() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		// Counts the warnings of one loss; after the pause, stop and resume, a second loss must
		// give the same count, not more.
		int once = offlineToasts();
		network(true);
		// What the window hands its screen when the user leaves the app and comes back.
		BaseActivity.mLocalActivityManager.dispatchPause(false);
		BaseActivity.mLocalActivityManager.dispatchStop();
		BaseActivity.mLocalActivityManager.dispatchResume();
		AppHost.settle();
		assertEquals(once, offlineToasts());
	}

	@Test
	public void listHomeAndSearch() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_top_bar_change_radio);
		// The list home shows all three hot goods; a second tap of the same radio goes back to the
		// big-photo home.
		assertEquals(3, ((ListView) AppHost.view(base, R.id.list_photo_list_view)).getCount());
		AppHost.tap(base, R.id.home_top_bar_change_radio);
		assertTrue(AppHost.current() instanceof HomeBigPhotoActivity);
		// A search shows what the shop found; an empty search or no match, an empty list.
		Object[][] searches = { { "草莓", 1 }, { "", 0 }, { "没有这种蛋糕", 0 } };
		// Each row is a query and the number of goods the list must hold; only the one-match row
		// expects that good's name in the list.
		for (Object[] search : searches) {
			AppHost.tap(base, R.id.home_top_bar_search_radio);
			AppHost.type(base, R.id.home_search_bar_search_et, (String) search[0]);
			AppHost.tap(base, R.id.search_go);
			ListView list = (ListView) AppHost.view(base, R.id.list_photo_list_view);
			assertEquals(search[1], list.getCount());
			assertEquals(search[1].equals(1), AppHost.texts(list).contains("草莓蛋糕"));
			// Closes the search bar so the next round opens it afresh.
			AppHost.tap(base, R.id.home_top_bar_search_radio);
		}
	}

	@Test
	public void categoriesShowTheGoodsOfTheTappedCategory() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_bottom_bar_sell_ib);
		List<String> texts = AppHost.shown(AppHost.current());
		assertTrue(texts.toString(), texts.containsAll(List.of("生日蛋糕", "慕斯蛋糕", "蛋糕配件", "巧克力蛋糕", "草莓蛋糕")));
		tapCategory(base, 1);
		texts = AppHost.texts(AppHost.view(base, R.id.on_sell_list_view));
		// Exact order: the name, description and price of each of the category's two goods.
		assertEquals(List.of("芒果慕斯", "清爽芒果慕斯", "￥138.00元", "抹茶慕斯", "微苦抹茶慕斯", "￥148.00元"), texts);
		// The first category is cached by now: its goods come without a loading dialog.
		AdapterView<?> grid = (AdapterView<?>) AppHost.view(base, R.id.gv_category);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The latest dialog is the loading dialog of the earlier tap, now closed; a cached
		// category opens none.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppHost.settle();
		assertTrue(AppHost.texts(AppHost.view(base, R.id.on_sell_list_view)).contains("巧克力蛋糕"));
	}

	@Test
	public void categoriesOverACacheCutShortComeFromTheShop() throws Exception {
		Activity base = AppHost.pastIntro(AppHost.launch());
		// The app was killed while it wrote the categories.
		Files.write(Paths.get(LApplication.SDCardPath, "app_get_category.json"), "{\"code\":0,\"cat_li".getBytes());
		// The categories file holds truncated JSON; the tab must still load categories from the
		// shop, without the no-answer toast.
		AppHost.tap(base, R.id.home_bottom_bar_sell_ib);
		assertTrue(AppHost.shown(base).contains("生日蛋糕"));
		assertFalse(ShadowToast.showedToast("服务器无响应，请稍候重试"));
	}

	@Test
	public void categoriesTappedWhileGoodsLoadShowTheirGoods() throws Exception {
		Activity base = AppHost.pastIntro(AppHost.launch());
		// The categories come, then the shop stops answering: the first goods don't come.
		AppHost.view(base, R.id.home_bottom_bar_sell_ib).performClick();
		// Waits only for background tasks, not the looper, so the categories are fetched but not
		// yet handed to the screen, and the first goods request that follows them runs after the
		// port is cut.
		AppHost.background();
		System.setProperty("http.proxyPort", "1");
		AppHost.settle();
		assertEquals("服务器无响应，请稍候重试", AppHost.toast());
		System.setProperty("http.proxyPort", String.valueOf(AppHost.shop.getPort()));
		// Back online, a tap on the second category shows its goods despite the failed first load.
		tapCategory(base, 1);
		ListView list = (ListView) AppHost.view(base, R.id.on_sell_list_view);
		assertTrue(AppHost.texts(list).contains("芒果慕斯"));
		// Another tap as the goods of the last one arrive: those show till the new ones come.
		AdapterView<?> grid = (AdapterView<?>) AppHost.view(base, R.id.gv_category);
		// background leaves this category's goods waiting on the looper.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		AppHost.background();
		// While the test holds the shop's monitor, the new category-0 request gets no answer, so
		// idling the looper delivers only the waiting category-2 goods, which must show.
		synchronized (AppHost.shop) {
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(AppHost.texts(list).contains("生日蜡烛"));
		}
		AppHost.settle();
		// Once the monitor is released, category 0's goods replace them.
		assertTrue(AppHost.texts(list).contains("巧克力蛋糕"));
	}

	@Test
	public void browsingOnAWifiOnlyPhone() {
		// With no mobile network info at all, home, categories and comments must still work.
		AppHost.wifiOnly();
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_bottom_bar_sell_ib);
		tapCategory(base, 1);
		assertTrue(AppHost.texts(AppHost.view(base, R.id.on_sell_list_view)).contains("抹茶慕斯"));
		AppHost.tap(base, R.id.home_bottom_bar_home_ib);
		tapHomePage(base);
		AppHost.tap(base, R.id.user_talk_about_bar);
		assertTrue(((ListView) AppHost.view(base, R.id.user_said_listview)).getAdapter() != null);
	}

	@Test
	public void productPageFromHomeCountsTheTotal() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		tapHomePage(base);
		assertTrue(AppHost.current() instanceof SellMsgActivity);
		List<String> texts = AppHost.shown(AppHost.current());
		assertTrue(texts.toString(), texts.containsAll(List.of("巧克力蛋糕", "6寸", "￥168.00元", "8寸", "￥238.00元", "10寸", "￥328.00元")));
		// One piece of the first spec at 168: 1 × 168 = 168.0.
		assertEquals("168.0", AppHost.text(base, R.id.sell_msg_car_bar_total_price));
		AppHost.tap(base, R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn);
		AppHost.tap(base, R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn);
		// After two plus taps: 3 × 168 = 504.0.
		assertEquals("504.0", AppHost.text(base, R.id.sell_msg_car_bar_total_price));
		((TableLayout) AppHost.view(base, R.id.sell_msg_price_bar)).getChildAt(1).findViewById(R.id.tr).performClick();
		// Picking the second spec row reprices the same count: 3 × 238 = 714.0.
		assertEquals("714.0", AppHost.text(base, R.id.sell_msg_car_bar_total_price));
		// The count goes 3 → 2 → 1; the third tap stays at 1 and shows a toast.
		for (int i = 0; i < 3; i++) {
			AppHost.tap(base, R.id.sell_msg_car_bar_number_bar_change_bar_min_btn);
		}
		assertEquals("1", AppHost.text(base, R.id.sell_msg_car_bar_number_bar_number));
		assertEquals("亲，已经是最少咯！", AppHost.toast());
		// Plain clicks without settle; from 1 the count stops at 99, so the total is 238 × 99 =
		// 23562.0.
		for (int i = 0; i < 100; i++) {
			AppHost.view(base, R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn).performClick();
		}
		assertEquals("99", AppHost.text(base, R.id.sell_msg_car_bar_number_bar_number));
		assertEquals(String.valueOf(238 * 99.0), AppHost.text(base, R.id.sell_msg_car_bar_total_price));
		AppHost.back(base);
		assertTrue(AppHost.current() instanceof HomeBigPhotoActivity);
	}

	@Test
	public void backFromTheProductPageReturnsToTheListOrTheCategory() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_top_bar_change_radio);
		((ListView) AppHost.view(base, R.id.list_photo_list_view)).getChildAt(1).performClick();
		AppHost.settle();
		// Row 1 of the list is the second hot good.
		assertEquals("草莓蛋糕", AppHost.text(base, R.id.sell_msg_name));
		AppHost.back(base);
		assertTrue(AppHost.current() instanceof HomeListPhotoActivity);
		AppHost.tap(base, R.id.home_bottom_bar_sell_ib);
		tapCategory(base, 1);
		((ListView) AppHost.view(base, R.id.on_sell_list_view)).getChildAt(1).performClick();
		AppHost.settle();
		// Goods opened from a category use the on-sell product screen, and back returns to the
		// category screen.
		assertTrue(AppHost.current() instanceof SellMsgByOnSellActivity);
		assertEquals("抹茶慕斯", AppHost.text(base, R.id.sell_msg_name));
		AppHost.back(base);
		assertTrue(AppHost.current() instanceof OnSellActivity);
	}

	@Test
	public void productPageFromTheCartAndBack() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		CartTest.cartWith(base, "巧克力蛋糕", "6寸", 0);
		ListView list = (ListView) AppHost.view(base, R.id.car_list_view);
		// Scrolls to the last row so the accessory rows are laid out and can be found.
		list.setSelection(list.getCount() - 1);
		AppHost.settle();
		// an accessory with specs opens its product page
		CartTest.click(CartTest.row(base, "数字蜡烛"), R.id.sell_msg_car_bar_car_btn);
		assertTrue(AppHost.current() instanceof SellMsgByOnSellActivity);
		CartTest.assertShows(base, "数字蜡烛", "小号", "￥6.00元", "中号", "￥9.00元", "大号", "￥12.00元");
		Bitmap picture = ((BitmapDrawable) ((ImageView) AppHost.view(base, R.id.sell_msg_imageview)).getDrawable()).getBitmap();
		// Width × 3 = height × 4 means a 4:3 picture, e.g. 400 × 300.
		assertEquals(picture.getWidth() * 3, picture.getHeight() * 4);
		CartTest.tapText(base, "中号");
		AppHost.tap(base, R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn);
		// Two pieces of the middle spec at 9: 2 × 9 = 18.0.
		assertEquals("18.0", AppHost.text(base, R.id.sell_msg_car_bar_total_price));
		AppHost.back(base);
		assertTrue(AppHost.current() instanceof CarActivity);
		// The cart's cake line still shows its own total after the accessory page.
		CartTest.assertShows(base, "购 物 车", "巧克力蛋糕", "168.0元");
		// its detail page, as for any product
		list = (ListView) AppHost.view(base, R.id.car_list_view);
		list.setSelection(list.getCount() - 1);
		AppHost.settle();
		CartTest.click(CartTest.row(base, "数字蜡烛"), R.id.sell_msg_car_bar_car_btn);
		AppHost.tap(base, R.id.detail_msg_bar);
		CartTest.assertShows(base, "所有人群", "生日");
	}

	@Test
	public void detailAndTipsOfAProductAndBack() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		tapHomePage(base);
		AppHost.tap(base, R.id.detail_msg_bar);
		assertTrue(AppHost.current() instanceof DetailActivity);
		List<String> texts = AppHost.shown(AppHost.current());
		assertTrue(texts.toString(), texts.containsAll(List.of("三层巧克力蛋糕胚，夹巧克力奶油。", "口味:", "巧克力", "甜度:", "三星")));
		AppHost.back(base);
		assertTrue(AppHost.current() instanceof SellMsgActivity);
		AppHost.tap(base, R.id.warm_msg_bar);
		texts = AppHost.shown(AppHost.current());
		assertTrue(texts.toString(), texts.containsAll(List.of("温馨提示：蛋糕规格及免费配送餐具", "8寸适合4-8人食用，配10套餐具")));
		// On the tips page this radio acts as back: the product page is current again.
		AppHost.tap(base, R.id.home_top_bar_change_radio);
		assertTrue(AppHost.current() instanceof SellMsgActivity);
	}

	@Test
	public void commentsOfAProductPageByPage() {
		// Seeds 17 comments on good 1 before launch; count is read from the shop, which keeps its
		// state across tests, so it also holds comments from earlier tests.
		comments(17);
		int count = Integer.parseInt(api("app_get_goods_comment_count", "goods_id", 1).get("count").toString());
		Activity base = AppHost.pastIntro(AppHost.launch());
		tapHomePage(base);
		AppHost.tap(base, R.id.user_talk_about_bar);
		ListView list = (ListView) AppHost.view(base, R.id.user_said_listview);
		// The first page holds 15 comments; the adapter has one item beyond them.
		assertEquals(15, list.getAdapter().getCount() - 1);
		// The last seeded comment, index 16, is on the first page.
		assertTrue(AppHost.texts(list).contains("评论16"));
		// A second visit, then the next page: the list holds this product's comments once each.
		AppHost.back(base);
		AppHost.tap(base, R.id.user_talk_about_bar);
		list = (ListView) AppHost.view(base, R.id.user_said_listview);
		scrollToEnd(list);
		// After scrolling, each comment appears once: the adapter count equals the shop's count
		// with no extra item, the first seeded comment is in, and the all-loaded toast shows.
		assertEquals(count, list.getAdapter().getCount());
		assertTrue(AppHost.texts(list).contains("评论0"));
		assertEquals("已经是获取了所有的评论", AppHost.toast());
	}

	@Test
	public void callButtonPhonesTheShop() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		tapHomePage(base);
		// On the product page's title bar this radio is the call button.
		AppHost.tap(base, R.id.home_top_bar_search_radio);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void goingOfflineWhileCategoriesLoadCancelsAndTellsTheUser() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		// The shop answers only after the network is gone.
		synchronized (AppHost.shop) {
			// The sell-tab request starts while the shop can't answer; the network goes and the
			// connectivity broadcast arrives before the shop replies.
			AppHost.view(base, R.id.home_bottom_bar_sell_ib).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			network(false);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppHost.settle();
		// The app must warn, close its loading dialog and leave the goods list empty.
		assertTrue(ShadowToast.showedToast("网络已断开，请重新连接网络继续进行操作"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) AppHost.view(base, R.id.on_sell_list_view)).getCount());
	}

	@Test
	public void leavingTheAppAndComingBackWatchesTheNetworkOnce() {
		AppHost.pastIntro(AppHost.launch());
		// A second main window, apart from the launched one; its receivers are told apart by base
		// context.
		ActivityController<BaseActivity> main = Robolectric.buildActivity(BaseActivity.class).setup();
		AppHost.settle();
		long watching = networkWatches(main.get());
		// Two leave-and-return cycles must leave the receiver count as it was.
		main.pause().stop().restart().resume();
		main.pause().stop().restart().resume();
		AppHost.settle();
		assertEquals(watching, networkWatches(main.get()));
	}

	/** The network receivers registered in the window's own context (its screens have their own). */
	private static long networkWatches(Activity window) {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof NetWorkReceiver && w.context == window.getBaseContext()).count();
	}

	@Test
	public void tabsShowTheirScreensWithTheirTitleBars() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		// Each row holds a tab's button id, its screen class and its title text; the title is null
		// for home, which shows the top-bar image instead.
		Object[][] tabs = { { R.id.home_bottom_bar_sell_ib, OnSellActivity.class, "产品分类" },
				{ R.id.home_bottom_bar_car_ib, CarActivity.class, "购 物 车" },
				{ R.id.home_bottom_bar_my_ib, MyLDLCActivity.class, "我的1D1K" },
				{ R.id.home_bottom_bar_more_ib, MoreActivity.class, "更    多" },
				{ R.id.home_bottom_bar_home_ib, HomeBigPhotoActivity.class, null } };
		for (Object[] tab : tabs) {
			AppHost.tap(base, (Integer) tab[0]);
			assertEquals(tab[1], AppHost.current().getClass());
			assertEquals(tab[2], AppHost.view(base, R.id.home_top_bar_tv) == null ? null : AppHost.text(base, R.id.home_top_bar_tv));
		}
		assertTrue(AppHost.view(base, R.id.home_top_bar_iv).isShown());
	}

	/**
	 * Advances the main looper's clock by millis, then lets background work finish.
	 */
	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		AppHost.settle();
	}

	/**
	 * Taps the first page of the home picture pager, which opens its product page.
	 */
	private static void tapHomePage(Activity base) {
		((ViewGroup) AppHost.view(base, R.id.big_photo_image_viewpager)).getChildAt(0).performClick();
		AppHost.settle();
	}

	private static void tapCategory(Activity base, int position) {
		AdapterView<?> grid = (AdapterView<?>) AppHost.view(base, R.id.gv_category);
		// Item id 0 for any position.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		AppHost.settle();
	}

	/** Whether the ad pager is on the screen. */
	private static boolean adShown(Activity base) {
		View ads = AppHost.view(base, R.id.big_photo_viewpager);
		// False when the pager is gone or wholly off screen.
		return ads != null && ads.getGlobalVisibleRect(new Rect());
	}

	/** A quick vertical swipe over the view, as a finger does it. */
	private static void fling(View view, float fromY, float toY) {
		// Three events over 20 ms at x = 50; fromY greater than toY swipes up, and the 1 s wait
		// lets the bar move.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
		wait(1000);
	}

	/** Drags the list up till past its end, where it comes to rest, then lets the app load. */
	private static void scrollToEnd(ListView list) {
		// Each of 12 drags moves up 300 px (400 to 100) in ten 30 px steps over about a second,
		// then rests 1 s; the 2.5 s wait lets the last page load.
		for (int n = 0; n < 12; n++) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
			for (int k = 1; k <= 10; k++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * k, MotionEvent.ACTION_MOVE, 100, 400 - 30 * k, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		wait(2500);
	}

	/** The phone loses its network: the warnings that the app shows. */
	private static int offlineToasts() {
		// Warnings are counted as the rise in shown toasts around one loss broadcast.
		int before = ShadowToast.shownToastCount();
		network(false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.settle();
		return ShadowToast.shownToastCount() - before;
	}

	/** Takes the phone off the network (no connection, and the shop can't be reached) or back on. */
	private static void network(boolean up) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// Up means a connected mobile network as the active one, down means no active network;
		// Wi-Fi is disconnected either way.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
				ConnectivityManager.TYPE_MOBILE, 0, true, state);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(manager).setActiveNetworkInfo(up ? mobile : null);
		// Port 1 replaces the shop's port while down, so requests fail too.
		System.setProperty("http.proxyPort", up ? String.valueOf(AppHost.shop.getPort()) : "1");
	}

	/** A request to the shop through the app's own client. */
	private static HashMap<String, Object> api(String act, Object... pairs) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Pairs alternate key then value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			data.put((String) pairs[i], pairs[i + 1]);
		}
		return RequestUtil.getDic(act, data);
	}

	/** A new buyer orders the chocolate cake count times, pays and comments "评论0", "评论1", ... on each. */
	private static void comments(int count) {
		// An 11-digit number starting with 13 that usually differs per run, e.g. a remainder of
		// 123456789 gives 13123456789.
		String mobile = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
		api("app_register", "mobile_phone", mobile, "password", "pw");
		// The login's user_info.user_id names the buyer in the calls below.
		Object user = ((Map<?, ?>) api("app_login", "username", mobile, "password", "pw").get("user_info")).get("user_id");
		for (int i = 0; i < count; i++) {
			api("app_add_goods_to_cart", "user_id", user, "goods_id", 1, "spec", "101", "number", 1);
			// Each order gets its own delivery date, 300 + i days ahead, and is marked paid on the
			// shop directly.
			AppHost.shop.markPaid((String) api("app_post_order", "shipping_id", 9, "pay_id", 3, "consignee", mobile,
					"address", "门店", "mobile", mobile, "best_time", LocalDate.now().plusDays(300 + i) + " 10:00-12:00").get("order_sn"));
			// Page 1 of size 1 is taken as the order just placed; the comment goes on its first
			// goods line.
			Map<?, ?> order = (Map<?, ?>) ((List<?>) api("app_get_user_order_list", "user_id", user, "page", 1, "size", 1)
					.get("order_list")).get(0);
			Object line = ((Map<?, ?>) ((List<?>) order.get("goods_list")).get(0)).get("rec_id");
			// Each comment must come back with code 0.0.
			assertEquals(0.0, api("app_post_goods_comment", "user_id", user, "goods_id", 1, "rec_id", line,
					"content", "评论" + i, "anonymous", 0, "rank1", 5, "rank2", 4, "rank3", 3).get("code"));
		}
		// Drops the buyer's session so the app's next request starts with a new cookie store.
		LApplication.cookies = null;
	}
}
