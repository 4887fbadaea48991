package com.jalrotro.mobile.libspeed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.jalrotro.mobile.libspeed.object.NetworkInfo;
import com.jalrotro.mobile.libspeed.object.QUERY_SPEEDINGRst;
import com.jalrotro.mobile.libspeed.object.SPEEDINGRst;
import com.jalrotro.mobile.libspeed.object.USER_NUMRst;
import com.sun.net.httpserver.HttpsServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SpeedApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The speed-up library's calls against the HTTPS stand-in (trusted through javax.net.ssl.trustStore). */
@RunWith(RobolectricTestRunner.class)
public class CommFunctionTest {
	private HttpsServer server;
	private Page page;
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		server = SpeedApi.start(0);
		System.setProperty("speed.url", "https://127.0.0.1:" + server.getAddress().getPort() + "/api/mobile/");
		page = Page.open();
		CommInit.init("YOUR_APP_ID", "YOUR_APP_KEY");
	}

	@After
	public void tearDown() {
		SpeedApi.setPaid(false);
		server.stop(0);
	}

	private Message answer() {
		for (int i = 0; i < 200 && got.isEmpty(); i++) {
			Page.idle(50);
		}
		return got.remove(0);
	}

	private Dialog dialog(String viewName) {
		for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null || find(viewName) == null); i++) {
			Page.idle(50);
		}
		return ShadowDialog.getLatestDialog();
	}

	private TextView find(String name) {
		return (TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(page.activity, name));
	}

	private void click(String name) {
		find(name).performClick();
		Page.idle(100);
	}

	@Test
	public void speedingAsThePlayerStartsAndClosesIt() {
		CommFunction.SPEEDING(page.activity, "10.1.2.3", "user1", "TYKDQOS", -1, -1, -1, handler);
		Message m = answer();
		SPEEDINGRst started = (SPEEDINGRst) m.obj;
		assertEquals(1, m.what);
		assertTrue(started.getIsDone());
		assertEquals(started.getSpeeed_id(), CommPackage.SPEEDING_ID);
		CommFunction.CLOSE_SPEEDING(page.activity, "10.1.2.3", started.getSpeeed_id(), handler);
		SPEEDINGRst closed = (SPEEDINGRst) answer().obj;
		assertTrue(closed.getIsDone());
		assertEquals(started.getSpeeed_id(), closed.getSpeeed_id());
	}

	@Test
	public void querySpeedingReportsTheDefaultsThatSpeedingFilledIn() {
		CommFunction.SPEEDING(page.activity, "460001234567890", "user1", "TYKDQOS", handler);
		String id = ((SPEEDINGRst) answer().obj).getSpeeed_id();
		CommFunction.QUERY_SPEEDING(page.activity, null, id, handler);
		QUERY_SPEEDINGRst q = (QUERY_SPEEDINGRst) answer().obj;
		NetworkInfo info = q.getNetworkInfo();
		assertTrue(q.getIsDone());
		assertEquals(id, info.getSpeeed_id());
		assertEquals(60, info.getDuration());
		assertEquals(0, info.getLevel());
		assertEquals(0, info.getMax_volume());
	}

	@Test
	public void anEmptyIdGetsTheServersErrorAndNoServerANetworkError() {
		CommFunction.CLOSE_SPEEDING(page.activity, "10.1.2.3", "", handler);
		Message m = answer();
		assertEquals(0, m.what);
		assertFalse(((SPEEDINGRst) m.obj).getIsDone());
		assertEquals("no speed-up with id ''", ((SPEEDINGRst) m.obj).getErrorMessage());
		server.stop(0);
		CommFunction.QUERY_SPEEDING(page.activity, null, "SP1", handler);
		m = answer();
		assertEquals(-1, m.what);
		assertEquals("Network error", ((QUERY_SPEEDINGRst) m.obj).getErrorMessage());
	}

	@Test
	public void userNumNeedsTheImsiOrAddress() {
		CommFunction.USER_NUM(page.activity, "460001234567890", handler);
		Message m = answer();
		assertEquals(1, m.what);
		assertEquals("13800138000", ((USER_NUMRst) m.obj).getUser_num());
		CommFunction.USER_NUM(page.activity, null, handler);
		m = answer();
		assertEquals(0, m.what);
		assertNull(((USER_NUMRst) m.obj).getUser_num());
		assertEquals("imsi or private_info is required", ((USER_NUMRst) m.obj).getErrorMessage());
		// The request's signature: MD5 of app id, secret and time, in that order.
		CommInit.init("a", "b");
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommPackage.getAuth("c"));
	}

	@Test
	public void paymentConfirmedStaysUnpaid() {
		CommFunction.PAYMENT(page.activity, null, "0", "user1", "5", "order1", "460001234567890");
		Dialog confirm = dialog("tv_speed_sdk_res_phone_number");
		assertEquals("13800138000", find("tv_speed_sdk_res_phone_number").getText().toString());
		assertEquals("点击确认后将从您的话费扣除5元", find("tv_speed_sdk_res_total_fee_confirm").getText().toString());
		click("btn_speed_sdk_res_msp_submit_main");
		assertFalse(confirm.isShowing());
		dialog("tv_speed_sdk_res_fail_reason");
		assertEquals("￥5", find("tv_speed_sdk_res_total_fee").getText().toString());
		assertEquals("未支付", find("tv_speed_sdk_res_fail_reason").getText().toString());
	}

	@Test
	public void paymentSucceedsOnlyWhenTheTestPays() {
		SpeedApi.setPaid(true);
		CommFunction.PAYMENT(page.activity, null, "0", "user1", "5", "order2", "10.1.2.3");
		dialog("tv_speed_sdk_res_phone_number");
		click("btn_speed_sdk_res_msp_submit_main");
		dialog("tv_speed_sdk_res_speed_id");
		assertEquals("order2", find("tv_speed_sdk_res_payment_id").getText().toString());
		assertEquals("speed stand-in", find("tv_speed_sdk_res_sp_name").getText().toString());
	}

	@Test
	public void passwordPaymentSetsThePasswordThenAsksForIt() {
		CommFunction.PAYMENT(page.activity, null, "3", "user1", "8", "order3", "460001234567890");
		Dialog set = dialog("gridPasswordView_speed_sdk_res_password_confirm");
		find("gridPasswordView_speed_sdk_res_password").setText("123456");
		find("gridPasswordView_speed_sdk_res_password_confirm").setText("123465");
		click("btn_speed_sdk_res_msp_submit_main");
		assertEquals("密码不符合要求，请重新设置", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isShowing());
		find("gridPasswordView_speed_sdk_res_password_confirm").setText("123456");
		click("btn_speed_sdk_res_msp_submit_main");
		dialog("tv_speed_sdk_res_total_fee_confirm");
		find("gridPasswordView_speed_sdk_res_password").setText("12345");
		click("btn_speed_sdk_res_msp_submit_main");
		assertEquals("请按正确格式填写", ShadowToast.getTextOfLatestToast());
		find("gridPasswordView_speed_sdk_res_password").setText("123456");
		click("btn_speed_sdk_res_msp_submit_main");
		dialog("tv_speed_sdk_res_fail_reason");
		// The next purchase finds the password set and asks for it at once.
		CommFunction.PAYMENT(page.activity, null, "3", "user1", "8", "order4", "460001234567890");
		dialog("tv_speed_sdk_res_total_fee_confirm");
		assertNull(find("gridPasswordView_speed_sdk_res_password_confirm"));
	}

	@Test
	public void smsAndLastDigitPaymentsAskForTheirCodes() {
		CommFunction.PAYMENT(page.activity, null, "2", "user1", "3", "order5", "460001234567890");
		Dialog sms = dialog("ed_speed_sdk_res_input");
		assertEquals("60秒", find("btn_speed_sdk_res_msp_switch_off").getText().toString());
		find("ed_speed_sdk_res_input").setText("1234");
		click("btn_speed_sdk_res_msp_submit_main");
		assertTrue(sms.isShowing());
		sms.dismiss();
		CommFunction.PAYMENT(page.activity, null, "1", "user1", "3", "order6", "460001234567890");
		Dialog digits = dialog("gridPasswordView_speed_sdk_res_password");
		find("gridPasswordView_speed_sdk_res_password").setText("8000");
		click("btn_speed_sdk_res_msp_submit_main");
		assertFalse(digits.isShowing());
		dialog("tv_speed_sdk_res_fail_reason");
		assertEquals("未支付", find("tv_speed_sdk_res_fail_reason").getText().toString());
	}
}
