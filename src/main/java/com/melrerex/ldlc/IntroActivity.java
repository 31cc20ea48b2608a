/*
 * Runs the first-launch intro: a ViewPager shows one inflated layout per entry of PAGES, and
 * dotbar holds one dot per page. The page-change listener relights the dots, and a tap on the last
 * page records the launch, starts BaseActivity and closes this screen.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrerex.ldlc.application.LApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * First-launch intro: pages with a dot each; a tap on the last page ends the first launch and
 * opens BaseActivity.
 */
public class IntroActivity extends Activity {
	/** Layouts of the intro pages, in order. */
	private static final int[] PAGES = { R.layout.intro_page1 };
	/**
	 * Gets one ImageView per page in onCreate, in PAGES order; showDot indexes these children by
	 * page position, so both counts must stay equal.
	 */
	LinearLayout dotbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		dotbar = (LinearLayout) findViewById(R.id.dotbar);
		// With PAGES holding one layout, this adds a single dot.
		for (int i = 0; i < PAGES.length; i++) {
			dotbar.addView(new ImageView(this));
		}
		// Lights the dot for position 0, where the pager opens, before any page change is
		// reported.
		showDot(0);
		ViewPager pager = (ViewPager) findViewById(R.id.intro_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(PAGES[position], null);
				// With one layout in PAGES, position 0 is the last page and takes the tap.
				if (position == PAGES.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LApplication.MY_SELF.markLaunched();
							startActivity(new Intent(IntroActivity.this, BaseActivity.class));
							// Finishing removes the intro from the back stack, so Back from
							// BaseActivity does not return here.
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/** The dot of the page shown is white, the others dark. */
	private void showDot(int position) {
		for (int i = 0; i < dotbar.getChildCount(); i++) {
			((ImageView) dotbar.getChildAt(i)).setImageResource(i == position ? R.drawable.white_dot
					: R.drawable.dark_dot);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
