// Stand-in backend (stubs/server): events (baobaohuodong/): cities, events by city, detail, like/collect, sign-up,
// participants and photo posts; vaccines per baby (vaccination/); the parenting weekly (weekly/); tools (yuertools/).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers handlers on the given ApiServer for events, vaccines, the weekly and tools; each
 * handler reads request values with r.p, reads or changes rows of s.db tables, and answers with a
 * map built by Api or, for page routes, an HTML string from html(). register must run before the
 * private helpers are used, since they all reach the data through the server field it sets. Event
 * rows go through event(), which counts distinct user ids across sign-ups and photo posts and adds
 * the caller's like, collect and joined flags found by mark() and joined(). Vaccine lists merge
 * the shared schedule with per-baby rows in baby_vaccines, which record() creates on first change.
 * ageMonths gives -1 for a birthday it cannot parse, which turns off the overdue message and makes
 * the weekly fall back to stage "1".
 */
public class EventModule implements Module {
	private static final String WAP = "http://www.babyapp.example/appwap.php?m=";
	private ApiServer s;

	@Override
	public void register(ApiServer s) {
		this.s = s;
		// ---- cities
		s.method("xty.getcitylal.get", r -> {
			double x, y;
			try {
				x = Double.parseDouble(r.p("lngx"));
				y = Double.parseDouble(r.p("lngy"));
			} catch (NumberFormatException e) {
				return Api.fail("经纬度不正确");
			}
			Map<String, Object> best = null;
			double bestD = Double.MAX_VALUE;
			for (Map<String, Object> c : s.db.t("cities")) {
				double dx = x - num(c.get("lng")), dy = y - num(c.get("lat"));
				if (dx * dx + dy * dy < bestD) {
					bestD = dx * dx + dy * dy;
					best = c;
				}
			}
			if (best == null) {
				return Api.fail("未找到城市");
			}
			Map<String, Object> m = Api.ok("");
			m.put("city_name", best.get("city_name"));
			m.put("city_id", best.get("city_id"));
			return m;
		});
		s.method("xty.getactivitycity.get", r -> {
			// type "1": cities with experts, otherwise cities with events
			String table = "1".equals(r.p("type")) ? "doctors" : "activities";
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : s.db.t("cities")) {
				if (s.db.find(table, "city_id", c.get("city_id")) != null) {
					rows.add(Db.row("city_id", c.get("city_id"), "city_name", c.get("city_name")));
				}
			}
			return Api.list(rows, r);
		});
		// ---- events
		s.method("xty.activity.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.db.all("activities", "type", r.p("type"))) {
				if ("".equals(r.p("city_id")) || r.p("city_id").equals(a.get("city_id"))) {
					rows.add(event(a, r.p("user")));
				}
			}
			return Api.list(rows, r);
		});
		s.method("xty.getmyactivity.get", r -> {
			if ("".equals(r.p("user"))) {
				return Api.fail("请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.db.t("activities")) {
				if (joined(a, r.p("user"))) {
					rows.add(event(a, r.p("user")));
				}
			}
			return Api.list(rows, r);
		});
		s.method("xty.activitydetail.get", r -> {
			Map<String, Object> a = s.db.find("activities", "activity_id", r.p("activityid"));
			if (a == null) {
				return Api.fail("活动不存在");
			}
			Map<String, Object> m = Api.ok("");
			m.put("apiInfo", event(a, r.p("user")));
			return m;
		});
		s.method("xty.activityspco.get", r -> {
			String table = "1".equals(r.p("type")) ? "supports" : "2".equals(r.p("type")) ? "collects" : null;
			if (table == null || "".equals(r.p("user")) || s.db.find("activities", "activity_id", r.p("activityid")) == null) {
				return Api.fail("参数错误");
			}
			if (mark(table, r.p("user"), r.p("activityid")) != null) {
				return Api.fail("supports".equals(table) ? "已点赞" : "已收藏");
			}
			s.db.t(table).add(Db.row("user_id", r.p("user"), "type", "3", "afferentid", r.p("activityid"), "add_time", now()));
			Map<String, Object> m = Api.ok("supports".equals(table) ? "点赞成功" : "收藏成功");
			m.put("type", r.p("type"));
			return m;
		});
		s.method("xty.activitycancelcollect.get", r -> {
			Map<String, Object> c = mark("collects", r.p("user"), r.p("activityid"));
			if (c == null) {
				return Api.fail("还未收藏");
			}
			s.db.t("collects").remove(c);
			return Api.ok("已取消收藏");
		});
		s.method("xty.participateactivity.get", r -> {
			Map<String, Object> a = s.db.find("activities", "activity_id", r.p("activityid"));
			if ("".equals(r.p("user")) || a == null) {
				return Api.answer("2", "请先登录");
			}
			if ("".equals(r.p("username").trim()) || "".equals(r.p("phone").trim())) {
				return Api.answer("2", "姓名和电话不能为空");
			}
			if ("2".equals(a.get("type"))) {
				return Api.answer("2", "活动已结束");
			}
			if (joined(a, r.p("user"))) {
				// "0" is read as already joined
				return Api.fail("您已参加过该活动");
			}
			s.db.insert("activity_joins", "join_id", Db.row("activity_id", r.p("activityid"), "user_id", r.p("user"),
					"contacts", r.p("username"), "contacts_tel", r.p("phone"), "qq", r.p("value"), "address", r.p("addr"),
					"add_time", now()));
			return Api.ok("报名成功");
		});
		s.method("xty.activitypepoles.get", r -> {
			Map<String, Object> a = s.db.find("activities", "activity_id", r.p("activityid"));
			if (a == null) {
				return Api.fail("活动不存在");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> j : s.db.all("activity_joins", "activity_id", r.p("activityid"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(j);
				Map<String, Object> u = s.db.find("users", "user_id", j.get("user_id"));
				row.put("img", u == null ? "" : u.get("face"));
				rows.add(row);
			}
			Map<String, Object> m = Api.list(rows, r);
			m.put("activity_name", a.get("activity_title"));
			m.put("activity_time", a.get("activity_time"));
			m.put("region_name", a.get("region_name"));
			return m;
		});
		s.method("xty.getonlinepeople.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : s.db.all("activity_posts", "activity_id", r.p("activityid"))) {
				// type "1": only the user's own posts
				if ("1".equals(r.p("type")) && !r.p("user").equals(p.get("user_id"))) {
					continue;
				}
				Map<String, Object> u = s.db.find("users", "user_id", p.get("user_id"));
				rows.add(Db.row("user_face", u == null ? "" : u.get("face"), "user_name", u == null ? "" : u.get("nickname"),
						"time", p.get("time"), "content", p.get("content"), "imgList", p.get("imgList")));
			}
			Collections.reverse(rows);
			return Api.list(rows, r);
		});
		s.action("activityDynamicImg", r -> {
			Map<String, Object> a = s.db.find("activities", "activity_id", r.p("activity_id"));
			if ("".equals(r.p("uid")) || a == null) {
				return Api.fail("参数错误");
			}
			if ("".equals(r.p("content").trim()) && r.files.isEmpty()) {
				return Api.fail("请添加图片或内容");
			}
			String id = String.valueOf(s.db.nextId("activity_posts", "post_id"));
			List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
			for (String part : r.files.keySet()) {
				String url = s.keep("/Uploads/activity/" + id + "_" + part + ".jpg", r.files.get(part));
				imgs.add(Db.row("img_url1", url, "img_url2", url));
			}
			s.db.insert("activity_posts", "post_id", Db.row("post_id", id, "activity_id", r.p("activity_id"), "user_id", r.p("uid"),
					"content", r.p("content"), "time", now(), "imgList", imgs));
			return Api.ok("发布成功");
		});
		s.page("Activity", r -> {
			Map<String, Object> a = s.db.find("activities", "activity_id", r.p("id"));
			return a == null ? html("活动不存在", "")
					: html(a.get("activity_title"), a.get("activity_time") + "<br>" + a.get("address") + "<p>" + a.get("content"));
		});
		// ---- vaccines
		s.method("xty.getvaccine.get", r -> {
			Map<String, Object> baby = "".equals(r.p("babyid")) ? null : s.db.find("babies", "baby_id", r.p("babyid"));
			int months = baby == null ? -1 : ageMonths(baby.get("birthday"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : s.db.t("vaccines")) {
				// the general schedule, plus the baby's own records
				if (!"".equals(v.get("babyid")) && (baby == null || !r.p("babyid").equals(v.get("babyid")))) {
					continue;
				}
				Map<String, Object> rec = baby == null ? null : find(r.p("babyid"), v.get("id"));
				if (rec != null && "1".equals(rec.get("deleted"))) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>(v);
				row.put("is_vaccinecate", rec == null ? "0" : rec.get("is_vaccinecate"));
				row.put("vaccinecate_time", rec == null ? "" : rec.get("vaccinecate_time"));
				boolean late = months >= 0 && "0".equals(row.get("is_vaccinecate")) && !"".equals(v.get("month"))
						&& months > num(v.get("month"));
				row.put("message", late ? "已过接种时间" : v.get("message") == null ? "" : v.get("message"));
				rows.add(row);
			}
			Map<String, Object> m = Api.list(rows, r);
			m.put("is_operate", baby != null && !"".equals(String.valueOf(baby.get("birthday"))) ? "1" : "0");
			return m;
		});
		s.method("xty.updateuservaccine.get", r -> {
			if (s.db.find("babies", "baby_id", r.p("babyid")) == null || s.db.find("vaccines", "id", r.p("cateid")) == null) {
				return Api.fail("更改失败");
			}
			Map<String, Object> rec = record(r.p("babyid"), r.p("cateid"));
			if (!"".equals(r.p("type"))) {
				rec.put("is_vaccinecate", r.p("type"));
			}
			if (!"".equals(r.p("time"))) {
				rec.put("vaccinecate_time", r.p("time"));
			} else if ("1".equals(r.p("type")) && "".equals(rec.get("vaccinecate_time"))) {
				rec.put("vaccinecate_time", new SimpleDateFormat("yyyy-M-d").format(new Date()));
			}
			return Api.ok("修改成功");
		});
		s.method("xty.deletevaccine.get", r -> {
			Map<String, Object> v = s.db.find("vaccines", "id", r.p("cateid"));
			if (s.db.find("babies", "baby_id", r.p("babyid")) == null || v == null) {
				return Api.fail("删除失败");
			}
			if (r.p("babyid").equals(v.get("babyid"))) {
				s.db.t("vaccines").remove(v);
			} else {
				record(r.p("babyid"), r.p("cateid")).put("deleted", "1");
			}
			return Api.ok("删除成功");
		});
		s.method("xty.adduservaccine.get", r -> {
			if (s.db.find("babies", "baby_id", r.p("babyid")) == null || "".equals(r.p("postname").trim())) {
				return Api.fail("添加失败");
			}
			Map<String, Object> v = s.db.insert("vaccines", "id", Db.row("babyid", r.p("babyid"), "title", r.p("postname"),
					"cate_name", r.p("time"), "month", "", "cost", "1", "message", r.p("postvalue")));
			Map<String, Object> rec = record(r.p("babyid"), v.get("id"));
			rec.put("is_vaccinecate", "1".equals(r.p("type")) ? "1" : "0");
			rec.put("vaccinecate_time", r.p("time"));
			return Api.ok("添加成功");
		});
		s.page("Vaccine", r -> {
			Map<String, Object> v = s.db.find("vaccines", "id", r.p("id"));
			return v == null ? html("疫苗不存在", "")
					: html(v.get("title"), "接种时间：" + v.get("cate_name") + "<br>" + ("0".equals(v.get("cost")) ? "免费" : "自费"));
		});
		// ---- weekly
		s.method("xty.getweekly.get", r -> {
			String cate = r.p("cateid");
			if ("".equals(cate)) {
				// no stage asked: the stage of the user's baby, else pregnancy
				Map<String, Object> baby = "".equals(r.p("user")) ? null : s.db.find("babies", "user_id", r.p("user"));
				int months = baby == null ? -1 : ageMonths(baby.get("birthday"));
				cate = months < 0 ? "1" : months < 12 ? "3" : months < 36 ? "4" : "5";
			}
			Map<String, Object> c = s.db.find("weekly_cates", "cate_id", cate);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : s.db.all("weekly", "cate_id", cate)) {
				rows.add(Db.row("weekly_id", w.get("weekly_id"), "title", w.get("title"), "url", WAP + "Weekly&a=index&id=" + w.get("weekly_id")));
			}
			return Db.row("resule", c == null ? "2" : "1", "message", c == null ? "没有这个分类" : "", "weekly_cate", c, "dataList", rows);
		});
		s.page("Weekly", r -> {
			Map<String, Object> w = s.db.find("weekly", "weekly_id", r.p("id"));
			return w == null ? html("文章不存在", "") : html(w.get("title"), String.valueOf(w.get("content")));
		});
		// ---- tools
		s.method("xty.getapptools.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : s.db.t("tools")) {
				rows.add(Db.row("name", t.get("name"), "img", t.get("img"), "url", WAP + "Tools&a=index&id=" + t.get("tool_id")));
			}
			return Api.list(rows, r);
		});
		s.page("Tools", r -> {
			Map<String, Object> t = s.db.find("tools", "tool_id", r.p("id"));
			return t == null ? html("工具不存在", "") : html(t.get("name"), String.valueOf(t.get("content")));
		});
	}

	/** An event row as the client reads it, with the user's own marks. */
	private Map<String, Object> event(Map<String, Object> a, String user) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(a);
		String id = String.valueOf(a.get("activity_id"));
		boolean ended = "2".equals(a.get("type"));
		boolean signedUp = false;
		Set<Object> people = new HashSet<Object>();
		for (Map<String, Object> j : s.db.all("activity_joins", "activity_id", id)) {
			people.add(j.get("user_id"));
			signedUp |= !"".equals(user) && user.equals(j.get("user_id"));
		}
		for (Map<String, Object> p : s.db.all("activity_posts", "activity_id", id)) {
			people.add(p.get("user_id"));
		}
		row.put("peoples", String.valueOf(people.size()));
		row.put("url", WAP + "Activity&a=index&id=" + id);
		row.put("share_url", WAP + "Activity&a=share&id=" + id);
		row.put("is_overdue", ended ? "1" : "0");
		row.put("is_attend", joined(a, user) ? "1" : "0");
		// offline sign-up: "1" may still join, "0" joined or ended
		row.put("is_join", ended || signedUp ? "0" : "1");
		row.put("is_support", mark("supports", user, id) == null ? "0" : "1");
		row.put("is_collect", mark("collects", user, id) == null ? "0" : "1");
		return row;
	}

	/** Whether the user signed up for the event or posted to it. */
	private boolean joined(Map<String, Object> a, String user) {
		for (String t : new String[] { "activity_joins", "activity_posts" }) {
			for (Map<String, Object> j : s.db.all(t, "activity_id", a.get("activity_id"))) {
				if (!"".equals(user) && user.equals(j.get("user_id"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user's like / collection row (type 3 = events) of the event, or null. */
	private Map<String, Object> mark(String table, String user, Object id) {
		for (Map<String, Object> l : s.db.all(table, "user_id", user)) {
			if ("3".equals(l.get("type")) && String.valueOf(id).equals(String.valueOf(l.get("afferentid")))) {
				return l;
			}
		}
		return null;
	}

	/** The baby's record of a vaccine, or null. */
	private Map<String, Object> find(String babyid, Object cateid) {
		for (Map<String, Object> rec : s.db.all("baby_vaccines", "babyid", babyid)) {
			if (String.valueOf(cateid).equals(String.valueOf(rec.get("cateid")))) {
				return rec;
			}
		}
		return null;
	}

	/** The baby's record of a vaccine, made when first needed. */
	private Map<String, Object> record(String babyid, Object cateid) {
		Map<String, Object> rec = find(babyid, cateid);
		if (rec != null) {
			return rec;
		}
		rec = Db.row("babyid", babyid, "cateid", String.valueOf(cateid), "is_vaccinecate", "0",
				"vaccinecate_time", "", "deleted", "0");
		s.db.t("baby_vaccines").add(rec);
		return rec;
	}

	private static int ageMonths(Object birthday) {
		try {
			Calendar b = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-M-d").parse(String.valueOf(birthday)));
			Calendar now = Calendar.getInstance();
			int m = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
			return now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH) ? m - 1 : m;
		} catch (Exception e) {
			return -1;
		}
	}

	private static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String html(Object title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}
