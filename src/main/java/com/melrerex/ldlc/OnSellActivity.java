/*
 * Shows a grid of goods categories above a list of the goods in the selected category, loading
 * both through background tasks that read from a JSON cache on storage when the device is offline.
 * On create, when the device is online, two category loaders run: one uses the category data
 * already held in LApplication, and one always parses afresh. Each loader, on success, builds the
 * grid with initData and starts a tag-0 goods load for LApplication.category. Tapping a category
 * starts a tag-1 goods load that refreshes the list. Tasks share the activity's fields and
 * LApplication's statics, and they touch views only while LApplication.tagActivity is this
 * activity.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.adapter.OnSellAdapter;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CatList;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.Kinds;
import com.melrerex.ldlc.entity.SearchInfoBase;
import com.melrerex.ldlc.entity.SingleCat;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OnSellActivity extends Activity {
    /**
     * Public and static so other classes can reach the title bar; it is set in initView.
     */
    public static LinearLayout titleBar;
    ListView onSellListView;
    GridView gv_category;

    Kinds kinds;
    ArrayList<SingleCat> catList;
    ArrayList<Goods> goods;
    CatList cat_list;
    OnSellAdapter adapter;
    GridViewAdapter gridViewAdapter;

    /**
     * Tasks that checkNetWork cancels when it finds no connection; the same list is handed to the
     * network receiver in onStart. Only loads started while online are added, so loads started
     * offline and GetCatListTaskWithoutCache are not in it.
     */
    ArrayList<AsyncTask<Object, Object, Object>> tasks;
    /**
     * A single dialog shared by every GetGoodsListTask: a task's constructor shows it, and the
     * task's completion or cancellation dismisses it.
     */
    ProgressDialog dialog;
    /**
     * 第一条item
     */
    int firstItem;
    /**
     * 最后一条item
     */
    int lastItem;

    Handler handler;

    SearchInfoBase searchInfoBase;
    /**
     * Set in onCreate; the category click handler uses it as the context for its toast.
     */
    public static OnSellActivity MY_SELF;

    double defaultId;
    private NetWorkReceiver netWorkReceiver;
    public RelativeLayout base;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the analytics session in step with the activity; it pairs with the call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Registers a connectivity receiver each time the activity starts, paired with the unregister
     * in onStop. The receiver is built with the tasks reference, so onCreate must already have
     * created the list.
     */
    protected void onStart() {
        super.onStart();
        BaseActivity.iv_ad_bar.setVisibility(View.GONE);
        // Marks this activity as the current one; each task's onPostExecute compares against this
        // before it touches the views.
        LApplication.tagActivity = OnSellActivity.this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkReceiver = new NetWorkReceiver(tasks);
        this.registerReceiver(netWorkReceiver, intentFilter);

    }

    protected void onRestart() {
        super.onRestart();

        BaseActivity.iv_ad_bar.setVisibility(View.GONE);
        LApplication.tagActivity = OnSellActivity.this;
    }

    protected void onStop() {
        super.onStop();
        // Unregisters the receiver registered in onStart; without this pairing the next onStart
        // would register a second receiver.
        unregisterReceiver(netWorkReceiver);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity.iv_ad_bar.setVisibility(View.GONE);
        setContentView(R.layout.on_sell_activity);
        base = (RelativeLayout) findViewById(R.id.onsell_base);
        MY_SELF = this;
        LApplication.tagActivity = OnSellActivity.this;

        // Hides the soft keyboard if an input method is active, using the window token of the root
        // layout.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(base.getWindowToken(), 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("loading");
        dialog.setCancelable(false);

        // Created before any task starts, so that each task can be added to the list and
        // checkNetWork can iterate over it.
        tasks = new ArrayList<AsyncTask<Object, Object, Object>>();

        initView();

        // When online, both category loaders run, and each success rebuilds the grid and starts
        // its own tag-0 goods load, so the grid and the list can be built twice. When offline,
        // only the cached loader runs, and only if the category JSON file exists.
        if (checkNetWork()) {
            GetCatListTask getCatListTask = new GetCatListTask();
            tasks.add(getCatListTask);
            getCatListTask.execute(0);
            GetCatListTaskWithoutCache getCatListTaskWithoutCache = new GetCatListTaskWithoutCache();
            getCatListTaskWithoutCache.execute(0);

        } else {
            // The path resolves to SDCardPath + "/app_get_category.json".
            File file = new File(LApplication.SDCardPath + "/"
                    + "app_get_category" + ".json");
            if (file.exists()) {
                GetCatListTask getCatListTask = new GetCatListTask();
                getCatListTask.execute(0);
            }
        }
    }

    /**
     * Returns true if the mobile or wifi network is connected. When neither is connected, it also
     * cancels every task in tasks as a side effect, even when it is called from a task's
     * doInBackground.
     */
    private boolean checkNetWork() {
        boolean isConnect = false;
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo wifiNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without a mobile or wifi radio report null for that type
        if (!((mobNetInfo != null && mobNetInfo.isConnected())
                || (wifiNetInfo != null && wifiNetInfo.isConnected()))) {
            // Guards against a call made before onCreate has created the list.
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {
                    AsyncTask<Object, Object, Object> task = tasks.get(i);
                    task.cancel(true);
                }
            }
        } else {
            isConnect = true;

        }
        return isConnect;
    }

    /**
     * Called only from a category loader's onPostExecute after a non-null result, so kinds has
     * already been set in doInBackground. It binds the grid to catList and installs the click
     * handler.
     */
    private void initData() {
        catList = kinds.getCat_list();
        gridViewAdapter = new GridViewAdapter();
        gv_category.setAdapter(gridViewAdapter);
        // 对分类的添加
        gv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Resets every visible cell to the normal color. getChildAt covers only the cells
                // on screen, so off-screen cells get their color back from getView through
                // currentPositionForOnSellActivity.
                for (int i = 0; i < gv_category.getChildCount(); i++) {
                    GridViewItemView view = (GridViewItemView) gv_category
                            .getChildAt(i);
                    view.setTextColorNormal();
                }
                ((GridViewItemView) arg1).setTextColorWhite();
                // Storing the position lets GridViewAdapter.getView draw the highlight again when
                // a cell is rebound.
                LApplication.currentPositionForOnSellActivity = arg2;
                SingleCat singleCat = catList.get(arg2);
                double id = singleCat.getCat_id();
                LApplication.category = id;
                // Clears the shared results so that a failed parse leaves goods null and the task
                // shows a toast, instead of showing the previous category's list.
                cat_list = null;
                goods = null;
                if (checkNetWork()) {
                    // Tag 1 refreshes the existing adapter, or builds it if the first load with
                    // tag 0 brought nothing.
                    GetGoodsListTask getGoodsListTask = new GetGoodsListTask(1,
                            id);
                    getGoodsListTask.execute(id);

                } else {
                    // id is a double, so its string form ends in ".0". For example, id 12 gives
                    // "app_get_goods_list12.0.json", which must match the cache file's name.
                    File file = new File(LApplication.SDCardPath + "/"
                            + "app_get_goods_list"
                            + id + ".json");
                    if (file.exists()) {
                        GetGoodsListTask getGoodsListTask = new GetGoodsListTask(
                                1, id);
                        getGoodsListTask.execute(id);

                    } else {
                        // Shown only when the device is offline and no cache file exists for this
                        // category.
                        Toast.makeText(OnSellActivity.MY_SELF,
                                "\u93c3\u72b3\u7876\u947e\u5cf0\u5f47\u7f03\u6220\u7cb6\u93c1\u7248\u5d41", 3000).show();
                    }
                }
            }
        });

    }

    /**
     * Replaces the adapter. refreshListView depends on this having run once, which is why
     * GetGoodsListTask falls back to this method when the adapter is null.
     */
    private void initListView(ArrayList<Goods> goods) {
        adapter = new OnSellAdapter(this, goods);
        onSellListView.setAdapter(adapter);
    }

    public void refreshListView(ArrayList<Goods> goodsList) {
        adapter.setList(goodsList);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        titleBar = (LinearLayout) findViewById(R.id.on_sell_titile_bar);
        onSellListView = (ListView) findViewById(R.id.on_sell_list_view);
        gv_category = (GridView) findViewById(R.id.gv_category);
    }

    /**
     * The back key is passed to OnKeyBackLis together with the host BaseActivity and is consumed
     * here, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the category tree with its own dialog, shown in onPreExecute and dismissed on
     * completion or cancellation. It prefers the copy held in LApplication.kinds.
     */
    class GetCatListTask extends AsyncTask<Object, Object, Object> {
        ProgressDialog dialog2 = new ProgressDialog(OnSellActivity.this);
        String startTime, endTime;

        public GetCatListTask() {
            dialog2.setMessage("loading");
            dialog2.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog2.show();
            startTime = TimeFormatUtil.formatTime();
            Log.i("newWorkTime", "NetWorkStartTime =" + startTime
                    + ",TaskName=" + this.toString());

        }

        @Override
        protected Kinds doInBackground(Object... arg0) {
            // Parses only when LApplication holds no categories, passing the connectivity flag,
            // and stores the result for later loads.
            if (LApplication.kinds == null) {
                kinds = JasonParseUtil.Parse2Kinds(checkNetWork());
                LApplication.kinds = kinds;
            } else {
                kinds = LApplication.kinds;
            }
            if (kinds != null) {
                catList = kinds.getCat_list();
                // A category of 0 means none has been chosen yet, so the first category becomes
                // the default. catList.get(0) needs at least one category.
                if (LApplication.category == 0) {
                    LApplication.category = catList.get(0).getCat_id();
                }
            }
            return kinds;
        }

        @Override
        protected void onPostExecute(Object result) {
            endTime = TimeFormatUtil.formatTime();
            Log.i("newWorkTime",
                    "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
            super.onPostExecute(result);
            BaseActivity.iv_ad_bar.setVisibility(View.GONE);
            if (result != null) {
                Kinds kinds = (Kinds) result;

                // If another screen has become current, the data stays cached in LApplication but
                // the views are left untouched.
                if (LApplication.tagActivity == OnSellActivity.this) {

                    initData();
                    // Online, the tag-0 goods load is added to tasks. Offline, it runs only if
                    // that category's cache file exists, and it is not added to tasks.
                    if (checkNetWork()) {

                        GetGoodsListTask getGoodsListTask = new GetGoodsListTask(
                                0, LApplication.category);
                        tasks.add(getGoodsListTask);
                        getGoodsListTask.execute(LApplication.category);
                    } else {
                        File file_dir = new File(LApplication.SDCardPath + "/"
                                + "app_get_goods_list"
                                + LApplication.category + ".json");
                        if (file_dir.exists()) {
                            GetGoodsListTask getGoodsListTask = new GetGoodsListTask(
                                    0, LApplication.category);
                            getGoodsListTask.execute(LApplication.category);
                        }

                    }
                }
            } else {
                Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
                        3000).show();
            }
            // Runs for both a null and a non-null result, so the dialog never stays up after the
            // task finishes.
            dialog2.dismiss();
        }

        // The network receiver cancels this task when the connection drops; the dialog goes too.
        @Override
        protected void onCancelled() {
            dialog2.dismiss();
        }
    }

    /**
     * Always parses afresh and overwrites LApplication.kinds, including with null when parsing
     * fails. It shows no dialog.
     */
    private class GetCatListTaskWithoutCache extends
            AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected synchronized Object doInBackground(Object... arg0) {
            kinds = JasonParseUtil.Parse2KindsWithoutCache(checkNetWork());
            LApplication.kinds = kinds;
            if (kinds != null) {
                catList = kinds.getCat_list();
                if (LApplication.category == 0) {
                    LApplication.category = catList.get(0).getCat_id();
                }
            }
            return kinds;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            BaseActivity.iv_ad_bar.setVisibility(View.GONE);
            if (result != null) {
                Kinds kinds = (Kinds) result;

                // Same completion path as GetCatListTask: the grid is built and a tag-0 goods load
                // starts, but only while this activity is current.
                if (LApplication.tagActivity == OnSellActivity.this) {
                    initData();
                    if (checkNetWork()) {
                        GetGoodsListTask getGoodsListTask = new GetGoodsListTask(
                                0, LApplication.category);
                        tasks.add(getGoodsListTask);
                        getGoodsListTask.execute(LApplication.category);

                    } else {
                        File file_dir = new File(LApplication.SDCardPath + "/"
                                + "app_get_goods_list"
                                + LApplication.category + ".json");
                        if (file_dir.exists()) {
                            GetGoodsListTask getGoodsListTask = new GetGoodsListTask(
                                    0, LApplication.category);
                            getGoodsListTask.execute(LApplication.category);
                        }
                    }
                }
            } else {
                Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
                        3000).show();
            }
        }
    }

    /**
     * Tag 0 creates the list adapter; any other tag refreshes it, once there is one. The constructor
     * shows the shared dialog only for a category not yet cached.
     */
    class GetGoodsListTask extends AsyncTask<Object, Object, Object> {
        int tag = 0;
        String startTime, endTime;

        /**
         * Runs on the UI thread when the task is created. The shared dialog is shown only when the
         * category has no entry in LApplication.catList, so switching to a category already cached
         * shows no dialog.
         */
        public GetGoodsListTask(int tag, double catId) {
            this.tag = tag;
            if (LApplication.catList != null
                    && LApplication.catList.containsKey(catId)) {

            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = TimeFormatUtil.formatTime();
            Log.i("newWorkTime",
                    "NetWorkStartTime =" + startTime + ",TaskName=" + this.toString());

        }

        @Override
        protected ArrayList<Goods> doInBackground(Object... params) {

            // The first load creates the map only when the parse returns a list; otherwise the map
            // stays null and the next load parses again.
            if (LApplication.catList == null) {
                cat_list = JasonParseUtil
                        .Parse2CatList((Double) params[0], checkNetWork());
                if (cat_list != null && cat_list.getList() != null) {
                    goods = cat_list.getList();
                    LApplication.catList = new HashMap<Double, CatList>();
                    LApplication.catList.put((Double) params[0], cat_list);
                }
            } else {
                // The map is keyed by Double, so params[0] must be a boxed Double for the lookup to
                // match.
                if (LApplication.catList.containsKey(params[0])) {
                    goods = LApplication.catList.get((Double) params[0])
                            .getList();
                } else {
                    // A category not yet cached is parsed and stored when the parse returns
                    // non-null, so the next selection of that category is served from memory.
                    cat_list = JasonParseUtil.Parse2CatList((Double) params[0],
                            checkNetWork());
                    if (cat_list != null) {
                        LApplication.catList.put((Double) params[0], cat_list);
                        goods = cat_list.getList();
                    }
                }
            }
            // Returns the shared goods field as this task's result, which onPostExecute shows.
            return goods;
        }

        @Override
        protected void onPostExecute(Object result) {
            endTime = TimeFormatUtil.formatTime();
            Log.i("newWorkTime",
                    "NetWorkEndTime =" + endTime + ",TaskName=" + this.toString());
            super.onPostExecute(result);
            // tag 0 builds a new adapter, and tag 1 refreshes the existing one, falling back to
            // building one when no adapter exists yet.
            if (result != null) {
                if (LApplication.tagActivity == OnSellActivity.this) {
                    if (tag == 0 || adapter == null) {
                        initListView((ArrayList<Goods>) result);
                    } else {
                        refreshListView((ArrayList<Goods>) result);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                // A null result dismisses the dialog and shows a toast, whichever activity is
                // current.
                dialog.dismiss();
                Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
                        3000).show();
            }

        }

        @Override
        protected void onCancelled() {
            // Dismisses the shared dialog when the task is cancelled, for example by checkNetWork
            // finding no connection.
            dialog.dismiss();
        }
    }

    /**
     * Cells come straight from catList by position. getItem and getItemId return placeholders, and
     * the click handler reads catList itself.
     */
    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // initData sets catList before attaching this adapter, so the count is available on
            // the first layout.
            return catList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled cell when one is given and creates a new GridViewItemView only
                // when there is none.
                convertView = new GridViewItemView(OnSellActivity.this);
            }
            if (convertView instanceof GridViewItemView) {
                ((GridViewItemView) convertView).setText(catList.get(position)
                        .getCat_name());
                // setText has already reset the color, so a recycled cell shows white only when it
                // is at the selected position.
                if (LApplication.currentPositionForOnSellActivity == position) {
                    ((GridViewItemView) convertView).setTextColorWhite();
                }
            }
            return convertView;
        }

    }

    /**
     * A grid cell that inflates on_sell_item and keeps its category TextView for text and color
     * changes.
     */
    private class GridViewItemView extends LinearLayout {
        TextView textView;

        public GridViewItemView(Context context) {
            super(context);
            addView(
                    LayoutInflater.from(context).inflate(R.layout.on_sell_item,
                            null),
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            textView = (TextView) findViewById(R.id.tv_category);
        }

        /**
         * Setting the text also resets the color to gray, which clears any highlight a recycled
         * cell carried over.
         */
        public void setText(String text) {
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#FF505050"));
        }

        public void setTextColorWhite() {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        public void setTextColorNormal() {
            textView.setTextColor(Color.parseColor("#FF505050"));
        }
    }
}
