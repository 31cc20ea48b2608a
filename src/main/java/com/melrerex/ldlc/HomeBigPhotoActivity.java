/*
 * Shows a pager of hot-selling goods with a progress cursor under it, plus an ad bar that slides
 * down and back up. onCreate checks connectivity: when online it starts GetREGTask, whose result
 * builds the pager and then starts the ad-list load. When offline it reads a cached JSON file if
 * one exists, or else offers the network settings. After all ad images arrive, loadADImage
 * broadcasts a show action and then a hide action, which ShowOrHideAdBarReceiver turns into margin
 * animations. State is shared through static fields of LApplication and BaseActivity, and
 * tagActivity gates most callbacks so that only the current activity acts on results.
 */
package com.melrerex.ldlc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrerex.ldlc.HomeBigPhotoViewPager.BigPhotoPagerAdapter;
import com.melrerex.ldlc.adapter.AdLayoutAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.AdInfo;
import com.melrerex.ldlc.entity.AdvertiseInfo;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.HotsGoodsInfoBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.CacheUtil;
import com.melrerex.ldlc.utils.CommonUtils;
import com.melrerex.ldlc.utils.DpiUtil;
import com.melrerex.ldlc.utils.HttpUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;

public class HomeBigPhotoActivity extends FragmentActivity implements
		Serializable {
	private static final int CWJ_HEAP_SIZE = 6291456;
	private NetWorkReceiver netWorkReceiver;
	RefreshActivityReceiver activityReceiver;
	/**
	 * True from a registration in regReceivers until onPause unregisters, so receivers are neither
	 * registered twice nor unregistered when absent.
	 */
	private boolean hasRegRecveer = false;
	private ViewPager imagePager;
	private RelativeLayout progressBackground;
	private ImageView progressCursor;

	/**
	 * Stays null until the first successful load; later loads refresh this adapter's list instead
	 * of building a new one.
	 */
	private BigPhotoPagerAdapter imagePagerAdapter = null;

	/**
	 * Optional callback run when animateViewToYPosition's animation ends; every call in this class
	 * passes null.
	 */
	private interface AnimationStopListener {
		public void animationDidStop();
	}

	/**
	 * Set only in initViews, which runs after a successful load, so RefreshActivityReceiver
	 * ignores refresh broadcasts until then.
	 */
	public static HomeBigPhotoActivity MY_SELF;

	/**
	 * Filled with the display width in initViews.
	 */
	int parentWidth = 0;
	float downX;
	ImageView iv_ad_bar;
	WindowManager wm;

	BitmapLoadTask task = new BitmapLoadTask();
	public static RelativeLayout cover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_big_photo_activity);
		LApplication.hasSearCh = false;
		LApplication.tagActivity = this;
		// Must exist before checkNetWork, which cancels its entries, and before regReceivers
		// passes it to NetWorkReceiver.
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		// This shared dialog is dismissed by the ad receiver if it is showing when the ad bar
		// appears; GetREGTask uses its own dialog.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("loading");
		hideKeyBoard();
		progressBackground = (RelativeLayout) findViewById(R.id.big_photo_progress_background);
		progressCursor = (ImageView) findViewById(R.id.big_photo_progress);
		// Offline startup goes to the cache-or-settings path instead of the network task.
		if (checkNetWork()) {
			initHotSellInfo();
		} else {
			showNetWorkSetDialog();
		}
	}

	/**
	 * Each task is tracked in both the local list and the application-wide list, so either can be
	 * used to cancel it.
	 */
	private void initHotSellInfo() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Tag 0 makes the task show its blocking progress dialog.
		GetREGTask getREGTask = new GetREGTask(0);
		getREGTask.execute(params);
		tasks.add(getREGTask);
		LApplication.laTasks.add(getREGTask);
	}

	/**
	 * Also assigns the static cover view, whose window token is needed to hide the soft keyboard.
	 */
	private void hideKeyBoard() {
		cover = (RelativeLayout) findViewById(R.id.cover);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm.isActive()) {
			// 如果开启
			imm.hideSoftInputFromWindow(cover.getWindowToken(), 0);
		}
	}

	/**
	 * Offline fallback: a cached hot-goods file lets the page render from disk; with no file, the
	 * user can open wireless settings or exit.
	 */
	private void showNetWorkSetDialog() {
		File f = new File(LApplication.SDCardPath + "/" + "app_get_hot_goods"
				+ ".json");

		if (f.exists()) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The cache task renders from disk while a network task also starts; neither task is
			// added to tasks, so checkNetWork cannot cancel them.
			new GetCacheREGTask().execute(params);
			GetREGTask regTask = new GetREGTask(0);
			regTask.execute(params);
			return;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("网络");
			builder.setMessage("设置网络");
			builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
					// Both buttons finish the activity held in BaseActivity.MY_SELF, not this one.
					BaseActivity.MY_SELF.finish();
				}
			});
			builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaseActivity.MY_SELF.finish();
				}
			});
			builder.create().show();
		}

	}

	/**
	 * Returns true when mobile or wifi is connected. A false result also cancels every tracked
	 * task, and the parse tasks call this from doInBackground, so a failed check there cancels
	 * tracked work, including the caller if it is in the list.
	 */
	private boolean checkNetWork() {
		boolean is = false;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// devices without a mobile or wifi radio report null for that type
		if ((mobNetInfo != null && mobNetInfo.isConnected())
				|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {
			is = true;
		} else {
			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> task = tasks.get(i);
					task.cancel(true);
				}

			}

		}
		return is;
	}

	public static ViewPager adViewpager;

	RelativeLayout adActivity;

	/**
	 * Hides the ad bar and parks it with a top margin of -10000 and a bottom margin of 10000, far
	 * above the screen, until the show broadcast moves it into place.
	 */
	private void initADViews() {
		adActivity = (RelativeLayout) findViewById(R.id.big_photo_ad_bar);
		adViewpager = (ViewPager) findViewById(R.id.big_photo_viewpager);
		adActivity.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = -10000;
		params.bottomMargin = 10000;
		adActivity.setLayoutParams(params);
	}

	AdLayoutAdapter adLayoutAdapter;
	ArrayList<AdInfo> list;
	/**
	 * Counts ad-image callbacks; loadADImage resets it and compares it with list.size().
	 */
	int count;
	ArrayList<Goods> recGoodsInfoList;
	HotsGoodsInfoBase bigPhotoInfo;
	ArrayList<AsyncTask<Object, Object, Object>> tasks;

	/**
	 * The adapter holds the same list object that GetAdInfoListTask later clears and refills. The
	 * task is tracked for cancellation only when online, but it runs either way.
	 */
	private void initADData() {
		list = new ArrayList<AdInfo>();
		adLayoutAdapter = new AdLayoutAdapter(HomeBigPhotoActivity.this, list);
		GetAdInfoListTask task = new GetAdInfoListTask(0);
		if (checkNetWork()) {
			tasks.add(task);
		}
		task.execute(0);
	}

	private void regReceivers() {
		// Registration depends on tagActivity, so onStart and onRestart set it after this call.
		// The first registration therefore relies on onCreate having already set it. onRestart
		// runs before onStart, so hasRegRecveer keeps the second call from registering a new set.
		if (LApplication.tagActivity == HomeBigPhotoActivity.this && !hasRegRecveer) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络
			// The receiver gets the same tasks list object, so it sees tasks added later.
			netWorkReceiver = new NetWorkReceiver(tasks);
			registerReceiver(netWorkReceiver, intentFilter);

			IntentFilter intentFilter2 = new IntentFilter();
			intentFilter2.addAction("com.melrerex.invaludate");
			activityReceiver = new RefreshActivityReceiver();
			registerReceiver(activityReceiver, intentFilter2);
			IntentFilter intentFilter3 = new IntentFilter();
			intentFilter3.addAction("com.melrerex.show.ad");
			intentFilter3.addAction("com.melrerex.hide.ad");
			adBarReceiver = new ShowOrHideAdBarReceiver();
			registerReceiver(adBarReceiver, intentFilter3);
			hasRegRecveer = true;
		}
	}

	/**
	 * Builds the pager adapter and sets the offscreen limit to the page count capped at 4: 10
	 * goods give 4, and 3 goods give 3.
	 */
	private void adapterTo(ArrayList<Goods> list) {

		imagePagerAdapter = new BigPhotoPagerAdapter(list, this, this);
		imagePagerAdapter.updateProductInfoList(list, this);
		imagePager.setAdapter(imagePagerAdapter);

		// Captured once, so the cursor math keeps this count even after the adapter's list is
		// replaced.
		final int pageCount = list.size();
		int limitCount = imagePagerAdapter.getCount();
		if (limitCount > 4) {
			limitCount = 4;
		}
		imagePager.setOffscreenPageLimit(limitCount);
		imagePager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageSelected(int position) {
						int backgroundWidth = progressBackground.getWidth();
						// Cursor width grows with the page: with a 600px background and 5 pages,
						// selecting index 1 gives 2*600/5 = 240px. Multiplying before dividing
						// keeps integer precision.
						int cursorWidth = (imagePager.getCurrentItem() + 1)
								* backgroundWidth / pageCount;
						ViewGroup.LayoutParams progressCursorParams = progressCursor
								.getLayoutParams();
						progressCursorParams.width = cursorWidth;
						progressCursor.setLayoutParams(progressCursorParams);
						// Stored application-wide so a rebuilt or refreshed pager can return to
						// the same page.
						LApplication.viewPagerPosition = position;
						imagePager.invalidate();
					}
				});

		if (LApplication.viewPagerPosition != 0) {
			imagePager.setCurrentItem(LApplication.viewPagerPosition);
		}

	}

	/**
	 * Handles the show and hide actions. isAdShowed makes a repeated show or hide do nothing.
	 */
	class ShowOrHideAdBarReceiver extends BroadcastReceiver {
		/**
		 * Created when regReceivers runs on the main thread, so delayed runnables post to that
		 * thread.
		 */
		private Handler handler = new Handler();

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			if ("com.melrerex.show.ad".equals(action)) {
				if (!isAdShowed) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					isAdShowed = true;
					BaseActivity.iv_ad_bar.setVisibility(View.GONE);
					adViewpager.setAdapter(adLayoutAdapter);
					if (adActivity != null) {
						adActivity.setVisibility(View.VISIBLE);
						BaseActivity.MY_SELF.setSearchImageInvisible();
						// Moves the bar exactly one height above its slot (top -h, bottom +h), so
						// animating to 0 slides it down into view.
						changeViewYPosition(adActivity, adActivity.getHeight());

						animateViewToYPosition(adActivity, 0, null);
					}
					progressBackground.setVisibility(View.GONE);
					progressCursor.setVisibility(View.GONE);
				}
			} else if ("com.melrerex.hide.ad".equals(action)) {
				if (isAdShowed) {
					isAdShowed = false;
					adActivity.setVisibility(View.VISIBLE);
					progressBackground.setVisibility(View.VISIBLE);
					progressCursor.setVisibility(View.VISIBLE);
					// Restores the 50dp bottom margin of BaseActivity.activity, which the show
					// animation's end set to 0.
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) BaseActivity.activity
							.getLayoutParams();
					p.setMargins(0, 0, 0,
							DpiUtil.dip2px(context, 50));
					BaseActivity.activity.setLayoutParams(p);
					animateViewToYPosition(adActivity, -adActivity.getHeight(),
							null);
					// Runs after the 500 ms slide-up. The ad icon is shown again only if this
					// activity is still current.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(LApplication.tagActivity != HomeBigPhotoActivity.this){
								BaseActivity.iv_ad_bar.setVisibility(View.GONE);
							}else{
								BaseActivity.iv_ad_bar.setVisibility(View.VISIBLE);
								BaseActivity.MY_SELF.setSearchImageVisible();
							}
						}
					}, 600);
				}
			}
		}
	}

	ShowOrHideAdBarReceiver adBarReceiver;

	@Override
	protected void onStart() {
		regReceivers();
		LApplication.tagActivity = this;
		super.onStart();
	}

	@Override
	protected void onRestart() {
		regReceivers();
		LApplication.tagActivity = this;
		super.onRestart();
	}

	ProgressDialog dialog;

	@Override
	protected void onPause() {
		super.onPause();
		// If tagActivity already points elsewhere, the receivers stay registered and the flag
		// stays true.
		if (LApplication.tagActivity == HomeBigPhotoActivity.this) {
			if (hasRegRecveer) {
				unregisterReceiver(adBarReceiver);
				unregisterReceiver(netWorkReceiver);
				unregisterReceiver(activityReceiver);
				hasRegRecveer = false;
			}
		}
		// Paired with MobclickAgent.onResume in onResume for session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LApplication.tagActivity = this;
		LApplication.hasSearCh = false;
	}

	/**
	 * Reloads the goods silently (tag 1) on the refresh action. While the ad bar is down, the
	 * reload is deferred by 3000 ms.
	 */
	class RefreshActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LApplication.tagActivity == MY_SELF) {
				if (isAdShowed) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							GetREGTask task = new GetREGTask(1);
							task.execute(0);
						}
					}, 3000);
				} else {
					GetREGTask task = new GetREGTask(1);
					task.execute(0);
				}
			}
		}
	}

	private boolean isAdShowed = false;

	/**
	 * Loads hot goods in the background. The result is applied only when it is non-null, has code
	 * 0, and this activity is still current.
	 */
	class GetREGTask extends AsyncTask<Object, Object, Object> {

		ProgressDialog dialog2;

		String startTime;
		String endTime;

		int tag;

		public GetREGTask(int t) {
			tag = t;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built on BaseActivity.MY_SELF's context, and only tag 0 shows it.
			dialog2 = new ProgressDialog(BaseActivity.MY_SELF);
			dialog2.setMessage("loading");
			dialog2.setCancelable(false);
			if (tag == 0) {
				dialog2.show();
			}
		}

		@Override
		protected HotsGoodsInfoBase doInBackground(Object... params) {
			// The parser receives the connectivity flag. The result is kept both on this activity
			// and application-wide.
			bigPhotoInfo = JasonParseUtil
					.Parse2HotsGoodsInfoBase(checkNetWork());
			LApplication.bigPhotoInfo = bigPhotoInfo;
			return bigPhotoInfo;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (result != null) {
				HotsGoodsInfoBase hgib = (HotsGoodsInfoBase) result;
				if (LApplication.tagActivity == HomeBigPhotoActivity.this) {
					if (hgib.getCode() == 0) {
						recGoodsInfoList = hgib.getList();
						// Must run before adapterTo, which needs imagePager looked up here.
						initViews();
						if (imagePagerAdapter != null) {
							imagePagerAdapter.updateProductInfoList(
									recGoodsInfoList, HomeBigPhotoActivity.this);
							imagePagerAdapter.notifyDataSetChanged();
							imagePager
									.setCurrentItem(LApplication.viewPagerPosition);
						} else {
							adapterTo(recGoodsInfoList);
						}
						// Runs after every successful load, refreshes included. Each run makes a
						// new ad list, adapter and fetch, while LApplication.hasADShowed keeps the
						// images from loading again.
						initADViews();
						initADData();
					}
				}

				// The dialog is dismissed even when the result was ignored because another
				// activity is current.
				if (dialog2.isShowing()) {
					dialog2.dismiss();
				}
			} else {
				if (dialog2.isShowing()) {
					dialog2.dismiss();
				}
				showToast();
			}
		}

		// The network receiver cancels this task when the connection drops; the dialog goes too.
		@Override
		protected void onCancelled() {
			dialog2.dismiss();
		}
	}

	/**
	 * Applies results the same way as GetREGTask but reads through the cache parser, with no
	 * dialog and no cancellation tracking.
	 */
	private class GetCacheREGTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			bigPhotoInfo = JasonParseUtil
					.Parse2ReadCacheHotsGoodsInfoBase(checkNetWork());
			LApplication.bigPhotoInfo = bigPhotoInfo;
			return bigPhotoInfo;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (result != null) {
				HotsGoodsInfoBase hgib = (HotsGoodsInfoBase) result;
				if (LApplication.tagActivity == HomeBigPhotoActivity.this) {
					if (hgib.getCode() == 0) {
						recGoodsInfoList = hgib.getList();
						initViews();
						if (imagePagerAdapter != null) {
							imagePagerAdapter.updateProductInfoList(
									recGoodsInfoList, HomeBigPhotoActivity.this);
							imagePagerAdapter.notifyDataSetChanged();
							imagePager
									.setCurrentItem(LApplication.viewPagerPosition);
						} else {
							adapterTo(recGoodsInfoList);
						}
						initADViews();
						initADData();
					}
				}
			} else {
				showToast();
			}
		}
	}

	/**
	 * Besides looking up the pager, this records the screen width and applies a -20dp page margin,
	 * about -40px at density 2, so neighbouring pages overlap.
	 */
	private void initViews() {
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		parentWidth = wm.getDefaultDisplay().getWidth();
		imagePager = (ViewPager) findViewById(R.id.big_photo_image_viewpager);
		imagePager.setPageMargin((int) CommonUtils.convertDpToPixel(-20,
				HomeBigPhotoActivity.this));
		MY_SELF = HomeBigPhotoActivity.this;
	}

	/**
	 * Starts one BitmapLoadTask per ad. When the callback count reaches list.size(), it schedules
	 * the show broadcast at 2 s and the hide broadcast at 5 s, so the bar stays down for about 3
	 * s.
	 */
	private void loadADImage() {
		count = 0;
		for (final AdInfo ad : list) {
			BitmapLoadTask task = new BitmapLoadTask();
			task.loadAdImage(ad.getImg_url(), new BitmapLoadTask.AdCallBack() {
				@Override
				public void load(Bitmap bitmap) {
					count++;
					ad.setImage(bitmap);
					if (count == list.size()) {
						adLayoutAdapter.setList(list);
						adLayoutAdapter.notifyDataSetChanged();
						Handler showHandler = new Handler();
						showHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent show = new Intent("com.melrerex.show.ad");
								sendBroadcast(show);
								Log.i("send", "发送了广播-下拉");
							}
						}, 2000);
						Handler hideHandler = new Handler();
						hideHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent hide = new Intent("com.melrerex.hide.ad");
								sendBroadcast(hide);
								Log.i("send", "发送了广播-上推");
							}
						}, 5000);
					}
				}
			});
		}
	}

	/**
	 * Fetches the image for one goods item into the given ImageView through GetBitmapTask.
	 */
	public void loadProductImage(ImageView iv, Goods g, String uri) {
		GetBitmapTask task = new GetBitmapTask(iv, g, uri);
		task.execute(uri);
	}

	/**
	 * Reuses LApplication.advertiseInfo when it is set, and parses otherwise. Images load only for
	 * tag 0, a non-empty list, and the first time in the application.
	 */
	class GetAdInfoListTask extends AsyncTask<Object, Object, Object> {
		private AdvertiseInfo advertiseInfo;
		int tag;

		public GetAdInfoListTask(int t) {
			tag = t;
		}

		@Override
		protected AdvertiseInfo doInBackground(Object... params) {
			if (LApplication.advertiseInfo == null) {
				advertiseInfo = JasonParseUtil
						.Parse2AdvertiseInfos(checkNetWork());
			} else {
				advertiseInfo = LApplication.advertiseInfo;
			}
			return advertiseInfo;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			int attempt = 1;
			Log.i("获取广告数据", "执行了:" + (++attempt) + "次");
			if (result != null) {
				AdvertiseInfo advertiseInfo = (AdvertiseInfo) result;
				if (LApplication.tagActivity == HomeBigPhotoActivity.this) {
					if (advertiseInfo.getCode() == 0) {

						ArrayList<AdInfo> infos = advertiseInfo.getAdInfos();
						// The list is refilled in place because the ad adapter holds this same
						// list.
						list.clear();
						for (int i = 0; i < infos.size(); i++) {
							AdInfo info = infos.get(i);
							list.add(info);
						}
						if (!LApplication.hasADShowed && list.size() > 0
								&& tag == 0) {
							LApplication.hasADShowed = true;

							loadADImage();
						}
					}
				}
			} else {
				showToast();
			}
		}
	}

	/**
	 * Looks in three places in turn: the bitmap stored on the Goods, then an SD file named after
	 * the uri's last path segment (uri "img/a/b.jpg" gives SDCardPath + "/b.jpg"), then the
	 * network.
	 */
	class GetBitmapTask extends AsyncTask<String, Integer, Bitmap> {
		ImageView iv;
		Goods g;
		String uri;

		public GetBitmapTask(ImageView imageview, Goods goods, String u) {
			iv = imageview;
			g = goods;
			uri = u;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Only params[0] gets the host prefix; the uri field stays as given and names the
			// cache file.
			if (!params[0].contains("http://www.cakeshop.example")) {
				params[0] = "http://www.cakeshop.example/" + params[0];
			}

			InputStream is = null;
			HttpEntity entity;
			Bitmap img = null;
			if (g.getOrig_image() == null) {
				File f = new File(LApplication.SDCardPath + "/"
						+ uri.substring(uri.lastIndexOf("/") + 1));
				if (f.exists()) {
					img = CacheUtil.readBitmapFromSd(f.getAbsolutePath());
				} else {
					try {
						entity = HttpUtil.getEntity(params[0], null, 2);
						is = HttpUtil.getStream(entity);

						// The bounds-only decode consumes the stream, so a second stream is opened
						// from the URL for the real decode.
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(is, null, opts);
						Log.v("AsyncImageLoader", "width=" + opts.outWidth
								+ "; height=" + opts.outHeight);

						// A fixed sample size of 2 halves each side: 800x600 decodes to 400x300, a
						// quarter of the pixels.
						int zoomRate = 2;
						opts.inSampleSize = zoomRate;
						Log.v("AsyncImageLoader", "图片过大，被缩放 1/" + zoomRate);

						opts.inJustDecodeBounds = false;

						is = new URL(params[0]).openStream();
						img = BitmapFactory.decodeStream(is, null, opts);
						is.close();
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				img = g.getOrig_image();
			}
			return img;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				// Storing the first result on the Goods lets later binds skip both disk and
				// network.
				if (g.getOrig_image() == null) {
					iv.setImageBitmap(result);
					g.setOrig_image(result);
				} else {
					iv.setImageBitmap(g.getOrig_image());
				}
				// Every non-null result is written to SD on a separate thread, including bitmaps
				// that were just read from SD.
				Thread save = new Thread() {
					@Override
					public void run() {
						super.run();
						CacheUtil.saveBitmapToSD(uri, result);
					}
				};

				save.start();
			}
		}
	}

	/**
	 * Uses BaseActivity.MY_SELF as the context, so it works when called from the tasks.
	 */
	public void showToast() {
		Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
				.show();
	}

	/**
	 * px = dp * densityDpi / 160: at 240 dpi, 10dp becomes 15px.
	 */
	private float convertDpToPixel(float dp, Context ctx) {
		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Shifts the view up by yPosition while keeping its height: 300 gives a top margin of -300 and
	 * a bottom margin of 300. clearAnimation first drops any leftover drawn offset.
	 */
	private void changeViewYPosition(View view, int yPosition) {
		view.clearAnimation();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(0, -yPosition, 0, yPosition);
		view.setLayoutParams(params);
	}

	private int getViewYPosition(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * Runs only while this activity is current. It translates by the target minus the current top
	 * margin: from -300 to 0 the view moves 300px down over 500 ms.
	 */
	private void animateViewToYPosition(final View view, final int yPosition,
			final AnimationStopListener stopListener) {
		if (LApplication.tagActivity == HomeBigPhotoActivity.this) {
			view.clearAnimation();
			int currentY = getViewYPosition(view);
			Animation translate = new TranslateAnimation(0, 0, 0, yPosition
					- currentY);
			translate.setInterpolator(new AccelerateInterpolator(1));
			translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When shown, the host layout's margins become 0; when hidden, the ad icon
					// reappears.
					if (isAdShowed) {
						RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) BaseActivity.activity
								.getLayoutParams();
						p.setMargins(0, 0, 0, 0);
						BaseActivity.activity.setLayoutParams(p);
					} else {
						BaseActivity.iv_ad_bar.setVisibility(View.VISIBLE);
					}
					if (stopListener != null) {
						stopListener.animationDidStop();
					}
					view.clearAnimation();
					// fillAfter only keeps the drawn offset, so the real margins must be moved to
					// the target here. Without this, the layout would snap back after the
					// animation is cleared. yPosition is a top margin, the helper takes its negative.
					changeViewYPosition(view, -yPosition);
				}
			});
			translate.setDuration(500);
			translate.reset();
			translate.setFillAfter(true);
			view.startAnimation(translate);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Back presses go to OnKeyBackLis with the host activity and are always consumed; other keys
	 * use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
