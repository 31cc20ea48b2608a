package com.melrerex.ldlc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** More tab jobs, run from the start. */
public class MoreTest extends AppTest {
	@Test
	public void aboutFromMoreAndBack() {
		Activity screen = AppHost.launch();
		assertTrue(screen.getClass().getName(), screen instanceof IntroActivity);
		Activity base = AppHost.pastIntro(screen);
		AppHost.tap(base, R.id.home_bottom_bar_more_ib);
		assertTrue(AppHost.current() instanceof MoreActivity);
		AppHost.tap(base, R.id.more_bar_ldlc);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof AboutActivity);
		AppHost.back(base);
		assertTrue(AppHost.current().getClass().getName(), AppHost.current() instanceof MoreActivity);
	}
}
