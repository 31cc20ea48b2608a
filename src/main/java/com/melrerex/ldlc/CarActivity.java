/*
 * Shopping-cart screen that shows the locally held cart (LApplication.carGoods), merges in the
 * server cart once per process, and sends the cart to the server when the list asks to commit.
 * onCreate builds the views and calls initDataBase, which toggles the empty-cart image and runs
 * GetAttachmentTask; that task decides whether attachment items are needed and then installs a
 * CarListAdapter with this activity as its commit callback. If a user is logged in and the server
 * cart has not been merged yet, NewGetCarListTask fetches it and folds it into carGoods, then
 * reruns initDataBase. The searchTopbar toggle switches between the normal list and an editing
 * adapter. Much state is shared through static fields of LApplication, BaseActivity and this
 * class, and callbacks check LApplication.tagActivity so that results arriving after another
 * screen has taken over are ignored.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.CarListAdapter;
import com.melrerex.ldlc.adapter.CarListShowPlusAdapter;
import com.melrerex.ldlc.adapter.OnlineCarListAdapter;
import com.melrerex.ldlc.adapter.OnlineCarListShowPlusAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.AddCarMsg;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.CarListInfo;
import com.melrerex.ldlc.entity.ListToNetCarInfo;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleToNetCarInfo;
import com.melrerex.ldlc.entity.Spec;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.SendCarMsgTask;
import com.melrerex.ldlc.utils.AutoLoginUtil;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CarActivity extends Activity implements CarListAdapter.CommitCallBack{
	CarListAdapter adapter;
	/**
	 * Static, so the last server cart list is shared by every instance; the online adapters and
	 * GetCarListTask read and replace it.
	 */
	public static ArrayList<SingleCarMSg> singleCarMsgs;
	/**
	 * Static so code outside this activity can reach the empty-cart image; initView assigns it,
	 * and it must run before initDataBase touches it.
	 */
	public static ImageView nothingInCar;
	ListView buyMsgListView;
	int hasEdit;
	RelativeLayout relativeLayout;
	/**
	 * Tasks that checkNetWork cancels when no mobile or Wi-Fi link is up; the same list is handed
	 * to NetWorkReceiver.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	Handler handler;
	LoginInfo loginInfo;
	CarListInfo carListInfo;
	/**
	 * Passed to SendCarMsgTask by commit; it cannot be dismissed by the user.
	 */
	ProgressDialog dialog;
	private ProgressDialog attachmentDialog;
	private NetWorkReceiver netWorkReceiver;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session covers exactly the time this
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Marks this activity as current; the cart tasks compare against it before touching the
		// views.
		LApplication.tagActivity = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// tasks is created in onCreate, which runs before onStart, so the receiver never gets null
		// here.
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onRestart() {
		// A restarted activity becomes current again and refreshes the login before the framework
		// resumes it.
		LApplication.tagActivity = this;
		AutoLoginUtil.AutoLogin();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Balances the registerReceiver in onStart; registering and unregistering in these two
		// callbacks keeps exactly one receiver active while the activity is visible.
		unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_activity);
		hasEdit = 0;
		hideKeyBoard();
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		attachmentDialog = new ProgressDialog(this);
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		initView();
		// Both branches load the local cart; when offline, the only difference is the notice shown
		// afterwards.
		if (checkNetWork()) {
			initDataBase();
		} else {
			initDataBase();
			Toast.makeText(getBaseContext(), "当前无网络连接，无法进行后续操作", 3000)
					.show();
		}

	}

	/**
	 * Empty cart: hides the edit toggle and shows the empty image. Non-empty: shows the toggle,
	 * rebuilds the adapter through GetAttachmentTask and attaches the toggle listener. Either way
	 * it then starts the one-time server merge if a user is logged in.
	 */
	private void initDataBase() {
		if (LApplication.carGoods.size() == 0) {
			BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
			BaseActivity.finish_edit.setVisibility(View.GONE);
			nothingInCar.setVisibility(View.VISIBLE);
		} else {
			BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
			BaseActivity.finish_edit.setVisibility(View.GONE);
			nothingInCar.setVisibility(View.INVISIBLE);
			initData();
			initListeners();
		}
		if(!LApplication.alreadyOnline && LApplication.loginInfo!=null){
			new NewGetCarListTask().execute(LApplication.loginInfo.getInfo()
					.getUser_id());
		}
	}

	private void hideKeyBoard() {
		relativeLayout = (RelativeLayout) this
				.findViewById(R.id.car_activity_base);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive only says an input method is in use; hiding through the root layout's window
		// token closes any keyboard left open by the previous screen.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
		}
	}

	public void initData() {
		new GetAttachmentTask().execute();
	}

	private void initListeners() {
		// This listener belongs to the offline list; initOnlineLis installs a different one when
		// the server cart is shown.
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking switches to the plus adapter and hides the toggle, leaving only
						// finish_edit; unchecking reloads the normal adapter through initData.
						if (isChecked) {
							CarListShowPlusAdapter aCarListShowPlusAdapter = new CarListShowPlusAdapter(
									CarActivity.this, LApplication.carGoods);
							buyMsgListView
									.setAdapter(aCarListShowPlusAdapter);
							BaseActivity.finish_edit.setVisibility(View.VISIBLE);
							buttonView.setVisibility(View.GONE);
						} else {
							buttonView.setText(null);
							initData();
							BaseActivity.finish_edit.setVisibility(View.GONE);
							buttonView.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	/**
	 * Builds the upload body from carGoods in list order, one entry per cart row with goods id,
	 * count and spec; it dereferences LApplication.loginInfo, so callers must have a logged-in
	 * user.
	 */
	protected ListToNetCarInfo SetListToCar() {
		ListToNetCarInfo info = new ListToNetCarInfo();
		info.setUser_id(LApplication.loginInfo.getInfo().getUser_id());// 已经判断了是否是已经登陆了
		ArrayList<SingleToNetCarInfo> list = new ArrayList<SingleToNetCarInfo>();
		for (CarCommitEntity entity : LApplication.carGoods) {
			SingleToNetCarInfo singleToNetCarInfo = new SingleToNetCarInfo();
			singleToNetCarInfo.setGoods_id(entity.getSingleGoodsInfo()
					.getGoods_id());
			singleToNetCarInfo.setNumber(entity.getNub());
			singleToNetCarInfo.setSpec(entity.getSpec());
			list.add(singleToNetCarInfo);
		}
		info.setList(list);
		return info;
	}

	// 为网络错误提供方便
	private boolean checkNetWork() {
		// Only the mobile and Wi-Fi networks are checked; returns true if either is connected.
		// When neither is, every tracked task is cancelled with interruption as a side effect, so
		// even a plain check can stop running work.
		boolean connected = false;
		ConnectivityManager connectMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
		boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
		if (!mobConnected && !wifiConnected) {
			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> task = tasks.get(i);
					task.cancel(true);
				}
			}

		} else {
			connected = true;
		}
		return connected;

	}

	/**
	 * Shows the login prompt only when a network is available, since the login screen needs one.
	 */
	protected void showLoginDialog() {
		if (checkNetWork()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.one_pic).setTitle("登录");
			// The negative button carries the login action (SureLis) and the neutral one cancels,
			// so the order of buttons on screen follows the platform's placement of those slots.
			builder.setNegativeButton("立即登录", new SureLis());
			builder.setNeutralButton("取消", new NoLis());
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			Toast.makeText(getBaseContext(), "当前无网络无法登陆", 3000).show();
		}
	}

	private void initView() {
		nothingInCar = (ImageView) this.findViewById(R.id.nothing_in_car);
		buyMsgListView = (ListView) this.findViewById(R.id.car_list_view);
		// Same empty test as initDataBase; the image must be visible before any task has run.
		if (LApplication.carGoods.size() == 0) {
			nothingInCar.setVisibility(View.VISIBLE);
		} else {
			nothingInCar.setVisibility(View.GONE);
		}
	}

	/**
	 * 模拟Spec
	 */
	private Spec getSpec(String string, String specValueId, String price) {
		// Splits at the first ':' into spec name and label, e.g. "颜色:红" gives name "颜色" and label
		// "红". With no ':' it returns null. specValueId must be an integer string and price must
		// hold a price in getPrice's format.
		int index = string.indexOf(":");
		Spec spec = null;
		if (index != -1) {
			String specName = string.substring(0, index);
			String label = string.substring(index + 1, string.length());

			spec = new Spec();

			SpecValue specValue = new SpecValue();
			specValue.setId(Integer.valueOf(specValueId));
			specValue.setLabel(label);
			specValue.setPrice(getPrice(price));

			ArrayList<SpecValue> specValues = new ArrayList<SpecValue>();
			specValues.add(specValue);

			spec.setSpec_name(specName);
			spec.setSpecValues(specValues);
		}
		return spec;
	}

	/**
	 * Takes the text between the first '￥' and the last '元' and parses it, e.g. "￥12.50元" gives
	 * indices 0 and 6, substring "12.50", value 12.5. Text that doesn't parse as a number makes
	 * parseDouble throw NumberFormatException.
	 */
	private Double getPrice(String good_price) {
		int fisstIndex = good_price.indexOf("￥");
		int lastIndex = good_price.lastIndexOf("元");
		String priceString = good_price.substring(fisstIndex + 1, lastIndex);
		return Double.parseDouble(priceString);
	}

	/**
	 * 当用户点击系统自带的back键时响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back is handed to OnKeyBackLis with BaseActivity.MY_SELF, and returning true stops this
		// activity's default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Installed when the server cart is displayed; checking shows the editing adapter over
	 * singleCarMsgs, and unchecking restores the toggle and hides finish_edit without replacing
	 * the adapter.
	 */
	public void initOnlineLis() {
		BaseActivity.searchTopbar.setClickable(true);
		BaseActivity.searchTopbar
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							BaseActivity.finish_edit.setVisibility(View.VISIBLE);
							buttonView.setVisibility(View.GONE);
							OnlineCarListShowPlusAdapter carListShowPlusAdapterOnline = new OnlineCarListShowPlusAdapter(
									getBaseContext(), singleCarMsgs, null);
							buyMsgListView
									.setAdapter(carListShowPlusAdapterOnline);
						} else {
							buttonView
									.setButtonDrawable(R.drawable.edit_btn_selector);
							buttonView.setVisibility(View.VISIBLE);
							BaseActivity.finish_edit.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Replaces every view in BaseActivity's container with the decor view of TotalActivity started
	 * through the shared LocalActivityManager, then updates the title bar to match.
	 */
	protected void goToTotal() {
		Intent goToTotalActivity = new Intent(this, TotalActivity.class);
		String goToTotalActivityId = "TotalActivity";
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToTotalActivityId,
				goToTotalActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		ChangeTitleUtil.toTotalActivity();
	}

	/**
	 * Shows the server cart rows from singleCarMsgs; it must be called after that static list has
	 * been set.
	 */
	public void initAdapter() {
		OnlineCarListAdapter carListAdapterOnline = new OnlineCarListAdapter(this,
				singleCarMsgs);
		buyMsgListView.setAdapter(carListAdapterOnline);
	}

	class SureLis implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Loads the login screen into BaseActivity's container the same way goToTotal does,
			// and unchecks BaseActivity.change.
			Intent goToMyLDLC = new Intent(CarActivity.this, CarLoginAcivity.class);
			String goToMyLDLCId = "CarLoginAcivity";
			BaseActivity.activity.removeAllViews();
			BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(goToMyLDLCId,
					goToMyLDLC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			BaseActivity.change.setChecked(false);
			ChangeTitleUtil.toCarLoginActivity();
		}
	}

	class NoLis implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	}

	/**
	 * Called back by CarListAdapter, which got this activity as its CommitCallBack in
	 * GetAttachmentTask. Without a login it asks the user to sign in; otherwise it uploads the
	 * whole cart built by SetListToCar.
	 */
	@Override
	public void commit() {
		if (LApplication.loginInfo == null) {
			Toast.makeText(getBaseContext(), "请您登陆后继续操作", 3000).show();
			showLoginDialog();
		} else {
			ListToNetCarInfo info = this.SetListToCar();
			SendCarMsgTask task = new SendCarMsgTask(info, dialog, this);
			task.execute(info);
		}
	}

	/**
	 * Parses a server reply to an add-to-cart request in the background; on code 0 the matching
	 * local entry is dropped from carGoods, and a null result shows a no-response notice on
	 * BaseActivity.MY_SELF.
	 */
	class AddMsgToCarTask extends AsyncTask<Object, Object, Object> {
		Activity activity;
		CarCommitEntity carCommitEntity;
		String startTime;
		String endTime;

		public AddMsgToCarTask(Activity cActivity,
				CarCommitEntity carCommitEntity) {
			activity = cActivity;
			this.carCommitEntity = carCommitEntity;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected AddCarMsg doInBackground(Object... params) {
			// params[0] must be a HashMap<String, Object>; any other type fails the unchecked cast
			// with ClassCastException.
			return JasonParseUtil
					.Parse2AddCarMsg((HashMap<String, Object>) params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime(); // 获取开始时间
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime(); // 获取结束时间
			super.onPostExecute(result);
			if (result != null) {
				AddCarMsg addCarMsg = (AddCarMsg) result;
				if (addCarMsg.getCode() == 0.0) {
					LApplication.carGoods.remove(carCommitEntity);
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
						.show();
			}

		}

	}

	/**
	 * Decides whether cart attachments are needed, loads them if so, then rebuilds the list
	 * adapter on the UI thread; initData starts it and the edit toggle reruns it.
	 */
	private class GetAttachmentTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			attachmentDialog.setMessage("loading...");
			attachmentDialog.setCancelable(false);
			attachmentDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Attachments are needed only if some cart entry's goods_sn starts with "cake"; the
			// scan stops at the first match.
			boolean hasCake = false;
			for (int i = 0; i < LApplication.carGoods.size(); i++) {
				CarCommitEntity entity = LApplication.carGoods.get(i);
				SingleGoodsInfo singleGoodsInfo = entity.getSingleGoodsInfo();
				if (singleGoodsInfo.getGoods_sn() != null
						&& singleGoodsInfo.getGoods_sn().startsWith("cake")) {
					hasCake = true;
					break;
				}
			}
			if (!hasCake) {
				// No such entry: stale attachments are cleared and the flag reset, so a later cake
				// entry triggers a fresh load.
				LApplication.carAttachmEntities.clear();
				LApplication.hasAttachment = false;
			} else {
				if (!LApplication.hasAttachment) {
					ArrayList<CarCommitEntity> carCommitEntities = JasonParseUtil
							.Parse2SingleCarCommitEntity();
					// The flag is set only after a non-empty parse, so a null or empty result lets
					// the next run try again instead of caching nothing.
					if (carCommitEntities != null
							&& carCommitEntities.size() > 0) {
						LApplication.carAttachmEntities
								.addAll(carCommitEntities);
						LApplication.hasAttachment = true;
					}
				}
			}
			// The result is never read; onPostExecute rebuilds the adapter no matter what.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			adapter = new CarListAdapter(CarActivity.this, LApplication.carGoods,
					LApplication.carAttachmEntities, handler, CarActivity.this,
					buyMsgListView);
			buyMsgListView.setAdapter(adapter);
			// attachmentDialog is shared by every run of this task; the isShowing check keeps a second
			// dismiss from acting on a dialog that is already gone.
			if (attachmentDialog != null && attachmentDialog.isShowing()) {
				attachmentDialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads the server cart and shows it directly through the online adapters, without merging it
	 * into carGoods.
	 */
	class GetCarListTask extends AsyncTask<Object, Object, Object> {

		ProgressDialog dia = new ProgressDialog(CarActivity.this);

		public GetCarListTask() {
			dia.setMessage("加载购物车内容中...");
			dia.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dia.show();
		}

		@Override
		protected CarListInfo doInBackground(Object... params) {
			// params[0] must be the user id as an Integer; the parsed result is also published to
			// LApplication.carListInfo for other screens.
			carListInfo = JasonParseUtil.Parse2CarListInfo((Integer) params[0]);
			LApplication.carListInfo = carListInfo;
			return carListInfo;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			CarListInfo carInfo = (CarListInfo) result;
			dia.dismiss();
			if (result != null) {
				if (LApplication.tagActivity == CarActivity.this) {
					// A non-zero code means the server refused, so the empty state is shown
					// together with the server's message.
					if (carInfo.getCode() == 0.0) {
						CarActivity.singleCarMsgs = carInfo.getCart_goods()
								.getCarMSgs();
						if (CarActivity.singleCarMsgs.size() != 0) {
							BaseActivity.searchTopbar.setVisibility(View.VISIBLE);
							nothingInCar.setVisibility(View.GONE);
							BaseActivity.finish_edit.setVisibility(View.GONE);
							initAdapter();
							initOnlineLis();
						} else {
							BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
							BaseActivity.finish_edit.setVisibility(View.GONE);
						}
					} else {
						nothingInCar.setVisibility(View.VISIBLE);
						BaseActivity.finish_edit.setVisibility(View.GONE);
						BaseActivity.searchTopbar.setVisibility(View.INVISIBLE);
						Toast.makeText(getBaseContext(), carInfo.getMsg(), 3000)
								.show();
					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
						.show();
			}

		}

	}

	/**
	 * Fetches the server cart for the user id passed to execute and merges it into the local cart.
	 */
	private class NewGetCarListTask extends
			AsyncTask<Integer, Void, CarListInfo> {

		ProgressDialog dia = new ProgressDialog(CarActivity.this);

		public NewGetCarListTask() {
			dia.setMessage("loading...");
			dia.setCancelable(false);
		}

		@Override
		protected CarListInfo doInBackground(Integer... params) {
			carListInfo = JasonParseUtil.Parse2CarListInfo(params[0]);
			LApplication.carListInfo = carListInfo;
			return carListInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dia.show();
		}

		@Override
		protected void onPostExecute(CarListInfo result) {
			super.onPostExecute(result);
			CarListInfo carInfo = result;
			dia.dismiss();
			// Set before the result checks, so the server cart is merged at most once per process
			// even when the request fails or this activity is no longer in front; only
			// initDataBase starts this task, and only while this flag is false.
			LApplication.alreadyOnline = true;
			if (result != null) {
				if (LApplication.tagActivity == CarActivity.this) {
					if (carInfo.getCode() == 0.0) {
						CarActivity.singleCarMsgs = carInfo.getCart_goods()
								.getCarMSgs();
						if (CarActivity.singleCarMsgs.size() != 0) {
							// Each server row becomes a CarCommitEntity carrying goods id, name,
							// thumbnail, formatted price, goods_sn, specs, count, attribute id and
							// the price parsed by getPrice; the description is left empty.
							ArrayList<CarCommitEntity> commitEntities = new ArrayList<CarCommitEntity>();
							for (int i = 0; i < CarActivity.singleCarMsgs
									.size(); i++) {
								SingleCarMSg singleCarMSg = CarActivity.singleCarMsgs
										.get(i);
								SingleGoodsInfo singleGoodsInfo = new SingleGoodsInfo();
								singleGoodsInfo
										.setGoods_id(singleCarMSg.getGoods_id());
								singleGoodsInfo.setGoods_name(singleCarMSg
										.getGoods_name());
								singleGoodsInfo
										.setGoods_thumb_url(singleCarMSg
												.getGoods_thumb());
								singleGoodsInfo
										.setFormatPrice(singleCarMSg
												.getGoods_price());
								singleGoodsInfo.setGoods_desc("");
								singleGoodsInfo.setGoods_sn(singleCarMSg
										.getGoods_sn());
								singleGoodsInfo.setSpecs(singleCarMSg.getSpec());

								CarCommitEntity commitEntity = new CarCommitEntity(
										singleGoodsInfo,
										singleCarMSg.getGoods_number(),
										singleCarMSg.getGoods_attr_id(),
										getPrice(singleCarMSg.getGoods_price()));
								commitEntities.add(commitEntity);
							}
							// Merge rule: a server row matching a local row by goods id and equal
							// spec adds its count to the local row, otherwise it is appended. E.g.
							// local goods 5 with spec "12" × 2 and server goods 5 with spec "12" ×
							// 1 give goods 5 × 3; server goods 7 with no local match is added as a
							// new row.
							for (int k = 0; k < commitEntities.size(); k++) {
								CarCommitEntity carCommitEntity = commitEntities
										.get(k);
								boolean exit = false;
								for (CarCommitEntity mCarCommitEntity : LApplication.carGoods) {
									if (mCarCommitEntity.getSingleGoodsInfo()
											.getGoods_id() == carCommitEntity
											.getSingleGoodsInfo().getGoods_id()
											&& mCarCommitEntity.getSpec()
													.equals(carCommitEntity
															.getSpec())) {
										mCarCommitEntity
												.setNub(mCarCommitEntity
														.getNub()
														+ carCommitEntity
																.getNub());
										exit = true;
										break;
									}
								}
								if (!exit) {
									LApplication.carGoods.add(carCommitEntity);
								}
							}
							// Refreshes the views and adapter over the merged list; because
							// alreadyOnline is already true, this call does not start another
							// fetch.
							initDataBase();
						}
					} else {
						Toast.makeText(getBaseContext(), carInfo.getMsg(), 3000)
								.show();
					}
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000)
						.show();
			}

		}
	}
}
