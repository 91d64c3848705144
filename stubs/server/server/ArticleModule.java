// Stand-in backend (stubs/server): articles and topics (yuerzhuanti/): categories, lists, content, comments, likes and
// collections; experts (yuerzhuanjia/): expertise, doctors, detail, collections, reviews; consultations (yuerzixun/):
// departments, questions (the "ask" upload), threads, replies (askAppend) and ratings (addcomment).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleModule implements Module {
	private static final String WAP = "http://www.babyapp.example/appwap.php?m=";
	private ApiServer s;

	@Override
	public void register(ApiServer s) {
		this.s = s;
		// ---- articles and topics
		s.method("xty.articlecat.get", r -> Api.list(s.db.t("article_cats"), r));
		s.method("xty.articlelist.get", r -> {
			Map<String, Object> cat = s.db.find("article_cats", "id", r.p("cateid"));
			if (cat == null) {
				return Api.fail("栏目不存在");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.db.all("articles", "cateid", r.p("cateid"))) {
				rows.add(article(a));
			}
			Map<String, Object> m = Api.list(newest(rows), r);
			m.put("cate_name", cat.get("name"));
			m.put("alias", cat.get("alias"));
			m.put("img", cat.get("img"));
			return m;
		});
		s.method("xty.topic.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : s.db.t("topics")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(t);
				row.put("collect_count", String.valueOf(count("collects", "2", t.get("topic_id"))));
				row.put("is_collect", mark("collects", r.p("user"), "2", t.get("topic_id")) == null ? "0" : "1");
				row.put("is_support", mark("supports", r.p("user"), "2", t.get("topic_id")) == null ? "0" : "1");
				rows.add(row);
			}
			return Api.list(rows, r);
		});
		s.method("xty.topicdetail.get", r -> {
			Map<String, Object> t = s.db.find("topics", "topic_id", r.p("topid"));
			if (t == null) {
				return Api.fail("专题不存在");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.db.all("articles", "topic_id", t.get("topic_id"))) {
				rows.add(Db.row("article_id", a.get("article_id"), "article_title", a.get("title"), "article_img", a.get("img"),
						"article_abst", a.get("abst"), "add_time", a.get("add_time"), "article_url", url(a),
						"is_collect", mark("collects", r.p("user"), "1", a.get("article_id")) == null ? "0" : "1",
						"is_support", mark("supports", r.p("user"), "1", a.get("article_id")) == null ? "0" : "1"));
			}
			Map<String, Object> m = Api.list(rows, r);
			m.put("topic_id", t.get("topic_id"));
			m.put("topic_img", t.get("img"));
			m.put("topic_name", t.get("name"));
			m.put("topic_abst", t.get("abst"));
			m.put("topic_collect", String.valueOf(count("collects", "2", t.get("topic_id"))));
			m.put("topic_support", String.valueOf(count("supports", "2", t.get("topic_id"))));
			m.put("is_collect", mark("collects", r.p("user"), "2", t.get("topic_id")) == null ? "0" : "1");
			m.put("is_support", mark("supports", r.p("user"), "2", t.get("topic_id")) == null ? "0" : "1");
			return m;
		});
		s.method("xty.articlelcontent.get", r -> {
			Map<String, Object> a = s.db.find("articles", "article_id", r.p("articleid"));
			if (a == null) {
				return Api.fail("文章不存在");
			}
			a.put("hit_count", String.valueOf(Integer.parseInt(String.valueOf(a.get("hit_count"))) + 1));
			Map<String, Object> m = Api.ok("");
			Map<String, Object> cat = s.db.find("article_cats", "id", a.get("cateid"));
			m.putAll(article(a));
			m.put("id", a.get("article_id"));
			m.put("cate_name", cat == null ? "" : cat.get("name"));
			m.put("content", a.get("content"));
			m.put("comment_count", String.valueOf(s.db.all("article_comments", "article_id", a.get("article_id")).size()));
			m.put("is_collect", mark("collects", r.p("user"), "1", a.get("article_id")) == null ? "0" : "1");
			m.put("is_support", mark("supports", r.p("user"), "1", a.get("article_id")) == null ? "0" : "1");
			return m;
		});
		s.page("Article", r -> {
			Map<String, Object> a = s.db.find("articles", "article_id", r.p("id"));
			return a == null ? html("文章不存在", "") : html(a.get("title"), "<p>" + a.get("content") + "</p>");
		});
		s.method("xty.articlecomment.get", r -> {
			Map<String, Object> u = s.db.find("users", "user_id", r.p("user"));
			if (u == null) {
				return Api.fail("请先登录");
			}
			if (s.db.find("articles", "article_id", r.p("articleid")) == null) {
				return Api.fail("文章不存在");
			}
			if (r.p("postvalue").trim().isEmpty()) {
				return Api.fail("评论内容不能为空");
			}
			s.db.insert("article_comments", "comment_id", Db.row("article_id", r.p("articleid"), "user_id", u.get("user_id"),
					"content", r.p("postvalue").trim(), "add_time", now()));
			return Api.ok("评论成功");
		});
		s.method("xty.getarticlecomment.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : s.db.all("article_comments", "article_id", r.p("articleid"))) {
				Map<String, Object> u = s.db.find("users", "user_id", c.get("user_id"));
				rows.add(Db.row("article_id", c.get("article_id"), "user_id", c.get("user_id"), "user_name", name(u),
						"user_face", u == null ? "" : u.get("face"), "content", c.get("content"), "add_time", c.get("add_time"),
						"time", c.get("add_time"), "phone", u == null ? "" : u.get("phone")));
			}
			return Api.list(newest(rows), r);
		});
		// likes and collections of articles (type 1) and topics (type 2), in the shared supports / collects tables
		s.method("xty.article_topic_support.get", r -> mark(r, "supports", "已点赞", "点赞成功"));
		s.method("xty.article_topic_collect.get", r -> mark(r, "collects", "已收藏", "收藏成功"));
		s.method("xty.cancelcollection.get", r -> {
			Map<String, Object> c = mark("collects", r.p("user"), r.p("type"), r.p("afferentid"));
			if (c == null) {
				return Api.fail("还未收藏");
			}
			s.db.t("collects").remove(c);
			return Api.ok("取消收藏成功");
		});

		// ---- experts
		s.method("xty.goodatdoctor.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : s.db.all("goodats", "is_hot", "1")) {
				rows.add(Db.row("goodat_id", g.get("goodat_id"), "goodat_name", g.get("goodat_name"), "goodat_img", g.get("goodat_img")));
			}
			return Api.list(rows, r);
		});
		s.method("xty.getgoodat.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : s.db.t("goodat_parents")) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : s.db.all("goodats", "parent_id", p.get("parent_id"))) {
					list.add(Db.row("goodat_id", g.get("goodat_id"), "goodat_name", g.get("goodat_name")));
				}
				rows.add(Db.row("parent_id", p.get("parent_id"), "parent_name", p.get("parent_name"), "goodatList", list));
			}
			return Api.list(rows, r);
		});
		s.method("xty.doctor.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : s.db.t("doctors")) {
				if ((r.p("goodat").isEmpty() || Arrays.asList(String.valueOf(d.get("goodat_ids")).split(",")).contains(r.p("goodat")))
						&& (r.p("city_id").isEmpty() || r.p("city_id").equals(d.get("city_id")))) {
					rows.add(d);
				}
			}
			// sort: 1 ordid, 2 top-tier (三甲) hospitals first, 3 most signed-up first, 4 recommended first
			String key = "1".equals(r.p("type")) ? "ordid" : "2".equals(r.p("type")) ? "sanjia"
					: "3".equals(r.p("type")) ? "peoples" : "4".equals(r.p("type")) ? "is_recommend" : null;
			if (key != null) {
				rows.sort(Comparator.comparingInt(d -> ("ordid".equals(key) ? 1 : -1) * Integer.parseInt(String.valueOf(d.get(key)))));
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : rows) {
				out.add(doctor(d));
			}
			return Api.list(out, r);
		});
		s.method("xty.doctordetail.get", r -> {
			Map<String, Object> d = s.db.find("doctors", "doctor_id", r.p("doctorid"));
			if (d == null) {
				return Api.fail("专家不存在");
			}
			Map<String, Object> info = doctor(d);
			for (String k : new String[] { "to_solve", "attitude", "work_time", "introduce" }) {
				info.put(k, d.get(k));
			}
			List<Map<String, Object>> products = s.db.all("products", "doctor_id", d.get("doctor_id"));
			List<Map<String, Object>> comments = newest(s.db.all("doctor_comments", "doctor_id", d.get("doctor_id")));
			info.put("collect_count", String.valueOf(s.db.all("doctor_collects", "doctor_id", d.get("doctor_id")).size()));
			info.put("is_collect", doctorCollect(r.p("user"), d.get("doctor_id")) == null ? "0" : "1");
			info.put("comment_count", String.valueOf(comments.size()));
			info.put("order_count", String.valueOf(s.db.all("private_doctors", "doctor_id", d.get("doctor_id")).size()));
			Map<String, Object> comment = Db.row("score", "", "user_name", "", "add_time", "", "phone", "", "content", "");
			if (!comments.isEmpty()) {
				Map<String, Object> u = s.db.find("users", "user_id", comments.get(0).get("user_id"));
				comment = Db.row("score", comments.get(0).get("star"), "user_name", name(u), "add_time", comments.get(0).get("add_time"),
						"phone", u == null ? "" : u.get("phone"), "content", comments.get(0).get("content"));
			}
			Map<String, Object> m = Api.ok("");
			m.put("doctor_info", info);
			m.put("productList", products);
			m.put("comment_info", comment);
			return m;
		});
		s.method("xty.docotorcollect.get", r -> {
			if (s.db.find("users", "user_id", r.p("user")) == null || s.db.find("doctors", "doctor_id", r.p("doctorid")) == null) {
				return Api.fail("请先登录");
			}
			Map<String, Object> c = doctorCollect(r.p("user"), r.p("doctorid"));
			if ("1".equals(r.p("type"))) {
				if (c != null) {
					return Api.fail("已收藏过该专家");
				}
				s.db.t("doctor_collects").add(Db.row("user_id", r.p("user"), "doctor_id", r.p("doctorid"), "add_time", now()));
				return Api.ok("收藏成功");
			}
			if (c == null) {
				return Api.fail("还未收藏该专家");
			}
			s.db.t("doctor_collects").remove(c);
			return Api.ok("取消收藏成功");
		});
		s.method("xty.getdoctorcollect.get", r -> Api.list(doctors("doctor_collects", r.p("user")), r));
		s.method("xty.mydoctor.get", r -> Api.list(doctors("private_doctors", r.p("user")), r));
		s.method("xty.iconsultdoctor.get", r -> Api.list(doctors("questions", r.p("user")), r));
		s.method("xty.authenticationinfo.get", r -> {
			Map<String, Object> d = s.db.find("doctors", "doctor_id", r.p("doctorid"));
			if (d == null) {
				return Api.fail("专家不存在");
			}
			Map<String, Object> m = Api.ok("");
			m.put("info", Db.row("doctor_id", d.get("doctor_id"), "doctor_name", d.get("doctor_name"), "doctor_face", d.get("face"),
					"hospital", d.get("hospital_name"), "good_at", d.get("good_at"), "doctor_introduce", d.get("introduce"),
					"hospital_introduce", d.get("hospital_introduce")));
			return m;
		});
		s.method("xty.doctorcomment.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(s.db.all("doctor_comments", "doctor_id", r.p("doctorid")))) {
				Map<String, Object> u = s.db.find("users", "user_id", c.get("user_id"));
				Map<String, Object> d = s.db.find("doctors", "doctor_id", c.get("doctor_id"));
				rows.add(Db.row("user_face", u == null ? "" : u.get("face"), "doctor_id", c.get("doctor_id"), "user_id", c.get("user_id"),
						"content", c.get("content"), "doctor_name", d.get("doctor_name"), "add_time", c.get("add_time"),
						"star", c.get("star"), "product", c.get("product"), "ask", c.get("ask"), "type", c.get("type"),
						"phone", u == null ? "" : u.get("phone"), "user_name", name(u)));
			}
			return Api.list(rows, r);
		});

		// ---- consultations
		s.method("xty.department.get", r -> Api.list(s.db.t("departments"), r));
		s.method("xty.getcommonproblem.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : s.db.t("department_groups")) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.db.all("departments", "group_id", g.get("id"))) {
					list.add(Db.row("department_id", d.get("department_id"), "department_name", d.get("department_name")));
				}
				rows.add(Db.row("id", g.get("id"), "name", g.get("name"), "departList", list));
			}
			return Api.list(rows, r);
		});
		s.action("ask", r -> {
			Map<String, Object> u = s.db.find("users", "user_id", r.p("uid"));
			if (u == null) {
				return Api.fail("请先登录");
			}
			if (r.p("content").trim().isEmpty()) {
				return Api.fail("请描述您的问题");
			}
			String doctor = r.p("doctor_id").isEmpty() || s.db.find("doctors", "doctor_id", r.p("doctor_id")) == null ? "" : r.p("doctor_id");
			Map<String, Object> dept = s.db.find("departments", "department_id", r.p("department"));
			Map<String, Object> q = s.db.insert("questions", "question_id", Db.row("user_id", u.get("user_id"), "doctor_id", doctor,
					"department_id", r.p("department"), "department", dept == null ? "" : dept.get("department_name"),
					"title", r.p("content").trim(), "age", r.p("age"), "sex", r.p("sex"), "price", "0.00", "add_time", now(),
					"is_close", "0", "is_comment", "0", "score", ""));
			List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
			for (String part : r.files.keySet()) {
				imgs.add(Db.row("img", s.keep("/Uploads/ask/" + q.get("question_id") + "_" + part + ".jpg", r.files.get(part))));
			}
			q.put("imgList", imgs);
			s.db.insert("question_msgs", "msg_id", Db.row("question_id", q.get("question_id"), "user_id", u.get("user_id"),
					"username", name(u), "face", u.get("face"), "is_doctor", "0", "content", r.p("content").trim(), "add_time", now()));
			return Api.ok("提问成功");
		});
		s.method("xty.graphicconsulting.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : s.db.t("questions")) {
				if (r.p("user").isEmpty() ? r.p("deptid").equals(q.get("department_id")) : r.p("user").equals(q.get("user_id"))) {
					Map<String, Object> u = s.db.find("users", "user_id", q.get("user_id"));
					Map<String, Object> d = s.db.find("doctors", "doctor_id", q.get("doctor_id"));
					Map<String, Object> row = new LinkedHashMap<String, Object>(q);
					row.remove("imgList");
					row.put("is_evaluation", q.get("is_comment"));
					row.put("user_face", u == null ? "" : u.get("face"));
					row.put("doctor_name", d == null ? "" : d.get("doctor_name"));
					row.put("doctor_face", d == null ? "" : d.get("face"));
					rows.add(row);
				}
			}
			return Api.list(newest(rows), r);
		});
		s.method("xty.consultationdetails.get", r -> {
			Map<String, Object> q = s.db.find("questions", "question_id", r.p("cateid"));
			if (q == null) {
				return Api.fail("问题不存在");
			}
			Map<String, Object> d = s.db.find("doctors", "doctor_id", q.get("doctor_id"));
			Map<String, Object> m = Api.list(s.db.all("question_msgs", "question_id", q.get("question_id")), r);
			m.put("is_close", q.get("is_close"));
			m.put("is_comment", q.get("is_comment"));
			m.put("doctor_info", d == null ? Db.row("doctor_id", "", "doctor_name", "", "hospital_name", "", "good_at", "", "face", "")
					: doctor(d));
			m.put("imgList", q.get("imgList") == null ? new ArrayList<Object>() : q.get("imgList"));
			return m;
		});
		s.action("askAppend", r -> {
			Map<String, Object> u = s.db.find("users", "user_id", r.p("uid"));
			Map<String, Object> q = s.db.find("questions", "question_id", r.p("question_id"));
			if (u == null || q == null || !u.get("user_id").equals(q.get("user_id"))) {
				return Api.fail("请先登录");
			}
			if ("1".equals(q.get("is_close"))) {
				return Api.fail("该咨询已关闭");
			}
			if (r.p("content").trim().isEmpty()) {
				return Api.fail("内容不能为空");
			}
			s.db.insert("question_msgs", "msg_id", Db.row("question_id", q.get("question_id"), "user_id", u.get("user_id"),
					"username", name(u), "face", u.get("face"), "is_doctor", "0", "content", r.p("content").trim(), "add_time", now()));
			return Api.ok("发送成功");
		});
		s.method("xty.addcomment.get", r -> {
			Map<String, Object> q = s.db.find("questions", "question_id", r.p("questionid"));
			if (q == null || r.p("user").isEmpty() || !r.p("user").equals(q.get("user_id"))) {
				return Api.fail("请先登录");
			}
			if ("1".equals(q.get("is_comment"))) {
				return Api.fail("您已经评价过了");
			}
			if (s.db.find("doctors", "doctor_id", r.p("doctorid")) == null) {
				return Api.fail("该问题还没有专家回答");
			}
			s.db.insert("doctor_comments", "comment_id", Db.row("doctor_id", r.p("doctorid"), "user_id", r.p("user"), "type", "1",
					"question_id", q.get("question_id"), "ask", q.get("title"), "product", "", "star", r.p("voc"),
					"solved", r.p("tem"), "content", r.p("postvalue").trim(), "add_time", now()));
			q.put("is_comment", "1");
			q.put("score", r.p("voc"));
			return Api.ok("评价成功");
		});
	}

	/** The list fields of an article. */
	private Map<String, Object> article(Map<String, Object> a) {
		return Db.row("article_id", a.get("article_id"), "title", a.get("title"), "abst", a.get("abst"), "add_time", a.get("add_time"),
				"img", a.get("img"), "url", url(a), "hit_count", a.get("hit_count"), "is_hot", a.get("is_hot"), "is_best", a.get("is_best"),
				"ordid", a.get("ordid"), "support_count", String.valueOf(count("supports", "1", a.get("article_id"))),
				"collect_count", String.valueOf(count("collects", "1", a.get("article_id"))));
	}

	private static String url(Map<String, Object> a) {
		return WAP + "Article&a=index&id=" + a.get("article_id");
	}

	/** The list fields of a doctor. */
	private Map<String, Object> doctor(Map<String, Object> d) {
		return Db.row("doctor_id", d.get("doctor_id"), "user_id", d.get("user_id"), "doctor_name", d.get("doctor_name"),
				"face", d.get("face"), "hospital_name", d.get("hospital_name"), "good_at", d.get("good_at"),
				"satisfaction", d.get("satisfaction"), "peoples", d.get("peoples"), "add_time", d.get("add_time"));
	}

	/** The distinct doctors named in the user's rows of the table (collections, private doctors, questions). */
	private List<Map<String, Object>> doctors(String table, String user) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Object> seen = new ArrayList<Object>();
		for (Map<String, Object> l : s.db.all(table, "user_id", user)) {
			Map<String, Object> d = s.db.find("doctors", "doctor_id", l.get("doctor_id"));
			if (d != null && !seen.contains(d.get("doctor_id"))) {
				seen.add(d.get("doctor_id"));
				rows.add(doctor(d));
			}
		}
		return rows;
	}

	private Map<String, Object> doctorCollect(String user, Object doctor) {
		for (Map<String, Object> c : s.db.all("doctor_collects", "user_id", user)) {
			if (String.valueOf(doctor).equals(String.valueOf(c.get("doctor_id")))) {
				return c;
			}
		}
		return null;
	}

	/** Adds the user's like / collection of an article (type 1) or topic (type 2). */
	private Object mark(Req r, String table, String again, String done) {
		String kind = "1".equals(r.p("type")) ? "articles" : "2".equals(r.p("type")) ? "topics" : null;
		if (s.db.find("users", "user_id", r.p("user")) == null) {
			return Api.fail("请先登录");
		}
		if (kind == null || s.db.find(kind, "1".equals(r.p("type")) ? "article_id" : "topic_id", r.p("afferentid")) == null) {
			return Api.fail("参数错误");
		}
		if (mark(table, r.p("user"), r.p("type"), r.p("afferentid")) != null) {
			return Api.fail(again);
		}
		s.db.t(table).add(Db.row("user_id", r.p("user"), "type", r.p("type"), "afferentid", r.p("afferentid"), "add_time", now()));
		return Api.ok(done);
	}

	private Map<String, Object> mark(String table, String user, String type, Object id) {
		for (Map<String, Object> l : s.db.all(table, "user_id", user)) {
			if (type.equals(l.get("type")) && String.valueOf(id).equals(String.valueOf(l.get("afferentid")))) {
				return l;
			}
		}
		return null;
	}

	private int count(String table, String type, Object id) {
		int n = 0;
		for (Map<String, Object> l : s.db.all(table, "type", type)) {
			n += String.valueOf(id).equals(String.valueOf(l.get("afferentid"))) ? 1 : 0;
		}
		return n;
	}

	private static String name(Map<String, Object> u) {
		return u == null ? "" : String.valueOf(u.get("nickname"));
	}

	/** Newest first, by add_time. */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(out, (a, b) -> String.valueOf(b.get("add_time")).compareTo(String.valueOf(a.get("add_time"))));
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String html(Object title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}
}
