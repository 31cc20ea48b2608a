package com.melrerex.ldlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrerex.ldlc.application.LApplication;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Checkout options and placing the order, run from the start against the shop replacement. */
public class CheckoutTest extends AppTest {

	@Test
	public void newAddressTimePointsAndCardThenCashOnDelivery() throws Exception {
		Activity base = CartTest.atCheckout("巧克力蛋糕", "6寸");
		AppHost.tap(base, R.id.total_cake_info_receive_msg_tr);
		AppHost.tap(base, R.id.receve_msg_go);
		AppHost.type(base, R.id.et_region, "东城");
		AppHost.tap(base, R.id.add_addr_commit_btn);
		// A partial name is not a region, so the address is refused.
		assertEquals("没有找到该区域，请重新输入", AppHost.toast());
		// the lookup of the typed text shows one list of regions under the field
		assertEquals(1, popups(base));
		// The full region name passes, and the next missing field is reported.
		AppHost.type(base, R.id.et_region, "东城区");
		AppHost.tap(base, R.id.add_addr_commit_btn);
		assertEquals("请填写收货人姓名...", AppHost.toast());
		AppHost.type(base, R.id.add_addr_receiver_name_et, "张三");
		AppHost.type(base, R.id.add_addr_receiver_recever_addr_et, "幸福路8号");
		AppHost.type(base, R.id.add_addr_receiver_phone_et, "13911112222");
		AppHost.tap(base, R.id.add_addr_commit_btn);
		CartTest.assertShows(base, "张三", "13911112222", "中国示例省示例市东城区幸福路8号");
		String time = pickTime(base, R.id.total_cake_info_receive_time_tr, 1);
		CartTest.assertShows(base, time);
		AppHost.tap(base, R.id.total_cake_info_pay_ll);
		// 20 points take ￥2.00 off, so 178 − 2 = 176.
		AppHost.type(base, R.id.pay_point_info, "20");
		AppHost.tap(base, R.id.pay_point_commit);
		CartTest.assertShows(base, "￥2.00元", "￥176.00元");
		AppHost.tap(base, R.id.total_cake_info_pay_ll);
		AppHost.type(base, R.id.pay_ucard_info, "12345");
		AppHost.tap(base, R.id.pay_card_commit);
		// A wrong card number is refused and changes nothing.
		assertEquals("代金卡密码错误", AppHost.toast());
		AppHost.type(base, R.id.pay_ucard_info, "88000001");
		AppHost.tap(base, R.id.pay_card_commit);
		// The card covers 100, so 176 − 100 = 76.
		CartTest.assertShows(base, "代金卡:", "100", "￥76.00元");
		AppHost.tap(base, R.id.total_cake_info_send_btn);
		assertTrue(AppHost.current() instanceof OrderSuccessActivity);
		String order = ((TextView) AppHost.view(base, R.id.order_id)).getText().toString();
		AppHost.tap(base, R.id.check_orders);
		// the shop's order: cash on delivery of 168 + 10 shipping less 2 for the points and 100 on the card
		CartTest.assertShows(base, order, "张三", time, "货到付款", "￥76.00元");

		// at the next start the address is in the saved list
		base = CartTest.restart();
		// Any goods will do; only the saved address is under test.
		CartTest.cartWith(base, "草莓蛋糕", "6寸", 0);
		AppHost.tap(base, R.id.car_send_list);
		AppHost.tap(base, R.id.total_cake_info_receive_msg_tr);
		CartTest.tapText(base, "张三");
		CartTest.assertShows(base, "张三", "13911112222", "中国示例省示例市东城区幸福路8号");
	}

	@Test
	public void pickUpAndOrderNotesThenOnlinePaymentOpensThePayScreen() throws Exception {
		// The app was killed while it wrote the last address: checkout opens without it.
		Files.write(Paths.get(LApplication.SDCardPath, "AddrMsg.json"), "{\"consignee\":\"张".getBytes());
		// The truncated file must not stop checkout from opening.
		Activity base = CartTest.atCheckout("草莓蛋糕", "6寸");
		pickUpBy(base, "李四", "13922223333");
		CartTest.assertShows(base, "取货地址", "李四", "13922223333", "示例市示范路1号A栋一层");
		AppHost.tap(base, R.id.total_cake_info_send_btn);
		// Sending without a delivery time opens a dialog instead of placing the order.
		assertEquals("缺少收货时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Row 0 makes pickTime use that dialog's neutral button.
		String time = pickTime(base, 0, 2);
		CartTest.assertShows(base, time);

		// a tap on commit before the invoice options have come asks for them
		AppHost.view(base, R.id.total_cake_info_fapiao_ll).performClick();
		// No settle after the first click, so this commit runs before the invoice options arrive.
		AppHost.view(base, R.id.fapiao_commit).performClick();
		assertEquals("请选择发票内容", AppHost.toast());
		// Now the options have come, so the next commit asks for the title instead.
		AppHost.settle();
		AppHost.tap(base, R.id.fapiao_commit);
		assertEquals("请输入抬头", AppHost.toast());
		AppHost.type(base, R.id.fapiao_title_info, "某某公司");
		AppHost.tap(base, R.id.fapiao_commit);
		AppHost.tap(base, R.id.total_cake_info_beizhu_ll);
		AppHost.type(base, R.id.beizhu_msg, "少放糖");
		AppHost.tap(base, R.id.beizhu_save_btn);
		AppHost.tap(base, R.id.total_cake_info_cho_rb_yes);
		AppHost.tap(base, R.id.english);
		// Picking the card's language must leave the checkout title as it was.
		assertEquals("结算中心", BaseActivity.title.getText().toString());
		AppHost.tap(base, R.id.total_cake_info_congra_rb_yes);
		AppHost.tap(base, R.id.congra_save_btn);
		assertEquals("亲！请写句祝福语吧！", AppHost.toast());
		AppHost.type(base, R.id.congra_et, "生日快乐，天天开心");
		AppHost.tap(base, R.id.congra_save_btn);
		AppHost.tap(base, R.id.total_cake_info_pay_way_ll);
		// The leading spaces are part of the item's text and must match.
		CartTest.tapText(base, "    银联手机支付");
		CartTest.assertShows(base, "某某公司,蛋糕", "少放糖", "Happy Birthday", "生日快乐，天天开心", "银联手机支付");
		// the card pages opened again and left with back keep the cards, which checkout opened anew shows
		AppHost.tap(base, R.id.total_cake_info_cho_rb_yes);
		AppHost.back(base);
		AppHost.tap(base, R.id.total_cake_info_congra_rb_yes);
		AppHost.back(base);
		// The second back leaves checkout for the cart, and the next tap opens checkout again.
		AppHost.back(base);
		AppHost.tap(base, R.id.car_send_list);
		CartTest.assertShows(base, "Happy Birthday", "生日快乐，天天开心");

		AppHost.tap(base, R.id.total_cake_info_send_btn);
		assertTrue(AppHost.current() instanceof PayMoneyActivity);
		CartTest.assertShows(base, "李四", time, "门店自提", "银联手机支付", "￥158.00元");
	}

	@Test
	public void orderPlacedAfterTheFeesDidNotComeGoesOn() {
		// the phone is offline for a moment as checkout opens, so its fees (and cart lines) don't come
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ActivityLifecycleCallbacks.class }, (p, m, a) -> m.getName()
						.equals("onActivityCreated") && a[0] instanceof TotalActivity ? System.setProperty("http.proxyPort", "1") : null));
		// Port 1 lasts only while checkout opens. The callback stays registered for the rest of
		// the test, so any TotalActivity created later would switch it again.
		Activity base = CartTest.atCheckout("芒果慕斯", "6寸");
		// Restored right after, so choosing pick-up and placing the order reach the shop.
		System.setProperty("http.proxyPort", String.valueOf(AppHost.shop.getPort()));
		pickUpBy(base, "王五", "13933334444");
		pickTime(base, R.id.total_cake_info_receive_time_tr, 0);
		AppHost.tap(base, R.id.total_cake_info_send_btn);
		// The order still goes through without the fees that never came.
		assertTrue(AppHost.current() instanceof OrderSuccessActivity);
	}

	/** Chooses pick-up at the shop of 南湖区 for this name and phone, and goes back to checkout. */
	static void pickUpBy(Activity base, String name, String phone) {
		// Pick-up is chosen first, so the address screen opens in pick-up mode.
		AppHost.tap(base, R.id.total_cake_info_rec_by_self_rb);
		AppHost.tap(base, R.id.total_cake_info_receive_msg_tr);
		AppHost.type(base, R.id.add_addr_receiver_name_et, name);
		AppHost.type(base, R.id.add_addr_receiver_phone_et, phone);
		AppHost.type(base, R.id.et_region, "南湖区");
		AppHost.tap(base, R.id.add_addr_commit_btn);
	}

	/** The popup windows shown over the app's window. */
	static int popups(Activity base) {
		int count = 0;
		for (View window : ((ShadowWindowManagerImpl) shadowOf(base.getWindowManager())).getViews()) {
			// Matched by class name suffix, so only popup windows count, not the activity's own
			// window.
			count += window.getClass().getName().endsWith("PopupDecorView") ? 1 : 0;
		}
		return count;
	}

	/**
	 * Opens the time screen from the row (or answers the missing-time dialog when row is 0), picks
	 * January 1 of the next year and the slot, and goes back to checkout; returns the time it chose.
	 */
	static String pickTime(Activity base, int row, int slot) {
		// A nonzero row opens the time screen from checkout, and 0 answers the missing-time
		// dialog.
		if (row != 0) {
			AppHost.tap(base, row);
		} else {
			CartTest.answer(DialogInterface.BUTTON_NEUTRAL);
		}
		AppHost.tap(base, R.id.s_date_ll);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar day = Calendar.getInstance();
		// The next year, so the date is always in the future.
		day.set(day.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DATE));
		// Setting the picker alone does nothing; the dialog's positive button applies it.
		CartTest.answer(DialogInterface.BUTTON_POSITIVE);
		// a date in a later year is kept as picked, whatever its month and day
		assertEquals(String.format("%tF", day), AppHost.text(base, R.id.rec_time_date_tv));
		// %tF formats as year-month-day with dashes.
		AppHost.tap(base, R.id.s_time_ll);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.time_sp)).setSelection(slot);
		// Settled so the spinner's selection is applied before the dialog's button reads it.
		AppHost.settle();
		CartTest.answer(DialogInterface.BUTTON_POSITIVE);
		// The returned text is the date, a space, and the slot, as checkout and the order show it.
		String time = ((TextView) AppHost.view(base, R.id.rec_time_date_tv)).getText() + " "
				+ ((TextView) AppHost.view(base, R.id.rec_time_time_tv)).getText();
		AppHost.tap(base, R.id.recv_time_commit);
		return time;
	}
}
