/*
 * Shows one on-sale goods item passed in through Intent extras (image URI and a SingleGoodsInfo),
 * lets the user pick a spec value from a table of checkbox rows built at runtime, set a quantity
 * from 1 to 99, and add the choice to the shared cart list LApplication.carGoods. onCreate reads
 * the extras, initViews binds and sizes the views, and initData fills the name, rows and total
 * price, then picks one of two listener setups depending on whether the goods has spec values. The
 * selected spec is held both as the tag of totalPricebar and in specId, and the total price text
 * is parsed back to get a unit price when adding to the cart. Other screens are shown by swapping
 * decor views inside BaseActivity.activity via BaseActivity.mLocalActivityManager. A connectivity
 * receiver that is given the task list is registered in onStart and unregistered in onStop.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.thread.BitmapLoadTask.ImageCallBack;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Screen host for the on-sale goods detail; all state lives in the fields below and is filled in
 * onCreate before any listener can fire.
 */
public class SellMsgByOnSellActivity extends Activity {

	String uri;
	SingleGoodsInfo singleGoodsInfo;
	ImageView cakePhoto;
	LoginInfo loginInfo;
	TextView cakeName;
	TextView size1, size2, size3, size4, weight1, weight2, weight3, weight4,
			number, totalPricebar;
	TableLayout tableLayout;
	ImageButton plus, min;
	/**
	 * AsyncTask list shared with each NetWorkReceiver and cancelled by checkNetWork when neither
	 * mobile nor wifi is connected; created in onCreate so it exists before onStart builds the
	 * receiver.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	LayoutInflater inflater;
	TableRow warmMsg;
	TableRow detailMsg;
	TableRow userTalkMsg;
	SingleGoodsInfoBase singleGoodsInfoBase;
	Button car;
	/**
	 * Unit price computed on add-to-cart as the displayed total divided by the quantity.
	 */
	double dePrice;
	String defaultPrice;
	Handler handler = new Handler();
	/**
	 * Photo width and height returned by ScreenUtil.getWandH(0.60, 1.00), used as the photo's
	 * layout size.
	 */
	int[] photoWandH;
	ScrollView sc;

	private NetWorkReceiver netWorkReceiver;
	/**
	 * Id of the currently selected spec value; set for the first row in initData and again on each
	 * row click, and turned into the cart's spec key.
	 */
	int specId;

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

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the static search flag and LApplication.tagActivity point at
		// this screen whenever it becomes visible.
		LApplication.hasSearCh=false;
		LApplication.tagActivity = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A fresh receiver is built and registered on each start; onStop unregisters it, so the
		// two calls must stay paired or the unregister will fail or the receiver will leak.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onRestart() {
		// tagActivity is set before super.onRestart so it already refers to this screen when the
		// restart proceeds.
		LApplication.tagActivity = this;
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LApplication.hasSearCh=false;
		// Must be created here, before onStart hands it to NetWorkReceiver.
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		setContentView(R.layout.sell_msg_activity);
		sc=(ScrollView) findViewById(R.id.sc);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when the input method reports it is active, using the
		// scroll view's window token.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(sc.getWindowToken(), 0);
		}
		loginInfo = LApplication.loginInfo;
		defaultPrice = getIntent().getStringExtra("DefaultPrice");
		uri = getIntent().getStringExtra("URI");
		// singleGoodsInfo must be present: initData and every listener dereference it without a
		// null check.
		singleGoodsInfo = (SingleGoodsInfo) getIntent().getSerializableExtra(
				"SingleGoodsInfo");
		// Order matters: initData uses the inflater, tableLayout, number and totalPricebar that
		// initViews sets up.
		initViews();
		initData();
	}

	/**
	 * Returns true if either the mobile or wifi network is connected; otherwise cancels every task
	 * in tasks, interrupting running ones, and returns false.
	 */
	private boolean checkNetWork() {
		boolean netSataus = false;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// devices without a mobile or wifi radio report null for that type
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> task = tasks.get(i);
					task.cancel(true);
				}
			}
		} else {
			netSataus = true;
		}
		return netSataus;
	}

	private void initData() {
		// Reapplies the photo's current layout params, already set to the screen-derived size in
		// initViews, and FIT_CENTER before loading.
		final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cakePhoto
				.getLayoutParams();
		cakePhoto.setLayoutParams(p);
		cakePhoto.setScaleType(ScaleType.FIT_CENTER);
		BitmapLoadTask task = new BitmapLoadTask();
		// A non-null return is shown at once below; the callback sets the bitmap on the ImageView
		// it receives.
		Bitmap bm = task.loadBitmap(cakePhoto, uri,
				new ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);

					}
				});
		if (null != bm) {
			cakePhoto.setImageBitmap(bm);
			cakePhoto.setLayoutParams(p);
			cakePhoto.setScaleType(ScaleType.FIT_CENTER);
		}

		cakeName.setText(singleGoodsInfo.getGoods_name());
		
		// getSpecs() is dereferenced directly; only a null spec value list selects the no-spec
		// path below.
		ArrayList<SpecValue> specValues = singleGoodsInfo.getSpecs()
				.getSpecValues();
		if (specValues != null) {
			// count is the number of rows added; the row click handler unchecks the checkboxes in
			// the first count children of tableLayout.
			final int count = specValues.size();
			for (int i = 0; i < specValues.size(); i++) {
				// Each row is inflated without a parent and then appended to tableLayout, so row i
				// is child i when the table starts empty.
				View view = inflater.inflate(R.layout.table_row, null);
				final TableRow row = (TableRow) view.findViewById(R.id.tr);
				final TextView pon = (TextView) view
						.findViewById(R.id.sell_msg_price_bar_pon);
				final TextView price = (TextView) view
						.findViewById(R.id.sell_msg_price_bar_price);
				final CheckBox cb = (CheckBox) view
						.findViewById(R.id.sell_msg_price_bar_check);
				tableLayout.addView(view);
				final SpecValue singleSpecValue = specValues.get(i);
				pon.setText(singleSpecValue.getLabel());
				price.setText(singleSpecValue.getFormat_prive());
				// The checkbox tag carries the spec's numeric price, while the price label shows
				// its formatted text.
				cb.setTag(singleSpecValue.getPrice());
				
				
				// The first spec is preselected: its price times the current quantity becomes the
				// total, the spec goes into the total's tag and specId is set. For example, price
				// 40 with quantity 1 shows a total of 40.
				if (i == 0) {
					cb.setChecked(true);
					int num = Integer.parseInt(number.getText().toString());
					totalPricebar.setText(String.valueOf(singleSpecValue
							.getPrice() * num));
					totalPricebar.setTag(singleSpecValue);
					specId = singleSpecValue.getId();

				}
				// A row click unchecks every row, checks this row's box, and recomputes the total
				// from this spec's price and the current quantity, so only one spec stays
				// selected.
				row.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						for (int j = 0; j < count; j++) {
							CheckBox cb = (CheckBox) tableLayout.getChildAt(j)
									.findViewById(R.id.sell_msg_price_bar_check);
							cb.setChecked(false);
						}
						cb.setChecked(true);
						int num = Integer
								.parseInt(number.getText().toString());
						totalPricebar.setText(String.valueOf(singleSpecValue
								.getPrice() * num));
						totalPricebar.setTag(singleSpecValue);
						specId = singleSpecValue.getId();

					}
				});
			}
			// Spec-aware listeners are installed only when spec values exist; they read the
			// selected spec from totalPricebar's tag.
			initListeners();
		} else {
			// No specs: the total is the goods' own price times the quantity, and no spec tag is
			// set.
			int num = Integer.parseInt(number.getText().toString());
			totalPricebar.setText(String
					.valueOf(singleGoodsInfo.getPrice() * num));
			intiListenersForNoSpecValue();
		}

	}

	/**
	 * Wires the detail, tips and user-comment rows to OnGoSomeWhereBtnLis with intents carrying
	 * the URI and goods, plus the quantity buttons and cart button for goods without spec values.
	 */
	private void intiListenersForNoSpecValue() {
		Intent toDetailMsgActivity = new Intent(SellMsgByOnSellActivity.this,
				DetailActivity.class);
		final String id = "DetailActivity";
		toDetailMsgActivity.putExtra("URI", uri);
		toDetailMsgActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
		detailMsg.setOnClickListener(new OnGoSomeWhereBtnLis(
				toDetailMsgActivity, id, ChangeTitleUtil.DETAIL_ACTIVITY_ON_SELL));

		plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int nub = Integer.parseInt(number.getText().toString());
				// Increments and clamps the quantity to 1..99; at 99 the step gives 100, which is
				// clamped back to 99.
				if (++nub <= 0) {
					nub = 1;
				}
				if(nub>=99){
					nub=99;
				}
				number.setText(String.valueOf(nub));
				// Total is recomputed from the goods price each time, so it always matches price
				// times the shown quantity.
				totalPricebar.setText(String.valueOf(singleGoodsInfo.getPrice() * nub));
			}
		});

		min.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int nub = Integer.parseInt(number.getText().toString());
				// Decrementing from 1 gives 0, which is reset to 1 along with a toast saying the
				// minimum has been reached.
				if (--nub <= 0) {
					nub = 1;
					Toast.makeText(SellMsgByOnSellActivity.this,
							"亲，已经是最少咯！", 2000).show();
				}
				if(nub>=99){
					nub=99;
				}
				number.setText(String.valueOf(nub));
				totalPricebar.setText(String.valueOf(singleGoodsInfo.getPrice() * nub));
			}
		});
		
		Intent toTispActivity = new Intent(SellMsgByOnSellActivity.this,
				TipsActivity.class);
		final String toTispActivityId = "TipsActivity";
		toTispActivity.putExtra("URI", uri);
		toTispActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
		warmMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toTispActivity,
				toTispActivityId, ChangeTitleUtil.TIPS_ACTIVITY_ON_SELL));
		
		car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// An empty spec string is the cart key for goods without specs, so repeated adds
				// of the same goods find and merge into one entry.
				String specIdFormat = "";
				
				int num = Integer.parseInt(number.getText().toString());
				String totlaPrice = totalPricebar.getText().toString();
				// The unit price is recovered by parsing the displayed total and dividing by the
				// quantity; for example, a total of 150 with quantity 3 gives 50. This relies on
				// totalPricebar holding a plain number.
				double dTotalPrice=Double.parseDouble(totlaPrice);
				dePrice = dTotalPrice/num;
				CarCommitEntity carCommitEntity = new CarCommitEntity(
						singleGoodsInfo, num, specIdFormat, dePrice);
				boolean exit = false;
				// An existing cart entry with the same goods id and spec key has its quantity
				// increased by num; otherwise the new entry is appended. Either way the app then
				// opens the cart.
				for (CarCommitEntity mCarCommitEntity : LApplication.carGoods) {
					if (mCarCommitEntity.getSingleGoodsInfo().getGoods_id() == singleGoodsInfo
							.getGoods_id()
							&& mCarCommitEntity.getSpec()
									.equals(specIdFormat)) {
						mCarCommitEntity.setNub(mCarCommitEntity.getNub()
								+ num);
						exit = true;
						break;
					}
				}
				if (!exit) {
					LApplication.carGoods.add(carCommitEntity);
				}
				goToCar();
			}
		});
		
		Intent toUserSaidActivity = new Intent(SellMsgByOnSellActivity.this,
				UserSaidActivity.class);
		toUserSaidActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
		final String toUserSaidActivityId = "UserSaidActivity";
		toUserSaidActivity.putExtra("URI", uri);
		userTalkMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toUserSaidActivity, toUserSaidActivityId, ChangeTitleUtil.USER_SAID_ACTIVITY_ON_SELL));
	
	}

	/**
	 * Same wiring as the no-spec case, but the quantity and cart buttons first require at least
	 * one checked spec checkbox and price from the spec stored in totalPricebar's tag.
	 */
	private void initListeners() {
		Intent toDetailMsgActivity = new Intent(SellMsgByOnSellActivity.this,
				DetailActivity.class);
		final String id = "DetailActivity";
		toDetailMsgActivity.putExtra("URI", uri);
		toDetailMsgActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
		detailMsg.setOnClickListener(new OnGoSomeWhereBtnLis(
				toDetailMsgActivity, id, ChangeTitleUtil.DETAIL_ACTIVITY_ON_SELL));

		plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int check_count=0;
				// Counts checked boxes across all table rows; with none checked, a toast asks the
				// user to choose a size and nothing else changes.
				for(int i=0;i<tableLayout.getChildCount();i++){
					CheckBox checkBox=(CheckBox) tableLayout.getChildAt(i).findViewById(R.id.sell_msg_price_bar_check);
					if(checkBox.isChecked()){
						check_count++;
					}
				}
				if(check_count<=0){
					Toast.makeText(SellMsgByOnSellActivity.this, "请先选择您需要的尺寸", Toast.LENGTH_SHORT).show();
				}else{
				// The selected spec comes from the tag set by initData or a row click.
				SpecValue singleSpecValue = (SpecValue) totalPricebar.getTag();
				int nub = Integer.parseInt(number.getText().toString());
				// The price starts as one unit; nub from 2 to 99 multiplies it, and anything at or
				// above 99 is clamped to 99. For example, quantity 3 at price 40 becomes 4 and
				// 160.
				double priceTotal=singleSpecValue.getPrice();
				if (++nub <= 0) {
					nub = 1;
					priceTotal=singleSpecValue.getPrice()*1;
				}
				if(nub>1&&nub<=99){
					priceTotal=singleSpecValue.getPrice()*nub;
				}
				if(nub>=99){
					nub=99;
					priceTotal=singleSpecValue.getPrice()*99;
				}
				number.setText(String.valueOf(nub));
				totalPricebar.setText(String.valueOf(priceTotal));
				}
			}
		});

		min.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int check_count=0;
				for(int i=0;i<tableLayout.getChildCount();i++){
					CheckBox checkBox=(CheckBox) tableLayout.getChildAt(i).findViewById(R.id.sell_msg_price_bar_check);
					if(checkBox.isChecked()){
						check_count++;
					}
				}
				if(check_count<=0){
					Toast.makeText(SellMsgByOnSellActivity.this, "请先选择您需要的尺寸", Toast.LENGTH_SHORT).show();
				}else{
				SpecValue singleSpecValue = (SpecValue) totalPricebar.getTag();
				int nub = Integer.parseInt(number.getText().toString());
				double priceTotal=singleSpecValue.getPrice();
				// At quantity 1 the decrement gives 0, so the quantity stays 1, a minimum toast is
				// shown and the total is one unit price.
				if (--nub <= 0) {
					nub = 1;
					Toast.makeText(SellMsgByOnSellActivity.this,
							"亲，已经是最少咯！", 2000).show();
					priceTotal=singleSpecValue.getPrice()*1;
				}
				if(nub>1&&nub<=99){
					priceTotal=singleSpecValue.getPrice()*nub;
				}
				if(nub>=99){
					nub=99;
					priceTotal=singleSpecValue.getPrice()*99;
				}
				number.setText(String.valueOf(nub));
				totalPricebar.setText(String.valueOf(priceTotal));
			}
			}
		});

		Intent toTispActivity = new Intent(SellMsgByOnSellActivity.this,
				TipsActivity.class);
		final String toTispActivityId = "TipsActivity";
		toTispActivity.putExtra("URI", uri);
		toTispActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
		warmMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toTispActivity,
				toTispActivityId, ChangeTitleUtil.TIPS_ACTIVITY_ON_SELL));

		car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int check_count=0;
				for(int i=0;i<tableLayout.getChildCount();i++){
					CheckBox checkBox=(CheckBox) tableLayout.getChildAt(i).findViewById(R.id.sell_msg_price_bar_check);
					if(checkBox.isChecked()){
						check_count++;
					}
				}
				if(check_count<=0){
					Toast.makeText(SellMsgByOnSellActivity.this, "请先选择您需要的尺寸", Toast.LENGTH_SHORT).show();
				}else{
				// The selected specId, turned into a string, is the cart key, so the same goods in
				// different specs stay separate entries while the same spec merges.
				String specIdFormat = String.valueOf(specId);
				int num = Integer.parseInt(number.getText().toString());
				String totlaPrice = totalPricebar.getText().toString();
				double dTotalPrice=Double.parseDouble(totlaPrice);
				dePrice = dTotalPrice/num;
				CarCommitEntity carCommitEntity = new CarCommitEntity(
						singleGoodsInfo, num, specIdFormat, dePrice);
				boolean exit = false;
				for (CarCommitEntity mCarCommitEntity : LApplication.carGoods) {
					if (mCarCommitEntity.getSingleGoodsInfo().getGoods_id() == singleGoodsInfo
							.getGoods_id()
							&& mCarCommitEntity.getSpec()
									.equals(specIdFormat)) {
						mCarCommitEntity.setNub(mCarCommitEntity.getNub()
								+ num);
						exit = true;
						break;
					}
				}
				if (!exit) {
					LApplication.carGoods.add(carCommitEntity);
				}
				goToCar();
				}
			}
		});
		Intent toUserSaidActivity = new Intent(SellMsgByOnSellActivity.this,
				UserSaidActivity.class);
		toUserSaidActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
		final String toUserSaidActivityId = "UserSaidActivity";
		toUserSaidActivity.putExtra("URI", uri);
		userTalkMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toUserSaidActivity, toUserSaidActivityId, ChangeTitleUtil.USER_SAID_ACTIVITY_ON_SELL));
	}

	/**
	 * Replaces the content of BaseActivity.activity with the decor view of CarActivity, started
	 * under id "CarActivity" with CLEAR_TOP, then switches the title bar to the cart state.
	 */
	protected void goToCar() {
		Intent i = new Intent(SellMsgByOnSellActivity.this, CarActivity.class);
		final String id = "CarActivity";
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		ChangeTitleUtil.toCarActivity();
	}

	/**
	 * Builds a shopping-cart dialog asking whether to keep shopping: one button opens the cart the
	 * same way goToCar does, the other shows HomeBigPhotoActivity and resets the title to the base
	 * state, and each button then dismisses the dialog.
	 */
	protected void showDialogs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SellMsgByOnSellActivity.this);
		builder.setTitle("购物车");
		builder.setMessage("继续购物吗？");
		builder.setNegativeButton("去购物车", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(SellMsgByOnSellActivity.this,
								CarActivity.class);
						final String id = "CarActivity";
						BaseActivity.activity.removeAllViews();
						BaseActivity.activity
								.addView(BaseActivity.mLocalActivityManager
										.startActivity(
												id,
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
						ChangeTitleUtil.toCarActivity();
						dialog.dismiss();

					}
				});
		builder.setNeutralButton("继续购物", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(SellMsgByOnSellActivity.this,
								HomeBigPhotoActivity.class);
						final String id = "HomeBigPhotoActivity";
						BaseActivity.activity.removeAllViews();
						BaseActivity.activity
								.addView(BaseActivity.mLocalActivityManager
										.startActivity(
												id,
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
						ChangeTitleUtil.toBaseActivity();
					
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	private void initViews() {

		cakePhoto = (ImageView) findViewById(R.id.sell_msg_imageview);
		BitmapLoadTask bitmapLoadTask = new BitmapLoadTask();
		// The callback reapplies the view's layout params and FIT_CENTER before setting the
		// bitmap; the params are cast to LinearLayout.LayoutParams, so the photo's parent must be
		// a LinearLayout.
		Bitmap bm = bitmapLoadTask.loadBitmap(cakePhoto, uri,
				new ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imageView
								.getLayoutParams();
						imageView.setLayoutParams(p);
						imageView.setScaleType(ScaleType.FIT_CENTER);
						imageView.setImageBitmap(bitmap);
					}
				});
		if (bm != null) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cakePhoto
					.getLayoutParams();
			cakePhoto.setLayoutParams(p);
			cakePhoto.setScaleType(ScaleType.FIT_CENTER);
			cakePhoto.setImageBitmap(bm);
		}

		cakeName = (TextView) findViewById(R.id.sell_msg_name);
		number = (TextView) findViewById(R.id.sell_msg_car_bar_number_bar_number);
		totalPricebar = (TextView) findViewById(R.id.sell_msg_car_bar_total_price);
		warmMsg = (TableRow) findViewById(R.id.warm_msg_bar);
		detailMsg = (TableRow) findViewById(R.id.detail_msg_bar);
		userTalkMsg = (TableRow) findViewById(R.id.user_talk_about_bar);
		plus = (ImageButton) findViewById(R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn);
		min = (ImageButton) findViewById(R.id.sell_msg_car_bar_number_bar_change_bar_min_btn);
		car = (Button) findViewById(R.id.sell_msg_car_bar_car_btn);
		tableLayout = (TableLayout) findViewById(R.id.sell_msg_price_bar);
		// The inflater is created here because initData uses it to build the spec rows.
		inflater = LayoutInflater.from(this);
		photoWandH = ScreenUtil.getWandH(0.60, 1.00);
		// Sizes the photo from the screen fractions; these params replace any set by the load
		// above and are reused by initData.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(photoWandH[0], photoWandH[1]);
		cakePhoto.setLayoutParams(p);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to OnKeyBackLis with BaseActivity.MY_SELF, so the
		// default finish never runs here. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
