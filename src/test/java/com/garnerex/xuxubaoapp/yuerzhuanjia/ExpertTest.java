/*
 * Walks the parenting-expert screens against the test server. It covers the hub as its own
 * activity and as a home tab, and expert lists filtered by expertise, sort and city. It also
 * covers an expert's detail with collect, certification, reviews, contract and payment. Further
 * tests cover the user's asked and collected experts with paging and retry, and common questions.
 * Screens started by another are built from the recorded intent through next, and city choices are
 * handed back with receiveResult. Tests that make server methods throw restore the module's
 * handlers in finally.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.yuerzhuanti.ArticleTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Db;

public class ExpertTest extends ArticleTestBase {

	/**
	 * Logs in as the given user, where an empty id means logged out. It then waits for the three
	 * expertise items and at least one ad before returning.
	 */
	private YuErZhuanJiaActivity hub(String user) throws Exception {
		logIn(user);
		YuErZhuanJiaActivity a = Robolectric.buildActivity(YuErZhuanJiaActivity.class).setup().get();
		waitFor(() -> count(a.findViewById(R.id.gv_expert_pic)) == 3
				&& ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount() > 0);
		return a;
	}

	/**
	 * Clicks the view and returns the started activity's class name relative to the app package,
	 * for example ".yuerzhuanjia.FreeAskActivity".
	 */
	private static String started(Activity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	/** The hub as the home screen's 育儿专家 tab. */
	@Test
	public void expertHub() throws Exception {
		logIn("1");
		HomeActivity home = loadedHome(null);
		home.findViewById(R.id.baby_expert_ll).performClick();
		// Idling runs the fragment change the tab click posts, so the hub fragment can then be
		// found in fl_home.
		shadowOf(getMainLooper()).idle();
		YuErZhuanJiaFragment hub = (YuErZhuanJiaFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home);
		waitFor(() -> count(home.findViewById(R.id.gv_expert_pic)) == 3
				&& ((ViewGroup) home.findViewById(R.id.ad_container)).getChildCount() > 0);
		assertEquals("感冒发热", text(home.findViewById(R.id.gv_expert_pic), 0, R.id.tv_item_doctor_name));
		// Drops intents started while home loaded, so each started() call sees only its own click.
		shadowOf(home).clearNextStartedActivities();
		assertEquals(".yuerzhuanjia.FreeAskActivity", started(home, R.id.rl_free_ask));
		assertEquals(".yuerzhuanjia.BabyExpertActivity2", started(home, R.id.rl_phone_ask));
		assertEquals(".yuerzhuanjia.MyBabyExpertActivity", started(home, R.id.rl_my_yuer_expert));
		assertEquals(".yuerzixun.HistoryAskActivity", started(home, R.id.rl_history_ask));
		assertEquals(".yuerzhuanjia.CommonQuestionActivity", started(home, R.id.rl_common_ask));
		// Calls the fragment's item click handler directly; item 0 leads to article 3.
		hub.setItemClick(0);
		assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("article_id"));
	}

	/** Free ask sends a logged-out user to login; once logged in, the same button opens the question form. */
	@Test
	public void freeAskAfterLoggingIn() throws Exception {
		YuErZhuanJiaActivity a = hub("");
		assertEquals(".login.XuxubaoLogin", started(a, R.id.rl_free_ask));
		// Without reopening the hub, the same button now opens the question form.
		logIn("1");
		assertEquals(".yuerzhuanjia.FreeAskActivity", started(a, R.id.rl_free_ask));
	}

	@Test
	public void expertListByExpertiseSortAndCity() throws Exception {
		YuErZhuanJiaActivity a = hub("1");
		// Expertise item 1, 湿疹, lists one expert.
		tap(a.findViewById(R.id.gv_expert_pic), 1);
		BabyExpertActivity2 l = next(a, BabyExpertActivity2.class);
		View list = l.findViewById(R.id.baby_expert_listview2);
		waitFor(() -> count(list) == 1);
		assertEquals("李秀英", text(list, 0, R.id.name));
		assertEquals("湿疹", text(l, R.id.goodAt_btn2));

		l.findViewById(R.id.zhineng_btn2).performClick();
		// Sort option 2 relabels the button and reloads the list, which now holds three experts
		// with 张敏 first.
		tap(l.findViewById(R.id.zhineng_listview), 2);
		assertEquals("签约人数", text(l, R.id.zhineng_btn2));
		waitFor(() -> count(list) == 3);
		assertEquals("张敏", text(list, 0, R.id.name));

		l.findViewById(R.id.baby_expert_title_ll2).performClick();
		ExpertCityListActivity c = next(l, ExpertCityListActivity.class);
		View cities = c.findViewById(R.id.expert_gridview);
		waitFor(() -> count(cities) == 2);
		assertEquals("上海", text(cities, 1, R.id.gridview_address_name));
		tap(cities, 1);
		// The city screen only sets its result. Passing its code and intent to the list is what
		// applies 上海, leaving two experts.
		shadowOf(l).receiveResult(new Intent(l, ExpertCityListActivity.class), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> count(list) == 2);
		assertEquals("上海", text(l, R.id.expert_tv_location));
		assertEquals("张敏", text(list, 0, R.id.name));
		assertEquals("王建国", text(list, 1, R.id.name));
	}

	/** 北京 with an expertise no expert there has, then 全国: a row touched opens its expert. */
	@Test
	public void rowTappedAfterAnEmptyPageOpensItsExpert() throws Exception {
		YuErZhuanJiaActivity a = hub("1");
		tap(a.findViewById(R.id.gv_expert_pic), 0);
		BabyExpertActivity2 l = next(a, BabyExpertActivity2.class);
		View list = l.findViewById(R.id.baby_expert_listview2);
		waitFor(() -> count(list) == 1);
		l.findViewById(R.id.baby_expert_title_ll2).performClick();
		ExpertCityListActivity c = next(l, ExpertCityListActivity.class);
		waitFor(() -> count(c.findViewById(R.id.expert_gridview)) == 2);
		// 北京 with the first expertise has no expert, so the load-fail view shows. Choosing 全国
		// afterwards brings back one row.
		tap(c.findViewById(R.id.expert_gridview), 0);
		shadowOf(l).receiveResult(new Intent(l, ExpertCityListActivity.class), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> l.findViewById(R.id.load_fail).isShown());
		l.findViewById(R.id.baby_expert_title_ll2).performClick();
		ExpertCityListActivity all = next(l, ExpertCityListActivity.class);
		all.findViewById(R.id.all_address_name).performClick();
		shadowOf(l).receiveResult(new Intent(l, ExpertCityListActivity.class), shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		waitFor(() -> count(list) == 1);

		int[] at = new int[2];
		// Taps with real down and up events 10 px inside the list's second child, so the list's
		// own touch handling picks the row. Idling 200 ms lets the tap's delayed click run.
		list(list).getChildAt(1).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("1", next(l, YuErZhuanjiaDetailActivity.class).getIntent().getStringExtra("doctor_id"));
	}

	@Test
	public void expertDetail() throws Exception {
		logIn("1");
		YuErZhuanjiaDetailActivity d = Robolectric.buildActivity(YuErZhuanjiaDetailActivity.class,
				new Intent().putExtra("doctor_id", "1").putExtra("doctor_name", "王建国")).setup().get();
		View services = d.findViewById(R.id.expert_detail_server_list);
		waitFor(() -> "王建国".equals(text(d, R.id.detail_doctor_name)) && count(services) == 2);
		assertEquals("王建国专家", text(d, R.id.zhuanjia_detail_title_tv));
		assertEquals("家庭医生", text(services, 0, R.id.server_doctor_text));
		assertEquals("医生回复很及时，很专业", text(d, R.id.user_pingjia_text));

		// Each tap on collect toggles it. The first adds user 1's row to doctor_collects and the
		// second removes it, each with its own toast.
		assertEquals("收藏成功", toastAfter(d.findViewById(R.id.expert_detail_is_collect)));
		assertNotNull(server.db.find("doctor_collects", "user_id", "1"));
		assertEquals("取消收藏成功", toastAfter(d.findViewById(R.id.expert_detail_is_collect)));
		assertNull(server.db.find("doctor_collects", "user_id", "1"));

		d.findViewById(R.id.detail_is_certification).performClick();
		ExpertCertificationActivity cert = next(d, ExpertCertificationActivity.class);
		waitFor(() -> "擅长领域：小儿感冒、发热、咳嗽".equals(text(cert, R.id.Certification_hospital_info)));

		d.findViewById(R.id.user_pingjia_text).performClick();
		UserEvaluationActivity reviews = next(d, UserEvaluationActivity.class);
		waitFor(() -> count(reviews.findViewById(R.id.zhuangjia_pingjia_listView)) == 1);
		assertEquals("问题： 宝宝咳嗽有痰怎么办？", text(reviews.findViewById(R.id.zhuangjia_pingjia_listView), 0, R.id.pingjia_ask));

		d.findViewById(R.id.expert_detail_number_of_contract).performClick();
		// Contracting opens the doctor ask form and saves doctor id "1" in preferences.
		assertEquals(DoctorAskActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", SharedPreferencesUitls.getString(d, "doctor_id", ""));

		tap(services, 0);
		// Service 0 is the family-doctor service priced 300.00; paying only shows the in-progress
		// toast here.
		PaymentActivity pay = next(d, PaymentActivity.class);
		assertEquals("购买王建国家庭医生", text(pay, R.id.zhuanjia_payment_title_tv));
		assertEquals("300.00", text(pay, R.id.pay_money));
		pay.findViewById(R.id.pay_btn).performClick();
		assertEquals("正在支付，请稍后...", ShadowToast.getTextOfLatestToast());
	}

	/** An expert's page or reviews that do not come take their loading view away and say so. */
	@Test
	public void failedExpertPagesSaySo() throws Exception {
		// Both the detail and review requests throw. Each screen must hide its loading view, and
		// the detail also toasts the failure.
		server.method("xty.doctordetail.get", r -> { throw new IllegalStateException("down"); });
		server.method("xty.doctorcomment.get", r -> { throw new IllegalStateException("down"); });
		try {
			YuErZhuanjiaDetailActivity d = Robolectric.buildActivity(YuErZhuanjiaDetailActivity.class,
					new Intent().putExtra("doctor_id", "1")).setup().get();
			waitFor(() -> !d.findViewById(R.id.ZhuanJia_Loading).isShown());
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
			UserEvaluationActivity u = Robolectric.buildActivity(UserEvaluationActivity.class,
					new Intent().putExtra("doctorid", "1")).setup().get();
			waitFor(() -> !u.findViewById(R.id.user_Loading).isShown());
		} finally {
			new server.ArticleModule().register(server);
		}
	}

	/** 我的育儿专家 from the hub for user 1, once its asked experts are shown. */
	private MyBabyExpertActivity openMyExperts() throws Exception {
		// Waits until a list page showing 王建国 exists in the pager, that is, the asked-experts
		// page.
		YuErZhuanJiaActivity a = hub("1");
		a.findViewById(R.id.rl_my_yuer_expert).performClick();
		MyBabyExpertActivity m = next(a, MyBabyExpertActivity.class);
		waitFor(() -> listShowing(m.findViewById(R.id.vp_mybaby_expert), R.id.tv_doctor_name, "王建国") != null);
		return m;
	}

	@Test
	public void myExperts() throws Exception {
		MyBabyExpertActivity m = openMyExperts();
		View pager = m.findViewById(R.id.vp_mybaby_expert);
		View asked = listShowing(pager, R.id.tv_doctor_name, "王建国");
		// User 1 has two asked experts; the collected tab has none and shows its empty message.
		assertEquals(2, count(asked));
		assertEquals("张敏", text(asked, 1, R.id.tv_doctor_name));
		m.findViewById(R.id.tv_myshoucang_expert).performClick();
		waitFor(() -> findText(pager, "您还没有收藏专家") != null);
	}

	/** Asked experts, two pages of them: after a next page fails, the retry tap shows the first page once. */
	@Test
	public void askedExpertsRetryAfterAFailedPage() throws Exception {
		// Ten extra doctors, each asked once by user 1, give more asked experts than the first
		// page of ten holds.
		for (int i = 0; i < 10; i++) {
			Object id = server.db.insert("doctors", "doctor_id", Db.row("doctor_name", "医生" + i, "face", "")).get("doctor_id");
			server.db.insert("questions", "question_id", Db.row("user_id", "1", "doctor_id", id));
		}
		MyBabyExpertActivity m = openMyExperts();
		View pager = m.findViewById(R.id.vp_mybaby_expert);
		PullToRefreshListView asked = listShowing(pager, R.id.tv_doctor_name, "王建国");
		assertEquals(10, count(asked));
		ListView rows = (ListView) list(asked);
		// Scrolls until the last row is visible, so the pull-up for the next page starts from the
		// bottom.
		while (rows.getLastVisiblePosition() < rows.getCount() - 1) {
			rows.scrollListBy(300);
		}
		View page = (View) asked.getParent();
		View retry = page.findViewById(R.id.rl_load_fail);
		// The next-page request throws, so the retry panel appears. The normal handlers are
		// restored before the retry tap.
		server.method("xty.iconsultdoctor.get", r -> { throw new IllegalStateException("down"); });
		try {
			pull(asked, false);
			waitFor(retry::isShown);
		} finally {
			new server.ArticleModule().register(server);
		}
		retry.performClick();
		waitFor(() -> !page.findViewById(R.id.rl_rota).isShown());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		// Retry reloads the first page, and the list holds ten rows, not twenty.
		assertEquals(10, count(asked));
	}

	/** No asked experts at first: once there is one, a pull-down shows it and the no-data panel goes. */
	@Test
	public void firstAskedExpertReplacesTheEmptyPanel() throws Exception {
		// User 1's questions are taken out so the asked page starts empty, then put back before
		// pulling down.
		List<Map<String, Object>> asked = server.db.all("questions", "user_id", "1");
		server.db.t("questions").removeAll(asked);
		YuErZhuanJiaActivity a = hub("1");
		a.findViewById(R.id.rl_my_yuer_expert).performClick();
		MyBabyExpertActivity m = next(a, MyBabyExpertActivity.class);
		View pager = m.findViewById(R.id.vp_mybaby_expert);
		waitFor(() -> findText(pager, "您还没有咨询过的专家") != null);
		View empty = findText(pager, "您还没有咨询过的专家");
		server.db.t("questions").addAll(asked);
		// The empty message's grandparent holds that page's pull-to-refresh list.
		pull((PullToRefreshListView) ((View) empty.getParent().getParent()).findViewById(R.id.pf_lv_yuerzhuanti_news), true);
		waitFor(() -> listShowing(pager, R.id.tv_doctor_name, "王建国") != null);
		assertFalse(empty.isShown());
	}

	@Test
	public void commonQuestions() throws Exception {
		// Common questions open while logged out.
		YuErZhuanJiaActivity a = hub("");
		a.findViewById(R.id.rl_common_ask).performClick();
		CommonQuestionActivity q = next(a, CommonQuestionActivity.class);
		ExpandableListView groups = (ExpandableListView) q.findViewById(R.id.expandableListView);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
		// Group 0's child view holds a grid of departments, with 新生儿科 second.
		GridView inner = (GridView) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups)
				.findViewById(R.id.GridView_toolbar);
		assertEquals(2, count(inner));
		assertEquals("新生儿科", text(inner, 1, R.id.tv_department_name));
		tap(inner, 0);
		CommonQuestionListActivity l = next(q, CommonQuestionListActivity.class);
		View list = l.findViewById(R.id.pf_lv_yuerzhuanti_news);
		waitFor(() -> count(list) == 2);
		assertEquals("宝宝发烧38度需要吃退烧药吗？", text(list, 0, R.id.tv_zixun_question));
		tap(list, 1);
		CommonQuestionDetailActivity detail = next(l, CommonQuestionDetailActivity.class);
		View thread = detail.findViewById(R.id.pf_lv_yuerzhuanti_news);
		waitFor(() -> count(thread) == 2);
		// The thread's second entry is the doctor's reply.
		assertEquals("38.5度以下先物理降温，多喝水，超过38.5度再用退烧药。", text(thread, 1, R.id.tv_doctor_talk));
	}
}
