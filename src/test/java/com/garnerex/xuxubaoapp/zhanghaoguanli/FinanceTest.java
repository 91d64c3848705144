/*
 * Tests the account's finance screens against server.db for user 1. The screens covered are the
 * money and score logs reached from the finance page, the diaper claim form and its order payment
 * page, the server refusing a claim, an empty recipient, and the points shop with its exchange
 * records. caiWu opens the finance page with extras of 30 diapers, 12.5 money and 120 points.
 * claimForm starts from the diaper log, waits for the form to load, and fills in the name, phone
 * and address, so each claim test changes only what it needs. The diaper order table starts with
 * two rows.
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FinanceTest extends AccountTestBase {

	private CaiWu caiWu() {
		// These extras set the totals the finance page and its child screens show.
		Intent i = new Intent(app, CaiWu.class).putExtra("diaper", "30").putExtra("money", "12.5").putExtra("score", "120");
		return Robolectric.buildActivity(CaiWu.class, i).setup().get();
	}

	private static String url(WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	@Test
	public void financeLogs() throws Exception {
		CaiWu caiWu = caiWu();
		assertEquals("我的金钱：12.5元", text(caiWu, R.id.guanli_mymoney));
		caiWu.findViewById(R.id.rl_guanli_mymoney).performClick();
		MyMoney money = next(caiWu, MyMoney.class);
		waitFor(() -> findText(money.getWindow().getDecorView(), "分享活动奖励") != null);
		assertEquals("12.5", text(money, R.id.how_much_money));
		// A "分享活动奖励" entry of 2.5 appears in the money log; the score log below shows a "每日登录"
		// entry of +100.
		assertNotNull(findText(money.getWindow().getDecorView(), "2.5"));

		caiWu.findViewById(R.id.rl_guanli_jifenlist).performClick();
		ZiJinMingXi score = next(caiWu, ZiJinMingXi.class);
		waitFor(() -> findText(score.getWindow().getDecorView(), "每日登录") != null);
		assertEquals("120", text(score, R.id.how_much_money));
		assertNotNull(findText(score.getWindow().getDecorView(), "+100"));
	}

	private NiaoPianLingQuActivity claimForm(ZiJinMingXi diapers) throws Exception {
		waitFor(() -> "30".equals(text(diapers, R.id.how_much_money)));
		diapers.findViewById(R.id.ll_lingqu).performClick();
		NiaoPianLingQuActivity form = next(diapers, NiaoPianLingQuActivity.class);
		// The form counts as loaded once the small-size pack label, 24 pieces per pack, is shown.
		waitFor(() -> " 小号/S码(每包24片)".equals(text(form, R.id.tv_small)));
		((EditText) form.findViewById(R.id.et_name)).setText("王芳");
		((EditText) form.findViewById(R.id.et_tel)).setText("13800000001");
		((EditText) form.findViewById(R.id.et_address)).setText("上海市浦东新区世纪大道1号");
		return form;
	}

	private ZiJinMingXi diapers() {
		return Robolectric.buildActivity(ZiJinMingXi.class, new Intent(app, ZiJinMingXi.class).putExtra("type", "1")).setup().get();
	}

	@Test
	public void claimDiapersAndPayTheOrder() throws Exception {
		ZiJinMingXi diapers = diapers();
		NiaoPianLingQuActivity form = claimForm(diapers);
		form.findViewById(R.id.tv_lingqu).performClick();
		// The claim takes one 24-piece pack: 30 - 24 = 6 on the form and in the user row. The form
		// then sets result code 109.
		waitFor(() -> shadowOf(form).getResultCode() == 109);
		assertEquals("6", text(form, R.id.how_much_money));
		assertEquals("6", user("1").get("diaper"));
		// The form's result is handed to the diaper log by hand, because screens built one by one
		// with Robolectric are not linked; the log then shows 6.
		shadowOf(diapers).receiveResult(new Intent(app, NiaoPianLingQuActivity.class), 109, shadowOf(form).getResultIntent());
		waitFor(() -> "6".equals(text(diapers, R.id.how_much_money)));

		// Confirming the dialog opens the order records screen from the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tx_btn_true).performClick();
		GetTheRecordActivity orders = next(form, GetTheRecordActivity.class);
		waitFor(() -> findText(orders.getWindow().getDecorView(), "未支付") != null);
		// The second unpaid order row's id is read, and the record showing that id is tapped; its
		// payment page URL holds the user and that order id.
		String orderid = (String) server.db.all("diaper_orders", "pay_status", "0").get(1).get("orderid");
		tapRow(orders, "订单编号:" + orderid);
		NiaoPianZhiFuWap pay = next(orders, NiaoPianZhiFuWap.class);
		assertTrue(url((WebView) pay.findViewById(R.id.wv_content_detail)).contains("m=GetDiaper&a=order&uid=1&id=" + orderid));
	}

	@Test
	public void claimRefusedByServer() throws Exception {
		NiaoPianLingQuActivity form = claimForm(diapers());
		// With 10 diapers on the server, less than one 24-piece pack, the claim is refused. The
		// count stays 10 and no order is added.
		user("1").put("diaper", "10"); // used elsewhere meanwhile: the count shown is out of date
		form.findViewById(R.id.tv_lingqu).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tx_message) != null);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tx_message);
		assertEquals("您的尿片数不足", message.getText().toString());
		assertEquals("10", user("1").get("diaper"));
		assertEquals(2, server.db.t("diaper_orders").size());
	}

	@Test
	public void claimCountsTheDiapersTheServerHolds() throws Exception {
		// opened with an older count (20, less than a 24-piece pack); the server holds 30
		NiaoPianLingQuActivity form = Robolectric.buildActivity(NiaoPianLingQuActivity.class,
				new Intent(app, NiaoPianLingQuActivity.class).putExtra("diaper", "20")).setup().get();
		// The form shows the server's 30, not the extra's 20, so the claim goes through and leaves
		// 30 - 24 = 6.
		waitFor(() -> "30".equals(text(form, R.id.how_much_money)));
		((EditText) form.findViewById(R.id.et_name)).setText("王芳");
		((EditText) form.findViewById(R.id.et_tel)).setText("13800000001");
		((EditText) form.findViewById(R.id.et_address)).setText("上海市浦东新区世纪大道1号");
		form.findViewById(R.id.tv_lingqu).performClick();
		waitFor(() -> shadowOf(form).getResultCode() == 109);
		assertEquals("6", user("1").get("diaper"));
	}

	@Test
	public void emptyRecipientRefused() throws Exception {
		NiaoPianLingQuActivity form = claimForm(diapers());
		((EditText) form.findViewById(R.id.et_name)).setText("");
		form.findViewById(R.id.tv_lingqu).performClick();
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.db.t("diaper_orders").size());
	}

	@Test
	public void pointsShopAndExchanges() throws Exception {
		JiFenDuiHuanActivity shop = Robolectric.buildActivity(JiFenDuiHuanActivity.class).setup().get();
		// The shop shows the user's 120 points. Tapping "宝宝围兜" opens a web page whose URL holds
		// item id 2 and user 1.
		waitFor(() -> "120".equals(text(shop, R.id.how_much_money)));
		tapRow(shop, "宝宝围兜");
		JiFenDuiHuanWapActivity page = next(shop, JiFenDuiHuanWapActivity.class);
		assertTrue(url((WebView) page.findViewById(R.id.wv_content_detail)).contains("m=Exchange&a=index&id=2&uid=1"));

		shop.findViewById(R.id.ll_myduihuan).performClick();
		// The exchange records list a "婴儿湿巾" exchange with recipient 王芳.
		JiFenDuiHuanRecordActivity records = next(shop, JiFenDuiHuanRecordActivity.class);
		waitFor(() -> findText(records.getWindow().getDecorView(), "婴儿湿巾") != null);
		assertNotNull(findText(records.getWindow().getDecorView(), "收件人:王芳"));
	}
}
