/*
 * Shows one product's detail screen, where the user picks a size/spec, sets a quantity and adds
 * the item to the shared cart in LApplication.carGoods. onCreate reads the image URI, default
 * price and SingleGoodsInfo from the starting Intent, then initViews binds widgets and must run
 * before initData, which fills the spec table and only then installs the button listeners. The
 * chosen SpecValue is kept as the tag of the total-price view and its id in specId, and the plus,
 * minus and cart handlers read both. Navigation swaps the content of the shared BaseActivity
 * container instead of starting a separate window.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.RecGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SellMsgActivity extends Activity {

    /**
     * Created in onStart and unregistered in onStop, so each register call is paired with one
     * unregister across visible periods.
     */
    private NetWorkReceiver netWorkReceiver;
    /**
     * Network tasks that checkNetWork and the receiver can cancel; created in onCreate, which runs
     * before onStart passes it to the receiver.
     */
    ArrayList<AsyncTask<Object, Object, Object>> tasks;

    /**
     * Navigation mode from the "tag" extra, defaulting to 1, handed to ChangeTitleUtil to set up
     * the top bar.
     */
    private int tag;
    private String uri;
    /**
     * Shown in the total-price view until the first spec row overwrites it in initData.
     */
    private String defaultTotalPrice;
    private SingleGoodsInfo singleGoodsInfo;

    // 总部件
    ImageView cakePhoto;
    TextView cakeName;
    Button car;
    ImageButton plus;
    ImageButton min;
    TableLayout tableLayout;
    TextView number;
    TextView totalPricebar;
    TableRow warmMsg;
    TableRow detailMsg;
    TableRow userTalkMsg;

    LoginInfo loginInfo;
    LayoutInflater inflater;
    RecGoodsInfo info;

    TextView weight1;
    TextView weight2;
    TextView weight3;
    TextView weight4;
    TextView size1;
    TextView size2;
    TextView size3;
    TextView size4;

    /**
     * Index 0 is the photo width and index 1 its height, as used for the photo's layout params.
     */
    int[] photoWandH;
    Handler handler = new Handler();
    double dePrice;
    ScrollView sc;
    /**
     * Id of the currently selected SpecValue; becomes the spec string that identifies a cart line.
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

    /**
     * Returns true when a mobile or wifi connection is up; otherwise it cancels every task in
     * tasks (when the list exists) and returns false.
     */
    private boolean checkNetWork() {
        boolean connected = false;
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络连接管理
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 获取网络状态
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without a mobile or wifi radio report null for that type
        if ((mobNetInfo == null || !mobNetInfo.isConnected())
                && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {// 判断是否有网络连接
            // When tasks is null the method still ends up returning false through the final
            // return.
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {// 中止正在进行上网工作的任务线程
                    AsyncTask<Object, Object, Object> task = tasks.get(i);
                    task.cancel(true);
                }
                return connected;
            }
        } else {
            connected = true;
        }
        return connected;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records this screen as the application's current one in a static field.
        LApplication.tagActivity = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络改变
        netWorkReceiver = new NetWorkReceiver(tasks);
        registerReceiver(netWorkReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay matched with the registerReceiver in onStart, since unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(netWorkReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_msg_activity);
        sc = (ScrollView) this.findViewById(R.id.sc);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获得输入方法管理器,收起软键盘
        // Hides any soft keyboard left open by the previous screen, using the scroll view's window
        // token.
        boolean isOpen = imm.isActive();
        if (isOpen) {// 如果开启
            imm.hideSoftInputFromWindow(sc.getWindowToken(), 0);// 隐藏软键盘
        }
        // Built before onStart so the NetWorkReceiver is given a real list.
        tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
        uri = this.getIntent().getStringExtra("URI");
        defaultTotalPrice = this.getIntent().getStringExtra("DefaultPrice");
        singleGoodsInfo = (SingleGoodsInfo) this.getIntent().getSerializableExtra("SingleGoodsInfo");
        loginInfo = LApplication.loginInfo;
        // initViews binds the widgets and inflater that initData dereferences, so this order
        // cannot be swapped.
        initViews();
        initData();
    }

    private void initData() {

        // 图片
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cakePhoto.getLayoutParams();
        cakePhoto.setLayoutParams(p);
        cakePhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapLoadTask task = new BitmapLoadTask();

        // A bitmap returned here directly is applied below; the callback sets whatever image the
        // loader later passes to it.
        Bitmap bm = task.loadBitmap(cakePhoto, uri, new BitmapLoadTask.ImageCallBack() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
        if (bm != null) {
            cakePhoto.setImageBitmap(bm);
            cakePhoto.setLayoutParams(p);
            cakePhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // 蛋糕名字
        cakeName.setText(singleGoodsInfo.getGoods_name());

        // 价格S,M,L,XL
        final ArrayList<SpecValue> specValues = singleGoodsInfo.getSpecs().getSpecValues();

        // 价格部分
        if (specValues != null) {
            // Captured for the click handlers, which assume the table's first count children are
            // exactly these rows.
            final int count = specValues.size();
            for (int i = 0; i < specValues.size(); i++) {
                View view = inflater.inflate(R.layout.table_row, null);
                TableRow row = (TableRow) view.findViewById(R.id.tr);
                final TextView pon = (TextView) view.findViewById(R.id.sell_msg_price_bar_pon);
                final TextView price = (TextView) view.findViewById(R.id.sell_msg_price_bar_price);
                final CheckBox cb = (CheckBox) view.findViewById(R.id.sell_msg_price_bar_check);
                tableLayout.addView(view);

                final SpecValue singleSpecValue = specValues.get(i);
                pon.setText(singleSpecValue.getLabel());
                price.setText(singleSpecValue.getFormat_prive());
                // The checkbox carries the spec's price as its tag; the handlers in this class
                // read the selected spec from the total-price view's tag instead.
                cb.setTag(singleSpecValue.getPrice());
                // The first spec is preselected, so an item with at least one spec always has a
                // checked row. For price 60 and quantity text "1" the total becomes "60.0".
                if (i == 0) {
                    cb.setChecked(true);
                    int num = Integer.parseInt(number.getText().toString());
                    totalPricebar.setText(String.valueOf(singleSpecValue.getPrice() * num));
                    totalPricebar.setTag(singleSpecValue);
                    specId = singleSpecValue.getId();
                }
                // Clicking a row unchecks every row, checks this one, recomputes total = spec
                // price × current quantity and stores this spec as the selection.
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        for (int j = 0; j < count; j++) {
                            CheckBox cb = (CheckBox) tableLayout.getChildAt(j).findViewById(R.id.sell_msg_price_bar_check);
                            cb.setChecked(false);
                        }
                        cb.setChecked(true);
                        int num = Integer.parseInt(number.getText().toString());
                        totalPricebar.setText(String.valueOf(singleSpecValue.getPrice() * num));
                        totalPricebar.setTag(singleSpecValue);
                        specId = singleSpecValue.getId();
                    }
                });

            }
            // Listeners are installed only when spec data exists; with an empty list they are
            // installed but no row is checked, so plus, minus and cart only show the choose-a-size
            // toast.
            initListeners();
        } else {

            // Without spec data the page offers only a phone call or a return to the big-photo
            // home screen, and its buttons stay inert.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("无法获取产品信息");
            builder.setMessage("抱歉，没能获取该产品的相应数据，如需订购，可电话咨询");
            builder.setNegativeButton("联系我们", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    startActivity(intent);
                }
            });

            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent i = new Intent(SellMsgActivity.this, HomeBigPhotoActivity.class);
                    String id = "HomeBigPhotoActivity";
                    // Replaces the hosted screen: the container is emptied and the decor view of
                    // the activity started by the local activity manager is added.
                    BaseActivity.activity.removeAllViews();
                    BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
                    ChangeTitleUtil.toBaseActivity();
                }
            });

            builder.create().show();
        }
    }

    private void initListeners() {

        // 详细信息
        final Intent toDetailMsgActivity = new Intent(this, DetailActivity.class);
        final String id = "DetailActivity";
        toDetailMsgActivity.putExtra("URI", uri);
        toDetailMsgActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
        detailMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toDetailMsgActivity, id, ChangeTitleUtil.DETAIL_ACTIVITY));

        // 温馨提示
        final Intent toTispActivity = new Intent(this, TipsActivity.class);
        final String toTispActivityId = "TipsActivity";
        toTispActivity.putExtra("URI", uri);
        toTispActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
        warmMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toTispActivity, toTispActivityId, ChangeTitleUtil.TIPS_ACTIVITY));

        // 网友提到
        final Intent toUserSaidActivity = new Intent(this, UserSaidActivity.class);
        toUserSaidActivity.putExtra("URI", uri);
        toUserSaidActivity.putExtra("SingleGoodsInfo", singleGoodsInfo);
        final String toUserSaidActivityId = "UserSaidActivity";
        userTalkMsg.setOnClickListener(new OnGoSomeWhereBtnLis(toUserSaidActivity, toUserSaidActivityId, ChangeTitleUtil.USER_SAID_ACTIVITY));
        // 增加
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts checked rows so nothing changes until a size is chosen.
                int check_count = 0;
                for (int i = 0; i < tableLayout.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) tableLayout.getChildAt(i).findViewById(R.id.sell_msg_price_bar_check);
                    if (cb.isChecked()) {
                        check_count++;
                    }
                }
                if (check_count > 0) {
                    // The tag holds the SpecValue set by the preselection or the last row click.
                    SpecValue singleSpecValue = (SpecValue) totalPricebar.getTag();
                    int nub = Integer.parseInt(number.getText().toString());
                    double price = singleSpecValue.getPrice();
                    // The quantity is clamped to 1..99 and the total recomputed. From 98 the
                    // increment gives 99 and a total of price × 99; from 99 it would give 100,
                    // which the last branch clamps back to 99.
                    if (++nub <= 0) {
                        nub = 1;
                        price = singleSpecValue.getPrice() * 1.0;
                    }
                    // At quantity 1 none of these branches runs and price stays at the single-unit
                    // price set above.
                    if (nub > 1 && nub <= 99) {
                        price = singleSpecValue.getPrice() * nub;
                    }
                    if (nub >= 99) {
                        nub = 99;
                        price = singleSpecValue.getPrice() * 99.0;
                    }
                    number.setText(String.valueOf(nub));
                    totalPricebar.setText(String.valueOf(price));
                } else {

                    Toast.makeText(SellMsgActivity.this, "请先选择您需要的尺寸", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 减去
        min.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int check_count = 0;
                for (int i = 0; i < tableLayout.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) tableLayout.getChildAt(i).findViewById(R.id.sell_msg_price_bar_check);
                    if (cb.isChecked()) {
                        check_count++;
                    }
                }
                if (check_count > 0) {
                    SpecValue singleSpecValue = (SpecValue) totalPricebar.getTag();
                    int nub = Integer.parseInt(number.getText().toString());
                    double price = singleSpecValue.getPrice();
                    // Decrementing from 1 gives 0, so the toast shows and quantity and total reset
                    // to 1 unit. From 2 the result is 1, which keeps the unit price from above.
                    if (--nub <= 0) {
                        Toast.makeText(SellMsgActivity.this, "亲，已经是最少咯！", 2000).show();
                        nub = 1;
                        price = singleSpecValue.getPrice() * 1.0;
                    }
                    if (nub > 1 && nub <= 99) {
                        price = singleSpecValue.getPrice() * nub;
                    }
                    if (nub >= 99) {
                        nub = 99;
                        price = singleSpecValue.getPrice() * 99.0;
                    }
                    number.setText(String.valueOf(nub));
                    totalPricebar.setText(String.valueOf(price));
                } else {
                    Toast.makeText(SellMsgActivity.this, "请先选择您需要的尺寸", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 放进购物车
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                int check_count = 0;
                for (int i = 0; i < tableLayout.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) tableLayout.getChildAt(i).findViewById(R.id.sell_msg_price_bar_check);
                    if (cb.isChecked()) {
                        check_count++;
                    }
                }
                if (check_count > 0) {
                    String specIdFormat = String.valueOf(specId);
                    int num = Integer.parseInt(number.getText().toString());
                    // Recovers the unit price by dividing the displayed total by the quantity; a
                    // total of "120.0" with quantity 2 gives 60.0.
                    dePrice = Double.parseDouble(totalPricebar.getText().toString()) / num;
                    CarCommitEntity carCommitEntity = new CarCommitEntity(singleGoodsInfo, num, specIdFormat, dePrice);
                    boolean exit = false;
                    // A cart line matches on goods id plus spec string; a match only grows its
                    // quantity and keeps its stored unit price, otherwise the new entry is
                    // appended.
                    for (CarCommitEntity mCarCommitEntity : LApplication.carGoods) {
                        if (mCarCommitEntity.getSingleGoodsInfo().getGoods_id() == singleGoodsInfo.getGoods_id()
                                && mCarCommitEntity.getSpec().equals(specIdFormat)) {
                            mCarCommitEntity.setNub(mCarCommitEntity.getNub() + num);
                            exit = true;
                            break;
                        }
                    }
                    if (!exit) {
                        LApplication.carGoods.add(carCommitEntity);
                    }
                    // Leaves the page for the cart in every successful add, whether or not the
                    // line was merged.
                    goToCar();// 跳转购物车页面
                } else {
                    Toast.makeText(SellMsgActivity.this, "请先选择您需要的尺寸", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shows the cart screen in the shared container with FLAG_ACTIVITY_CLEAR_TOP and switches the
     * top bar to the cart title.
     */
    protected void goToCar() {
        Intent i = new Intent(SellMsgActivity.this, CarActivity.class);
        String id = "CarActivity";
        BaseActivity.activity.removeAllViews();
        BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
        ChangeTitleUtil.toCarActivity();
    }

    /**
     * Asks whether to keep shopping: one button swaps the container to the cart screen, the other
     * to the big-photo home screen, and each dismisses the dialog afterwards.
     */
    protected void showDialogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("购物车");
        builder.setMessage("继续购物吗？");
        builder.setNegativeButton("去购物车", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(SellMsgActivity.this, CarActivity.class);
                String id = "CarActivity";
                BaseActivity.activity.removeAllViews();
                BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
                ChangeTitleUtil.toCarActivity();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("继续购物", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(SellMsgActivity.this, HomeBigPhotoActivity.class);
                String id = "HomeBigPhotoActivity";
                BaseActivity.activity.removeAllViews();
                BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity(id, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
                ChangeTitleUtil.toBaseActivity();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 初始化控件
    private void initViews() {
        // 返回图片剧照,返回图片列表
        final Intent toBigPhotoActivity = new Intent(this, HomeBigPhotoActivity.class);
        final Intent toListPhotoActivity = new Intent(this, HomeListPhotoActivity.class);

        // 顶部导航设置布局
        tag = this.getIntent().getIntExtra("tag", 1);
        ChangeTitleUtil.toSellMsgActivity(tag, toBigPhotoActivity, toListPhotoActivity);

        cakePhoto = (ImageView) this.findViewById(R.id.sell_msg_imageview);
        cakeName = (TextView) this.findViewById(R.id.sell_msg_name);
        number = (TextView) this.findViewById(R.id.sell_msg_car_bar_number_bar_number);
        totalPricebar = (TextView) this.findViewById(R.id.sell_msg_car_bar_total_price);
        warmMsg = (TableRow) this.findViewById(R.id.warm_msg_bar);
        detailMsg = (TableRow) this.findViewById(R.id.detail_msg_bar);
        userTalkMsg = (TableRow) this.findViewById(R.id.user_talk_about_bar);
        plus = (ImageButton) this.findViewById(R.id.sell_msg_car_bar_number_bar_change_bar_plus_btn);
        min = (ImageButton) this.findViewById(R.id.sell_msg_car_bar_number_bar_change_bar_min_btn);
        car = (Button) this.findViewById(R.id.sell_msg_car_bar_car_btn);
        tableLayout = (TableLayout) this.findViewById(R.id.sell_msg_price_bar);
        // Used by initData to inflate one table_row layout per spec.
        inflater = LayoutInflater.from(this);

        // 图片
        photoWandH = ScreenUtil.getWandH(0.6, 1.0);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(photoWandH[0], photoWandH[1]);
        cakePhoto.setLayoutParams(p);

        // Shows the price passed by the caller until initData replaces it with the first spec's
        // total.
        totalPricebar.setText(defaultTotalPrice);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is always consumed here and handed to OnKeyBackLis with
        // BaseActivity.MY_SELF; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
