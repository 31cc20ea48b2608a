package com.melrerex.ldlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.utils.JasonParseUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs, run from the start against the shop replacement. */
public class AccountTest extends AppTest {
	/**
	 * The password of every account these tests make; assertLoggedIn checks the saved login
	 * against it.
	 */
	static final String PASSWORD = "cake123";

	private static String newMobile() {
		// "15" plus nine digits from the clock makes an 11-digit number, e.g. "15123456789". Each
		// call differs, so each test gets a fresh account.
		return "15" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** A new shop account, made with the app's own register request; returns its mobile number. */
	static String newUser() {
		String mobile = newMobile();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile_phone", mobile);
		map.put("password", PASSWORD);
		// The three-argument form compares as doubles with no tolerance; code 0 means the register
		// succeeded.
		assertEquals(0, JasonParseUtil.Parse2Reg(map).getCode(), 0);
		return mobile;
	}

	private static Activity myTab() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		return base;
	}

	static void logIn(Activity base, String name, String password) {
		AppHost.type(base, R.id.my_1d1c_user_bar_name_et, name);
		AppHost.type(base, R.id.my_1d1c_user_bar_pwd_et, password);
		AppHost.tap(base, R.id.my_1d1c_login_bar_login_btn);
	}

	private static Activity loggedIn(String mobile) {
		Activity base = myTab();
		logIn(base, mobile, PASSWORD);
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
		return base;
	}

	/** Registers on the My tab's register screen shown (its more info, if given, already saved). */
	private static void register(Activity base, String mobile) {
		AppHost.type(base, R.id.my_1d1c_reg_user_bar_phone_et, mobile);
		AppHost.type(base, R.id.my_1d1c_reg_user_bar_pwd_et, PASSWORD);
		AppHost.tap(base, R.id.my_1d1c_reg_login_bar_login_btn);
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
	}

	/** The app is logged in, with the login saved under this name. */
	static void assertLoggedIn(String name) {
		assertTrue(LApplication.hasLogin);
		assertEquals(0, LApplication.loginInfo.getCode(), 0);
		assertEquals(name, LApplication.user.getUser_name());
		assertEquals(PASSWORD, LApplication.user.getPwd());
	}

	private static String error(Activity base, int id) {
		// String.valueOf turns a missing error into "null", so an absent error does not match an
		// expected message.
		return String.valueOf(((TextView) AppHost.view(base, id)).getError());
	}

	private static boolean hidden(Activity base, int id) {
		return ((TextView) AppHost.view(base, id)).getTransformationMethod() instanceof PasswordTransformationMethod;
	}

	@Test
	public void logInFromMyTabShowsTheProfile() {
		String mobile = newUser();
		Activity base = myTab();
		// Submitting the empty form marks both fields at once.
		AppHost.tap(base, R.id.my_1d1c_login_bar_login_btn);
		assertEquals("请输入用户名", error(base, R.id.my_1d1c_user_bar_name_et));
		assertEquals("请输入密码", error(base, R.id.my_1d1c_user_bar_pwd_et));
		logIn(base, mobile, "wrong");
		assertEquals("密码错误", AppHost.toast());
		assertTrue(hidden(base, R.id.my_1d1c_user_bar_pwd_et));
		AppHost.tap(base, R.id.my_1d1c_show_pwd);
		assertFalse(hidden(base, R.id.my_1d1c_user_bar_pwd_et));
		assertEquals("[隐    藏]", AppHost.text(base, R.id.my_1d1c_show_pwd));
		AppHost.tap(base, R.id.my_1d1c_show_pwd);
		assertTrue(hidden(base, R.id.my_1d1c_user_bar_pwd_et));
		logIn(base, mobile, PASSWORD);
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
		assertEquals(mobile, AppHost.text(base, R.id.uesr_msg_nick_name_tv));
		assertEquals(mobile, AppHost.text(base, R.id.uesr_msg_phone_tv));
		assertEquals("0.0", AppHost.text(base, R.id.uesr_msg_money_point_tv));
		assertEquals("100", AppHost.text(base, R.id.uesr_msg_card_point_tv));
	}

	@Test
	public void registerSendsTheMoreInfo() {
		String mobile = newMobile();
		Activity base = myTab();
		AppHost.tap(base, R.id.my_1d1c_login_bar_reg_btn);
		// An empty phone number is refused on the field before anything is sent.
		AppHost.tap(base, R.id.my_1d1c_reg_login_bar_login_btn);
		assertEquals("请输入手机号码", error(base, R.id.my_1d1c_reg_user_bar_phone_et));
		// This opens the more-info screen; what it saves waits in LApplication.hashMap until the
		// register request sends it.
		AppHost.tap(base, R.id.my_1d1c_reg_login_bar_reg_btn);
		AppHost.type(base, R.id.all_name_nick_name_et, "Cake" + mobile);
		AppHost.type(base, R.id.all_name_phone_et, mobile);
		AppHost.type(base, R.id.all_name_mail_et, mobile + "@mail.example");
		AppHost.tap(base, R.id.all_name_save_btn);
		register(base, mobile);
		// An empty map shows the saved info was used up by the register.
		assertTrue(LApplication.hashMap.isEmpty());
		assertEquals("Cake" + mobile, AppHost.text(base, R.id.uesr_msg_nick_name_tv));
		assertEquals(mobile + "@mail.example", AppHost.text(base, R.id.uesr_msg_mail_tv));
	}

	@Test
	public void logOutGoesBackHome() throws Exception {
		loggedIn(newUser());
		// the next start logs in with the saved login, and the My tab shows the profile
		Activity base = CartTest.restart();
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		AppHost.tap(base, R.id.user_msg_logout_btn);
		assertEquals("已退出登录", AppHost.toast());
		assertTrue(AppHost.current() instanceof HomeBigPhotoActivity);
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		assertTrue(AppHost.current() instanceof MyLDLCActivity);
	}

	@Test
	public void editTheProfile() {
		String mobile = newUser();
		Activity base = loggedIn(mobile);
		AppHost.tap(base, R.id.user_msg_user_msg_bar);
		// A cleared nickname must be refused before the form is sent.
		AppHost.type(base, R.id.all_name_nick_name_et, "");
		AppHost.tap(base, R.id.all_name_save_btn);
		assertEquals("请输入昵称", error(base, R.id.all_name_nick_name_et));
		AppHost.type(base, R.id.all_name_nick_name_et, "Cake" + mobile);
		AppHost.type(base, R.id.all_name_mail_et, mobile + "@mail.example");
		((Spinner) AppHost.view(base, R.id.all_name_sex_sp)).setSelection(2);
		AppHost.tap(base, R.id.all_name_birth_btn);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May, read back below as "1990-05-07".
		picker.updateDate(1990, 4, 7);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the date callback posted by the button run before saving.
		AppHost.settle();
		AppHost.tap(base, R.id.all_name_save_btn);
		assertEquals("修改成功", AppHost.toast());
		assertEquals("Cake" + mobile, AppHost.text(base, R.id.uesr_msg_nick_name_tv));
		assertEquals(mobile + "@mail.example", AppHost.text(base, R.id.uesr_msg_mail_tv));
		AppHost.tap(base, R.id.user_msg_user_msg_bar);
		assertEquals("1990-05-07", AppHost.text(base, R.id.all_name_birth_et));
		// Position 2 is the sex chosen on the spinner before saving.
		assertEquals(2, ((Spinner) AppHost.view(base, R.id.all_name_sex_sp)).getSelectedItemPosition());
	}

	private static void changePassword(Activity base, String old, String password, String repeat) {
		AppHost.type(base, R.id.old_pwd_et, old);
		AppHost.type(base, R.id.new_pwd_et, password);
		AppHost.type(base, R.id.new_pwd_rep_et, repeat);
		AppHost.tap(base, R.id.commit_new_pwd_btn);
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		String mobile = newUser();
		Activity base = loggedIn(mobile);
		AppHost.tap(base, R.id.user_msg_change_pwd_bar);
		// Wrong old password, then a mismatched repeat, then a good change; each is refused or
		// accepted by its own message.
		changePassword(base, "wrong", "new456", "new456");
		assertEquals("您输入的旧密码错误...", AppHost.toast());
		changePassword(base, PASSWORD, "new456", "new457");
		assertEquals("您两次输入的新密码不一致...", AppHost.toast());
		changePassword(base, PASSWORD, "new456", "new456");
		assertEquals("您的密码已修改，请重新登录", AppHost.toast());
		// A changed password logs the app out onto the My tab's login screen.
		assertTrue(AppHost.current() instanceof MyLDLCActivity);
		// After a restart the saved login no longer logs in, and the old password is rejected.
		base = CartTest.restart();
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		assertTrue(AppHost.current() instanceof MyLDLCActivity);
		logIn(base, mobile, PASSWORD);
		assertEquals("密码错误", AppHost.toast());
		logIn(base, mobile, "new456");
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
	}

	/** Resets the password on the reset screen shown, with the shop's captcha and texted code. */
	private static void resetPassword(Activity base, String mobile, String password) {
		AppHost.type(base, R.id.phone_nub, mobile);
		// Types back the captcha the screen shows.
		AppHost.type(base, R.id.yanzheng_nub, AppHost.text(base, R.id.yanzhengma));
		AppHost.tap(base, R.id.get_phone_yanzheng_btn);
		assertEquals("验证码已发送到您的手机", AppHost.toast());
		// The shop replacement keeps the code it texted; lastSms reads it.
		AppHost.type(base, R.id.phone_yanzheng_nub, AppHost.shop.lastSms(mobile));
		AppHost.type(base, R.id.pwd, password);
		AppHost.tap(base, R.id.find_send_list);
		assertEquals("密码已重置，请重新登录", AppHost.toast());
	}

	@Test
	public void resetPasswordByPhoneFromMyTab() {
		String mobile = newUser();
		Activity base = myTab();
		AppHost.tap(base, R.id.my_1d1c_forget_pwd);
		AppHost.type(base, R.id.phone_nub, mobile);
		AppHost.type(base, R.id.yanzheng_nub, "0000");
		AppHost.tap(base, R.id.get_phone_yanzheng_btn);
		assertEquals("验证码错误", AppHost.toast());
		resetPassword(base, mobile, "reset1");
		assertTrue(AppHost.current() instanceof MyLDLCActivity);
		logIn(base, mobile, "reset1");
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
	}

	@Test
	public void resetPasswordByPhoneFromTheCartsLogin() {
		String mobile = newUser();
		Activity base = AppHost.pastIntro(AppHost.launch());
		// A cake in the cart; checking it out asks for a login.
		((View) AppHost.view(base, R.id.home_big_photo_viewpager_item_imageview).getParent()).performClick();
		AppHost.settle();
		AppHost.tap(base, R.id.sell_msg_car_bar_car_btn);
		AppHost.tap(base, R.id.car_send_list);
		// The login prompt's negative button leads to the cart's login screen, whose forget link
		// opens CarFindPwdActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		AppHost.tap(base, R.id.my_1d1c_forget_pwd);
		assertSame(CarFindPwdActivity.class, AppHost.current().getClass());
		resetPassword(base, mobile, "reset2");
		// A reset begun from the cart returns to the cart's login, not the My tab.
		assertTrue(AppHost.current() instanceof CarLoginAcivity);
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		logIn(base, mobile, "reset2");
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
	}

	@Test
	public void savedLoginLogsInAtTheNextStart() throws Exception {
		String mobile = newMobile();
		Activity base = myTab();
		AppHost.tap(base, R.id.my_1d1c_login_bar_reg_btn);
		register(base, mobile);
		// A new process must log in from the saved login alone.
		AppHost.nextProcess();
		assertLoggedIn(mobile);
	}

	@Test
	public void myTabWhileTheNetworkGoesAndComes() throws Exception {
		String mobile = newUser();
		// With wifi the only network, turning wifi off leaves none.
		AppHost.wifiOnly();
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.connect(ConnectivityManager.TYPE_WIFI, false);
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		assertEquals("当前无网络链接,请重新链接网络后继续", AppHost.toast());
		// The network comes back: the login form works. It goes again while the profile loads.
		AppHost.connect(ConnectivityManager.TYPE_WIFI, true);
		AppHost.type(base, R.id.my_1d1c_user_bar_name_et, mobile);
		AppHost.type(base, R.id.my_1d1c_user_bar_pwd_et, PASSWORD);
		// Clicked without settling, so the login is still under way when the network drops.
		AppHost.view(base, R.id.my_1d1c_login_bar_login_btn).performClick();
		AppHost.background();
		synchronized (AppHost.shop) {
			shadowOf(Looper.getMainLooper()).idle();
			AppHost.connect(ConnectivityManager.TYPE_WIFI, false);
			// Sent by hand so the app's receivers hear of the drop at this point.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppHost.settle();
		assertTrue(AppHost.current() instanceof UserMsgBaseActivity);
		// The login still reaches the profile, and its progress dialog is closed despite the drop.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void savedLoginCutShortStartsLoggedOut() throws Exception {
		loggedIn(newUser());
		// The app was killed while it wrote the saved login, before it saved the profile.
		Files.write(Paths.get(LApplication.SDCardPath + LApplication.UserFilePath), "{\"username\":\"15".getBytes());
		// The saved profile is gone as well, so the next start has only the cut-off login to go
		// on.
		Files.delete(Paths.get(LApplication.SDCardPath, "app_get_user_info.json"));
		Activity base = CartTest.restart();
		assertTrue(AppHost.current() instanceof HomeBigPhotoActivity);
		// A cut-off login file gives no login rather than a crash.
		assertEquals(null, LApplication.loginInfo);
		AppHost.tap(base, R.id.home_bottom_bar_my_ib);
		assertTrue(AppHost.current() instanceof MyLDLCActivity);
	}

	@Test
	public void savedLoginLogsInWhenTheAppComesBackToTheFront() throws Exception {
		String mobile = newUser();
		AppHost.wifiOnly();
		assertEquals(mobile, AppHost.text(loggedIn(mobile), R.id.uesr_msg_nick_name_tv));
		// The next start finds no network: no login then.
		AppHost.connect(ConnectivityManager.TYPE_WIFI, false);
		AppHost.nextProcess();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Lets the welcome screen's delayed start of BaseActivity fire; that intent is taken next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ActivityController<BaseActivity> main = Robolectric.buildActivity(BaseActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		AppHost.settle();
		assertEquals(null, LApplication.loginInfo);
		// The user leaves the app, turns the network on and comes back.
		main.pause().stop();
		// Back in the front with the network on, the saved login must log in and load the user
		// data.
		AppHost.connect(ConnectivityManager.TYPE_WIFI, true);
		main.restart().start().resume();
		AppHost.settle();
		assertLoggedIn(mobile);
		assertEquals(mobile, LApplication.userData.getUserDataInfo().getMobile_phone());
	}

	@Test
	public void startStoresWhetherTheShopHasANewVersion() throws Exception {
		AppHost.settle();
		assertFalse(LApplication.MY_SELF.isUpdate());
		// publishVersion returns the previous version, restored in finally so other tests see the
		// old one.
		String before = AppHost.shop.publishVersion("1.1");
		try {
			// Whether there is a new version is stored at the next start.
			AppHost.nextProcess();
		} finally {
			AppHost.shop.publishVersion(before);
		}
		assertTrue(LApplication.MY_SELF.isUpdate());
	}
}
