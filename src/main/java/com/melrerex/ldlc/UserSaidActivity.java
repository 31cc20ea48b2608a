/*
 * Shows the paged user comments for one goods item and loads more pages as the user scrolls. When
 * onCreate finds a network, it starts one background task for page 1 and one for the total comment
 * count. Each page result is merged into LApplication.userSaid. Page 1 builds the adapter and
 * scroll listener, and later pages refresh that adapter with the whole accumulated list. When
 * scrolling stops on the footer row, the next page is requested, and the footer is removed once
 * the list's rows reach the count held in max. Between onStart and onStop, a NetWorkReceiver holds
 * the tasks list.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.UserSaidAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CommentCountInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleSaid;
import com.melrerex.ldlc.entity.UserSaid;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserSaidActivity extends Activity {
	ListView listView;
	UserSaidAdapter adapter;
	/**
	 * Page number of the latest request; onCreate sets it to 1 and loadMoreData pre-increments it,
	 * so the first scroll load asks for page 2.
	 */
	int pageIndex ;
	UserSaid userSaid;
	SingleGoodsInfo singleGoodsInfo;
	int goods_id;
	int pageSize=15;//每页加载条目
	int lastVisibleIndex;//最后一个可见条目索引值
	/**
	 * Total comment count from GetCommentCountTask; it stays 0 until that task reports a normal
	 * message, and onScroll compares it with the list's item count.
	 */
	int max;
	View moreView;//底部视图
	TextView loadMoreBtn;//底部视图中的textview
	ProgressBar progressBar;//底部视图中的progressbar
	Handler handler;
	private NetWorkReceiver netWorkReceiver;
	ProgressDialog dialog;
	ArrayList<SingleSaid> saidList;
	/**
	 * Shared with NetWorkReceiver and cancelled by checkNetWork; only the first-page task is added
	 * here.
	 */
	ArrayList<AsyncTask<Object, Object, Object>> tasks;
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
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// tasks is built in onCreate, which runs before onStart, so the receiver gets the list
		// rather than null.
		netWorkReceiver=new NetWorkReceiver(tasks);
		registerReceiver(netWorkReceiver, filter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netWorkReceiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_said_activity);
		tasks=new ArrayList<AsyncTask<Object,Object,Object>>();
		dialog=new ProgressDialog(this);
		dialog.setMessage("loading");
		dialog.setCancelable(false);
		pageIndex=1;
		
		// The intent must carry a SingleGoodsInfo under "SingleGoodsInfo"; its goods_id is the key
		// for both requests.
		singleGoodsInfo=(SingleGoodsInfo) getIntent().getSerializableExtra("SingleGoodsInfo");
		goods_id=singleGoodsInfo.getGoods_id();
		if (checkNetWork()) {
			GetUserSaidTask getUserSaidTask=new GetUserSaidTask(pageIndex);
			tasks.add(getUserSaidTask);
			getUserSaidTask.execute(goods_id);
			
			//执行获取评论条数任务
			GetCommentCountTask getCommentCountTask=new GetCommentCountTask();
			getCommentCountTask.execute(new Integer[]{goods_id});
			
			// listView is only looked up when online; offline, no footer, adapter or scroll
			// listener is ever set up.
			listView=(ListView)findViewById(R.id.user_said_listview);
			insertBottomView();
		}else {
			Toast.makeText(getBaseContext(), "当前无网络链接，无法获取用户评论信息", 3000).show();
		}
		
		
	}
	
	private boolean checkNetWork(){
		boolean  netStatus = true;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		// Either type reporting connected counts as online. Going offline also cancels every task
		// in tasks.
		// devices without a mobile or wifi radio report null for that type
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			netStatus=false;
			if (tasks!=null) {
				for (int i = 0; i < tasks.size(); i++) {
					AsyncTask<Object, Object, Object> asyncTask=tasks.get(i);
					asyncTask.cancel(true);
				}
			}
		}
		return netStatus;
	}
	/**
	 * 向listview的底部插入一个view
	 */
	private void insertBottomView() {
		//实例化底部布局
        moreView = getLayoutInflater().inflate(R.layout.listview_bottom_view, null);
        loadMoreBtn = (TextView)moreView.findViewById(R.id.bt_load);
        progressBar=(ProgressBar) moreView.findViewById(R.id.pg);
        //加载底部视图
        listView.addFooterView(moreView);
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Built once, for page 1; later pages go through resetList, which hands over the whole
		// shared list instead.
		adapter=new UserSaidAdapter(this,saidList);
		listView.setAdapter(adapter);
		initLis();
	}
	private void loadMoreData(){
		GetUserSaidTask getUserSaidTask=new GetUserSaidTask(++pageIndex);
		Log.i("pageindex", pageIndex+"");
		getUserSaidTask.execute(goods_id);
	}
	/**
	 * 设置滚动时监听事件
	 */
	private void initLis() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			//滚动状态改变时触发，SCROLL_STATE_IDLE.空闲状态，SCROLL_STATE_TOUCH_SCROLL.滚动状态，SCROLL_STATE_FLING.惯性滑动状态
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// With 15 rows and the footer at position 15, stopping with first=8 and
					// visible=8 gives lastVisibleIndex 15, equal to a getCount of 15, so the next
					// page is requested.
					if(lastVisibleIndex==adapter.getCount()){
							progressBar.setVisibility(View.VISIBLE);
							loadMoreBtn.setVisibility(View.GONE);
							handler = new Handler();
							// After 2000 ms the next page is requested and the footer goes
							// straight back to the button; the new rows appear only later, when
							// that task's onPostExecute calls resetList.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadMoreData();//加载更多数据
									loadMoreBtn.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								}
							}, 2000);
					}
					
				}
			}
			//滚动时触发,firstVisibleItem:当前能看见的第一个列表项id(从0开始).visibleItemCount:当前能看见的列表项个数
			//totalItemCount:该表的总量
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer: with max 30 and 30 rows loaded it is 31, so
				// the footer is removed and the toast shown; after removal it is 30 and the check
				// no longer matches.
				lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
				if (totalItemCount-1==max) {
					listView.removeFooterView(moreView);
					Toast.makeText(getBaseContext(), "已经是获取了所有的评论", 3000).show();
				}
			}
		});
	}
	/**
	 * 私有线程，在获取评论内容时向服务器进行数据请求，不阻塞UI线程
	 *
	 */
	class GetUserSaidTask extends AsyncTask<Object, Object, Object>{
		private int index;
		String startTime;
		String endTime;
		public GetUserSaidTask(int page) {
			Log.i("o", page+"");
			index=page;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 startTime = TimeFormatUtil.formatTime();
			 Log.i("newWorkTime","NetWorkStartTime ="+startTime+",TaskName="+this.toString());
		}
		@Override
		protected UserSaid doInBackground(Object... params) {
			// Runs off the UI thread; params[0] is the goods_id boxed by execute. The page is
			// stored in the activity's userSaid field, which onPostExecute reads rather than
			// result.
			userSaid=JasonParseUtil.Parse2UserSaid((Integer)params[0], pageSize, index);
			return userSaid;
		}

		@Override
		protected void onPostExecute(Object result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime","NetWorkEndTime ="+endTime+",TaskName="+this.toString());
			super.onPostExecute(result);
			if (result!=null) {
				// On the UI thread, which the list shows: the first page starts the shared list
				// and later pages are added to it.
				if (LApplication.userSaid==null || index==1) {
					saidList=userSaid.getUserSaidList();
					LApplication.userSaid=userSaid;
				} else {
					saidList = userSaid.getUserSaidList();
					for (SingleSaid said:saidList) {
						LApplication.userSaid.getUserSaidList().add(said);
					}
				}
				// Page 1 creates the adapter and scroll listener; any other page refreshes the
				// existing adapter.
				if (index==1) {
					initData();
				} else {
					resetList(index);
				}
			}else {
				// A null result means parsing returned nothing; the toast uses
				// BaseActivity.MY_SELF as its context.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
		
	}
	/**
	 * 重置当前评论列表
	 * @param index
	 */
	public void resetList(int index) {
		// Gives the adapter the whole accumulated list from LApplication.userSaid, not just the
		// new page, then re-registers the scroll listener in place of the previous one.
		adapter.setList(LApplication.userSaid.getUserSaidList());
		adapter.notifyDataSetChanged();
		listView.setSelection(pageSize*-1);//后退至原始位置
		initLis();
		
	}
	/**
	 * 获取评论条数
	 *
	 */
	class GetCommentCountTask extends AsyncTask<Integer, Integer, CommentCountInfo>{
		String startTime;
		String endTime;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 startTime = TimeFormatUtil.formatTime();
			 Log.i("newWorkTime","NetWorkStartTime ="+startTime+",TaskName="+this.toString());
		}
		@Override
		protected CommentCountInfo doInBackground(Integer... params) {
			return JasonParseUtil.Parse2CommentCountInfo(params[0]);
		}
		@Override
		protected void onPostExecute(CommentCountInfo result) {
			endTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime","NetWorkEndTime ="+endTime+",TaskName="+this.toString());
			super.onPostExecute(result);
			if (result!=null) {
				// max is set only for the message "正常"; any other message is shown as a toast and
				// max keeps its previous value.
				if (result.getMesssage().equals("正常")||"正常"==result.getMesssage()) {
					max=result.getCount();
					if(result.getCount()==0){
						Toast.makeText(getBaseContext(), "快来做第一个评论的骚年吧！", 3000).show();	
					}
				}else {
					Toast.makeText(getBaseContext(), result.getMesssage(), 3000).show();
				}
			}else {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
			}
		}
	}
	/**
	 * 实现点击返回按钮的事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to OnKeyBackLis with BaseActivity.MY_SELF and is consumed by returning
		// true, skipping the superclass back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回键
			// 返回时事件分发控制
			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
