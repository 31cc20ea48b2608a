package com.melrerex.ldlc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;

/** Browsing jobs, run from the start against the shop replacement. */
public class BrowseTest extends AppTest {
	@Test
	public void homeShowsTheShopsHotGoods() {
		Activity base = AppHost.pastIntro(AppHost.launch());
		List<String> texts = AppHost.texts(base.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("巧克力蛋糕") && texts.contains("￥168.00元"));
	}
}
