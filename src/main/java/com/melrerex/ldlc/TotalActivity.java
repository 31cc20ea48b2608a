/*
 * Shows the order-confirmation screen for the cart, built from the shared order state in
 * LApplication (commitInfo, the has* flags and the fetched fee totals), and lets the user change
 * the delivery mode, add-ons, card texts, invoice, time and payment before submitting. Every move
 * to another screen clears BaseActivity.activity and adds the Window that
 * BaseActivity.mLocalActivityManager returns for the target intent, so all screens share one
 * container. Background tasks fetch the cart rows, the order fee and the add-on settings, and a
 * submit task posts commitInfo and routes to a payment or success screen. After a successful
 * submit, resetCommitInfo restores the defaults. onCreate must bind views before filling them, and
 * attach listeners last.
 */
package com.melrerex.ldlc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.CarListInfo;
import com.melrerex.ldlc.entity.CartGoods;
import com.melrerex.ldlc.entity.CommitInfo;
import com.melrerex.ldlc.entity.CommitInfoBase;
import com.melrerex.ldlc.entity.DeleteInfo;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.entity.TotalCardInfo;
import com.melrerex.ldlc.entity.UCardInfo;
import com.melrerex.ldlc.listeners.OnGoSomeWhereBtnLis;
import com.melrerex.ldlc.receiver.NetWorkReceiver;
import com.melrerex.ldlc.thread.BitmapLoadTask;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Most view fields are bound once in initViews. Order data is not kept here but in LApplication's
 * static fields, which the sibling screens also read and write.
 */
public class TotalActivity extends Activity {

  LinearLayout receiver_msg_tr;
  LinearLayout beizhu_tr;
  LinearLayout fapiao_tr;
  LinearLayout cake_info_pay;
  LinearLayout money_point_card;
  LinearLayout receiver_time_tr;
  LinearLayout chorclet_msg_tr;
  LinearLayout congra_msg_tr;
  ScrollView sc;
  TextView re_phone_tv;
  TextView tag_buiding;
  TextView name_tv;
  TextView re_addr_tv;
  TextView your_phone_tv;
  /**
   * Progress dialog for submitting. onCreate builds one, then initViews replaces it, so the
   * instance from initViews is the one GetCommitInfoBaseTask shows and dismisses.
   */
  ProgressDialog dialog;
  LinearLayout ec_ll;
  TextView pay_way_tv;
  TextView card_tv;
  TextView point_tv;
  RelativeLayout bar;
  TextView get_point;

  TotalCardInfo tInfo;
  TextView shipping_fee_formated;
  TextView pay_point;
  TextView total_cake_info_receive_msg;
  TextView total_cake_info_receive_time;
  TextView pay_card;
  TextView total_cake_info_onsell;
  TextView total_cake_info_fire;
  RadioButton onsell_cb_yes;
  RadioButton onsell_cb_no;
  RadioButton fire_cb_yes;
  RadioButton fire_cb_no;
  RadioButton congta_cb_yes;
  RadioButton congta_cb_no;
  RadioButton chor_cb_yes;
  RadioButton chor_cb_no;
  CheckBox rec_by_self;
  CheckBox send_to_home;
  TextView cho_tv;
  TextView congra_tv;
  TextView beizhu_tv;
  TextView fpiao_tv;
  TextView recer_time;
  TextView total_price;

  LinearLayout listView;
  ImageView total_cake_info_onsell_image;
  ImageView total_cake_info_fire_image;
  LinearLayout total_cake_info_onsell_bar_ll;
  LinearLayout total_cake_info_fire_bar_ll;
  TextView must_pay;
  Button commit;

  /**
   * Cart rows from the last successful GetCarListTask, rendered one by one through insertView.
   */
  private ArrayList<SingleCarMSg> singleCarMsgs;
  /**
   * A fresh receiver is created on every onStart and unregistered in onStop, so each start/stop
   * pair registers exactly one.
   */
  private NetWorkReceiver netWorkReceiver;

  float x = 0, y = 0;
  /**
   * Written on the background thread by GetCommitInfoBaseTask.doInBackground, while the result is
   * handled on the UI thread through the task's return value.
   */
  CommitInfoBase commitInfoBase;
  /**
   * Loading dialog owned by GetFreeAccessoryTask: created in its onPreExecute and dismissed at the
   * end of its onPostExecute.
   */
  ProgressDialog dialog2;
  /**
   * Last non-null response of GetOrderFeeTask, kept even when its code is not 0. GetCarListTask
   * reads it for the amount and shipping fee shown, and the submit result reads it to pick the
   * next screen.
   */
  UCardInfo orderFee;
  TextView fapiao;

  @Override
  public void onResume() {
    super.onResume();
    sc.post(new Runnable() {
      @Override
      public void run() {
      }
    });
    // tagActivity must be this before getCommitInfo runs, because getCommitInfo writes the totals
    // and invoice text only when tagActivity == this.
    LApplication.tagActivity = this;
    getCommitInfo();
    // Re-attached on every resume, so the shared `change` control in BaseActivity leads to
    // CarActivity while this screen is showing. setOnCheckedChangeListener replaces whatever
    // listener another screen left on it.
    BaseActivity.change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseActivity.activity.removeAllViews();
        Intent goToCar = new Intent(BaseActivity.MY_SELF, CarActivity.class);
        String id = "CarActivity";
        // FLAG_ACTIVITY_CLEAR_TOP with the fixed id "CarActivity" lets the local activity manager
        // reuse or restart that embedded activity. Its decor view then fills the container that
        // removeAllViews just emptied.
        Window w = BaseActivity.mLocalActivityManager.startActivity(id, goToCar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        BaseActivity.activity.addView(w.getDecorView());
        ChangeTitleUtil.toCarActivity();
      }
    });
    // Pairs with MobclickAgent.onPause in onPause, so the analytics session covers only the time
    // this screen is in the foreground.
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
    LApplication.tagActivity = this;
    // Listens for connectivity changes and for the custom "onResumeForTotalActivity" broadcast,
    // both delivered to NetWorkReceiver.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    intentFilter.addAction("onResumeForTotalActivity");
    // tasks is created in onCreate, which always runs before onStart, so the receiver gets the
    // live list that the commit button adds submit tasks to.
    netWorkReceiver = new NetWorkReceiver(tasks);
    netWorkReceiver.setTotalActivity(this);
    registerReceiver(netWorkReceiver, intentFilter);
  }

  @Override
  protected void onRestart() {
    LApplication.tagActivity = this;
    // Refetches the fee each time the screen returns from being stopped. The task is asynchronous,
    // so getCommitInfo in the following onResume may still see the previous UcardTotalCardInfo.
    GetOrderFeeTask task = new GetOrderFeeTask();
    task.execute(0);
    super.onRestart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Balances the registerReceiver in onStart. Unregistering without that earlier registration
    // would throw IllegalArgumentException.
    unregisterReceiver(netWorkReceiver);
  }

  /**
   * Order matters: views must be bound in initViews before initData and getCommitInfo write to
   * them, and initListeners must come last so the initial setChecked calls do not trigger
   * navigation listeners.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registers this instance with the host BaseActivity before anything else runs.
    BaseActivity.MY_SELF.setCurrenTotalActivity(this);
    // Must exist before onStart hands it to NetWorkReceiver and before any submit task is added to
    // it.
    tasks = new ArrayList<AsyncTask<Object, Object, Object>>();
    setContentView(R.layout.total_activity);
    dialog = new ProgressDialog(this);
    dialog.setMessage("提交中，请稍候...");
    dialog.setCancelable(false);
    bar = (RelativeLayout) findViewById(R.id.total_id_bar);
    // Hides the soft keyboard through the window token of the title bar, which is bound first for
    // this purpose. Only done when the input method reports active.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    boolean isOpen = imm.isActive();
    if (isOpen) {
      imm.hideSoftInputFromWindow(bar.getWindowToken(), 0);
    }
    // The fee fetch starts before the views exist. Its onPostExecute touches only shared state and
    // orderFee, never the views.
    GetOrderFeeTask task = new GetOrderFeeTask();
    task.execute(0);
    initViews();
    // AsyncTask.execute runs onPreExecute synchronously on this thread, so the loading dialog is
    // on screen before initData starts.
    GetFreeAccessoryTask g = new GetFreeAccessoryTask();
    g.execute();

    // May fill the address from the cached file, and starts the cart fetch. getCommitInfo then
    // writes the shared order state over the defaults that initViews set.
    initData();
    getCommitInfo();
    initListeners();
  }

  private void readSDCardAddrs() {
    // The cached address lives in a JSON file under LApplication.SDCardPath. initData calls this
    // method only when that file exists.
    File f = new File(LApplication.SDCardPath + "/AddrMsg.json");
    HashMap<String, Object> addrDate = SaveUserUtil.readCache(f);
    // an address file cut short reads as none
    if (addrDate == null) {
      return;
    }
    // consignee, address, tel, mobile, address_id, province_id, city_id and district_id must all
    // be in the map. A missing one makes toString or parseDouble throw a NullPointerException. The
    // name fields below are read, but the results are not stored.
    addrDate.get("address_id").toString();
    String name = addrDate.get("consignee").toString();
    String addr = addrDate.get("address").toString();
    String tel = addrDate.get("tel").toString();
    String mobile = addrDate.get("mobile").toString();
    if (addrDate.get("country_name") != null) {
      addrDate.get("country_name").toString();
    }
    if (addrDate.get("province_name") != null) {
      addrDate.get("province_name").toString();
    }
    if (addrDate.get("city_name") != null) {
      addrDate.get("city_name").toString();
    }
    if (addrDate.get("district_name") != null) {
      addrDate.get("district_name").toString();
    }
    // country_id is optional and is copied only when present. The other ids are not optional.
    if (addrDate.get("country_id") != null) {
      double country = Double.parseDouble(addrDate.get("country_id").toString());
      LApplication.commitInfo.setCountry((int) country);
    }

    // Ids are parsed as doubles and then cast, so a stored value such as "12.0" becomes 12, where
    // Integer.parseInt would throw.
    double province = Double.parseDouble(addrDate.get("province_id").toString());
    double city = Double.parseDouble(addrDate.get("city_id").toString());
    double district = Double.parseDouble(addrDate.get("district_id").toString());
    name_tv.setText(name);
    re_phone_tv.setText(tel);
    re_addr_tv.setText(addr);
    your_phone_tv.setText(mobile);
    LApplication.commitInfo.setAddress(addr);
    LApplication.commitInfo.setCity((int) city);
    LApplication.commitInfo.setConsignee(name);
    LApplication.commitInfo.setTel(tel);
    LApplication.commitInfo.setMobile(mobile);
    LApplication.commitInfo.setDistrict((int) district);
    LApplication.commitInfo.setProvince((int) province);

  }

  private void initData() {
    // The cached file is consulted only when commitInfo has no address yet, so an address chosen
    // earlier in this session is never overwritten by the file.
    if (LApplication.commitInfo.getAddress() == null || LApplication.commitInfo.getAddress().equals("") || LApplication.commitInfo.getAddress() == "") {
      File f = new File(LApplication.SDCardPath + "/AddrMsg.json");
      if (f.exists()) {
        readSDCardAddrs();
      }
    }
    GetCarListTask task = new GetCarListTask();
    // Starts the cart fetch for the logged-in user. loginInfo and its info must be non-null here.
    task.execute(Integer.valueOf(LApplication.loginInfo.getInfo().getUser_id()));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (data != null) {
      data.getExtras().getString("pay_result");
    }
  }

  /**
   * [建立初始commitInfo俄订单信息]
   */
  private CommitInfo getCommitInfo() {
    // 设置收货信息
    if (LApplication.commitInfo != null) {
      // Copies the receiver details from commitInfo into the address rows. These views start
      // empty, or hold what readSDCardAddrs wrote.
      name_tv.setText(LApplication.commitInfo.getConsignee());
      re_phone_tv.setText(LApplication.commitInfo.getTel());
      re_addr_tv.setText(LApplication.commitInfo.getAddress());
      your_phone_tv.setText(LApplication.commitInfo.getMobile());
      if (LApplication.commitInfo.getTag_buiding() != null || LApplication.commitInfo.getTag_buiding() != "" || !LApplication.commitInfo.getTag_buiding().equals("")) {
        tag_buiding.setText(LApplication.commitInfo.getTag_buiding());
      }
    }

    if (LApplication.commitInfo != null) {
      // The has* flags are set by the sibling screens. Checking the yes button while initListeners
      // has not run yet (the onCreate path) fires no navigation.
      if (LApplication.hasChorBirth) {
        String hp = LApplication.commitInfo.getCard_birthday();
        cho_tv.setText(hp);
        chor_cb_yes.setChecked(true);
      }
      if (LApplication.hasCongraCard) {
        String congra = LApplication.commitInfo.getCard_message();
        congra_tv.setText(congra);
        congta_cb_yes.setChecked(true);
      }
      // 设置支付信息
      if (LApplication.tagActivity == PayInfoActivity.MY_SELF) {
        String pay_name = LApplication.commitInfo.getPay_name();
        if (!"".equals(pay_name) || pay_name != null) {
          pay_way_tv.setText(pay_name);
        }
      }
    }

    // Runs on the onResume path. During onCreate this instance has not yet claimed tagActivity,
    // which happens in onStart and onResume.
    if (LApplication.tagActivity == this) {
      if (LApplication.totalCardInfo != null) {
        pay_point.setText(LApplication.totalCardInfo.getIntegral_formated());
        must_pay.setText(LApplication.totalCardInfo.getAmount_formated());
      }
      // Comes after the totalCardInfo block, so when both are set, must_pay ends up with the
      // UcardTotalCardInfo amount.
      if (LApplication.UcardTotalCardInfo != null) {
        pay_card.setText(LApplication.UcardTotalCardInfo.getUcard_formated());
        must_pay.setText(LApplication.UcardTotalCardInfo.getAmount_formated());
      }
      // Writes the invoice text with both labels. When hasFapiao is set, the shorter form written
      // further down replaces it.
      if (LApplication.commitInfo.getInv_content() != null) {
        String s = "抬头:" + LApplication.commitInfo.getInv_payee() + "," + "发票内容:" + LApplication.commitInfo.getInv_content();
        fpiao_tv.setText("" + s);
      }
    }

    if (LApplication.hasOrderMsg) {
      beizhu_tv.setText(LApplication.commitInfo.getPostscript());
    }
    if (LApplication.commitInfo.getBest_time() != null) {
      recer_time.setText(LApplication.commitInfo.getBest_time());
    }
    if (LApplication.hasUCard) {
      // 设置ucard信息
      String cardValue = LApplication.commitInfo.getuCardInfo().getUcard_value();
      if (cardValue.contains("￥")) {
        cardValue = cardValue.substring(1);
      }
      if (cardValue.contains("元")) {
        cardValue = cardValue.substring(0, cardValue.indexOf("元"));
      }
      if (cardValue.contains(".")) {
        cardValue = cardValue.substring(0, cardValue.indexOf("."));
      }
      pay_card.setText(cardValue);
      card_tv.setText(cardValue);
      shipping_fee_formated.setText(LApplication.commitInfo.getuCardInfo().getTotal().getShipping_fee_formated());
    } else {
      // With no card applied, the card amount reads "0".
      pay_card.setText("0");
    }

    // Both buttons of each pair are set explicitly, so the shown state always matches commitInfo,
    // whichever default initViews applied.
    if (LApplication.commitInfo.getNeed_album() == 1) {
      onsell_cb_yes.setChecked(true);
      onsell_cb_no.setChecked(false);
    } else {
      onsell_cb_yes.setChecked(false);
      onsell_cb_no.setChecked(true);
    }

    if (LApplication.commitInfo.getNeed_candle() == 1) {
      fire_cb_yes.setChecked(true);
      fire_cb_no.setChecked(false);
    } else {
      fire_cb_yes.setChecked(false);
      fire_cb_no.setChecked(true);
    }

    // UcardTotalCardInfo is set only by a successful GetOrderFeeTask. hasPoint must not be true
    // before that fee fetch has completed.
    if (LApplication.hasPoint) {
      // 设置point信息
      String integral = LApplication.UcardTotalCardInfo.getIntegral_formated();
      if (integral.contains("￥")) {
        integral = integral.substring(1);
      }
      if (integral.contains("元")) {
        integral = integral.substring(0, integral.indexOf("元"));
      }
      if (integral.contains(".")) {
        integral = integral.substring(0, integral.indexOf("."));
      }
      pay_point.setText(integral);
      point_tv.setText(LApplication.UcardTotalCardInfo.getIntegral_formated());
      shipping_fee_formated.setText(LApplication.UcardTotalCardInfo.getShipping_fee_formated());
    } else {
      pay_point.setText("0");
    }

    // Both pay-way flags show the same pay_name. resetCommitInfo sets hasDefaultPayWay to true
    // together with a default pay id and name.
    if (LApplication.hasDefaultPayWay) {
      pay_way_tv.setText(LApplication.commitInfo.getPay_name());
    }

    if (LApplication.hasPayway) {
      pay_way_tv.setText(LApplication.commitInfo.getPay_name());
    }

    if (LApplication.hasFapiao) {
      fpiao_tv.setText(LApplication.commitInfo.getInv_payee() + "," + LApplication.commitInfo.getInv_content());
    }

    // The placeholder text that resetCommitInfo stores in the card fields is emptied after the
    // views are filled. This way commitInfo passed to the submit task carries "" rather than that
    // text.
    if (LApplication.commitInfo.getCard_birthday() == "点击进行设置" || "点击进行设置".equals(LApplication.commitInfo.getCard_birthday())) {
      LApplication.commitInfo.setCard_birthday("");
    }

    if (LApplication.commitInfo.getCard_message() == "点击进行设置" || "点击进行设置".equals(LApplication.commitInfo.getCard_message())) {
      LApplication.commitInfo.setCard_message("");
    }
    return LApplication.commitInfo;
  }

  private void initViews() {
    // A new dialog is built here, replacing the one onCreate made a moment earlier.
    dialog = new ProgressDialog(this);
    dialog.setMessage("提交中...");
    dialog.setCancelable(false);
    ec_ll = (LinearLayout) findViewById(R.id.rec_addr_msg_ll);
    sc = (ScrollView) findViewById(R.id.total_scrollview);
    get_point = (TextView) findViewById(R.id.rec_point_tv);
    total_price = (TextView) findViewById(R.id.pay_money_money_total_msg);
    card_tv = (TextView) findViewById(R.id.pay_money_card_msg);
    point_tv = (TextView) findViewById(R.id.pay_money_point_msg);
    must_pay = (TextView) findViewById(R.id.pay_need_pay_msg);
    shipping_fee_formated = (TextView) findViewById(R.id.shipping_fee_formated);
    total_cake_info_onsell = (TextView) findViewById(R.id.total_cake_info_onsell);
    total_cake_info_fire = (TextView) findViewById(R.id.total_cake_info_fire);
    total_cake_info_onsell_image = (ImageView) findViewById(R.id.total_cake_info_onsell_image);
    total_cake_info_fire_image = (ImageView) findViewById(R.id.total_cake_info_fire_image);
    receiver_msg_tr = (LinearLayout) findViewById(R.id.total_cake_info_receive_msg_tr);
    receiver_time_tr = (LinearLayout) findViewById(R.id.total_cake_info_receive_time_tr);
    total_cake_info_onsell_bar_ll = (LinearLayout) findViewById(R.id.total_cake_info_onsell_bar_ll);
    total_cake_info_fire_bar_ll = (LinearLayout) findViewById(R.id.total_cake_info_fire_bar_ll);
    beizhu_tr = (LinearLayout) findViewById(R.id.total_cake_info_beizhu_ll);
    chorclet_msg_tr = (LinearLayout) findViewById(R.id.total_cake_info_cho_bar_ll);
    congra_msg_tr = (LinearLayout) findViewById(R.id.total_cake_info_congra_bar_ll);
    cake_info_pay = (LinearLayout) findViewById(R.id.total_cake_info_pay_way_ll);
    money_point_card = (LinearLayout) findViewById(R.id.total_cake_info_pay_ll);
    fapiao_tr = (LinearLayout) findViewById(R.id.total_cake_info_fapiao_ll);
    chor_cb_no = (RadioButton) findViewById(R.id.total_cake_info_cho_rb_no);
    chor_cb_yes = (RadioButton) findViewById(R.id.total_cake_info_cho_rb_yes);
    // Defaults before getCommitInfo runs: no card text on either option, no album, candle on. The
    // candle default matches need_candle 1 from resetCommitInfo.
    chor_cb_no.setChecked(true);
    congta_cb_no = (RadioButton) findViewById(R.id.total_cake_info_congra_rb_no);
    congta_cb_yes = (RadioButton) findViewById(R.id.total_cake_info_congra_rb_yes);
    congta_cb_no.setChecked(true);
    onsell_cb_no = (RadioButton) findViewById(R.id.total_cake_info_onsell_rb_no);
    onsell_cb_yes = (RadioButton) findViewById(R.id.total_cake_info_onsell_rb_yes);
    onsell_cb_no.setChecked(true);
    fire_cb_no = (RadioButton) findViewById(R.id.total_cake_info_fire_rb_no);
    fire_cb_yes = (RadioButton) findViewById(R.id.total_cake_info_fire_rb_yes);
    fire_cb_yes.setChecked(true);
    send_to_home = (CheckBox) findViewById(R.id.total_cake_info_send_to_home_rb);
    rec_by_self = (CheckBox) findViewById(R.id.total_cake_info_rec_by_self_rb);
    cho_tv = (TextView) findViewById(R.id.total_cake_info_cho_msg);
    congra_tv = (TextView) findViewById(R.id.total_cake_info_congra_msg);
    commit = (Button) findViewById(R.id.total_cake_info_send_btn);
    beizhu_tv = (TextView) findViewById(R.id.total_cake_info_beizhu_msg);
    name_tv = (TextView) findViewById(R.id.total_cake_info_receive_nick_name);
    re_phone_tv = (TextView) findViewById(R.id.total_cake_info_receive_phone_tv_inside);
    re_addr_tv = (TextView) findViewById(R.id.total_cake_info_receive_addr_inside);
    your_phone_tv = (TextView) findViewById(R.id.total_cake_info_receive_your_phone_msg_inside);
    recer_time = (TextView) findViewById(R.id.total_cake_info_receive_time_msg);
    pay_way_tv = (TextView) findViewById(R.id.total_cake_info_pay_way_msg);
    fpiao_tv = (TextView) findViewById(R.id.total_cake_info_fapiao_msg);
    pay_card = (TextView) findViewById(R.id.total_cake_info_pay_for_card_point);
    pay_card.setText("0");
    pay_point = (TextView) findViewById(R.id.total_cake_info_pay_for_point_point);
    pay_point.setText("0");
    total_cake_info_receive_msg = (TextView) findViewById(R.id.total_cake_info_receive_msg);
    total_cake_info_receive_time = (TextView) findViewById(R.id.total_cake_info_receive_time);
    // Normalizes the delivery mode. 9 keeps rec_by_self checked with its label pair. Any other
    // value, such as 7, checks send_to_home and is rewritten to 4. These setChecked calls happen
    // before initListeners, so no listener runs.
    int shi_Id = LApplication.commitInfo.getShipping_id();
    if (shi_Id == 9) {
      rec_by_self.setChecked(true);
      total_cake_info_receive_msg.setText("取货地址");
      total_cake_info_receive_time.setText("取货时间");
      LApplication.commitInfo.setShipping_id(9);
    }

    else {
      send_to_home.setChecked(true);
      total_cake_info_receive_msg.setText("收货地址");
      total_cake_info_receive_time.setText("收货时间");
      LApplication.commitInfo.setShipping_id(4);
    }
    // Container that insertView appends cart rows to. Nothing in this class clears it.
    listView = (LinearLayout) findViewById(R.id.total_cake_all_msg_listview);
    tag_buiding = (TextView) findViewById(R.id.total_cake_info_receive_your_tag_buiding_msg);
  }

  private void initListeners() {
    // Touch listeners go on first. They return false, so the click and check listeners added below
    // still receive each tap.
    setOnTouch();
    Intent goToBeiZhu = new Intent(this, OrderMsgActivity.class);
    String goToBeiZhuId = "OrderMsgActivity";
    // 买家留言
    beizhu_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToBeiZhu, goToBeiZhuId, ChangeTitleUtil.ORDER_MSG_ACTIVITY));
    Intent goToFapiao = new Intent(this, FapiaoMsgActivity.class);
    String goToFapiaoId = "FapiaoMsgActivity";
    // 发票信息
    fapiao_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToFapiao, goToFapiaoId, ChangeTitleUtil.FAPIAO_ACTIVITY));
    // Same handler as in onResume. onResume runs after onCreate and sets it again.
    BaseActivity.change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseActivity.activity.removeAllViews();
        Intent goToCar = new Intent(BaseActivity.MY_SELF, CarActivity.class);
        String id = "CarActivity";
        Window w = BaseActivity.mLocalActivityManager.startActivity(id, goToCar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        BaseActivity.activity.addView(w.getDecorView());
        ChangeTitleUtil.toCarActivity();
      }
    });

    // Opens PayActivity in the shared container. The title is switched with
    // toReceiverAddrMsgActivity2, not a PayActivity-specific call.
    money_point_card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent goToPayActivity = new Intent(TotalActivity.this, PayActivity.class);
        String goToPayActivityId = "PayActivity";
        BaseActivity.activity.removeAllViews();
        Window w = BaseActivity.mLocalActivityManager.startActivity(goToPayActivityId, goToPayActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        BaseActivity.activity.addView(w.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        ChangeTitleUtil.toReceiverAddrMsgActivity2();
      }
    });
    // 代写贺卡
    chor_cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          LApplication.commitInfo.setCard_birthday("");
          cho_tv.setText("");
          LApplication.hasChorBirth = false;
        }
      }
    });
    // Only the transition to checked navigates. Unchecking happens through the paired "no" button
    // and does nothing here.
    chor_cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          Intent goToChorMsg = new Intent(TotalActivity.this, ChorMsgActivity.class);
          String goToChorMsgId = "ChorMsgActivity";
          BaseActivity.activity.removeAllViews();
          Window w = BaseActivity.mLocalActivityManager.startActivity(goToChorMsgId, goToChorMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
          BaseActivity.activity.addView(w.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
          ChangeTitleUtil.toChorMsgActivity();
        }
      }
    });
    /**
     * 此段代码是为了进行二次选择，无法引发勾选事件
     */
    chor_cb_yes.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent goToChorMsg = new Intent(TotalActivity.this, ChorMsgActivity.class);
        String goToChorMsgId = "ChorMsgActivity";
        BaseActivity.activity.removeAllViews();
        Window w = BaseActivity.mLocalActivityManager.startActivity(goToChorMsgId, goToChorMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        BaseActivity.activity.addView(w.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        ChangeTitleUtil.toChorMsgActivity();
      }
    });

    // 代写贺卡祝福语
    congta_cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Mirrors the chor pair: "no" clears the card message and hasCongraCard.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          LApplication.commitInfo.setCard_message("");
          congra_tv.setText("");
          LApplication.hasCongraCard = false;
        }
      }
    });
    congta_cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          Intent goToCongraMsg = new Intent(TotalActivity.this, CongraActivity.class);
          String goToCongraMsgId = "CongraActivity";
          BaseActivity.activity.removeAllViews();
          Window w = BaseActivity.mLocalActivityManager.startActivity(goToCongraMsgId, goToCongraMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
          BaseActivity.activity.addView(w.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
          ChangeTitleUtil.toCongraActivity();
        }
      }
    });
    /**
     * 此段代码是为了进行二次选择，无法引发勾选事件
     */
    congta_cb_yes.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent goToCongraMsg = new Intent(TotalActivity.this, CongraActivity.class);
        String goToCongraMsgId = "CongraActivity";
        BaseActivity.activity.removeAllViews();
        Window w = BaseActivity.mLocalActivityManager.startActivity(goToCongraMsgId, goToCongraMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        BaseActivity.activity.addView(w.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        ChangeTitleUtil.toCongraActivity();
      }
    });

    // 代点燃祝福数字
    fire_cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // The candle pair maps straight to need_candle: "no" gives 0 and "yes" gives 1.
      // getCommitInfo re-applies the stored value to the buttons on every resume.
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          LApplication.commitInfo.setNeed_candle(0);
        }

      }
    });
    fire_cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          LApplication.commitInfo.setNeed_candle(1);
        }

      }
    });

    // The album pair maps to need_album in the same way: 0 for "no", 1 for "yes".
    onsell_cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          LApplication.commitInfo.setNeed_album(0);
        }

      }
    });
    onsell_cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          LApplication.commitInfo.setNeed_album(1);
        }
      }
    });
    // The first address-row target follows the mode initViews normalized. With 9 it opens
    // AddAdrsActivity with title code 32, and otherwise ReceiverAddrMsgActivity. The two checkbox
    // listeners below swap this target whenever the mode changes.
    int shipping_id = LApplication.commitInfo.getShipping_id();
    if (shipping_id == 9) {
      Intent goToAddAddrMsg = new Intent(this, AddAdrsActivity.class);
      String goToAddAddrMsgId = "AddAdrsActivity";
      // 收货地址信息
      receiver_msg_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToAddAddrMsg, goToAddAddrMsgId, 32));
    } else {
      Intent goToReceiverAddrMsg = new Intent(this, ReceiverAddrMsgActivity.class);
      String goToReceiverAddrMsgId = "ReceiverAddrMsgActivity";
      receiver_msg_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToReceiverAddrMsg, goToReceiverAddrMsgId, ChangeTitleUtil.RECEIVER_ADDR_MSG_ACTIVITY));
    }
    // The two checkboxes act as a pair through each other's listeners. Tapping send_to_home while
    // rec_by_self is checked unchecks rec_by_self. Its else branch clears the consignee, tel,
    // address and mobile in commitInfo and on screen. Control then returns here to set shipping 4,
    // the delivery labels, the ReceiverAddrMsgActivity target, and an empty best time.
    send_to_home.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          rec_by_self.setChecked(false);
          LApplication.commitInfo.setShipping_id(4);
          total_cake_info_receive_msg.setText("收货地址");
          total_cake_info_receive_time.setText("收货时间");
          Intent goToReceiverAddrMsg = new Intent(TotalActivity.this, ReceiverAddrMsgActivity.class);
          String goToReceiverAddrMsgId = "ReceiverAddrMsgActivity";
          receiver_msg_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToReceiverAddrMsg, goToReceiverAddrMsgId, ChangeTitleUtil.RECEIVER_ADDR_MSG_ACTIVITY));
          LApplication.commitInfo.setBest_time("");
          recer_time.setText("");
        }

        else {
          // Reached when the user taps send_to_home while it is checked. Checking rec_by_self runs
          // that listener's checked branch, which calls send_to_home.setChecked(false) with no
          // further callback. This branch then clears the address fields and points the row at
          // AddAdrsActivity.
          rec_by_self.setChecked(true);
          name_tv.setText("");
          re_phone_tv.setText("");
          re_addr_tv.setText("");
          your_phone_tv.setText("");
          LApplication.commitInfo.setConsignee("");
          LApplication.commitInfo.setTel("");
          LApplication.commitInfo.setAddress("");
          LApplication.commitInfo.setMobile("");
          Intent goToAddAddrMsg = new Intent(TotalActivity.this, AddAdrsActivity.class);
          String goToAddAddrMsgId = "AddAdrsActivity";
          receiver_msg_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToAddAddrMsg, goToAddAddrMsgId, 32));
          LApplication.commitInfo.setBest_time("");
          recer_time.setText("");
        }
      }

    });

    // Mirror of send_to_home. Switching modes in either direction always empties the best time and
    // the visible address, so an address or time chosen for one mode is never kept for the other.
    rec_by_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          send_to_home.setChecked(false);
          name_tv.setText("");
          re_phone_tv.setText("");
          re_addr_tv.setText("");
          your_phone_tv.setText("");
          LApplication.commitInfo.setShipping_id(9);
          total_cake_info_receive_msg.setText("取货地址");
          total_cake_info_receive_time.setText("取货时间");
          Intent goToAddAddrMsg = new Intent(TotalActivity.this, AddAdrsActivity.class);
          String goToAddAddrMsgId = "AddAdrsActivity";
          receiver_msg_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToAddAddrMsg, goToAddAddrMsgId, 32));
          LApplication.commitInfo.setBest_time("");
          recer_time.setText("");
        }

        else {
          send_to_home.setChecked(true);
          name_tv.setText("");
          re_phone_tv.setText("");
          re_addr_tv.setText("");
          your_phone_tv.setText("");
          LApplication.commitInfo.setConsignee("");
          LApplication.commitInfo.setTel("");
          LApplication.commitInfo.setAddress("");
          LApplication.commitInfo.setMobile("");
          Intent goToReceiverAddrMsg = new Intent(TotalActivity.this, ReceiverAddrMsgActivity.class);
          String goToReceiverAddrMsgId = "ReceiverAddrMsgActivity";
          receiver_msg_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToReceiverAddrMsg, goToReceiverAddrMsgId, ChangeTitleUtil.RECEIVER_ADDR_MSG_ACTIVITY));
          LApplication.commitInfo.setBest_time("");
          recer_time.setText("");
        }
      }
    });
    Intent goToTime = new Intent(this, TimeSelectActivity.class);
    String goToTimeId = "TimeSelectActivity";
    // 送货时间
    receiver_time_tr.setOnClickListener(new OnGoSomeWhereBtnLis(goToTime, goToTimeId, ChangeTitleUtil.TIME_SELECT_ACTIVITY));
    Intent goToPayinfo = new Intent(this, PayInfoActivity.class);
    String goToPayinfoId = "PayInfoActivity";
    // 点击支付方式
    cake_info_pay.setOnClickListener(new OnGoSomeWhereBtnLis(goToPayinfo, goToPayinfoId, ChangeTitleUtil.PAY_INFO_ACTIVITY));
    // Checks run in a fixed order: a non-zero pay id, then a non-empty address, then a non-null
    // date string. Only when all three pass is the submit task started. Each failure shows a
    // dialog whose neutral button opens the screen that supplies the missing value.
    commit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        if (LApplication.commitInfo.getPay_id() != 0) {
          // 设置地址
          if (LApplication.commitInfo.getAddress() == null || "".equals(LApplication.commitInfo.getAddress()) || "" == LApplication.commitInfo.getAddress()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TotalActivity.this);
            builder.setTitle("缺少收货信息");
            builder.setMessage("填写收货信息");
            // The parameter here is arg0, so `dialog` refers to the activity's progress dialog
            // field. The alert itself closes through AlertDialog's own button handling.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
              }
            });
            builder.setNeutralButton("填写", new DialogInterface.OnClickListener() {

              // Here the parameter `dialog` shadows the field and refers to the alert. The target
              // screen depends on the mode: 4 opens ReceiverAddrMsgActivity and 9 opens
              // AddAdrsActivity.
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (LApplication.commitInfo.getShipping_id() == 4) {
                  Intent toRA = new Intent(TotalActivity.this, ReceiverAddrMsgActivity.class);
                  String id = "ReceiverAddrMsgActivity";
                  BaseActivity.activity.removeAllViews();
                  Window w = BaseActivity.mLocalActivityManager.startActivity(id, toRA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                  BaseActivity.activity.addView(w.getDecorView());
                  ChangeTitleUtil.toReceiverAddrMsgActivity();
                  dialog.dismiss();
                } else if (LApplication.commitInfo.getShipping_id() == 9) {
                  Intent toRA = new Intent(TotalActivity.this, AddAdrsActivity.class);
                  String id = "AddAdrsActivity";
                  BaseActivity.activity.removeAllViews();
                  Window w = BaseActivity.mLocalActivityManager.startActivity(id, toRA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                  BaseActivity.activity.addView(w.getDecorView());
                  ChangeTitleUtil.toReceiverAddrMsgActivity2();
                  dialog.dismiss();
                }

              }
            });
            AlertDialog d = builder.create();
            d.show();
          } else if (LApplication.commitInfo.getDateStr() != null) {
            // The task's constructor shows the progress dialog, so it must be built on the UI
            // thread. Adding it to tasks makes it visible to NetWorkReceiver, which holds the same
            // list.
            GetCommitInfoBaseTask task = new GetCommitInfoBaseTask();
            tasks.add(task);
            task.execute(LApplication.commitInfo);
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(TotalActivity.this);
            builder.setTitle("缺少收货时间");
            builder.setMessage("选择收货时间");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
              }
            });
            builder.setNeutralButton("选择", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                Intent toTimeSelect = new Intent(TotalActivity.this, TimeSelectActivity.class);
                String id = "TimeSelectActivity";
                BaseActivity.activity.removeAllViews();
                Window w = BaseActivity.mLocalActivityManager.startActivity(id, toTimeSelect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                BaseActivity.activity.addView(w.getDecorView());
                ChangeTitleUtil.toTimeSelectActivity();
                dialog.dismiss();
              }
            });
            AlertDialog dd = builder.create();
            dd.show();
            return;
          }

        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(TotalActivity.this);
          builder.setTitle("缺少付款信息");
          builder.setMessage("选择付款类型");
          builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
              dialog.dismiss();
            }
          });
          builder.setNeutralButton("选择", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent toPayInfo = new Intent(TotalActivity.this, PayInfoActivity.class);
              String id = "PayInfoActivity";
              BaseActivity.activity.removeAllViews();
              Window w = BaseActivity.mLocalActivityManager.startActivity(id, toPayInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
              BaseActivity.activity.addView(w.getDecorView());
              ChangeTitleUtil.toPayInfoActivity();
              dialog.dismiss();
            }
          });
          AlertDialog dd = builder.create();
          dd.show();
          return;
        }

      }
    });
  }

  /**
   * [页面移动事件监听处理]
   */
  private void setOnTouch() {
    /**
     * 滚动条
     */
    sc.setOnTouchListener(new MyOnTouch(0));
    /**
     * 付款方式
     */
    cake_info_pay.setOnTouchListener(new MyOnTouch(3));
    /**
     * 收货时间
     */
    receiver_time_tr.setOnTouchListener(new MyOnTouch(1));
    /**
     * 是否配送
     */
    rec_by_self.setOnTouchListener(new MyOnTouch(0));
    // Tag 0 records the raw tap position. On these rows, tag 1 and tag 3 add fixed offsets to y
    // instead.
    send_to_home.setOnTouchListener(new MyOnTouch(0));
    onsell_cb_yes.setOnTouchListener(new MyOnTouch(0));
    onsell_cb_no.setOnTouchListener(new MyOnTouch(0));
    fire_cb_yes.setOnTouchListener(new MyOnTouch(0));
    fire_cb_no.setOnTouchListener(new MyOnTouch(0));

    congta_cb_yes.setOnTouchListener(new MyOnTouch(0));
    congta_cb_no.setOnTouchListener(new MyOnTouch(0));
    chor_cb_yes.setOnTouchListener(new MyOnTouch(0));
    chor_cb_no.setOnTouchListener(new MyOnTouch(0));
    money_point_card.setOnTouchListener(new MyOnTouch(3));
    fapiao_tr.setOnTouchListener(new MyOnTouch(3));
    beizhu_tr.setOnTouchListener(new MyOnTouch(3));

  }

  /**
   * 重置订单信息
   */
  protected void resetCommitInfo() {
    // Clears the cart and every has* flag. hasDefaultPayWay is the one turned back on, so the next
    // order shows the default pay name.
    LApplication.carGoods.clear();
    LApplication.hasUCard = false;
    LApplication.hasPoint = false;
    LApplication.hasChorBirth = false;
    LApplication.hasCongraCard = false;
    LApplication.hasPayway = false;
    LApplication.hasOrderMsg = false;
    LApplication.hasFapiao = false;
    LApplication.commitInfo = null;
    LApplication.hasDefaultPayWay = true;
    LApplication.hasSelfChor = false;
    // 初始化收货方式选择
    LApplication.commitInfo = new CommitInfo();
    LApplication.commitInfo.setShipping_id(4);
    LApplication.commitInfo.setCard_birthday("点击进行设置");
    LApplication.commitInfo.setCard_message("点击进行设置");
    LApplication.commitInfo.setNeed_candle(1);
    LApplication.commitInfo.setPay_id(3);
    LApplication.commitInfo.setPay_name("货到付款");
    LApplication.carListInfo = null;
    // Tags the order with the app's versionName. If the package lookup fails, referer stays unset
    // and only the stack trace is printed.
    PackageManager pm = getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
      String version = pi.versionName;
      LApplication.commitInfo.setReferer("Android APP version:" + version);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /***
   * 插入一条购物车商品的View
   */
  public void insertView(SingleCarMSg ss) {
    // Inflated with a null parent, so the row has no layout params of its own. Full width and
    // wrap-content height are set explicitly before it is added to listView.
    View v = getLayoutInflater().inflate(R.layout.total_list_item, null);
    ImageView iv = (ImageView) v.findViewById(R.id.total_iv_item);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    v.setLayoutParams(lp);
    TextView pon_tv = (TextView) v.findViewById(R.id.total_pon_item);
    TextView price_tv = (TextView) v.findViewById(R.id.total_money_item);
    TextView nub_tv = (TextView) v.findViewById(R.id.total_nub_item);
    TextView cake_name = (TextView) v.findViewById(R.id.cake_name);
    BitmapLoadTask task = new BitmapLoadTask();
    // A non-null return from loadBitmap is set on the view at once. The callback also sets the
    // image whenever BitmapLoadTask invokes it.
    Bitmap bm = task.loadBitmap(iv, ss.getGoods_thumb(), new BitmapLoadTask.ImageCallBack() {
      @Override
      public void imageLoad(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
      }
    });
    if (bm != null) {
      iv.setImageBitmap(bm);
    }
    cake_name.setText(ss.getGoods_name());
    pon_tv.setText(ss.getGoods_attr());
    // Shows the quantity followed by the unit character, for example 2 becomes "2个".
    nub_tv.setText(ss.getGoods_number() + "个");
    String price = ss.getSubtotal();
    price_tv.setText(price);
    listView.addView(v);
  }

  // 执行抓去购物车信息
  class GetCarListTask extends AsyncTask<Object, Object, Object> {
    String startTime, endTime;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected CarListInfo doInBackground(Object... params) {

      // Also publishes the result to LApplication.carListInfo from the background thread, before
      // onPostExecute runs.
      CarListInfo carListInfo = JasonParseUtil.Parse2CarListInfo((Integer) params[0]);
      LApplication.carListInfo = carListInfo;
      return carListInfo;
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);

      if (result != null) {
        CarListInfo c = (CarListInfo) result;
        // Rows are appended to whatever listView already holds.
        singleCarMsgs = c.getCart_goods().getCarMSgs();
        for (int j = 0; j < singleCarMsgs.size(); j++) {
          SingleCarMSg ss = singleCarMsgs.get(j);
          insertView(ss);
        }
        String money = c.getCart_goods().getTotal().getTotal_goods_price();
        total_price.setText(money);
        // The fee task started in onCreate runs in parallel. If it has not finished yet, orderFee
        // is null and must_pay keeps the value getCommitInfo wrote.
        if (orderFee != null && orderFee.getTotal() != null) {
          if (orderFee.getTotal().getAmount_formated() != null) {
            must_pay.setText(orderFee.getTotal().getAmount_formated());
          }
          if (orderFee.getTotal().getShipping_fee_formated() != null) {
            shipping_fee_formated.setText(orderFee.getTotal().getShipping_fee_formated());
          }

        }

        String formated_integral_money = "" + LApplication.commitInfo.getIntegral();
        point_tv.setText(formated_integral_money);
        // LApplication.point is set only by a GetOrderFeeTask whose code was 0. Otherwise it keeps
        // its earlier value.
        get_point.setText(LApplication.point + " 点金");
        if (LApplication.hasUCard) {
          // Unlike getCommitInfo, this shows the card value untrimmed, as the card info supplies
          // it.
          String formated_ucard_money = LApplication.commitInfo.getuCardInfo().getUcard_value();
          card_tv.setText(formated_ucard_money);
        } else {
          card_tv.setText("0");
          total_price.setText(money);
        }
      } else {
        Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
      }
    }
  }

  // 提交订单
  class GetCommitInfoBaseTask extends AsyncTask<Object, Object, Object> {
    public GetCommitInfoBaseTask() {
      super();
      // Showing the dialog in the constructor means it is on screen before execute is called, and
      // stays until onPostExecute dismisses it.
      dialog.show();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected CommitInfoBase doInBackground(Object... params) {
      commitInfoBase = JasonParseUtil.Parse2CommitInfoBase((CommitInfo) params[0]);
      return commitInfoBase;
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);

      if (result != null) {
        CommitInfoBase base = (CommitInfoBase) result;
        // The response is applied only while this screen is still the tagged activity. If another
        // screen has taken tagActivity meanwhile, nothing here runs.
        if (LApplication.tagActivity == TotalActivity.this) {
          LApplication.commitInfoBase = base;
          if (0d == base.getCode() && 0d == base.getCode()) {
            Toast.makeText(TotalActivity.this.getBaseContext(), "已成功提交订单", 3000).show();
            LApplication.carGoods.clear();
            // orderFee is filled by GetOrderFeeTask. The amount shown and the one tested below come
            // from the last fee fetch, not from this commit response; when that fetch got no
            // total, the amount counts as due and the next screen shows the order's own.
            double m_pay = orderFee != null && orderFee.getTotal() != null ? orderFee.getTotal().getAmount() : 1;
            // Routing by pay id and amount: any id other than 3 or 1 with an amount above 0, for
            // example pay id 2 and 88.0, opens PayMoneyActivity. Id 3 or 1 with 88.0 opens
            // OrderSuccessActivity. Any id with an amount of 0 or less opens
            // OrderPaySuccessActivity.
            if (LApplication.commitInfo.getPay_id() != 3 && LApplication.commitInfo.getPay_id() != 1) {
              Toast.makeText(TotalActivity.this, m_pay + "", 3000).show();
              if (m_pay > 0) {
                Intent goToPayMoney = new Intent(TotalActivity.this, PayMoneyActivity.class);
                String goToPayMoneyId = "PayMoneyActivity";
                BaseActivity.activity.removeAllViews();
                Window w = BaseActivity.mLocalActivityManager.startActivity(goToPayMoneyId, goToPayMoney.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                BaseActivity.activity.addView(w.getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                ChangeTitleUtil.toPayMoneyActivity();
                dialog.dismiss();
              } else {
                Intent goToOrderPaySuccess = new Intent(TotalActivity.this, OrderPaySuccessActivity.class);
                String goToOrderPaySuccessId = "OrderPaySuccessActivity";
                BaseActivity.activity.removeAllViews();
                Window w = BaseActivity.mLocalActivityManager.startActivity(goToOrderPaySuccessId, goToOrderPaySuccess.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                BaseActivity.activity.addView(w.getDecorView());
                ChangeTitleUtil.toOrderPaySuccessActivity();
                dialog.dismiss();
              }
            } else {
              if (m_pay <= 0) {
                Intent goToOrderPaySuccess = new Intent(TotalActivity.this, OrderPaySuccessActivity.class);
                String goToOrderPaySuccessId = "OrderPaySuccessActivity";
                BaseActivity.activity.removeAllViews();
                Window w = BaseActivity.mLocalActivityManager.startActivity(goToOrderPaySuccessId, goToOrderPaySuccess.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                BaseActivity.activity.addView(w.getDecorView());
                ChangeTitleUtil.toOrderPaySuccessActivity();
                dialog.dismiss();
              } else {
                Intent goToOrderSuccess = new Intent(TotalActivity.this, OrderSuccessActivity.class);
                String goToOrderSuccessId = "OrderSuccessActivity";
                BaseActivity.activity.removeAllViews();
                Window w = BaseActivity.mLocalActivityManager.startActivity(goToOrderSuccessId, goToOrderSuccess.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                BaseActivity.activity.addView(w.getDecorView());
                ChangeTitleUtil.toOrderSuccessActivity();
                dialog.dismiss();
              }

            }
            // Runs after the next screen is installed, so the following order starts from the
            // defaults set in resetCommitInfo.
            resetCommitInfo();

          } else {
            // A non-zero code keeps the cart and order state as they are and shows the server's
            // message.
            Toast.makeText(TotalActivity.this.getBaseContext(), base.getMsg(), 3000).show();
            dialog.dismiss();
          }

        }

      } else {
        dialog.dismiss();
        Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
      }
    }
  }

  /**
   * Turns a dialog cancel into a back key press on the given activity. The KeyEvent passed is
   * null, so onKeyDown must not read it.
   */
  public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
    Activity mcontext;

    public AlixOnCancelListener(Activity context) {
      mcontext = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
  }

  /**
   * Stores the last lift position of a tap in LApplication.x and y. The tag picks an extra
   * vertical offset for rows further down the page.
   */
  class MyOnTouch implements View.OnTouchListener {
    int tag;

    MyOnTouch(int t) {
      this.tag = t;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Only ACTION_UP updates the position, so a drag records where the finger lifted.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        LApplication.x = (int) event.getX();
        LApplication.y = (int) event.getY();
        Log.i("x", LApplication.x + "," + LApplication.y);
        switch (this.tag) {
        case 0:
          LApplication.x = (int) event.getX();
          LApplication.y = (int) event.getY();
          break;
        // 收货时间
        case 1:
          // For example, lifting at y 120 on the time row stores 520, and on a tag 3 row it stores
          // 920.
          LApplication.y += 400;
          break;
        // 付款方式
        case 3:
          LApplication.y += 800;
          break;
        default:
          break;
        }
      }
      // Returning false leaves the event unconsumed, so clicks, check changes and scrolling still
      // happen.
      return false;
    }
  }

  /**
   * Sends a cart-removal request built from the HashMap passed to execute. It only reports
   * failure: a non-zero code or a null response gives a toast, and the rows on screen are left as
   * they are.
   */
  class DeleteFromCarTask extends AsyncTask<Object, Object, Object> {
    SingleCarMSg singleCarMSg;

    public DeleteFromCarTask(SingleCarMSg singleCarMSg) {
      this.singleCarMSg = singleCarMSg;
    }

    @Override
    protected DeleteInfo doInBackground(Object... params) {
      return JasonParseUtil.Parse2DeleteInfo((HashMap) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      if (result != null) {
        DeleteInfo deleteInfo = (DeleteInfo) result;
        if (deleteInfo.getCode() != 0) {
          Toast.makeText(TotalActivity.this.getBaseContext(), "提交购物车内容(D)失败", 3000).show();
        }

      } else {
        Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
        return;
      }
    }
  }

  /**
   * Fetches the order fee and totals. Totals and points are published to shared state only when
   * the code is 0, but orderFee is kept for any non-null response.
   */
  class GetOrderFeeTask extends AsyncTask<Object, Object, Object> {
    @Override
    protected UCardInfo doInBackground(Object... params) {
      return JasonParseUtil.Parse2OrderFee();

    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);

      if (result != null) {
        orderFee = ((UCardInfo) result);
        // On code 0, getTotal must be non-null. The points to be earned and the totals become
        // shared state that getCommitInfo and GetCarListTask read.
        if (orderFee.getCode() == 0D) {
          LApplication.point = orderFee.getTotal().getWill_get_integral();
          LApplication.UcardTotalCardInfo = orderFee.getTotal();
        }
      } else {
        Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", 3000).show();
      }
    }
  }

  /**
   * Loads the add-on settings. Each map needs a "key" entry. For "need_album" and "need_candle" it
   * must also carry "name" and "valid", and "image_url_s" when the add-on is valid. The result
   * list itself must be non-null.
   */
  class GetFreeAccessoryTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      dialog2 = new ProgressDialog(TotalActivity.this);
      dialog2.setMessage("loading...");
      dialog2.setCancelable(false);
      dialog2.show();
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
      return JasonParseUtil.Parse2FreeAccessory();
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
      super.onPostExecute(result);
      Iterator<HashMap<String, String>> iterator = result.iterator();
      while (iterator.hasNext()) {
        HashMap<String, String> singeMap = iterator.next();
        if (singeMap.get("key").equals("need_album")) {
          String name = singeMap.get("name");
          total_cake_info_onsell.setText(name);
          // valid is compared with the exact string "0.0", so only that string hides the row. A
          // value such as "0" still shows it.
          if (singeMap.get("valid").equals("0.0")) {
            total_cake_info_onsell_bar_ll.setVisibility(View.GONE);
            // Hiding the row also sets need_album to 0, so the order does not carry an option the
            // user can no longer see or change.
            LApplication.commitInfo.setNeed_album(0);
          } else {
            String url = singeMap.get("image_url_s");
            BitmapLoadTask task = new BitmapLoadTask();
            Bitmap bm = task.loadBitmap(total_cake_info_onsell_image, url, new BitmapLoadTask.ImageCallBack() {
              @Override
              public void imageLoad(ImageView imageView, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
              }
            });
            if (bm != null) {
              total_cake_info_onsell_image.setImageBitmap(bm);
            }
          }
        } else if (singeMap.get("key").equals("need_candle")) {
          String name = singeMap.get("name");
          total_cake_info_fire.setText(name);
          if (singeMap.get("valid").equals("0.0")) {
            total_cake_info_fire_bar_ll.setVisibility(View.GONE);
            // Same rule for the candle: a hidden row forces need_candle to 0, overriding the
            // default of 1 from resetCommitInfo.
            LApplication.commitInfo.setNeed_candle(0);
          } else {
            String url = singeMap.get("image_url_s");
            BitmapLoadTask task = new BitmapLoadTask();
            Bitmap bm = task.loadBitmap(total_cake_info_fire_image, url, new BitmapLoadTask.ImageCallBack() {
              @Override
              public void imageLoad(ImageView imageView, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
              }
            });
            if (bm != null) {
              total_cake_info_fire_image.setImageBitmap(bm);
            }
          }
        }
      }
      // Dismissed only after every map has been processed. It is guarded in case the dialog was
      // never shown or is already gone.
      if (dialog2 != null && dialog2.isShowing()) {
        dialog2.dismiss();
      }
    }
  }

  /**
   * Shared with NetWorkReceiver in onStart. Only the submit tasks started from the commit button
   * are added to it.
   */
  ArrayList<AsyncTask<Object, Object, Object>> tasks;
  TotalCardInfo totalCardInfo;
  CartGoods cartGoods;

}
