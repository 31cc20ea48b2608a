/*
 * Drives the More tab in Robolectric from a cold start: each test launches the app, passes the
 * intro, taps the More button and follows one entry. The entries are the about screen, the message
 * form, the microblog page, the phone call and the update check. Every tap and view look-up goes
 * through AppHost with the window returned after the intro. Results are read from the screen in
 * front, toasts, started intents, or the shop server's own state through AppHost.shop. One test
 * swaps in an application class that changes the shop's published version before the app starts,
 * and puts it back afterwards.
 */
package com.melrerex.ldlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.melrerex.ldlc.application.LApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** More tab jobs, run from the start. */
public class MoreTest extends AppTest {
	/** The app as it starts while the shop offers a newer version than the manifest's. */
	public static class StartWithNewerVersionOnShop extends LApplication {
		/**
		 * The shop's version before this app started; the test's finally block publishes it again
		 * so later tests find the shop unchanged.
		 */
		static String offeredBefore;

		@Override
		public void onCreate() {
			// a version file ends with a newline
			offeredBefore = AppHost.shop.publishVersion("1.1\n");
			// Publishing comes before super.onCreate so the newer version is already on the shop
			// when the app's own start-up runs.
			super.onCreate();
		}
	}

	/** A field of the shop replacement's state, or of a part of it. */
	static Field field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException; setAccessible lets non-public fields be read.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Activity moreTab() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		AppHost.tap(base, R.id.home_bottom_bar_more_ib);
		return base;
	}

	@Test
	public void aboutFromMoreAndBack() {
		Activity screen = AppHost.launch();
		// The first screen after launch has to be the intro; the class name is the failure
		// message.
		assertTrue(screen.getClass().getName(), screen instanceof IntroActivity);
		Activity base = AppHost.pastIntro(screen);
		AppHost.tap(base, R.id.home_bottom_bar_more_ib);
		assertTrue(AppHost.current() instanceof MoreActivity);
		AppHost.tap(base, R.id.more_bar_ldlc);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof AboutActivity);
		// the manifest's versionName
		assertTrue(AppHost.shown(base).toString(), AppHost.shown(base).contains("1.0"));
		AppHost.back(base);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof MoreActivity);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void leaveAMessageLoggedIn() throws Exception {
		Activity base = moreTab();
		AppHost.tap(base, R.id.more_bar_msg);
		AppHost.tap(base, R.id.talk_about_commit_btn);
		// Committing before any login only gives the log-in toast.
		assertEquals("请您登录后继续操作", AppHost.toast());
		PayTest.logIn(base, AccountTest.newUser());
		// PayTest.logIn ends on the My tab, so the More tab and the message form are opened again.
		AppHost.tap(base, R.id.home_bottom_bar_more_ib);
		AppHost.tap(base, R.id.more_bar_msg);
		AppHost.tap(base, R.id.talk_about_commit_btn);
		// Empty fields are reported one at a time: the title first, and the content only once a
		// title is typed.
		assertEquals("请输入标题", ((EditText) AppHost.view(base, R.id.talk_about_title)).getError());
		AppHost.type(base, R.id.talk_about_title, "生日蛋糕");
		AppHost.tap(base, R.id.talk_about_commit_btn);
		assertEquals("请输入内容", ((EditText) AppHost.view(base, R.id.talk_about_msg)).getError());
		AppHost.type(base, R.id.talk_about_msg, "蛋糕上可以写字吗？");
		((Spinner) AppHost.view(base, R.id.talk_about_type)).setSelection(2);
		AppHost.tap(base, R.id.talk_about_commit_btn);
		assertEquals("已提交留言", AppHost.toast());
		assertTrue(AppHost.current() instanceof MoreActivity);
		// messages is the shop server's list, read by reflection; the shop appends each message,
		// so the last one is this test's.
		List<Map<String, Object>> messages = (List<Map<String, Object>>) field(AppHost.shop, "messages").get(AppHost.shop);
		Map<String, Object> message = messages.get(messages.size() - 1);
		assertEquals(LApplication.loginInfo.getInfo().getUser_id(), message.get("user_id"));
		// Spinner position 2 is sent as msg_type; the shop stores it through num() as an int, so
		// the joined text starts with 2.
		assertEquals("2 生日蛋糕 蛋糕上可以写字吗？", message.get("msg_type") + " " + message.get("msg_title") + " " + message.get("msg_content"));
	}

	@Test
	public void microblogInTheWebViewAndBack() {
		Activity base = moreTab();
		AppHost.tap(base, R.id.more_bar_weibo);
		assertTrue(AppHost.current() instanceof WeixinActivity);
		assertEquals("http://weibo.com/sampleshop", shadowOf((WebView) AppHost.view(base, R.id.web_view)).getLastLoadedUrl());
		AppHost.back(base);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof MoreActivity);
	}

	@Test
	public void phoneTheShop() {
		Activity base = moreTab();
		AppHost.tap(base, R.id.more_bar_phone);
		// The phone entry starts an ACTION_CALL intent, which Robolectric records instead of
		// starting it.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void latestVersionStateFromTheStart() {
		Activity base = moreTab();
		AppHost.tap(base, R.id.more_bar_update);
		assertEquals("已是最新版本", AppHost.toast());
	}

	@Test
	@Config(application = StartWithNewerVersionOnShop.class)
	public void newVersionStateFromTheStart() {
		// The finally block restores the shop's version even when the assertion fails, since the
		// shop outlives this test.
		try {
			Activity base = moreTab();
			AppHost.tap(base, R.id.more_bar_update);
			assertEquals("有新版本可以更新", AppHost.toast());
		} finally {
			AppHost.shop.publishVersion(StartWithNewerVersionOnShop.offeredBefore);
		}
	}
}
