package com.melrerex.ldlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.ListToNetCarInfo;
import com.melrerex.ldlc.entity.SingleToNetCarInfo;
import com.melrerex.ldlc.utils.JasonParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cart jobs, run from the start against the shop replacement. */
public class CartTest extends AppTest {
	/**
	 * Every user these tests register gets this password, so later logins type the same text.
	 */
	static final String PASSWORD = "cake123";
	/**
	 * Seeded from the clock so reruns against the same shop use fresh names and phones. The modulo
	 * keeps it at 7 digits or fewer, which mobile() pads to 8.
	 */
	static int seq = (int) (System.currentTimeMillis() % 10000000);

	@Test
	public void cartListsEachLineAndEmptyCartShowsItsPicture() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_bottom_bar_car_ib);
		// The empty-cart picture shows before anything is added, and it must be gone once a line
		// exists.
		assertNotNull(AppHost.view(base, R.id.nothing_in_car));
		// One plus tap makes a count of 2, so the 8寸 line at 228 totals 2 × 228 = 456.0元.
		cartWith(base, "草莓蛋糕", "8寸", 1);
		assertShows(base, "草莓蛋糕", "尺寸:8寸[228]", "2", "456.0元", "结算");
		assertNull(AppHost.view(base, R.id.nothing_in_car));
		assertShopPicture(row(base, "草莓蛋糕"));
	}

	@Test
	public void cartFromAnotherPhoneShowsItsPictures() throws Exception {
		// another phone put a cake into the user's cart, one that this phone's home screen doesn't show
		String user = registered();
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put("username", user);
		login.put("password", PASSWORD);
		SingleToNetCarInfo line = new SingleToNetCarInfo();
		line.setGoods_id(4);
		line.setNumber(1);
		line.setSpec("401");
		ListToNetCarInfo cart = new ListToNetCarInfo();
		// The user id comes from a login through the app's own request code, and the cart is
		// committed under it.
		cart.setUser_id(JasonParseUtil.Parse2Login(login).getInfo().getUser_id());
		cart.setList(new ArrayList<SingleToNetCarInfo>(Arrays.asList(line)));
		// A code of 0 means the shop took the cart. The three-argument form compares it as a
		// double with no tolerance.
		assertEquals(0, JasonParseUtil.Parse2CommitCarInfoMsg(cart).getCode(), 0);
		// Restarted so the only copy of the line is on the server, reached through the login.
		Activity base = restart();
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		AccountTest.logIn(base, user, PASSWORD);
		AppHost.tap(base, R.id.home_bottom_bar_car_ib);
		assertShopPicture(row(base, "尺寸:6寸[148]"));
	}

	@Test
	public void accessoryGoesIntoCartThenCartIsEdited() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		cartWith(base, "巧克力蛋糕", "6寸", 0);
		// The accessory row sits under the cake in the same cart list.
		View candle = row(base, "生日蜡烛");
		// a cleared count field counts as the count it held
		((TextView) candle.findViewById(R.id.car_listview_item_num)).setText("");
		// From the count of 1 that the cleared field held, two plus taps make 3; 3 candles at 5
		// each give 15.0元.
		click(candle, R.id.car_listview_item_plus, R.id.car_listview_item_plus, R.id.sell_msg_car_bar_car_btn);
		assertShows(base, "生日蜡烛", "3", "15.0元");
		// This radio switches the cart into editing, where the delete buttons act.
		AppHost.tap(base, R.id.home_top_bar_search_radio);
		View cake = row(base, "巧克力蛋糕");
		((TextView) cake.findViewById(R.id.car_listview_item_num)).setText("");
		// 1 + 2 − 1 = 2 cakes, at 168 each 336.0元.
		click(cake, R.id.car_listview_item_plus, R.id.car_listview_item_plus, R.id.car_listview_item_min);
		click(row(base, "生日蜡烛"), R.id.car_listview_item_delete);
		assertEquals("已移除相应产品", AppHost.toast());
		AppHost.tap(base, R.id.buton_finish);
		assertShows(base, "巧克力蛋糕", "2", "336.0元");
		// The deleted candle line must leave no total behind.
		assertFalse(AppHost.shown(base).contains("15.0元"));
	}

	@Test
	public void loginFromCartSendsTheCartAndTheNextStartBringsItBack() throws Exception {
		String user = registered();
		Activity base = AppHost.pastIntro(AppHost.launch());
		cartWith(base, "芒果慕斯", "8寸", 1);
		// Sending the cart without a login shows this toast and a dialog whose negative button
		// opens the login screen.
		AppHost.tap(base, R.id.car_send_list);
		assertEquals("请您登陆后继续操作", AppHost.toast());
		answer(DialogInterface.BUTTON_NEGATIVE);
		AppHost.type(base, R.id.my_1d1c_user_bar_name_et, user);
		// A wrong password first must keep the login screen open, so the second login is the one
		// that sends the cart.
		AppHost.type(base, R.id.my_1d1c_user_bar_pwd_et, "wrong");
		AppHost.tap(base, R.id.my_1d1c_login_bar_login_btn);
		assertEquals("密码错误", AppHost.toast());
		AppHost.type(base, R.id.my_1d1c_user_bar_pwd_et, PASSWORD);
		AppHost.tap(base, R.id.my_1d1c_login_bar_login_btn);
		assertTrue(AppHost.current() instanceof TotalActivity);
		// the lines come back from the server's cart, the fees from the server's order fee
		assertShows(base, "尺寸:8寸", "2个", "￥416.00元", "￥0.00元", "416.0 点金");
		// back in the cart, the server's cart (the one just sent) does not join it a second time
		AppHost.back(base);
		// Still 2, not 4: the cart that was just sent is not added to itself.
		assertShows(base, "尺寸:8寸[208]", "2", "416.0元");
		base = restart();
		AppHost.tap(base, R.id.home_bottom_bar_car_ib);
		// After a restart the same line and count come back.
		assertShows(base, "尺寸:8寸[208]", "2", "416.0元");
	}

	@Test
	public void registerFromCartWithMoreInfo() throws Exception {
		Activity base = AppHost.pastIntro(AppHost.launch());
		cartWith(base, "巧克力蛋糕", "6寸", 0);
		AppHost.tap(base, R.id.car_send_list);
		// the login and register screens open while the phone is off the network
		AppHost.connect(ConnectivityManager.TYPE_MOBILE, false);
		// Only the login screen is opened offline; the register screen below is opened offline
		// too.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertPasswordShows(base, R.id.my_1d1c_show_pwd, R.id.my_1d1c_user_bar_pwd_et);
		AppHost.tap(base, R.id.my_1d1c_login_bar_reg_btn);
		AppHost.tap(base, R.id.my_1d1c_reg_login_bar_reg_btn);
		// The more-info phone uses the first number, and the registration below uses the next one.
		// The address check at the end tells them apart this way.
		String phone = mobile(++seq);
		AppHost.type(base, R.id.all_name_nick_name_et, "nick" + seq);
		AppHost.type(base, R.id.all_name_phone_et, phone);
		AppHost.type(base, R.id.all_name_mail_et, "nick" + seq + "@mail.example");
		AppHost.tap(base, R.id.all_name_save_btn);
		assertTrue(AppHost.current() instanceof CarRegActivity);
		assertPasswordShows(base, R.id.my_1d1c_reg_user_show_pwd_btn, R.id.my_1d1c_reg_user_bar_pwd_et);
		// Back online before registering, since that reaches the shop.
		AppHost.connect(ConnectivityManager.TYPE_MOBILE, true);
		AppHost.type(base, R.id.my_1d1c_reg_user_bar_name_et, "cart" + ++seq);
		AppHost.type(base, R.id.my_1d1c_reg_user_bar_phone_et, mobile(seq));
		AppHost.type(base, R.id.my_1d1c_reg_user_bar_mail_et, "cart" + seq + "@mail.example");
		AppHost.type(base, R.id.my_1d1c_reg_user_bar_pwd_et, PASSWORD);
		AppHost.tap(base, R.id.my_1d1c_reg_login_bar_login_btn);
		assertTrue(AppHost.current() instanceof CarActivity);
		assertTrue(LApplication.hashMap.isEmpty());
		AppHost.tap(base, R.id.car_send_list);
		// 168 for the cake plus 10 shipping gives 178.
		assertShows(base, "尺寸:6寸", "1个", "￥168.00元", "￥10.00元", "￥178.00元");
		// the new address screen takes the orderer's phone from the user data, which the more info changed
		AppHost.tap(base, R.id.total_cake_info_receive_msg_tr);
		AppHost.tap(base, R.id.receve_msg_go);
		assertEquals(phone, AppHost.text(base, R.id.add_addr_receiver_order_phone_et));
		// the registered name, saved as the login, still logs in after the more info's nick
		AppHost.nextProcess();
		// Checked in a fresh process, so the login comes from what was saved, not from memory.
		AccountTest.assertLoggedIn("cart" + seq);
	}

	@Test
	public void registerScreenOpensOnAWifiOnlyPhone() {
		// Set before launch so the app starts with no mobile network at all.
		AppHost.wifiOnly();
		Activity base = AppHost.pastIntro(AppHost.launch());
		cartWith(base, "巧克力蛋糕", "6寸", 0);
		AppHost.tap(base, R.id.car_send_list);
		answer(DialogInterface.BUTTON_NEGATIVE);
		AppHost.tap(base, R.id.my_1d1c_login_bar_reg_btn);
		assertTrue(AppHost.current() instanceof CarRegActivity);
	}

	/** Registers a new user with the shop, as an earlier run of the app would have; returns the name. */
	static String registered() {
		HashMap<String, Object> user = new HashMap<String, Object>();
		// seq is advanced once and shared by name, phone and mail, so the returned name matches
		// the phone.
		user.put("username", "cart" + ++seq);
		user.put("mobile_phone", mobile(seq));
		user.put("email", "cart" + seq + "@mail.example");
		user.put("password", PASSWORD);
		// A code of 0 means the shop registered the user.
		assertEquals(0, JasonParseUtil.Parse2Reg(user).getCode(), 0);
		return "cart" + seq;
	}

	/**
	 * Example: 1234567 gives "13701234567", 11 digits.
	 */
	static String mobile(int n) {
		return String.format("137%08d", n);
	}

	/** Starts the app, puts the goods into the cart as a new user logs in from it, and returns at checkout. */
	static Activity atCheckout(String goods, String spec) {
		String user = registered();
		Activity base = AppHost.pastIntro(AppHost.launch());
		cartWith(base, goods, spec, 0);
		// Without a login this prompts, and the negative answer leads to the login screen.
		AppHost.tap(base, R.id.car_send_list);
		answer(DialogInterface.BUTTON_NEGATIVE);
		AppHost.type(base, R.id.my_1d1c_user_bar_name_et, user);
		AppHost.type(base, R.id.my_1d1c_user_bar_pwd_et, PASSWORD);
		AppHost.tap(base, R.id.my_1d1c_login_bar_login_btn);
		// A login started from the cart goes straight to checkout.
		assertTrue(AppHost.current() instanceof TotalActivity);
		return base;
	}

	/** From the home screen: the goods' page, its spec, plus taps, then into the cart. */
	static void cartWith(Activity base, String goods, String spec, int plus) {
		// Starts from the home tab so the goods list is showing, wherever the app was.
		AppHost.tap(base, R.id.home_bottom_bar_home_ib);
		tapText(base, goods);
		tapText(base, spec);
		for (int i = 0; i < plus; i++) {
			AppHost.tap(base, R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn);
		}
		AppHost.tap(base, R.id.sell_msg_car_bar_car_btn);
	}

	/** Ends the app's process and starts it anew, through the launcher. */
	static Activity restart() throws Exception {
		// Ending the process drops every in-memory value. Only what the app stored survives into
		// the new start.
		AppHost.nextProcess();
		return AppHost.pastIntro(AppHost.launch());
	}

	/** Unchecks the box beside the password: the password shows, in a field that still takes text. */
	static void assertPasswordShows(Activity base, int box, int field) {
		AppHost.tap(base, box);
		TextView password = (TextView) AppHost.view(base, field);
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Only the class bits are compared, so a password variation flag alone does not fail this
		// check, but a non-text class does.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
	}

	/** The row shows the shop's picture of the goods (4:3), not the layout's square placeholder. */
	static void assertShopPicture(View row) {
		ImageView picture = (ImageView) row.findViewById(R.id.car_listview_item_imageview);
		Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// width:height = 4:3 without division. 400×300 gives 1200 = 1200, and a square 100×100
		// gives 300 ≠ 400.
		assertEquals(bitmap.getWidth() * 3, bitmap.getHeight() * 4);
	}

	/**
	 * Clicks a button of the newest alert dialog and lets the results run.
	 */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.settle();
	}

	static void assertShows(Activity base, String... texts) {
		List<String> shown = AppHost.shown(base);
		// The message lists everything shown. Texts must match whole, and their order does not
		// matter.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
	}

	/** Taps the shown view with this text, or the nearest clickable view around it. */
	static void tapText(Activity base, String text) {
		View view = withText(base.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		// Climbs from the matching text to the first clickable ancestor, such as a list row or
		// button.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.settle();
	}

	/**
	 * Depth first in child order; returns the first shown TextView whose whole text equals text,
	 * or null.
	 */
	static View withText(View view, String text) {
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list row that shows this text. */
	static View row(Activity base, String text) {
		View view = withText(base.getWindow().getDecorView(), text);
		// Stops at the direct child of a ListView, which is the row.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Settles after each click so the next click sees its effect.
	 */
	static void click(View row, int... ids) {
		for (int id : ids) {
			row.findViewById(id).performClick();
			// Without this, a later click would act before the list updates.
			AppHost.settle();
		}
	}
}
