// Stand-in backend (stubs/server): baby growth and community (baobeichengzhang/): babies and family links, growth posts
// (dynamics) with images, likes, collects, comments and replies, milestones, cloud albums, photo collects and reports,
// circles and their feeds. Users, babies and family links are in core.json; the rest in growth.json.
package server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * register stores the server, then registers five groups of handlers in turn: babies, family
 * links, growth posts, albums and circles. Family rows tie a user (uid) to a baby and carry
 * is_creator; member() finds such a row, and that row decides who may read or edit a baby and,
 * through mayChange, who may change or delete a link, while leave() removes the whole baby with
 * all its links when the creator leaves. Posts live in dynamics, with images, likes, collects and
 * comments in their own tables keyed by dynamic_id; visible() applies the permissions value,
 * timeline() gathers a baby's non-circle posts from its family members newest first, and page()
 * turns any post list into feed rows with counts and the viewer's like flag. Albums reuse timeline
 * or the user's own posts, then photos() and groups() bucket their images by month or by day.
 * Times are stored as "yyyy-MM-dd HH:mm" text from now() and read back with date().
 */
public class GrowthModule implements Module {
	private ApiServer s;

	@Override
	public void register(ApiServer s) {
		this.s = s;
		babies();
		family();
		dynamics();
		albums();
		circles();
	}

	// ---------------------------------------------------------------- babies
	private void babies() {
		s.method("xty.getbabylist.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : s.db.all("family", "uid", r.p("user"))) {
				Map<String, Object> b = s.db.find("babies", "baby_id", f.get("baby_id"));
				if (b == null) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>(b);
				row.put("age", age(str(b, "birthday"), LocalDate.now()));
				row.put("family_count", String.valueOf(s.db.all("family", "baby_id", b.get("baby_id")).size()));
				row.put("dynamic_count", String.valueOf(timeline(str(b, "baby_id"), r.p("user")).size()));
				row.put("photo_count", String.valueOf(photos(timeline(str(b, "baby_id"), r.p("user"))).size()));
				row.put("is_creator", f.get("is_creator"));
				rows.add(row);
			}
			return Api.list(rows, r);
		});
		s.method("xty.addbaby.get", r -> {
			if (user(r.p("user")) == null) {
				return Api.fail("请先登录");
			}
			if (r.p("nickname").trim().isEmpty() || r.p("birthday").isEmpty()) {
				return Api.fail("请填写宝宝昵称和生日");
			}
			Map<String, Object> rel = s.db.find("relations", "id", r.p("type"));
			if (rel == null) {
				return Api.fail("请选择与宝宝的关系");
			}
			Map<String, Object> b = s.db.insert("babies", "baby_id", Db.row("nickname", r.p("nickname"), "sex",
					"2".equals(r.p("sex")) ? "女" : "男", "birthday", r.p("birthday"), "face", "", "height", "", "weight", "",
					"baby_background", "", "user_id", r.p("user")));
			b.put("code", "XB" + (1000 + Integer.parseInt(str(b, "baby_id"))));
			addMember(b, r.p("user"), rel, "1");
			return Api.ok("添加成功");
		});
		s.method("xty.addbabybycode.get", r -> {
			if (user(r.p("user")) == null) {
				return Api.fail("请先登录");
			}
			Map<String, Object> b = r.p("verify").isEmpty() ? null : s.db.find("babies", "code", r.p("verify").trim());
			if (b == null) {
				return Api.fail("邀请码错误");
			}
			if (member(str(b, "baby_id"), r.p("user")) != null) {
				return Api.fail("您已经是宝宝的亲友了");
			}
			addMember(b, r.p("user"), Db.row("id", "", "name", "亲友"), "0");
			return Api.ok("添加成功");
		});
		s.method("xty.deletebaby.get", r -> {
			Map<String, Object> f = member(r.p("babyid"), r.p("user"));
			if (f == null) {
				return Api.fail("删除失败");
			}
			leave(f);
			return Api.ok("删除成功");
		});
		s.method("xty.getbabyinfo.get", r -> {
			Map<String, Object> f = member(r.p("babyid"), r.p("user"));
			Map<String, Object> b = s.db.find("babies", "baby_id", r.p("babyid"));
			if (f == null || b == null) {
				return Api.fail("没有这个宝宝");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>(b);
			info.put("age", age(str(b, "birthday"), LocalDate.now()));
			info.put("background", b.get("baby_background"));
			info.put("is_creator", f.get("is_creator"));
			Map<String, Object> m = Api.ok("");
			m.put("babyinfo", info);
			return m;
		});
		s.method("xty.updatebabyinfo.get", r -> {
			Map<String, Object> f = member(r.p("babyid"), r.p("user"));
			Map<String, Object> b = s.db.find("babies", "baby_id", r.p("babyid"));
			if (f == null || b == null || !"1".equals(f.get("is_creator"))) {
				return Api.fail("只有宝宝的创建者可以修改");
			}
			if (r.p("nickname").trim().isEmpty()) {
				return Api.fail("请填写宝宝昵称");
			}
			b.put("nickname", r.p("nickname"));
			for (String k : new String[] { "birthday", "height", "weight" }) {
				if (!r.p(k).isEmpty()) {
					b.put(k, r.p(k));
				}
			}
			if (!r.p("sex").isEmpty()) {
				b.put("sex", "2".equals(r.p("sex")) ? "女" : "男");
			}
			return Api.ok("修改成功");
		});
	}

	// ---------------------------------------------------------------- family
	private void family() {
		s.method("xty.getfamily.get", r -> Api.list(s.db.t("relations"), r));
		s.method("xty.getuserfamily.get", r -> {
			Map<String, Object> me = member(r.p("babyid"), r.p("user"));
			if (me == null) {
				return Api.fail("您不是宝宝的亲友");
			}
			me.put("hit_count", String.valueOf(Integer.parseInt(str(me, "hit_count").isEmpty() ? "0" : str(me, "hit_count")) + 1));
			me.put("last_time", now().substring(0, 10));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : s.db.all("family", "baby_id", r.p("babyid"))) {
				if (f != me) {
					rows.add(familyRow(f));
				}
			}
			Map<String, Object> m = Api.ok("");
			m.put("user_info", familyRow(me));
			m.put("dataList", rows);
			return m;
		});
		s.method("xty.updateuserfamily.get", r -> {
			Map<String, Object> f = s.db.find("family", "famid", r.p("cateid"));
			Map<String, Object> rel = s.db.find("relations", "id", r.p("topid"));
			if (f == null || !mayChange(f, r.p("user"))) {
				return Api.fail("亲，您没权限修改，请联系宝宝创建者！");
			}
			if (rel == null) {
				return Api.fail("请选择与宝宝的关系");
			}
			f.put("type", rel.get("id"));
			f.put("name", rel.get("name"));
			return Api.ok("修改成功");
		});
		s.method("xty.deleteuserfamily.get", r -> {
			Map<String, Object> f = s.db.find("family", "famid", r.p("cateid"));
			if (f == null || !mayChange(f, r.p("user"))) {
				return Api.fail("亲，您没权限删除，请联系宝宝创建者！");
			}
			leave(f);
			return Api.ok("删除成功");
		});
	}

	// ---------------------------------------------------------------- posts
	private void dynamics() {
		s.action("userDynamicImg", r -> {
			if (user(r.p("uid")) == null) {
				return Api.fail("请先登录");
			}
			if (r.p("content").trim().isEmpty() && r.files.isEmpty()) {
				return Api.fail("请添加图片或编辑内容后再提交！");
			}
			String date = r.p("recording_time").isEmpty() ? now().substring(0, 10) : r.p("recording_time");
			Map<String, Object> d = s.db.insert("dynamics", "dynamic_id", Db.row("user_id", r.p("uid"), "cate_id", "",
					"content", r.p("content"), "permissions", r.p("permissions").isEmpty() ? "2" : r.p("permissions"),
					"milepost", r.p("milepost"), "recording_time", date, "height", r.p("height"), "weight", r.p("weight"),
					"type", r.p("milepost").isEmpty() ? "3" : "2", "hit_count", "0", "add_time", now()));
			for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
				Map<String, Object> img = s.db.insert("dynamic_imgs", "imgid", Db.row("dynamic_id", d.get("dynamic_id"),
						"user_id", r.p("uid"), "date", date, "part", e.getKey()));
				String url = s.keep("/uploads/dynamic/" + img.get("imgid") + ".jpg", e.getValue());
				img.put("img_url", url);
				img.put("img_url1", url + "?thumb=1");
			}
			return Api.ok("发布成功");
		});
		s.method("xty.userdynamic.get", r -> {
			String viewer = r.p("attentionid");
			Map<String, Object> m;
			if ("1".equals(r.p("comtype"))) {
				// community: public posts, of one circle or all, hot ("1") or newest first
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.db.t("dynamics")) {
					if ("2".equals(d.get("permissions")) && (r.p("cateid").isEmpty() || r.p("cateid").equals(d.get("cate_id")))) {
						rows.add(0, d);
					}
				}
				if ("1".equals(r.p("type"))) {
					rows.sort((a, b) -> heat(b) - heat(a));
				}
				m = page(rows, viewer, r);
				Map<String, Object> c = s.db.find("circles", "cate_id", r.p("cateid"));
				if (c != null) {
					m.put("circle_info", Db.row("circle_name", c.get("name"), "circle_img", c.get("face"), "circle_info",
							c.get("cate_info"), "circle_count", c.get("popularity_count")));
				}
			} else if (!r.p("babyid").isEmpty()) {
				Map<String, Object> b = s.db.find("babies", "baby_id", r.p("babyid"));
				if (b == null) {
					return Api.fail("没有这个宝宝");
				}
				m = page(timeline(r.p("babyid"), viewer), viewer, r);
				m.put("user_info", Db.row("nickname", b.get("nickname"), "birthday", b.get("birthday"), "baby_face", b.get("face")));
			} else {
				Map<String, Object> u = user(r.p("user"));
				if (u == null) {
					return Api.fail("用户不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : s.db.all("dynamics", "user_id", r.p("user"))) {
					if (visible(d, viewer)) {
						rows.add(d);
					}
				}
				m = page(rows, viewer, r);
				m.put("user_info", Db.row("user_id", u.get("user_id"), "user_name", u.get("nickname"), "nickname", u.get("nickname"),
						"user_img", u.get("face"), "birthday", u.get("birthday"), "dynamic_count", String.valueOf(rows.size()),
						"fans_count", String.valueOf(s.db.all("attentions", "attention_id", u.get("user_id")).size()),
						"attention_count", String.valueOf(s.db.all("attentions", "user_id", u.get("user_id")).size()),
						"is_attention", attention(viewer, str(u, "user_id")) ? "1" : "0"));
			}
			return m;
		});
		s.method("xty.dynamicdetails.get", r -> detail(r, false));
		s.method("xty.circledetails.get", r -> detail(r, true));
		s.method("xty.dynamicspco.get", r -> {
			Map<String, Object> d = s.db.find("dynamics", "dynamic_id", r.p("dynamicid"));
			if (user(r.p("user")) == null || d == null) {
				return Api.fail("操作失败");
			}
			boolean like = !"2".equals(r.p("type"));
			String table = like ? "dynamic_supports" : "dynamic_collects";
			if (mine(table, r.p("dynamicid"), r.p("user")) != null) {
				return Api.fail(like ? "已点赞" : "已收藏");
			}
			s.db.insert(table, null, Db.row("dynamic_id", r.p("dynamicid"), "user_id", r.p("user"), "add_time", now()));
			return Api.ok(like ? "点赞成功" : "收藏成功");
		});
		s.method("xty.cancelcollectdynamic.get", r -> {
			Map<String, Object> c = mine("dynamic_collects", r.p("dynamicid"), r.p("user"));
			if (c == null) {
				return Api.fail("还没有收藏");
			}
			s.db.t("dynamic_collects").remove(c);
			return Api.ok("取消收藏成功");
		});
		s.method("xty.dynamicreply.get", r -> {
			String text = r.p("postvalue").isEmpty() ? r.p("value") : r.p("postvalue");
			if (user(r.p("user")) == null || s.db.find("dynamics", "dynamic_id", r.p("dynamicid")) == null) {
				return Api.fail("评论失败");
			}
			if (text.trim().isEmpty()) {
				return Api.fail("评论内容不能为空");
			}
			if (r.p("cateid").isEmpty()) {
				s.db.insert("dynamic_comments", "comment_id", Db.row("dynamic_id", r.p("dynamicid"), "user_id", r.p("user"),
						"content", text, "add_time", now()));
			} else {
				if (s.db.find("dynamic_comments", "comment_id", r.p("cateid")) == null) {
					return Api.fail("评论不存在");
				}
				s.db.insert("dynamic_replies", "reply_id", Db.row("comment_id", r.p("cateid"), "from_uid", r.p("user"),
						"to_uid", r.p("attentionid"), "content", text, "add_time", now()));
			}
			return Api.ok("评论成功");
		});
		s.method("xty.deletedynamic.get", r -> {
			Map<String, Object> d = s.db.find("dynamics", "dynamic_id", r.p("dynamicid"));
			if (d == null || !r.p("user").equals(d.get("user_id"))) {
				return Api.fail("只能删除自己的动态");
			}
			s.db.t("dynamics").remove(d);
			for (String t : new String[] { "dynamic_imgs", "dynamic_supports", "dynamic_collects", "dynamic_comments" }) {
				s.db.t(t).removeAll(s.db.all(t, "dynamic_id", d.get("dynamic_id")));
			}
			return Api.ok("删除成功");
		});
		s.method("xty.getmilepost.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : s.db.t("mileposts")) {
				rows.add(Db.row("milepost_id", p.get("milepost_id"), "content", "第一次" + p.get("name"), "img", p.get("img"),
						"count", String.valueOf(s.db.all("dynamics", "milepost", p.get("milepost_id")).size())));
			}
			return Api.list(rows, r);
		});
		s.method("xty.getbabyevent.get", r -> {
			Map<String, Object> b = s.db.find("babies", "baby_id", r.p("babyid"));
			if (b == null) {
				return Api.fail("没有这个宝宝");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> posts = timeline(r.p("babyid"), "");
			Collections.reverse(posts);
			for (Map<String, Object> d : posts) {
				Map<String, Object> p = s.db.find("mileposts", "milepost_id", d.get("milepost"));
				if (p == null) {
					continue;
				}
				List<Map<String, Object>> imgs = s.db.all("dynamic_imgs", "dynamic_id", d.get("dynamic_id"));
				Map<String, Object> f = member(r.p("babyid"), str(d, "user_id"));
				rows.add(Db.row("event_name", p.get("name"), "img", p.get("img"), "content", d.get("content"),
						"age", age(str(b, "birthday"), date(str(d, "recording_time"))),
						"dynamic_img", imgs.isEmpty() ? "" : imgs.get(0).get("img_url1"), "relation", f == null ? "" : f.get("name")));
			}
			Map<String, Object> m = Api.list(rows, r);
			m.put("baby_info", Db.row("baby_face", b.get("face"), "babyid", b.get("baby_id")));
			return m;
		});
	}

	private Object detail(Req r, boolean circle) {
		Map<String, Object> d = s.db.find("dynamics", "dynamic_id", r.p("dynamicid"));
		if (d == null) {
			return Api.fail("动态不存在或已删除");
		}
		if (!visible(d, r.p("user"))) {
			return Api.fail("没有权限查看这条动态");
		}
		d.put("hit_count", String.valueOf(Integer.parseInt(str(d, "hit_count").isEmpty() ? "0" : str(d, "hit_count")) + 1));
		Map<String, Object> u = user(str(d, "user_id"));
		Map<String, Object> dd = Db.row("dynamic_id", d.get("dynamic_id"), "user_id", d.get("user_id"), "nickname", u.get("nickname"),
				"username", u.get("nickname"), "user_name", u.get("nickname"), "user_face", u.get("face"), "brithday", u.get("birthday"),
				"dynamic_content", d.get("content"), "time", d.get("add_time"), "add_time", d.get("add_time"),
				"hit_count", d.get("hit_count"), "height", d.get("height"), "weight", d.get("weight"), "address", "", "cate_id",
				d.get("cate_id"), "baby_face", "");
		Map<String, Object> p = s.db.find("mileposts", "milepost_id", d.get("milepost"));
		dd.put("milepost_content", p == null ? "" : "第一次" + p.get("name"));
		List<Map<String, Object>> imgs = imgs(d);
		dd.put("imglist", imgs);
		dd.put("img_count", String.valueOf(imgs.size()));
		List<Map<String, Object>> supports = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sp : s.db.all("dynamic_supports", "dynamic_id", d.get("dynamic_id"))) {
			supports.add(Db.row("userid", sp.get("user_id"), "user_name", name(str(sp, "user_id"))));
		}
		dd.put("supportList", supports);
		dd.put("support_count", String.valueOf(supports.size()));
		dd.put("is_support", mine("dynamic_supports", str(d, "dynamic_id"), r.p("user")) == null ? "0" : "1");
		dd.put("is_collect", mine("dynamic_collects", str(d, "dynamic_id"), r.p("user")) == null ? "0" : "1");
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.db.all("dynamic_comments", "dynamic_id", d.get("dynamic_id"))) {
			List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rp : s.db.all("dynamic_replies", "comment_id", c.get("comment_id"))) {
				replies.add(Db.row("from_uid", rp.get("from_uid"), "from_name", name(str(rp, "from_uid")), "to_uid", rp.get("to_uid"),
						"to_name", name(str(rp, "to_uid")), "content", rp.get("content")));
			}
			Map<String, Object> cu = user(str(c, "user_id"));
			comments.add(Db.row("comment_id", c.get("comment_id"), "dynamic_id", c.get("dynamic_id"), "user_id", c.get("user_id"),
					"username", cu == null ? "" : cu.get("nickname"), "face", cu == null ? "" : cu.get("face"), "add_time",
					c.get("add_time"), "comment_content", c.get("content"), "replyList", replies));
		}
		dd.put("commentlist", comments);
		if (circle) {
			Map<String, Object> c = s.db.find("circles", "cate_id", d.get("cate_id"));
			dd.put("circle_name", c == null ? "" : c.get("name"));
			dd.put("circle_img", c == null ? "" : c.get("face"));
			dd.put("circle_info", c == null ? "" : c.get("cate_info"));
			dd.put("circle_count", c == null ? "" : c.get("popularity_count"));
		}
		Map<String, Object> m = Api.ok("");
		m.put("dynamic_detail", dd);
		return m;
	}

	// ---------------------------------------------------------------- albums
	private void albums() {
		s.method("xty.getcloudalbum.get", r -> {
			List<Map<String, Object>> imgs = photos(album(r));
			Map<String, Object> head = Db.row("photo_count", String.valueOf(imgs.size()), "content", "所有照片", "date", "0",
					"img", imgs.isEmpty() ? "" : imgs.get(0).get("img_url"), "img1", imgs.isEmpty() ? "" : imgs.get(0).get("img_url1"),
					"age", "");
			Map<String, Map<String, Object>> years = new LinkedHashMap<String, Map<String, Object>>();
			Map<String, Map<String, Object>> months = new LinkedHashMap<String, Map<String, Object>>();
			Map<String, Object> b = s.db.find("babies", "baby_id", r.p("babyid"));
			for (Map<String, Object> img : imgs) {
				LocalDate day = date(str(img, "date"));
				String month = day.getYear() + "-" + day.getMonthValue();
				Map<String, Object> y = years.get(String.valueOf(day.getYear()));
				if (y == null) {
					y = Db.row("content", day.getYear() + "年", "list", new ArrayList<Map<String, Object>>());
					years.put(String.valueOf(day.getYear()), y);
				}
				Map<String, Object> mo = months.get(month);
				if (mo == null) {
					mo = Db.row("date", month, "content", day.getMonthValue() + "月", "photo_count", "0", "img", img.get("img_url"),
							"img1", img.get("img_url1"), "age", b == null ? "" : age(str(b, "birthday"), day));
					months.put(month, mo);
					((List<Map<String, Object>>) y.get("list")).add(mo);
				}
				mo.put("photo_count", String.valueOf(Integer.parseInt(str(mo, "photo_count")) + 1));
			}
			Map<String, Object> m = Api.ok("");
			m.put("head", head);
			m.put("dataList", new ArrayList<Map<String, Object>>(years.values()));
			return m;
		});
		s.method("xty.getphotodetail.get", r -> {
			List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> img : photos(album(r))) {
				LocalDate day = date(str(img, "date"));
				if ("0".equals(r.p("time")) || r.p("time").isEmpty() || r.p("time").equals(day.getYear() + "-" + day.getMonthValue())) {
					imgs.add(img);
				}
			}
			return Api.list(groups(imgs, "date"), r);
		});
		s.method("xty.photocollect.get", r -> {
			Map<String, Object> img = s.db.find("dynamic_imgs", "imgid", r.p("value"));
			if (user(r.p("user")) == null || img == null) {
				return Api.fail("收藏失败");
			}
			for (Map<String, Object> c : s.db.all("photo_collects", "imgid", r.p("value"))) {
				if (r.p("user").equals(c.get("user_id"))) {
					return Api.fail("已收藏");
				}
			}
			s.db.insert("photo_collects", null, Db.row("user_id", r.p("user"), "imgid", r.p("value"), "date", now().substring(0, 10)));
			return Api.ok("收藏成功");
		});
		s.method("xty.getphotocollect.get", r -> {
			List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> collects = s.db.all("photo_collects", "user_id", r.p("user"));
			Collections.reverse(collects);
			for (Map<String, Object> c : collects) {
				Map<String, Object> img = s.db.find("dynamic_imgs", "imgid", c.get("imgid"));
				if (img != null) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(img);
					row.put("collect_date", c.get("date"));
					imgs.add(row);
				}
			}
			return Api.list(groups(imgs, "collect_date"), r);
		});
		s.method("xty.photoreport.get", r -> {
			if (user(r.p("user")) == null || s.db.find("dynamic_imgs", "imgid", r.p("value")) == null) {
				return Api.fail("举报失败");
			}
			if (r.p("postvalue").trim().isEmpty()) {
				return Api.fail("请选择举报原因");
			}
			s.db.insert("photo_reports", "id", Db.row("user_id", r.p("user"), "imgid", r.p("value"), "reason", r.p("postvalue"),
					"add_time", now()));
			return Api.ok("举报成功，我们会尽快处理");
		});
	}

	// ---------------------------------------------------------------- circles
	private void circles() {
		s.method("xty.dynamiccatelist.get", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String today = now().substring(0, 10);
			for (Map<String, Object> c : s.db.t("circles")) {
				int count = 0;
				for (Map<String, Object> d : s.db.all("dynamics", "cate_id", c.get("cate_id"))) {
					count += str(d, "add_time").startsWith(today) ? 1 : 0;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>(c);
				row.put("dynamic_cate_count", String.valueOf(count));
				rows.add(row);
			}
			return Api.list(rows, r);
		});
	}

	// ---------------------------------------------------------------- helpers
	private Map<String, Object> user(String id) {
		return id.isEmpty() ? null : s.db.find("users", "user_id", id);
	}

	private String name(String uid) {
		Map<String, Object> u = user(uid);
		return u == null ? "" : str(u, "nickname");
	}

	private static String str(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** "2026-3-5" or "2026-03-05 10:00" as a date. */
	private static LocalDate date(String text) {
		String[] p = text.split(" ")[0].split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	/** The baby's age on a day, e.g. "1岁2个月", "5个月", "12天". */
	private static String age(String birthday, LocalDate on) {
		if (birthday.isEmpty()) {
			return "";
		}
		Period p = Period.between(date(birthday), on);
		if (p.isNegative()) {
			return "未出生";
		}
		if (p.getYears() > 0) {
			return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
		}
		return p.getMonths() > 0 ? p.getMonths() + "个月" : p.getDays() + "天";
	}

	private Map<String, Object> member(String babyid, String uid) {
		for (Map<String, Object> f : s.db.all("family", "baby_id", babyid)) {
			if (uid.equals(f.get("uid"))) {
				return f;
			}
		}
		return null;
	}

	private void addMember(Map<String, Object> b, String uid, Map<String, Object> rel, String creator) {
		s.db.insert("family", "famid", Db.row("baby_id", b.get("baby_id"), "uid", uid, "type", rel.get("id"), "name",
				rel.get("name"), "is_creator", creator, "invite_code", b.get("code"), "hit_count", "0", "last_time",
				now().substring(0, 10)));
	}

	/** A member leaves the baby; when the creator leaves, the baby goes with all its links. */
	private void leave(Map<String, Object> f) {
		if ("1".equals(f.get("is_creator"))) {
			s.db.t("family").removeAll(s.db.all("family", "baby_id", f.get("baby_id")));
			s.db.t("babies").remove(s.db.find("babies", "baby_id", f.get("baby_id")));
		} else {
			s.db.t("family").remove(f);
		}
	}

	/** The baby's creator may change every link, the others only their own. */
	private boolean mayChange(Map<String, Object> f, String uid) {
		Map<String, Object> me = member(str(f, "baby_id"), uid);
		return me != null && ("1".equals(me.get("is_creator")) || me == f);
	}

	private Map<String, Object> familyRow(Map<String, Object> f) {
		Map<String, Object> u = user(str(f, "uid"));
		Map<String, Object> b = s.db.find("babies", "baby_id", f.get("baby_id"));
		return Db.row("famid", f.get("famid"), "uid", f.get("uid"), "baby_id", f.get("baby_id"), "name", f.get("name"),
				"user_name", u == null ? "" : u.get("nickname"), "user_face", u == null ? "" : u.get("face"), "phone",
				u == null ? "" : u.get("phone"), "invite_code", b == null ? "" : b.get("code"), "hit_count", f.get("hit_count"),
				"last_time", f.get("last_time"), "baby_face", b == null ? "" : b.get("face"), "ist_creator", f.get("is_creator"));
	}

	private boolean attention(String uid, String target) {
		for (Map<String, Object> a : s.db.all("attentions", "user_id", uid)) {
			if (target.equals(a.get("attention_id"))) {
				return true;
			}
		}
		return false;
	}

	/** "2" public, "1" the poster's family (anyone sharing a baby with the poster), "0" the poster only. */
	private boolean visible(Map<String, Object> d, String viewer) {
		String uid = str(d, "user_id");
		if ("2".equals(d.get("permissions")) || uid.equals(viewer)) {
			return true;
		}
		if ("1".equals(d.get("permissions"))) {
			for (Map<String, Object> f : s.db.all("family", "uid", uid)) {
				if (member(str(f, "baby_id"), viewer) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/** A baby's growth posts: its family members' own posts (not circle posts) the viewer may see, newest first. */
	private List<Map<String, Object>> timeline(String babyid, String viewer) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : s.db.t("dynamics")) {
			if (str(d, "cate_id").isEmpty() && member(babyid, str(d, "user_id")) != null && (viewer.isEmpty() || visible(d, viewer))) {
				rows.add(0, d);
			}
		}
		return rows;
	}

	/** The posts whose photos make an album: a baby's timeline, or a user's own posts. */
	private List<Map<String, Object>> album(Req r) {
		if (!r.p("babyid").isEmpty()) {
			return timeline(r.p("babyid"), r.p("user"));
		}
		List<Map<String, Object>> rows = s.db.all("dynamics", "user_id", r.p("user"));
		Collections.reverse(rows);
		return rows;
	}

	private List<Map<String, Object>> photos(List<Map<String, Object>> posts) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : posts) {
			out.addAll(s.db.all("dynamic_imgs", "dynamic_id", d.get("dynamic_id")));
		}
		return out;
	}

	/** Photos grouped by a date field: [{content, imgList[{img, img1, imgid}]}]. */
	private static List<Map<String, Object>> groups(List<Map<String, Object>> imgs, String key) {
		Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> img : imgs) {
			Map<String, Object> g = out.get(str(img, key));
			if (g == null) {
				g = Db.row("content", img.get(key), "imgList", new ArrayList<Map<String, Object>>());
				out.put(str(img, key), g);
			}
			((List<Map<String, Object>>) g.get("imgList")).add(Db.row("img", img.get("img_url"), "img1", img.get("img_url1"),
					"imgid", img.get("imgid")));
		}
		return new ArrayList<Map<String, Object>>(out.values());
	}

	private Map<String, Object> mine(String table, String dynamicid, String uid) {
		for (Map<String, Object> row : s.db.all(table, "dynamic_id", dynamicid)) {
			if (uid.equals(row.get("user_id"))) {
				return row;
			}
		}
		return null;
	}

	private int heat(Map<String, Object> d) {
		return s.db.all("dynamic_supports", "dynamic_id", d.get("dynamic_id")).size()
				+ s.db.all("dynamic_comments", "dynamic_id", d.get("dynamic_id")).size();
	}

	private List<Map<String, Object>> imgs(Map<String, Object> d) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> img : s.db.all("dynamic_imgs", "dynamic_id", d.get("dynamic_id"))) {
			out.add(Db.row("imgid", img.get("imgid"), "dynamic_id", img.get("dynamic_id"), "user_id", img.get("user_id"),
					"img_url", img.get("img_url"), "img_url1", img.get("img_url1"), "img_url2", img.get("img_url"), "add_time",
					img.get("date")));
		}
		return out;
	}

	/** One page of posts as the feeds read them (newest first unless sorted before). */
	private Map<String, Object> page(List<Map<String, Object>> posts, String viewer, Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : posts) {
			Map<String, Object> u = user(str(d, "user_id"));
			Map<String, Object> f = null;
			if (!r.p("babyid").isEmpty()) {
				f = member(r.p("babyid"), str(d, "user_id"));
			}
			rows.add(Db.row("dynamic_id", d.get("dynamic_id"), "user_id", d.get("user_id"), "user_name", u == null ? "" : u.get("nickname"),
					"nickname", u == null ? "" : u.get("nickname"), "user_img", u == null ? "" : u.get("face"), "content",
					d.get("content"), "time", d.get("add_time"), "add_time", d.get("add_time"), "type", d.get("type"), "permissions",
					d.get("permissions"), "hit_count", d.get("hit_count"), "height", d.get("height"), "weight", d.get("weight"),
					"support_count", String.valueOf(s.db.all("dynamic_supports", "dynamic_id", d.get("dynamic_id")).size()),
					"comment_count", String.valueOf(s.db.all("dynamic_comments", "dynamic_id", d.get("dynamic_id")).size()),
					"is_support", mine("dynamic_supports", str(d, "dynamic_id"), viewer) == null ? "0" : "1",
					"save_family", f == null ? "" : f.get("name") + " " + (u == null ? "" : u.get("nickname")), "img_list", imgs(d),
					"is_img", imgs(d).isEmpty() ? "0" : "1"));
		}
		Map<String, Object> m = Api.list(rows, r);
		List<?> list = (List<?>) m.get("dataList");
		m.put("last_id", list.isEmpty() ? "" : ((Map<?, ?>) list.get(list.size() - 1)).get("dynamic_id"));
		return m;
	}
}
