package com.melrerex.ldlc;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.melrerex.ldlc.adapter.HomeListPhotoAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The home goods as a list, or the search results while LApplication.hasSearCh is set.
 */
public class HomeListPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_photo_activity);
		// Set on create and again on every resume, so it points at this screen whenever it is the
		// one shown.
		LApplication.tagActivity = this;
		ArrayList<Goods> list;
		// The flag is read only here, so a later change to hasSearCh does not switch the list of a
		// screen already created.
		if (LApplication.hasSearCh) {
			list = LApplication.searchInfoBase.getGoodList();
		} else {
			// Null until the big-photo home has loaded; the adapter shows an empty list then.
			list = LApplication.bigPhotoInfo == null ? null : LApplication.bigPhotoInfo.getList();
		}
		ListView listView = (ListView) findViewById(R.id.list_photo_list_view);
		listView.setAdapter(new HomeListPhotoAdapter(this, list));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session covers exactly the time this
		// screen is in front.
		MobclickAgent.onResume(this);
		LApplication.tagActivity = this;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unchecks the title bar switch, which shows the big-photo home.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and never reaches Activity, so this screen is not
			// simply finished.
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
