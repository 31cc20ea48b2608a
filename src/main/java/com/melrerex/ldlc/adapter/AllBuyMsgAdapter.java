/*
 * Binds a list of orders to list rows and sets one action button per row. Each row shows the
 * order's number, status, goods, consignee, delivery, payment and money fields, and the button
 * offers a comment, a payment, or is hidden. A payment click starts an AsyncTask that fetches the
 * order's payment data off the UI thread behind a modal progress dialog. The reply then goes to
 * the UnionPay plugin, the AlixPay helper, or a web payment screen swapped into the shared
 * BaseActivity container. The adapter also publishes its list to LApplication.oArrayList and acts
 * as a dialog key listener that routes back presses to OnKeyBackLis.
 */
package com.melrerex.ldlc.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.ldlc.AllBuyMsgActivity;
import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.PayNetActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.SelectSaidGoodsActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.Order;
import com.melrerex.ldlc.entity.OrderGood;
import com.melrerex.ldlc.entity.OrderInfo;
import com.melrerex.ldlc.entity.UserOrderBase;
import com.melrerex.ldlc.listeners.OnKeyBackLis;
import com.melrerex.ldlc.utils.AlixPay;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;

public class AllBuyMsgAdapter extends BaseAdapter implements DialogInterface.OnKeyListener {

	Context context;
	ArrayList<Order> orders;
	LayoutInflater inflater;

	public AllBuyMsgAdapter(Context baseContext,
			ArrayList<Order> orders) {
		this.context = baseContext;
		inflater = LayoutInflater.from(context);
		setList(orders);
	}

	/**
	 * A non-null list is kept by reference and also stored in LApplication.oArrayList, so both
	 * names refer to the same list. A null list gives an empty list, so getCount returns 0, and
	 * the shared static field is left as it was.
	 */
	public void setList(ArrayList<Order> list) {
		if (null != list) {
			orders = list;
			LApplication.oArrayList = orders;
		} else {
			orders = new ArrayList<Order>();
		}

	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the Order's hashCode rather than from its position in the list.
		return orders.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder vh = null;

		// A row is inflated and its views looked up only when no recycled view is passed in; a
		// recycled row reuses the holder stored in its tag. Because rows are reused, each branch
		// of the button logic below sets the button's visibility itself.
		if (converView == null) {
			converView = inflater.inflate(R.layout.buy_msg_inside_activity,
					null);
			vh = new ViewHolder();

			vh.nub = (TextView) converView
					.findViewById(R.id.buy_msg_buy_munber_msg); // 订单编号
			vh.type = (TextView) converView
					.findViewById(R.id.buy_msg_buy_gender_msg); // 订单状态
			vh.cake_msg_name = (TextView) converView
					.findViewById(R.id.buy_msg_cake_name_msg); // 蛋糕名称
			vh.cake_msg_free = (TextView) converView
					.findViewById(R.id.buy_msg_buy_free_msg); // 蛋糕数量
			vh.recei_name = (TextView) converView
					.findViewById(R.id.buy_msg_receiver_name_msg); // 收货人名字
			vh.recei_time = (TextView) converView
					.findViewById(R.id.buy_msg_receiver_time_msg); // 收货时间
			vh.recei_add = (TextView) converView
					.findViewById(R.id.buy_msg_receiver_add_msg); // 收货地址
			vh.recei_phone = (TextView) converView
					.findViewById(R.id.buy_msg_receiver_phone_msg); // 收货人电话
			vh.buy_phone = (TextView) converView
					.findViewById(R.id.buy_msg_order_phone_msg); // 订单电话
			vh.send_way = (TextView) converView
					.findViewById(R.id.buy_msg_send_way_msg); // 配送方式
			vh.pay_way = (TextView) converView
					.findViewById(R.id.buy_msg_pay_way_msg); // 支付方式
			vh.usersaid = (Button) converView.findViewById(R.id.buy_msg_said_btn);
			vh.total_price = (TextView) converView
					.findViewById(R.id.buy_msg_money_total_msg); // 商品总价
			vh.card_tv = (TextView) converView
					.findViewById(R.id.buy_msg_card_msg); // U卡
			vh.point_tv = (TextView) converView
					.findViewById(R.id.buy_msg_point_msg); // 积分

			vh.must_pay = (TextView) converView
					.findViewById(R.id.buy_msg_pay_msg); // 应付金额
			vh.has_pay = (TextView) converView
					.findViewById(R.id.buy_msg_has_pay_money_msg);// 已支付金额
			vh.left_money = (TextView) converView
					.findViewById(R.id.buy_msg_left_money_msg);// 剩余余额

			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}
		Order order = orders.get(position);
		OrderInfo orderInfo = order.getOrderInfo();
		ArrayList<OrderGood> ogArrayList = order.getGoods();
		String name;
		int nub = 0;
		if (null != order) {
			if (order.getOrder_status() != "无效") {
				vh.nub.setText("" + orderInfo.getOrder_sn());
				vh.type.setText(orderInfo.getOrder_status() + ","
						+ orderInfo.getPay_status() + ","
						+ orderInfo.getShipping_status());

				StringBuilder sb = new StringBuilder();
				// The count text is the sum of goods_number over all goods, e.g. goods with
				// quantities 1 and 2 show "3套叉碟", while the name text lists one goods name per
				// line.
				for (OrderGood o : ogArrayList) {
					sb.append(o.getGoods_name() + "\n");
					nub += o.getGoods_number();
				}

				// This trims the trailing newline, e.g. "A\nB\n" becomes "A\nB". With no goods the
				// name text is emptied.
				if (sb.length() > 0) {
					name = sb.substring(0, sb.length() - 1);
					vh.cake_msg_name.setText(name);
				} else {
					vh.cake_msg_name.setText("");
				}

				vh.cake_msg_free.setText(nub + "套叉碟");
				vh.recei_name.setText(orderInfo.getConsigneel());
				vh.recei_time.setText(orderInfo.getBest_time());

				// 地址过长时在第15个字符后换行
				String add = orderInfo.getAddress();
				// For example, a 20-character address shows its first 15 characters, a newline,
				// then the remaining 5.
				if (add.length() > 15) {
					vh.recei_add.setText(add.substring(0, 15) + "\n"
							+ add.substring(15));
				} else {
					vh.recei_add.setText(add);
				}

				vh.recei_phone.setText(orderInfo.getTel());
				vh.buy_phone.setText(orderInfo.getMobile());
				vh.send_way.setText(orderInfo.getShipping_name());
				vh.pay_way.setText(orderInfo.getPay_name());

				vh.total_price.setText(orderInfo.getFormated_goods_amount());
				vh.point_tv.setText(orderInfo.getFormated_integral_money());
				vh.card_tv.setText(orderInfo.getFormated_ucard_money());
				vh.must_pay.setText(orderInfo.getFormated_order_amount());
				// Surplus and paid amounts are shown with String.valueOf, unlike the formatted
				// amount strings above.
				vh.left_money.setText(String.valueOf(orderInfo.getSurplus()));
				vh.has_pay.setText(String.valueOf(orderInfo.getMoney_paid()));

				// Button precedence: a cancelled order hides it. A finished order (order_finish ==
				// 1) offers a comment unless any goods item already has a comment with a positive
				// comment_id. Otherwise a payment button appears unless the pay status contains
				// "已付款" or the pay code is not upmp, alixpay or alipay_wap.
				if (orderInfo.getOrder_status().equals("已取消")) {
					vh.usersaid.setVisibility(View.INVISIBLE);
				} else if (order.getOrder_finish() == 1) {
					// 遍历出查看是否发表评论，已发表点击按钮不可见，未点击可见
					boolean say = false;
					for (OrderGood g : order.getGoods()) {
						if (g != null && g.getComments() != null) {
							if (g.getComments().getComment_id() > 0)
								say = true;
						}
					}

					if (!say) {
						vh.usersaid.setVisibility(View.VISIBLE);
						vh.usersaid.setText("评论");
						vh.usersaid.setBackgroundResource(R.drawable.btn_seleter);
						// The order is stored in the button's tag so the click handler reads the
						// order of the row the button currently belongs to.
						vh.usersaid.setTag(order);
						vh.usersaid.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Order base = (Order) v.getTag();
								// Clears the shared container and shows SelectSaidGoodsActivity
								// through the local activity manager with CLEAR_TOP, passing the
								// order as the "Order" extra, then updates the title.
								BaseActivity.activity.removeAllViews();
								Intent toNewUserSaid = new Intent(BaseActivity.MY_SELF,
										SelectSaidGoodsActivity.class);
								toNewUserSaid.putExtra("Order", base);
								BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
										.startActivity("SelectSaidGoodsActivity",
												toNewUserSaid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
								ChangeTitleUtil.toSelectSaidGoodsActivity();
							}
						});
					} else {
						vh.usersaid.setVisibility(View.INVISIBLE);
					}
				} else {
					// =======================判断支付方式是否属于支付宝和银联支付
					if (orderInfo.getPay_status().contains("已付款")) {
						vh.usersaid.setVisibility(View.INVISIBLE);
					} else if (orderInfo.getPay_code() == "upmp"
							|| "upmp".equals(orderInfo.getPay_code())) {
						vh.usersaid.setVisibility(View.VISIBLE);
						vh.usersaid.setText("去付款");
						vh.usersaid.setBackgroundResource(R.drawable.pay_btn_selector);
						// The map carries the logged-in user's id and the order id; MyClickLis
						// hands it unchanged to the background task as its only parameter.
						final HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("user_id",
								LApplication.loginInfo.getInfo().getUser_id());
						params.put("order_id", orderInfo.getOrder_id());
						vh.usersaid.setOnClickListener(new MyClickLis(params,
								orderInfo.getPay_code()));
					} else if (orderInfo.getPay_code() == "alixpay"
							|| "alixpay".equals(orderInfo.getPay_code())) {
						vh.usersaid.setText("去付款");
						vh.usersaid.setVisibility(View.VISIBLE);
						final HashMap<String, Object> params = new HashMap<String, Object>();
						vh.usersaid.setBackgroundResource(R.drawable.pay_btn_selector);
						params.put("user_id",
								LApplication.loginInfo.getInfo().getUser_id());
						params.put("order_id", orderInfo.getOrder_id());
						vh.usersaid.setOnClickListener(new MyClickLis(params,
								orderInfo.getPay_code()));
					} else if (orderInfo.getPay_code() == "alipay_wap"
							|| "alipay_wap".equals(orderInfo.getPay_code())) {
						vh.usersaid.setText("去付款");
						vh.usersaid.setVisibility(View.VISIBLE);
						final HashMap<String, Object> params = new HashMap<String, Object>();
						vh.usersaid.setBackgroundResource(R.drawable.pay_btn_selector);
						params.put("user_id",
								LApplication.loginInfo.getInfo().getUser_id());
						params.put("order_id", orderInfo.getOrder_id());
						vh.usersaid.setOnClickListener(new MyClickLis(params,
								orderInfo.getPay_code()));
					} else {
						vh.usersaid.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {

			converView.setVisibility(View.INVISIBLE);
			converView = null;
			orders.remove(order);
		}
		return converView;
	}

	class ViewHolder {
		TextView nub;
		TextView type;
		TextView cake_msg_name;
		TextView cake_msg_free;
		TextView recei_name;
		TextView recei_time;
		TextView recei_add;
		TextView recei_phone;
		TextView buy_phone;
		TextView send_way;
		TextView pay_way;
		Button usersaid;
		TextView must_pay, get_point, has_pay, left_money, point_tv, card_tv,
				total_price;
	}

	/**
	 * The back key is forwarded to OnKeyBackLis with BaseActivity.MY_SELF and reported as handled;
	 * any other key returns false so the dialog processes it normally.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			OnKeyBackLis.OnKeyBack(keyCode, BaseActivity.MY_SELF);
			flag = true;

		}
		return flag;
	}

	/**
	 * Each click builds a new GetUserOrderBaseTask, which is required because an AsyncTask
	 * instance can be executed only once.
	 */
	class MyClickLis implements View.OnClickListener {
		HashMap<String, Object> hashMap;
		String pay_code;

		public MyClickLis(HashMap<String, Object> hashMap, String pay_code) {
			this.hashMap = hashMap;
			this.pay_code = pay_code;
		}

		@Override
		public void onClick(View v) {
			GetUserOrderBaseTask task = new GetUserOrderBaseTask(pay_code);
			task.execute(hashMap);
		}
	}

	/**
	 * 异步任务
	 * 
	 */
	class GetUserOrderBaseTask extends
			AsyncTask<HashMap<String, Object>, Integer, UserOrderBase> {

		ProgressDialog dialog;
		String pay_code;

		public GetUserOrderBaseTask(String pay_code) {
			this.pay_code = pay_code;
			// The adapter's context is cast to Activity here, so the adapter must be created with
			// an Activity context. The dialog is not cancelable, so it stays up until
			// onPostExecute dismisses it.
			dialog = new ProgressDialog((Activity) context);
			dialog.setMessage("loading...");
			dialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected UserOrderBase doInBackground(
				HashMap<String, Object>... params) {

			// Runs on a background thread and passes only the first map to the parser; a null
			// return leads to the retry toast in onPostExecute.
			return JasonParseUtil
					.Parse2UserOrderBase(params[0]);
		}

		@Override
		protected void onPostExecute(UserOrderBase result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any branching, so it closes in every outcome,
			// including a null reply.
			dialog.dismiss();
			if (result != null) {
				// 按付款方式分别处理：银联、支付宝客户端、支付宝网页
				if (pay_code == "upmp" || "upmp".equals(pay_code)) {
					String serverMode = "00"; // 接入模式，00-表示正式环境
					// Launches the UnionPay plugin from AllBuyMsgActivity.MY_SELF with the tn
					// field of the server's returned pay info.
					int ret = UPPayAssistEx.startPay(
							AllBuyMsgActivity.MY_SELF,
							null,
							null,
							result.getOrders().getReturnPayInfo().getTn(), /* tn */
							serverMode);
					if (ret == -1) {
						// 需要重新安装控件
						UPPayAssistEx
								.installUPPayPlugin(AllBuyMsgActivity.MY_SELF);
					}
				} else if (pay_code == "alixpay"
						|| "alixpay".equals(pay_code)) {
					// 调用支付宝自行判定，不写判断
					AlixPay alixPay = new AlixPay((Activity) context, result
							.getOrders().getReturnPayInfo());
					alixPay.pay();
				} else if (pay_code == "alipay_wap"
						|| "alipay_wap".equals(pay_code)) {
					// 直接跳转到网页
					String id = "PayNetActivity";
					// The web payment flow passes the returned request_url as the "URL_NET" extra
					// and swaps PayNetActivity into the shared container the same way the comment
					// flow does.
					Intent intent = new Intent(BaseActivity.MY_SELF,
							PayNetActivity.class);
					intent.putExtra("URL_NET", result.getOrders()
							.getReturnPayInfo().getRequest_url());

					BaseActivity.activity.removeAllViews();
					BaseActivity.activity.addView(BaseActivity.mLocalActivityManager
							.startActivity(id,
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());

					ChangeTitleUtil.goToPayNetActivity(0);
				}

			} else {
				// A null reply from the parser shows a toast asking the user to retry later.
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试",
						3000).show();
			}
		}
	}
}
