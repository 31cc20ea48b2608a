/*
 * Hosts the app's tabbed shell: child screens are started through the LocalActivityManager and
 * shown inside a MyLinearLayout, while the top bar, bottom radio tabs and ad bar stay around them.
 * onCreate stores the instance and manager in static fields, then initView looks up every widget
 * into statics and initListeners wires the tabs to those statics, so other classes reach the shell
 * through these fields. Vertical flings on the ad bar or ad view broadcast show or hide ad
 * actions. onStart and onStop pair the network receiver registration, and onDestroy clears shared
 * LApplication state.
 */
package com.melrerex.ldlc;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.listeners.GoOnSomeWhereCCLis;
import com.melrerex.ldlc.listeners.OnBaseActivityChangeBtnLis;
import com.melrerex.ldlc.listeners.OnBaseActivitySearchBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.myview.MyLinearLayout;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.AutoLoginUtil;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Every widget field is static and assigned in initView, so it is null until onCreate runs and
 * afterwards points at the views of the most recently created instance.
 */
public class BaseActivity extends ActivityGroup {
	public static FrameLayout iv_ad_bar,ad_view;//广告界面，栏
	public static MyLinearLayout activity;// 自定义的显示子Activity的View
	// 本地activity管理器
	public static LocalActivityManager mLocalActivityManager;
	// 自身实例
	public static BaseActivity MY_SELF = null;

	public static RadioGroup rg_home;// 底部标签栏的容器
	public static RadioButton home, sell, car, my, more;// 底部标签栏按钮
	public static CheckBox change, searchTopbar;// 顶部标签栏的搜索和切换视图按钮

	public static TextView title;// 顶部标签栏的标题内容

	public static ImageView titleImage;// 顶部标签栏的标题图片

	public static RelativeLayout rl_back;
	public static TableLayout searchBar;// 上部输入框
	public static EditText searchInfo;// 上部输入框的输入信息
	public static Button go;// 上部输入框的提交按钮
	public static Button finish_edit;// 编辑按钮

	public static InputMethodManager showInput;// 输入键盘控制

	private NetWorkReceiver netWorkReceiver;// 网络监听类的对象

	/**
	 * When set, onStart forwards to this object's onStart as well.
	 */
	public static TotalActivity currenTotalActivity;// 当前的总Activity

	/**
	 * Cache filled by getTotalActivityView; set it to null through setTotalActivityView to make
	 * the next call start the activity again.
	 */
	public static View totalActivityView;// 当前的总Activity的View
	
	// 记录手势处理对象
	public static GestureDetector mGestureDetector,mGestureDetector1;
	@Override
	public void onResume() {
		super.onResume();
		Log.i("onResume", "onResume");
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("onPause", "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		// onRestart runs only when the activity returns from the stopped state, not on first
		// launch, so auto-login is retried on each return.
		super.onRestart();
		Log.i("onRestart", "onRestart");
		// 自动登录
		AutoLoginUtil.AutoLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("onCreate", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);

		// 设置全局变量
		BaseActivity.MY_SELF = this;
		BaseActivity.mLocalActivityManager = this.getLocalActivityManager();

		// initView must come first: initListeners attaches listeners to the static buttons it
		// assigns, and in the other order home would still be null.
		initView();// 初始化视图
		initListeners();// 初始化监听
	}

	/**
	 * 查询网络连接情况
	 * 
	 * @return 是否有网
	 */
	private boolean checkNetWork() {
		// 获得网络状态管理器
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// 获取当前mobile网络连接的信息
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 获取当前WIFI网络连接的信息
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Only mobile and wifi are checked; getNetworkInfo returns null on a device that lacks
		// that network type.
		if ((mobNetInfo != null && mobNetInfo.isConnected())
				|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {// 如果有网络连接
			return true;
		} else {// 没有网络连接
			return false;
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListeners() {
		// 首页按钮
		Intent goToHome = new Intent(this, HomeBigPhotoActivity.class);
		String goToHomeId = "HomeBigPhotoActivity";
		// Each tab gets its own GoOnSomeWhereCCLis holding the target intent, the id used for the
		// local activity and a title constant from ChangeTitleUtil.
		home.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToHome, goToHomeId, ChangeTitleUtil.HOME_BIG_PHOTO_ACTIVITY));
		// Checking home after its listener is attached lets that listener react if home was not
		// already checked; done earlier, the change would go unnoticed.
		home.setChecked(true);
		

		// 出售按钮
		Intent goToOnSell = new Intent(this, OnSellActivity.class);
		String goToOnSellId = "OnSellActivity";
		sell.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToOnSell, goToOnSellId, ChangeTitleUtil.ON_SELL_ACTIVITY));

		Intent goToCar = new Intent(this, CarActivity.class);
		String goToCarId = "CarActivity";
		car.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToCar, goToCarId, ChangeTitleUtil.CAR_ACTIVITY));

		// "我"按钮
		// 如果已经登录过了
		if (LApplication.hasLogin) {
			// The "my" tab target is fixed once here: a login, or a saved user info file, leads to
			// UserMsgBaseActivity, otherwise MyLDLCActivity. All three branches use the same id
			// string.
			Intent goToUseMsg = new Intent(this, UserMsgBaseActivity.class);
			String goToUserMsgId = "MyLDLCActivity";
			Log.i("go", "1");
			my.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToUseMsg, goToUserMsgId,
					ChangeTitleUtil.USER_MSG_BASE_ACTIVITY));
		} else {
			// 如果没有登录，检查文件中是否还有已登录用户
			File f = new File(LApplication.SDCardPath + "/" + "app_get_user_info" + ".json");
			if (f.exists()) {
				Intent goToMyLDLC = new Intent(this, UserMsgBaseActivity.class);
				String goToMyLDLCId = "MyLDLCActivity";
				Log.i("go", "2");
				my.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToMyLDLC, goToMyLDLCId,
						ChangeTitleUtil.USER_MSG_BASE_ACTIVITY));
			} else {
				Log.i("go", "3");
				Intent goToMyLDLC = new Intent(this, MyLDLCActivity.class);
				String goToMyLDLCId = "MyLDLCActivity";
				my.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToMyLDLC, goToMyLDLCId, ChangeTitleUtil.MY_ACTIVITY));
			}
		}

		// 更多按钮
		Intent goToMore = new Intent(this, MoreActivity.class);
		String goToMoreId = "MoreActivity";
		more.setOnCheckedChangeListener(new GoOnSomeWhereCCLis(goToMore, goToMoreId, ChangeTitleUtil.MORE_ACTIVITY));

		// 设置标签栏右上按钮监听
		change.setOnCheckedChangeListener(new OnBaseActivityChangeBtnLis());

		searchTopbar.setOnCheckedChangeListener(new OnBaseActivitySearchBtnLis());
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 头部标签栏
		
		//创建监听对象
		mGestureDetector = new GestureDetector(new GLis());
		mGestureDetector1 = new GestureDetector(new GLis1());
		
		go = (Button) this.findViewById(R.id.search_go);
		iv_ad_bar = (FrameLayout) this.findViewById(R.id.ad_bar);
		ad_view=(FrameLayout) this.findViewById(R.id.ad_view);
		iv_ad_bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent("com.melrerex.show.ad");
				MY_SELF.sendBroadcast(i);// 发出显示广告栏的广播

			}
		});
		// The bar also has a click listener; because GLis returns false from onDown, the down
		// event falls through to the view's own click handling, so taps and flings both work.
		iv_ad_bar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//监听
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		ad_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//监听
				return mGestureDetector1.onTouchEvent(event);
			}
		});
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);

		// 底部标签栏
		BaseActivity.home = (RadioButton) this.findViewById(R.id.home_bottom_bar_home_ib);
		BaseActivity.sell = (RadioButton) this.findViewById(R.id.home_bottom_bar_sell_ib);
		BaseActivity.car = (RadioButton) this.findViewById(R.id.home_bottom_bar_car_ib);
		BaseActivity.my = (RadioButton) this.findViewById(R.id.home_bottom_bar_my_ib);
		BaseActivity.more = (RadioButton) this.findViewById(R.id.home_bottom_bar_more_ib);

		BaseActivity.title = (TextView) this.findViewById(R.id.home_top_bar_tv);

		BaseActivity.titleImage = (ImageView) this.findViewById(R.id.home_top_bar_iv);

		// 搜索和切换视图
		change = (CheckBox) this.findViewById(R.id.home_top_bar_change_radio);
		searchTopbar = (CheckBox) this.findViewById(R.id.home_top_bar_search_radio);
		// Clearing them here happens before initListeners attaches their listeners, so no toggle
		// handler runs at startup.
		change.setChecked(false);
		searchTopbar.setChecked(false);

		finish_edit = (Button) this.findViewById(R.id.buton_finish);

		searchBar = (TableLayout) this.findViewById(R.id.home_search_bar);
		searchInfo = (EditText) this.findViewById(R.id.home_search_bar_search_et);

		BaseActivity.activity = (MyLinearLayout) this.findViewById(R.id.activity_change_scrollview);

		// 生成输入控制器
		BaseActivity.showInput = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		BaseActivity.rg_home = (RadioGroup) this.findViewById(R.id.home_bottom_bar);
	}

	/**
	 * 显示BaseActivity启动时候默认显示的界面
	 */
	private void showDefault() {
		// Clears the container, starts HomeBigPhotoActivity under its id and shows its decor view,
		// then marks the home tab checked and recolors its text.
		activity.removeAllViews();
		String activityId = "HomeBigPhotoActivity";
		Intent intent = new Intent(this, HomeBigPhotoActivity.class);
		activity.addView(mLocalActivityManager.startActivity(activityId, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		home.setChecked(true);
		home.setTextColor(Color.parseColor("#ff5f28"));
	}

	/**
	 * 系统返回按钮交给OnKeyBackLis处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyCodeR = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the key as consumed, so the system does not close the shell;
			// what Back does is left to OnKeyBackLis.
			OnKeyBackLis.OnKeyBack(keyCode, MY_SELF);
			keyCodeR = true;
		} else {
			keyCodeR = super.onKeyDown(keyCode, event);
		}
		return keyCodeR;
	}

	/**
	 * 显示BaseActivity启动时候默认显示的界面，没有广告栏
	 */
	private void showDefaultWithOutADBar() {
		// Same as showDefault except that the home tab is neither checked nor recolored.
		activity.removeAllViews();
		String activityId = "HomeBigPhotoActivity";
		Intent intent = new Intent(this, HomeBigPhotoActivity.class);
		activity.addView(mLocalActivityManager.startActivity(activityId, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	@Override
	protected void onDestroy() {
		// Shared state is cleared before the framework teardown in super.onDestroy.
		setNull();
		super.onDestroy();
	}

	/**
	 * 删除缓存文件
	 */
	private void deleteCache() {
		File f = new File(LApplication.SDCardPath);
		String fileName = "";
		File[] fs = f.listFiles();// 取到扩张目录下所有文件
		long time = 0;
		long nowTime = 0;
		int length = fs.length;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				File child = fs[i];// 取到文件
				nowTime = System.currentTimeMillis();
				time = nowTime - child.lastModified();// 取得文件的时间
				fileName = child.getName();
				// Only the name decides: "photo.jpg" and "app_get_user_info.json" (contains
				// "user") are kept, while "cache.json" is deleted. The file's age is worked out
				// above but plays no part here.
				if (!fileName.contains("jpg") && !fileName.contains("png") && !fileName.contains("user")
						&& !fileName.contains("AddrMsg") && !fileName.contains("JPG") && !fileName.contains("PNG")
						&& !fileName.contains("Jpg") && !fileName.contains("Png")) {// 不包括user\图片
					child.delete();
				}
			}
		}
	}

	private void setNull() {
		/** 被广告使用的Activity */
		LApplication.advertiseInfo = null;
		/** 被首页大图使用的Activity */
		LApplication.bigPhotoInfo = null;
		/** 商品详情展开界面 */
		LApplication.singleGoodsInfoBase = null;
		/** 说说存储 */
		LApplication.userSaid = null;
		LApplication.kinds = null;
		/** 出售界面商品分类情况 */
		LApplication.catList = null;
		/** 出售界面单个物品表现信息,不包含切换到下一条信息点情况 */
		LApplication.singleGoodsInfoBaseInOnSell = null;
		/** 自动登录板块处理背景显示是否正确的信息 */
		LApplication.tagActivity = null;
		// ********************************用户信息************************************************
		LApplication.loginInfo = null;
		LApplication.user = null;
		LApplication.userData = null;
		LApplication.userAddrMsgBase = null;
		LApplication.commitInfo = null;
		LApplication.userAddrMsgs = null;
		// Resetting the login flags means the next onCreate sees hasLogin false and falls back to
		// checking the saved user info file.
		LApplication.hasSelfChor = false;
		LApplication.hasAutoLogin = false;
		LApplication.hasLogin = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("onStart", "onStart");
		// 绑定网络改变监听
		IntentFilter intentFilter = new IntentFilter();
		// A new receiver is registered on every onStart, so onStop unregisters it to keep
		// registrations from piling up.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netWorkReceiver = new NetWorkReceiver(null);
		this.registerReceiver(netWorkReceiver, intentFilter);
		// Only once setCurrenTotalActivity has stored an object is its onStart called here too.
		if (currenTotalActivity != null) {
			currenTotalActivity.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; each start creates a new receiver object, and
		// this releases the one stored in the field.
		this.unregisterReceiver(netWorkReceiver);
	}

	public void setCurrenTotalActivity(TotalActivity currenTotalActivity) {
		BaseActivity.currenTotalActivity = currenTotalActivity;
	}

	public TotalActivity getCurrenTotalActivity() {
		return currenTotalActivity;
	}

	/**
	 * 获取总Activity的View
	 * 
	 * @return
	 */
	public View getTotalActivityView(Intent intent, String goToTotalActivityId) {
		// After the first call the arguments are ignored: a later call with a different intent or
		// id still returns the cached view.
		if (totalActivityView != null) {
			return totalActivityView;
		} else {
			totalActivityView = mLocalActivityManager.startActivity(goToTotalActivityId,
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			return totalActivityView;
		}
	}

	public void setTotalActivityView(View totalActivityView) {
		BaseActivity.totalActivityView = totalActivityView;
	}

	/**
	 * INVISIBLE keeps the two toggles' space in the top bar layout, so nothing moves when they are
	 * hidden.
	 */
	public void setSearchImageInvisible() {
		searchTopbar.setVisibility(View.INVISIBLE);
		change.setVisibility(View.INVISIBLE);
	}

	public void setSearchImageVisible() {
		searchTopbar.setVisibility(View.VISIBLE);
		change.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Gesture handler for ad_view; unlike GLis it returns true from onDown, and a GestureDetector
	 * needs that to go on receiving the rest of the gesture when the view does not consume the
	 * down itself.
	 */
	class GLis1 implements GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float x=Math.abs(e1.getX()-e2.getX());
			float y=Math.abs(e1.getY()-e2.getY());
			
			Log.i("xy", x+"***"+y);
			// Only mostly vertical flings count. Drag from (100,300) to (110,100): x=10 and y=200,
			// so it is vertical. Screen y grows downward, so velocityY>0 (a downward fling) shows
			// the ad. An upward fling hides it only when faster than -200; between -200 and 0
			// nothing is sent.
			if(y>x){
				if(velocityY>0){
					
					Intent i = new Intent("com.melrerex.show.ad");
					MY_SELF.sendBroadcast(i);
				}else if(velocityY<-200){
					Intent i = new Intent("com.melrerex.hide.ad");
					MY_SELF.sendBroadcast(i);
				}
			}
			// Every fling is reported as handled, even one that sends no broadcast.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
	}
	
	/**
	 * Gesture handler for the ad bar; its fling rules match GLis1.
	 */
	class GLis implements GestureDetector.OnGestureListener{//监听类

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false leaves the down event to the bar's click handling, as noted where
			// the touch listener is set.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			//判断移动轨迹是否偏向竖直方向
			float x=Math.abs(e1.getX()-e2.getX());
			float y=Math.abs(e1.getY()-e2.getY());
			
			Log.i("xy", x+"***"+y);
			if(y>x){
				if(velocityY>0){
					//发出显示广告栏的广播
					Intent i = new Intent("com.melrerex.show.ad");
					MY_SELF.sendBroadcast(i);
				}else if(velocityY<-200){//发出隐藏广告栏的广播
					Intent i = new Intent("com.melrerex.hide.ad");
					MY_SELF.sendBroadcast(i);
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
}
