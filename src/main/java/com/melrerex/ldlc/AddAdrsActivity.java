/*
 * Collects a receiver's name, address, phones and region for an order, writes them into
 * LApplication.commitInfo, and then swaps BaseActivity's container to the TotalActivity view. When
 * commitInfo's shipping id is 9, the region spinners are hidden and a fixed, locked address is
 * shown; otherwise a country request fills the country spinner, and each selection starts a
 * province request, then a city request. Typing in the region field starts a throttled name lookup
 * whose results appear in a drop-down popup under that field. Save first resolves the typed region
 * name into country, province, city and district ids through GetRegionIdsTask, and only then calls
 * saveAddress. A network receiver gets the list of running spinner tasks in onStart and is
 * unregistered in onStop.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.StringMap;
import com.melrerex.ldlc.adapter.AddrSpinnerAdapter;
import com.melrerex.ldlc.adapter.AddrSpinnerCityAdapter;
import com.melrerex.ldlc.adapter.AddrSpinnerProvinceAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CityInfo;
import com.melrerex.ldlc.entity.CityInfoBase;
import com.melrerex.ldlc.entity.ContryInfo;
import com.melrerex.ldlc.entity.ContryInfoBase;
import com.melrerex.ldlc.entity.ProvinceInfo;
import com.melrerex.ldlc.entity.ProvinceInfoBase;
import com.melrerex.ldlc.entity.RegionInfo;
import com.melrerex.ldlc.entity.UserAddrMsg;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.AutoLoginUtil;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AddAdrsActivity extends Activity {
	Spinner contry_sp;
	Spinner provice_sp;
	Spinner city_sp;
	TableRow tb_stret;

	EditText recei_name;
	EditText recei_addr;
	EditText et_region;
	EditText recei_phone;
	EditText order_phone;
	EditText tag_building;

	Button save;
	UserAddrMsg userAddrMsg;
	/**
	 * Results of the latest region-name lookup. GetRegionNameTask replaces the whole list, and
	 * RegionAdapter and the popup click handler read it by position, so it has to be the list the
	 * current adapter was built against.
	 */
	ArrayList<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
	/**
	 * Created only in the non-pickup branch of initRecData. Every country, province and city task
	 * is appended to it, and onStart hands it to NetWorkReceiver.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	private NetWorkReceiver netWorkReceiver;
	private ProgressDialog dialog;
	PopupWindow popupWindow;
	private View region_listView;
	private LoadingAdapter loadingAdapter;
	RegionAdapter adapter;
	/**
	 * Raised while an item click writes the chosen name into et_region, so the text watcher does
	 * not start a new lookup for that programmatic text. It is lowered right after the write.
	 */
	private boolean isRegionNameItemSet = false;
	ListView listView;
	ScrollView sc_whole;
	/**
	 * Time in milliseconds when the last lookup was started. afterTextChanged compares it against
	 * an 800 ms gap. Example: a lookup at t=1000 means a keystroke at 1500 (gap 500) is skipped,
	 * and one at 1900 (gap 900) runs and moves this to 1900.
	 */
	private long lastCheckTime = 0l;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Logs in again each time the activity comes back from being stopped.
		AutoLoginUtil.AutoLogin();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(AddAdrsActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AddAdrsActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		/* 注册网络监听器，注销在onStop中 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netWorkReceiver = new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because initRecData and initListeners both use the view fields
		// it assigns.
		setContentView(R.layout.add_addr_activity);
		initViews();
		initRecData();
		initListeners();
	}

	private void initRecData() {
		// A new UserAddrMsg on each creation; the spinner listeners, the popup click and
		// GetRegionIdsTask all write into this one object.
		userAddrMsg = new UserAddrMsg();
		// Shipping id 9 takes the fixed-address layout with no network request; any other id shows
		// the spinners and starts the country request. The 0 passed to execute is not read by
		// GetContryTask.
		if (LApplication.commitInfo.getShipping_id() == 9) {
			setPickUpViewData();
		} else {
			setDefaultViewData();

			tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
			GetContryTask task = new GetContryTask();
			tasks.add(task);
			task.execute(0);
		}
	}

	private void setDefaultViewData() {
		contry_sp.setVisibility(View.VISIBLE);
		provice_sp.setVisibility(View.VISIBLE);
		city_sp.setVisibility(View.VISIBLE);

		recei_addr.setText("");
		recei_addr.setClickable(true);// 可点击
		recei_addr.setEnabled(true);// 可用


		// The order phone is prefilled from the logged-in user's mobile number, and the user can
		// still change it.
		order_phone.setText(LApplication.userData.getUserDataInfo().getMobile_phone());
	}

	private void setPickUpViewData() {
		contry_sp.setVisibility(View.GONE);
		provice_sp.setVisibility(View.GONE);
		city_sp.setVisibility(View.GONE);

		// Fixed address text that is shown and then disabled, so saveAddress copies this exact
		// text into commitInfo in the pickup branch.
		String rece_address = "示例市示范路1号A栋一层";

		recei_addr.setText(rece_address);
		recei_addr.setClickable(false);// 不可点击
		recei_addr.setEnabled(false);// 不可用

		order_phone.setText(LApplication.userData.getUserDataInfo().getMobile_phone());
	}

	private void initListeners() {
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save does not store data directly. It first looks up the region ids for the
				// typed region name, and saveAddress runs only when that lookup returns all
				// four levels.
				new GetRegionIdsTask().execute(et_region.getText().toString());
			}


		});
	}

	/**
	 * Reached from GetRegionIdsTask after all four region levels have been stored in userAddrMsg.
	 * It reads the text fields, returns silently after a toast if checkFilled fails, and otherwise
	 * fills commitInfo and switches to the total view.
	 */
	protected void saveAddress() {
		String r_name = recei_name.getText().toString();
		String r_addr = recei_addr.getText().toString();
		String r_phone = recei_phone.getText().toString();
		String o_phone = order_phone.getText().toString();
		String t_buiding = tag_building.getText().toString();

		if (checkFilled(r_name, r_addr, r_phone, o_phone)) {
			// Pickup branch: the raw field values go straight into commitInfo, with no region ids
			// or composed address.
			if (LApplication.commitInfo.getShipping_id() == 9) {

				LApplication.commitInfo.setAddress(r_addr);
				LApplication.commitInfo.setMobile(o_phone);
				LApplication.commitInfo.setTel(r_phone);
				LApplication.commitInfo.setConsignee(r_name);
				UserAddrMsg u = new UserAddrMsg();
				if (((t_buiding == null)) && (t_buiding == ("")) && (t_buiding.equals(""))) {
					u.setAddress(r_addr);
				} else {
					LApplication.commitInfo.setTag_buiding(t_buiding);
				}
				u.setMobile(o_phone);
				u.setTel(r_phone);
				u.setConsignee(r_name);

				goToTotalActivity();

			} else {
				userAddrMsg.setConsignee(r_name);
				userAddrMsg.setTel(r_phone);
				userAddrMsg.setMobile(o_phone);
				String addr;
				// The stored address is the plain concatenation of the region names and the street
				// text. Example: country "A", province "B", city "C", district "D" and street
				// "No.1" give "ABCDNo.1". Without a country name, only the district and street are
				// joined.
				if (userAddrMsg.getCountry_name() != null) {
					addr = userAddrMsg.getCountry_name() + userAddrMsg.getProvince_name() + userAddrMsg.getCity_name()
							+ userAddrMsg.getDistrict_name() + r_addr;
				} else {
					addr = userAddrMsg.getDistrict_name() + r_addr;
				}

				LApplication.commitInfo.setAddress(addr);

				if (((t_buiding == null)) && (t_buiding == ("")) && (t_buiding.equals(""))) {
					userAddrMsg.setAddress(addr);
				} else {
					userAddrMsg.setAddress(addr);
					LApplication.commitInfo.setTag_buiding(t_buiding);
				}

				// The ids copied here are the ones GetRegionIdsTask just wrote, which override any
				// ids the spinners set earlier.
				LApplication.commitInfo.setCity(userAddrMsg.getCity_id());
				LApplication.commitInfo.setCountry(userAddrMsg.getContry_id());
				LApplication.commitInfo.setConsignee(userAddrMsg.getConsignee());
				LApplication.commitInfo.setTel(userAddrMsg.getTel());
				LApplication.commitInfo.setMobile(userAddrMsg.getMobile());
				LApplication.commitInfo.setDistrict(userAddrMsg.getDistrict_id());
				LApplication.commitInfo.setProvince(userAddrMsg.getProvince_id());
				goToTotalActivity();
			}
		}
	}

	/**
	 * Hosts ReceiverAddrMsgActivity inside BaseActivity's container through its local activity
	 * manager, with CLEAR_TOP and the current userAddrMsg under "NewUserAddrMsg". The window title
	 * is then switched to match.
	 */
	private void backToRecActivity() {
		Intent backToUserAdrs = new Intent(this, ReceiverAddrMsgActivity.class);
		backToUserAdrs.putExtra("NewUserAddrMsg", userAddrMsg);
		String backToUserAdrsId = "ReceiverAddrMsgActivity";
		BaseActivity.activity.removeAllViews();
		BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
				.startActivity(backToUserAdrsId, backToUserAdrs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		ChangeTitleUtil.toReceiverAddrMsgActivity();
	}

	/**
	 * Clears BaseActivity's container, broadcasts "onResumeForTotalActivity" so TotalActivity can
	 * refresh, then adds the view that BaseActivity.MY_SELF builds for TotalActivity and updates
	 * the title.
	 */
	private void goToTotalActivity() {
		Intent backToTotal = new Intent(this, TotalActivity.class);
		String backToTotalId = "TotalActivity";
		BaseActivity.activity.removeAllViews();
		/**
		 * 发送广播，通知TotalActivity刷新
		 */
		Intent broadcast = new Intent();
		broadcast.setAction("onResumeForTotalActivity");
		sendBroadcast(broadcast);
		BaseActivity.activity.addView(BaseActivity.MY_SELF.getTotalActivityView(backToTotal, backToTotalId));
		ChangeTitleUtil.toTotalActivity();
	}

	/**
	 * Checks in order: receiver name, address, receiver phone, order phone. Only the first empty
	 * one gets a toast. The method returns true only when all four are non-null and non-empty;
	 * text made only of spaces passes.
	 */
	protected boolean checkFilled(String r_name, String r_addr, String r_phone, String o_phone) {
		boolean isValid = false;
		if (r_name == null || "".equals(r_name)) {
			Toast.makeText(AddAdrsActivity.this, "请填写收货人姓名...", 3000).show();
		} else if (r_addr == null || "".equals(r_addr)) {
			Toast.makeText(AddAdrsActivity.this, "请填写收货地址...", 3000).show();
		} else if (r_phone == null || "".equals(r_phone)) {
			Toast.makeText(AddAdrsActivity.this, "请填写收货人联系电话...", 3000).show();
		} else if (o_phone == null || "".equals(o_phone)) {
			Toast.makeText(AddAdrsActivity.this, "请填写下单人联系电话...", 3000).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	private void initViews() {
		recei_name = (EditText) findViewById(R.id.add_addr_receiver_name_et);
		recei_addr = (EditText) findViewById(R.id.add_addr_receiver_recever_addr_et);
		recei_phone = (EditText) findViewById(R.id.add_addr_receiver_phone_et);
		order_phone = (EditText) findViewById(R.id.add_addr_receiver_order_phone_et);
		tag_building = (EditText) findViewById(R.id.add_addr_receiver_tag_buiding_et);
		et_region = (EditText) findViewById(R.id.et_region);

		// One dialog shared by every GetRegionIdsTask run; it is built here so the task only has
		// to set a message and show it.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		sc_whole = (ScrollView) findViewById(R.id.sc_whole);

		contry_sp = (Spinner) findViewById(R.id.add_addr_contry_sp);
		provice_sp = (Spinner) findViewById(R.id.add_addr_provice_sp);
		city_sp = (Spinner) findViewById(R.id.add_addr_city_sp);
		tb_stret = (TableRow) findViewById(R.id.tb_street);

		save = (Button) findViewById(R.id.add_addr_commit_btn);

		et_region.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// A lookup starts only when the text is non-empty, is not being written by a popup
			// item click, and more than 800 ms have passed since the last lookup started. Text
			// that is skipped is not retried unless the user types again.
			public void afterTextChanged(Editable s) {
				String regionName = s.toString();
				long now = System.currentTimeMillis();
				long timeInterval = now - lastCheckTime;
				if (!regionName.equals("")  && !isRegionNameItemSet && timeInterval > 800) {
					new GetRegionNameTask().execute(regionName);
					lastCheckTime = now;
				}
			}
		});
	}

	/**
	 * Country ids come from the adapter's item id, cast from long to int. A Spinner reports its
	 * initial selection once laid out, so the first country's provinces load without a tap.
	 */
	public void initContryData(ArrayList<ContryInfo> contryInfos) {
		AddrSpinnerAdapter adapter = new AddrSpinnerAdapter(getBaseContext(), contryInfos);
		contry_sp.setAdapter(adapter);
		contry_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int contry_id = (int) id;
				userAddrMsg.setContry_id(contry_id);

				// The shown name is read from the row view's text with id tv, not from the data
				// list.
				LinearLayout layout = (LinearLayout) view;
				TextView country_tv = (TextView) view.findViewById(R.id.tv);
				String country_name = country_tv.getText().toString();
				userAddrMsg.setCountry_name(country_name);

				// Every selection starts a new province task and appends it to tasks, so the list
				// grows with each change.
				GetProvinceTask task = new GetProvinceTask();
				tasks.add(task);
				task.execute(contry_id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * Same pattern one level down: the selected province id and name go into userAddrMsg, and a
	 * city task is started for that id.
	 */
	public void initProvinceData(ArrayList<ProvinceInfo> infos) {
		AddrSpinnerProvinceAdapter adapter = new AddrSpinnerProvinceAdapter(getBaseContext(), infos);
		provice_sp.setAdapter(adapter);
		provice_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int provice_id = (int) id;

				userAddrMsg.setProvince_id(provice_id);

				LinearLayout layout = (LinearLayout) view;
				TextView province_tv = (TextView) view.findViewById(R.id.tv);
				String province_name = province_tv.getText().toString();
				userAddrMsg.setProvince_name(province_name);

				GetCityTask task = new GetCityTask();
				tasks.add(task);
				task.execute(provice_id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Last spinner level: it only records the city id and name, and starts no further request.
	 */
	public void initCityData(ArrayList<CityInfo> infos) {
		AddrSpinnerCityAdapter adapter = new AddrSpinnerCityAdapter(getBaseContext(), infos);
		city_sp.setAdapter(adapter);
		city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				int city_id = (int) id;

				userAddrMsg.setCity_id(city_id);

				LinearLayout layout = (LinearLayout) view;
				TextView city_tv = (TextView) view.findViewById(R.id.tv);
				String city_name = city_tv.getText().toString();
				userAddrMsg.setCity_name(city_name);


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Fetches the country list. doInBackground ignores its parameters, and onPostExecute runs on
	 * the UI thread, so it can fill the spinner directly.
	 */
	class GetContryTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;

		/**
		 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		 */
		@Override
		protected ContryInfoBase doInBackground(Object... params) {
			return JasonParseUtil.Parse2ContryArr();
		}

		/**
		 * 执行以上方法之前运行，在UI当中运行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
		}

		/**
		 * doInBackground执行完成return 值时，接着执行本方法，显示运行的结果在UI线程当中执行，接收
		 * doInBackground运行结束的值
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			if (result != null) {
				ContryInfoBase vBase = (ContryInfoBase) result;
				// The list is accepted when the code is 0, or when the message matches the
				// expected text and the list is non-empty. With code 0, an empty list still
				// reaches initContryData.
				if ((double) 0 == vBase.getCode() || (double) 0 == vBase.getCode()
						|| ("正常".equals(vBase.getMsg()) && vBase.getContryInfos().size() > 0)) {
					ArrayList<ContryInfo> infos = vBase.getContryInfos();

					initContryData(infos);
				}
			} else {
				// A null result means the request gave nothing back; the toast uses
				// BaseActivity.MY_SELF as its context instead of this activity.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}

	class GetProvinceTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;

		/**
		 * 后台任务执行之前运行，在UI当中运行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
		}

		@Override
		protected ProvinceInfoBase doInBackground(Object... params) {
			// params[0] is the country id boxed by task.execute in the country spinner listener,
			// so it unboxes as an Integer.
			return JasonParseUtil.Parse2ProvinceInfoBase((Integer) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			if (result != null) {
				ProvinceInfoBase base = (ProvinceInfoBase) result;
				if ((double) 0 == base.getCode() || (double) 0 == base.getCode()
						|| ("正常".equals(base.getMsg()) && base.getProvinceInfos().size() > 0)) {
					ArrayList<ProvinceInfo> infos = base.getProvinceInfos();

					initProvinceData(infos);
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}

	class GetCityTask extends AsyncTask<Object, Object, Object> {
		String startTime;
		String endTime;

		/**
		 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		 */
		@Override
		protected CityInfoBase doInBackground(Object... params) {
			// params[0] is the province id passed by the province spinner listener.
			return JasonParseUtil.Parse2CityInfoBase((Integer) params[0]);
		}

		/**
		 * 执行以上方法之前运行，在UI当中运行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
		}

		/**
		 * doInBackground执行完成return 值时，接着执行本方法，显示运行的结果在UI线程当中执行，接收
		 * doInBackground运行结束的值
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			if (result != null) {
				CityInfoBase cityInfoBase = (CityInfoBase) result;
				if ((double) 0 == cityInfoBase.getCode() || (double) 0 == cityInfoBase.getCode()
						|| ("正常".equals(cityInfoBase.getMsg()) && cityInfoBase.getCityInfos().size() > 0)) {
					ArrayList<CityInfo> infos = cityInfoBase.getCityInfos();

					initCityData(infos);
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}

	private void initPopLoadingView(boolean isLoading) {
		// Each call inflates a new list view and a new popup in place of the one shown before;
		// listView is pointed at this new list, and initPopRegionView later sets its adapter on it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The 150 used below for the height is raw pixels; initPopRegionView resizes the popup
		// once results arrive.
		region_listView = LayoutInflater.from(this).inflate(R.layout.region_list, null);

		listView = (ListView) region_listView.findViewById(R.id.lv_region_name);

		// 加载loading界面
		loadingAdapter = new LoadingAdapter();
		listView.setAdapter(loadingAdapter);

		if (isLoading) {
			region_listView.setVisibility(View.VISIBLE);
		} else {
			region_listView.setVisibility(View.INVISIBLE);
		}

		// The popup width follows et_region's measured width, so it lines up under the field it
		// drops from.
		popupWindow = new PopupWindow(region_listView, et_region.getWidth(), 150);
		popupWindow.setOutsideTouchable(true);// 设置点击外部可关闭pop窗口
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景为空
		popupWindow.setFocusable(false);// 拿走焦点，让底层的EditText能更新输入内容
		popupWindow.showAsDropDown(et_region);
		popupWindow.update();
	}

	/**
	 * 最终数据
	 */
	private void initPopRegionView() {
		// Swaps the loading row for the result rows on the listView inflated by the latest
		// initPopLoadingView call.
		adapter = new RegionAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder row shown for an empty result is ignored, so clicking it sets no
				// region.
				if (!adapter.getIsEmpty()) {
					isRegionNameItemSet = true;
					et_region.setText(regionInfos.get(position).getRegionName());
					// The district id and name are set here from the popup choice;
					// GetRegionIdsTask sets them again from the name looked up on save.
					userAddrMsg.setDistrict_id(Integer.valueOf(regionInfos.get(position).getRegionId()));
					userAddrMsg.setDistrict_name(regionInfos.get(position).getRegionName());
					isRegionNameItemSet = false;
				}
			}
		});
		// Example: at density 2, three results give 112 px each, so 336 px. Six results give 672
		// px, capped at dip2px(250) = 500 px. An empty list gets 100 px for the single placeholder
		// row.
		float dentisy = getResources().getDisplayMetrics().density;
		int height;
		if (regionInfos.size() > 0) {
			height = dip2px(56, dentisy) * regionInfos.size();
			if (height > dip2px(250, dentisy)) {
				height = dip2px(250, dentisy);
			}
		} else {
			height = 100;
		}

		// The resize applies only while the popup is still showing; if an outside touch or the
		// back key dismissed it first, the results are not shown.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update(et_region.getWidth(), height);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open region popup first, then hands navigation to OnKeyBackLis. Returning
		// true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(popupWindow!=null && popupWindow.isShowing()){popupWindow.dismiss();}
			
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);

			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/* 把dip像素转换成px像素 */
	public  int dip2px(float dipValue, float dentisy) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 56 dip at density 1.5 gives
		// 84.5, which becomes 84.
		return (int) (dipValue * dentisy + 0.5f);
	}

	/**
	 * 区域选择的数据适配器
	 */
	private class RegionAdapter extends BaseAdapter {
		private boolean isEmpty = false;

		@Override
		public int getCount() {
			// An empty result still gives one row, used to show the no-match message. isEmpty is
			// set here, so getView and the click handler read the value from the last count.
			int count = 1;

			if (regionInfos.size() > 0) {
				isEmpty = false;
				count = regionInfos.size();
			} else {
				isEmpty = true;
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			return regionInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new RegionItem(AddAdrsActivity.this);
			}

			if (convertView instanceof RegionItem) {
				if (isEmpty) {
					((RegionItem) convertView).setName("没有符合的结果，请更换关键字，或拨打热线人工下单");
				} else {
					((RegionItem) convertView).setName(regionInfos.get(position).getRegionName());
				}
			}

			// The row consumes its own clicks, so the list's item listener is called by hand. The
			// popup is then closed and focus moves to the street address field.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.getOnItemClickListener().onItemClick(listView, v, position, getItemId(position));
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						
						recei_addr.setClickable(true);
						recei_addr.setFocusable(true);
						recei_addr.requestFocus();
					}
				}
			});

			return convertView;
		}

		private boolean getIsEmpty() {
			return isEmpty;
		}
	}

	/**
	 * Row view that wraps the region_item layout and exposes only its name text.
	 */
	private class RegionItem extends LinearLayout {
		private TextView textView;

		public RegionItem(Context context) {
			super(context);
			addView(LayoutInflater.from(AddAdrsActivity.this).inflate(R.layout.region_item, null),
					new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			textView = (TextView) findViewById(R.id.tv_region_name);
		}

		private void setName(String name) {
			textView.setText(name);
		}
	}

	/**
	 * loading界面
	 */
	private class LoadingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new LoadingItem(AddAdrsActivity.this);
			}

			return convertView;
		}
	}

	private class LoadingItem extends LinearLayout {
		public LoadingItem(Context context) {
			super(context);
			// 加载loading
			addView(LayoutInflater.from(AddAdrsActivity.this).inflate(R.layout.loading_item, null),
					new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * 根据用户输入的区域名称，查询国家、省、市的id与名称，成功后保存地址
	 */
	private class GetRegionIdsTask extends AsyncTask<String, Void, ArrayList<StringMap<String>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("操作中，请稍后");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected ArrayList<StringMap<String>> doInBackground(String... params) {
			String regionName = params[0];
			return JasonParseUtil.Parse2RegionInfos(regionName);
		}

		@Override
		protected void onPostExecute(ArrayList<StringMap<String>> result) {
			super.onPostExecute(result);
			// Four entries are country, province, city and district, each with "region_id" and
			// "region_name". A single entry carries a "message" to show. Any other size only
			// closes the dialog.
			if (result.size() == 4) {
				StringMap<String> country = result.get(0);
				StringMap<String> province = result.get(1);
				StringMap<String> city = result.get(2);
				StringMap<String> district = result.get(3);

				String countryId = country.get("region_id");
				String countryName = country.get("region_name");

				String provinceId = province.get("region_id");
				String provinceName = province.get("region_name");

				String cityId = city.get("region_id");
				String cityName = city.get("region_name");

				String districtId = district.get("region_id");
				String districtName = district.get("region_name");

				userAddrMsg.setContry_id(Integer.valueOf(countryId));
				userAddrMsg.setProvince_id(Integer.valueOf(provinceId));
				userAddrMsg.setCity_id(Integer.valueOf(cityId));
				userAddrMsg.setDistrict_id(Integer.valueOf(districtId));
				userAddrMsg.setDistrict_name(districtName);
				
				userAddrMsg.setCountry_name(countryName);
				userAddrMsg.setProvince_name(provinceName);
				userAddrMsg.setCity_name(cityName);

				// Called after every id and name is stored, because saveAddress builds the address
				// and copies the ids from userAddrMsg.
				saveAddress();
			} else if (result.size() == 1) {
				String message = result.get(0).get("message");
				if (message != null) {
					Toast.makeText(AddAdrsActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}

			// The dialog is closed for every result size, including after saveAddress has already
			// switched the view.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}

	/**
	 * 根据区域最后一段的名称更新最终的数据
	 * 
	 */
	private class GetRegionNameTask extends AsyncTask<String, Void, ArrayList<RegionInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/** 请求时先加载loading **/
			initPopLoadingView(false);

			// First an invisible popup is shown, then a visible one is built 10 ms later in its
			// place; each call creates a new PopupWindow, and the popupWindow field ends up
			// pointing at the visible one.
			sc_whole.postDelayed(new Runnable() {

				@Override
				public void run() {
					initPopLoadingView(true);// 显示loading
				}
			}, 10);

		}

		@Override
		protected ArrayList<RegionInfo> doInBackground(String... params) {
			String regionName = params[0];
			// The activity's list, which the shown adapter and its clicks read, is replaced
			// only in onPostExecute on the UI thread, together with the new adapter.
			return JasonParseUtil.Parse2RegionName(regionName);
		}

		@Override
		protected void onPostExecute(ArrayList<RegionInfo> result) {
			super.onPostExecute(result);
			// The list is replaced before initPopRegionView builds the adapter, so the new adapter
			// and its click handler index the same results.
			AddAdrsActivity.this.regionInfos = result;
			initPopRegionView();
		}
	}
}
