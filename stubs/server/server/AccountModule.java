// Stand-in backend (stubs/server): the account tab (zhanghaoguanli/): profile, avatar, password, cities, follows,
// likes and collections, money / diaper / points logs, diaper claims and orders, points shop, help, feedback, update.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountModule implements Module {
	private ApiServer s;

	@Override
	public void register(ApiServer s) {
		this.s = s;
		s.method("xty.userinfo.get", r -> {
			Map<String, Object> u = user(r.p("user"));
			if (u == null) {
				return Api.fail("用户不存在");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>(u);
			info.remove("password");
			info.put("id", u.get("user_id"));
			info.put("dynamic_count", String.valueOf(s.db.all("dynamics", "user_id", u.get("user_id")).size()));
			info.put("attention_count", String.valueOf(s.db.all("attentions", "user_id", u.get("user_id")).size()));
			info.put("fans_count", String.valueOf(s.db.all("attentions", "attention_id", u.get("user_id")).size()));
			Map<String, Object> m = Api.ok("");
			m.put("info", info);
			return m;
		});
		s.method("xty.updateuserinfo.get", r -> {
			Map<String, Object> u = user(r.p("user"));
			if (u == null) {
				return Api.fail("用户不存在");
			}
			if (r.p("username").isEmpty()) {
				return Api.fail("用户名不能为空");
			}
			Map<String, Object> city = s.db.find("regions", "city_id", r.p("city_id"));
			if (!r.p("city_id").isEmpty() && city == null) {
				return Api.fail("城市不存在");
			}
			u.put("username", r.p("username"));
			u.put("email", r.p("email"));
			u.put("address", r.p("addr"));
			if (!r.p("phone").isEmpty()) {
				u.put("phone", r.p("phone"));
			}
			if (city != null) {
				u.put("city_id", city.get("city_id"));
				u.put("city", city.get("province_name") + "--" + city.get("city_name"));
			}
			return Api.ok("修改成功");
		});
		s.action("changeUserImg", r -> {
			Map<String, Object> u = user(r.p("uid"));
			if (u == null || r.files.get("touxiang") == null || r.files.get("touxiang").length == 0) {
				return Api.fail("上传失败");
			}
			u.put("face", s.keep("/upload/face_" + u.get("user_id") + "_" + System.currentTimeMillis() + ".jpg", r.files.get("touxiang")));
			return Api.ok("头像上传成功");
		});
		s.method("xty.updatepassword.get", r -> {
			Map<String, Object> u = user(r.p("user"));
			if (u == null) {
				return Api.fail("用户不存在");
			}
			if (!r.p("password").equalsIgnoreCase(String.valueOf(u.get("password")))) {
				return Api.fail("原密码错误");
			}
			if (r.p("password1").isEmpty() || !r.p("password1").equals(r.p("password2"))) {
				return Api.fail("两次密码不一致");
			}
			u.put("password", r.p("password1"));
			return Api.ok("密码修改成功");
		});
		s.method("xty.cityget.get", r -> {
			Map<String, Map<String, Object>> provinces = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> c : s.db.t("regions")) {
				Map<String, Object> p = provinces.computeIfAbsent(String.valueOf(c.get("province_id")),
						k -> Db.row("province_id", k, "province_name", c.get("province_name"), "city_list", new ArrayList<Object>()));
				((List<Object>) p.get("city_list")).add(Db.row("city_id", c.get("city_id"), "city_name", c.get("city_name")));
			}
			Map<String, Object> m = Api.ok("");
			m.put("dataList", new ArrayList<Object>(provinces.values()));
			return m;
		});

		// follows: attentions {user_id follows attention_id}; type "1" = my fans, "2" = whom I follow
		s.method("xty.userattention.get", r -> {
			boolean fans = "1".equals(r.p("type"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.db.all("attentions", fans ? "attention_id" : "user_id", r.p("user"))) {
				Map<String, Object> u = user(String.valueOf(a.get(fans ? "user_id" : "attention_id")));
				if (u != null) {
					rows.add(Db.row("user_id", u.get("user_id"), "nickname", u.get("nickname"), "username", u.get("username"),
							"brithday", u.get("birthday"), "face", u.get("face"), "address", u.get("address"), "add_time", a.get("add_time"),
							"attention_count", String.valueOf(s.db.all("attentions", "attention_id", u.get("user_id")).size())));
				}
			}
			return Api.list(rows, r);
		});
		s.method("xty.addattention.get", r -> {
			if (user(r.p("user")) == null || user(r.p("attentionid")) == null || r.p("user").equals(r.p("attentionid"))) {
				return Api.fail("关注失败");
			}
			if (attention(r.p("user"), r.p("attentionid")) != null) {
				return Api.fail("已关注");
			}
			s.db.insert("attentions", null, Db.row("user_id", r.p("user"), "attention_id", r.p("attentionid"), "add_time", now()));
			return Api.ok("关注成功");
		});
		s.method("xty.cancelattention.get", r -> {
			Map<String, Object> a = attention(r.p("user"), r.p("attentionid"));
			if (a == null) {
				return Api.fail("未关注该用户");
			}
			s.db.t("attentions").remove(a);
			return Api.ok("取消关注成功");
		});

		// likes and collections: supports / collects {user_id, type ("1" article, "2" topic, "3" activity), afferentid}
		s.method("xty.mysupport.get", r -> Api.list(liked("supports", r), r));
		s.method("xty.mycollect.get", r -> Api.list(liked("collects", r), r));

		// money, diapers, points
		s.method("xty.usermoney.get", r -> log(r, "money_log", "money"));
		s.method("xty.userdiaper.get", r -> log(r, "diaper_log", "diaper"));
		s.method("xty.userscore.get", r -> log(r, "score_log", "score"));
		s.method("xty.getdiapcount.get", r -> {
			Map<String, Object> u = user(r.p("user"));
			Map<String, Object> m = Api.answer(u == null ? "0" : "1", u == null ? "用户不存在" : "");
			m.putAll(s.db.t("diaper_config").get(0));
			m.put("diaper", u == null ? "0" : u.get("diaper"));
			return m;
		});
		s.method("xty.getdiaper.get", r -> {
			Map<String, Object> u = user(r.p("user"));
			String size = String.valueOf(s.db.t("diaper_config").get(0).get(
					"1".equals(r.p("type")) ? "small" : "2".equals(r.p("type")) ? "middle" : "3".equals(r.p("type")) ? "big" : "-"));
			if (u == null || "null".equals(size)) {
				return Api.fail("领取失败");
			}
			if (r.p("postname").isEmpty() || r.p("postvalue").isEmpty() || !r.p("phone").matches("1\\d{10}")) {
				return Api.fail("请填写收件人、手机号和地址");
			}
			int before = Integer.parseInt(String.valueOf(u.get("diaper")));
			int after = before - Integer.parseInt(size);
			if (after < 0) {
				return Api.fail("您的尿片数不足");
			}
			u.put("diaper", String.valueOf(after));
			s.db.insert("diaper_log", null, Db.row("user_id", u.get("user_id"), "add_time", now(), "before_diaper", String.valueOf(before),
					"after_diaper", String.valueOf(after), "info", "领取尿片"));
			s.db.insert("diaper_orders", null, Db.row("orderid", new SimpleDateFormat("yyyyMMdd").format(new Date())
					+ String.format("%04d", s.db.t("diaper_orders").size() + 1), "user_id", u.get("user_id"), "model", r.p("type"),
					"pay_status", "0", "status", "0", "add_time", now(), "name", r.p("postname"), "phone", r.p("phone"),
					"address", r.p("postvalue")));
			Map<String, Object> m = Api.ok("领取成功，请在领取记录中支付邮费");
			m.put("diaper", String.valueOf(after));
			return m;
		});
		s.method("xty.getdiaperorder.get", r -> Api.list(newestFirst(s.db.all("diaper_orders", "user_id", r.p("user"))), r));

		// points shop: goods, exchange orders (made on the Exchange web page)
		s.method("xty.getexchangegoods.get", r -> {
			Map<String, Object> u = user(r.p("user"));
			if (u == null) {
				return Api.fail("用户不存在");
			}
			Map<String, Object> m = Api.list(s.db.t("goods"), r);
			m.put("score", u.get("score"));
			return m;
		});
		s.method("xty.getexchangeorder.get", r -> {
			if (user(r.p("user")) == null) {
				return Api.fail("用户不存在");
			}
			return Api.list(newestFirst(s.db.all("exchange_orders", "user_id", r.p("user"))), r);
		});
		s.page("Exchange", r -> {
			Map<String, Object> u = user(r.p("uid"));
			Map<String, Object> g = s.db.find("goods", "good_id", r.p("id"));
			if (u == null || g == null) {
				return "<html><body>商品不存在</body></html>";
			}
			if (!"submit".equals(r.p("a"))) {
				return "<html><body><h3>" + g.get("name") + "</h3><p>" + g.get("content") + "</p><p>所需积分：" + g.get("integral")
						+ "，我的积分：" + u.get("score") + "</p><form method=\"post\" action=\"appwap.php?m=Exchange&a=submit&id="
						+ g.get("good_id") + "&uid=" + u.get("user_id") + "\">收件人<input name=\"consignee\">电话<input name=\"mobile_phone\">"
						+ "地址<input name=\"address\"><input type=\"submit\" value=\"兑换\"></form></body></html>";
			}
			int score = Integer.parseInt(String.valueOf(u.get("score")));
			int cost = Integer.parseInt(String.valueOf(g.get("integral")));
			if (score < cost || r.p("consignee").isEmpty() || r.p("address").isEmpty()) {
				return "<html><body>兑换失败：积分不足或信息不全</body></html>";
			}
			u.put("score", String.valueOf(score - cost));
			s.db.insert("score_log", null, Db.row("user_id", u.get("user_id"), "add_time", now(), "before_score", String.valueOf(score),
					"after_score", String.valueOf(score - cost), "info", "兑换" + g.get("name")));
			s.db.insert("exchange_orders", "order_id", Db.row("user_id", u.get("user_id"), "goods_name", g.get("name"),
					"order_status", "未发货", "add_time", now(), "consignee", r.p("consignee"), "mobile_phone", r.p("mobile_phone"),
					"address", r.p("address"), "order_score", String.valueOf(cost)));
			return "<html><body>兑换成功</body></html>";
		});

		// help centre, feedback, update check
		s.method("xty.apphelp.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : s.db.t("help")) {
				if (r.p("type").isEmpty() || r.p("type").equals(h.get("type"))) {
					rows.add(Db.row("cateid", h.get("cateid"), "title", h.get("title"), "img", h.get("img"),
							"url", "http://www.babyapp.example/appwap.php?m=Help&a=index&id=" + h.get("id")));
				}
			}
			return Api.list(rows, r);
		});
		s.page("Help", r -> {
			Map<String, Object> h = s.db.find("help", "id", r.p("id"));
			return h == null ? "<html><body>问题不存在</body></html>"
					: "<html><body><h3>" + h.get("title") + "</h3><p>" + h.get("content") + "</p></body></html>";
		});
		s.method("xty.suggestion.get", r -> {
			if (user(r.p("user")) == null) {
				return Api.fail("请先登录");
			}
			if (r.p("value").trim().isEmpty()) {
				return Api.fail("建议不能为空");
			}
			s.db.insert("suggestions", "id", Db.row("user_id", r.p("user"), "content", r.p("value"), "add_time", now()));
			return Api.ok("感谢您的建议");
		});
		s.method("xty.getedition.get", r -> {
			List<Map<String, Object>> rows = s.db.all("editions", "type", r.p("type"));
			if (rows.isEmpty()) {
				return Api.fail("没有版本信息");
			}
			Map<String, Object> m = Api.ok("");
			m.put("endition", rows.get(rows.size() - 1).get("endition"));
			m.put("url", rows.get(rows.size() - 1).get("url"));
			return m;
		});
	}

	private Map<String, Object> user(String id) {
		return id.isEmpty() ? null : s.db.find("users", "user_id", id);
	}

	private Map<String, Object> attention(String user, String target) {
		for (Map<String, Object> a : s.db.all("attentions", "user_id", user)) {
			if (target.equals(a.get("attention_id"))) {
				return a;
			}
		}
		return null;
	}

	/** The user's liked or collected articles (1), topics (2) or activities (3), from their tables. */
	private List<Map<String, Object>> liked(String table, Req r) {
		String[][] kinds = { { "articles", "article_id" }, { "topics", "topic_id" }, { "activities", "activity_id" } };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (!r.p("type").matches("[123]")) {
			return rows;
		}
		String[] kind = kinds[Integer.parseInt(r.p("type")) - 1];
		for (Map<String, Object> l : s.db.all(table, "user_id", r.p("user"))) {
			Map<String, Object> item = r.p("type").equals(l.get("type")) ? s.db.find(kind[0], kind[1], l.get("afferentid")) : null;
			if (item != null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(item);
				row.put("is_support", mark("supports", r.p("user"), r.p("type"), l.get("afferentid")));
				row.put("is_collect", mark("collects", r.p("user"), r.p("type"), l.get("afferentid")));
				rows.add(row);
			}
		}
		return rows;
	}

	private String mark(String table, String user, String type, Object id) {
		for (Map<String, Object> l : s.db.all(table, "user_id", user)) {
			if (type.equals(l.get("type")) && String.valueOf(id).equals(String.valueOf(l.get("afferentid")))) {
				return "1";
			}
		}
		return "0";
	}

	/** One page of the user's log with the current balance under key. */
	private Map<String, Object> log(Req r, String table, String key) {
		Map<String, Object> u = user(r.p("user"));
		if (u == null) {
			return Api.fail("用户不存在");
		}
		Map<String, Object> m = Api.list(s.db.all(table, "user_id", r.p("user")), r);
		m.put(key, u.get(key));
		return m;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		java.util.Collections.reverse(rows);
		return rows;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
