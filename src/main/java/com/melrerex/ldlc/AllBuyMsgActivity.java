/*
 * Shows the logged-in user's orders in a ListView, fetched five at a time by
 * GetUserOderListBaseTask and appended to one shared orders list. Each onResume cancels running
 * tasks and requests page 1 afresh. Once data is listed, stopping a scroll with the footer in view
 * requests the next page after 2 seconds. Every started task is kept in tasks, which
 * NetWorkReceiver gets while the activity is started and which checkNetWork cancels when neither
 * mobile nor Wi-Fi is connected. Payment results from onActivityResult are shown in a dialog.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.AllBuyMsgAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.Order;
import com.melrerex.ldlc.entity.UserOrderBase;
import com.melrerex.ldlc.entity.UserOrderListBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.AutoLoginUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购买信息
 * 
 * 
 */
public class AllBuyMsgActivity extends Activity {
	// 定义静态成员变量
	public static AllBuyMsgActivity MY_SELF;
	// 定义动态成员变量
	ArrayList<UserOrderBase> userOrderBases;
	/**
	 * The last page parsed by any task; doInBackground writes it and the error toast in
	 * onPostExecute reads its message.
	 */
	UserOrderListBase userOrderListBase;
	/**
	 * Every order received since the last initListViewData, across all pages; the adapter is given
	 * this list.
	 */
	ArrayList<Order> orders;
	ListView allListView;
	/**
	 * pageIndex is the last page that loaded; pageSize is sent with each request as orders per
	 * page.
	 */
	int pageIndex, pageSize = 5;
	// 定义自定义的适配器
	AllBuyMsgAdapter adapter;
	ProgressDialog dialog;
	/**
	 * Tasks are added but never removed, so the cancelling loops also reach finished tasks, where
	 * AsyncTask.cancel has no effect.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
	// 网络监听的广播接收者
	private NetWorkReceiver netWorkReceiver;
	// 绑定的底部布局View
	private View moreView;
	// 绑定的底部布局文本按钮
	private TextView loadMoreBtn;
	// 绑定的底部布局Progress，用户获取更多数据
	private ProgressBar progressBar;
	// 定义ListView界面最后一个可见的item数据项的索引值
	int lastVisibleIndex;
	// 定义最大条目
	int max;
	// 定义一个handler，进行延迟处理
	Handler handler;

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts again with empty lists from page 1, dropping the pages still loading.
		this.initListViewData();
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
		// tagActivity is compared in onPostExecute to drop pages arriving while another screen is
		// tagged; the receiver built below is unregistered in onStop.
		LApplication.tagActivity = this;
		// 创建意图过滤器
		IntentFilter intentFilter = new IntentFilter();
		// 将监听网络状况的事件添加到意图过滤中
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 创建网络监听广播接受者对象
		netWorkReceiver = new NetWorkReceiver(tasks);
		// 启动广播接收者
		this.registerReceiver(netWorkReceiver, intentFilter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LApplication.tagActivity = this;
		AutoLoginUtil.AutoLogin();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 取消广播注册
		this.unregisterReceiver(netWorkReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.buy_msg_base_activity);
		MY_SELF = this;
		// 创建异步消息处理对象
		tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
		pageIndex = 1;
		this.initListView();
	}

	/**
	 * 检查网络
	 * 
	 * @return
	 */
	private boolean checkNetWork() {
		boolean canUseNetWork = false;
		ConnectivityManager connectMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 手机网络
		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// WIFI
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo counts as not connected, so false comes back only when neither mobile
		// nor Wi-Fi reports a connection; that case also cancels every task in tasks.
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			// 循环去除异步消息队列中所有的异步任务
			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> removeTask = tasks.get(i);
					removeTask.cancel(true);
				}
			}
		} else {
			canUseNetWork = true;
		}
		return canUseNetWork;
	}

	@SuppressWarnings("unchecked")
	private void initListViewData() {
		orders = new ArrayList<Order>();
		userOrderBases = new ArrayList<UserOrderBase>();
		pageIndex = 1;
		// Cancelling older tasks first keeps their pages out of the new orders list: a cancelled
		// task goes to onCancelled instead of onPostExecute.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).cancel(true);
		}
		// Without login info or a network the request is skipped with a toast; orders is already
		// empty, but the adapter still shows whatever list it was last given.
		if (LApplication.loginInfo != null && this.checkNetWork()) {
			int user_id = LApplication.loginInfo.getInfo().getUser_id();
			AllBuyMsgActivity.GetUserOderListBaseTask task = new AllBuyMsgActivity.GetUserOderListBaseTask(
					pageIndex);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", user_id);
			// 将异步消息队列添加到队列中
			tasks.add(task);
			task.execute(params);
		} else {
			Toast.makeText(AllBuyMsgActivity.this.getBaseContext(),
					"当前无网络连接，无法获取信息...", 3000).show();
		}
	}

	/**
	 * 初始化ListView控件
	 */
	private void initListView() {
		allListView = (ListView) this.findViewById(R.id.buy_msg_listview);
		this.insertBottomView();
	}

	/**
	 * 插入底部View
	 */
	private void insertBottomView() {
		moreView = this.getLayoutInflater().inflate(R.layout.listview_bottom_view, null);
		loadMoreBtn = (TextView) moreView.findViewById(R.id.bt_load);
		progressBar = (ProgressBar) moreView.findViewById(R.id.pg);
		allListView.addFooterView(moreView);
	}

	/**
	 * 加载更多数据
	 */
	@SuppressWarnings("unchecked")
	private void loadMoreData() {
		// 上拉加载更多数据
		// The page after pageIndex; pageIndex moves on to it once it has come (resetData).
		AllBuyMsgActivity.GetUserOderListBaseTask task = new AllBuyMsgActivity.GetUserOderListBaseTask(
				pageIndex + 1);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", LApplication.loginInfo.getInfo().getUser_id());
		// 将异步消息队列添加到队列中
		tasks.add(task);
		task.execute(params);
	}

	/**
	 * 初始化监听器
	 */
	private void initLis() {
		// Called from onPostExecute after initData or resetData, so adapter exists whenever the
		// listener runs; each call replaces the previous listener.
		this.allListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading the next page waits until scrolling stops with the footer in view and no
				// page loading (no spinner), then fires after 2000 ms while the spinner shows.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter.getCount()
						&& progressBar.getVisibility() != View.VISIBLE) {
					// Showing the spinner is what blocks a second load: the idle check above fails
					// until onPostExecute or onCancelled hides it again.
					progressBar.setVisibility(View.VISIBLE);
					loadMoreBtn.setVisibility(View.GONE);
					handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMoreData();
							adapter.notifyDataSetChanged();
						}
					}, 2000);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Positions count the footer after the adapter's rows, so with 5 orders at rows 0
				// to 4, first 2 and 4 visible gives 2 + 4 - 1 = 5, equal to adapter.getCount().
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				// totalItemCount includes the footer: with max 12 and 12 orders listed, 13 - 1 =
				// 12 removes it; the total then drops to 12 and the check stops matching.
				if (totalItemCount - 1 == max) {
					allListView.removeFooterView(moreView);
					Toast.makeText(AllBuyMsgActivity.this.getBaseContext(),
							"已获取所有订单信息", 3000).show();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The footer, taken off once every order had come, is back for the pages of a new list.
		if (allListView.getFooterViewsCount() == 0) {
			allListView.addFooterView(moreView);
		}
		adapter = new AllBuyMsgAdapter(AllBuyMsgActivity.this, orders);
		this.allListView.setAdapter(adapter);
	}

	/**
	 * 刷新加载数据
	 * 
	 * @param pageIndex
	 */
	private void resetData(int pageIndex) {
		// pageIndex only advances here, on a successful later page, so a failed or cancelled load
		// leaves it and the next scroll asks for the same page again.
		this.pageIndex = pageIndex;
		adapter.setList(orders);
		adapter.notifyDataSetChanged();
		this.allListView.setSelection(pageSize * (-1));
		loadMoreBtn.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String msg = "";
			// Any pay_result other than success, fail or cancel leaves msg empty, yet the dialog
			// is still shown; nothing happens when data is null.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听android按键实体按键
		boolean isProcessed = false;
		switch (keyCode) {
		// The back key skips super.onKeyDown and is reported handled.
		case KeyEvent.KEYCODE_BACK:
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			isProcessed = true;
			break;
		default:
			isProcessed = super.onKeyDown(keyCode, event);
			break;
		}
		return isProcessed;
	}

	// 获取订单信息task
	class GetUserOderListBaseTask extends AsyncTask<Object, Object, Object> {
		int index;
		String startTime, endTime;
		ProgressDialog dialog;

		public GetUserOderListBaseTask(int index) {
			this.index = index;
			dialog = new ProgressDialog(AllBuyMsgActivity.this);
			dialog.setMessage("loading...");
			dialog.setCancelable(false);
			if (index == 1) {
				dialog.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
		}

		@Override
		public void onCancelled() {
			// If the task is cancelled, for example when the network drops, onPostExecute never
			// runs, so the dialog is dismissed and the footer's load text shown again here instead.
			dialog.dismiss();
			loadMoreBtn.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			super.onCancelled();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			userOrderListBase = JasonParseUtil.Parse2UserOrderListBase(
					(HashMap<String, Object>) params[0], index, pageSize);
			return userOrderListBase;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			endTime = TimeFormatUtil.formatTime();
			dialog.dismiss();
			loadMoreBtn.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				UserOrderListBase uo = (UserOrderListBase) result;
				// A page counts as successful when getCode() is 0 or getMsg() is "正常"; otherwise
				// the message of userOrderListBase is shown.
				if (0.0 == uo.getCode() || 0.0 == uo.getCode()
						|| "正常".equals(uo.getMsg())) {
					// Pages that arrive after another screen became tagActivity are dropped
					// without adding to orders.
					if (LApplication.tagActivity == AllBuyMsgActivity.this) {
						if (uo.getOrders() != null) {
							max = uo.getCount();
							// initData or resetData and initLis run once per order, so page 1 with
							// 5 orders builds the adapter five times over the growing list.
							for (int i = 0; i < uo.getOrders().size(); i++) {
								Order order = uo.getOrders().get(i);
								int size = uo.getOrders().size();
								orders.add(order);
								size = orders.size();
								// oArrayList is only set while null, so it keeps the first orders
								// list even after initListViewData replaces orders.
								if (LApplication.oArrayList == null) {
									LApplication.oArrayList = orders;
								}
								if (index == 1) {
									AllBuyMsgActivity.this.initData();
								} else {
									AllBuyMsgActivity.this.resetData(index);
								}
								AllBuyMsgActivity.this.initLis();
							}
						} else {
							Toast.makeText(AllBuyMsgActivity.this.getBaseContext(), "订单获取失败，请检查网络",
									3000).show();
						}
					}
				} else {
					Toast.makeText(AllBuyMsgActivity.this.getBaseContext(),
							userOrderListBase.getMsg(), 3000).show();
				}
			} else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
						3000).show();
			}
		}
	}
}
