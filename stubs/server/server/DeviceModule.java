// Stand-in backend (stubs/server): the home page (banners, ads, recommendations, daily points), the diaper
// sensor's telemetry (temperature, pee/poo events, sleeping posture), temperature modes, bound devices and the
// device report pages (xuxubao/, ble/, myxuxubao/).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeviceModule implements Module {
	private ApiServer s;

	@Override
	public void register(ApiServer s) {
		this.s = s;
		// type: "1" home page, "2" expert page
		s.method("xty.getfocus.get", r -> {
			Map<String, Object> m = Api.list(s.db.all("focus", "page", r.p("type")), r);
			m.put("dataList2", s.db.all("adverts", "page", r.p("type")));
			return m;
		});
		s.method("xty.getapprecommend.get", r -> Api.list(s.db.t("recommend"), r));
		s.method("xty.givescore.get", r -> {
			Map<String, Object> u = s.db.find("users", "user_id", r.p("user"));
			if (u == null) {
				return Api.fail("请先登录");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (Map<String, Object> log : s.db.all("score_log", "user_id", u.get("user_id"))) {
				if ("每日登录".equals(log.get("info")) && String.valueOf(log.get("add_time")).startsWith(today)) {
					return Api.fail("今天已领取过登录积分");
				}
			}
			int score = Integer.parseInt(String.valueOf(u.get("score")));
			u.put("score", String.valueOf(score + 5));
			s.db.insert("score_log", null, Db.row("user_id", u.get("user_id"), "add_time", now("yyyy-MM-dd HH:mm"),
					"before_score", String.valueOf(score), "after_score", String.valueOf(score + 5), "info", "每日登录"));
			return Api.ok("登录积分+5");
		});
		s.method("xty.temcompensate.get", r -> Api.list(s.db.t("temcompensate"), r));
		// telemetry, keyed by the phone number in id
		s.method("xty.sendbabytemp.get", r -> {
			if (r.p("tem").isEmpty()) {
				return Api.fail("缺少温度");
			}
			s.db.insert("temps", null, Db.row("id", r.p("id"), "tem", r.p("tem"), "type", r.p("type"),
					"time", time(r)));
			return Api.ok("");
		});
		s.method("xty.sendbabyxuxu.get", r -> {
			if (!"1".equals(r.p("type")) && !"2".equals(r.p("type"))) {
				return Api.fail("类型错误");
			}
			s.db.insert("xuxu", null, Db.row("id", r.p("id"), "type", r.p("type"), "cateid", r.p("cateid"),
					"wet", r.p("wet"), "time", time(r)));
			return Api.ok("");
		});
		s.method("xty.addsleeping.get", r -> {
			if (r.p("value").isEmpty()) {
				return Api.fail("缺少睡姿");
			}
			s.db.insert("sleeping", null, Db.row("id", r.p("id"), "type", r.p("type"), "value", r.p("value"),
					"time", now("yyyyMMddHHmmss")));
			return Api.ok("");
		});
		// bound devices
		s.method("xty.userdevice.get", r -> Api.list(s.db.all("devices", "user_id", r.p("user")), r));
		s.method("xty.bindingdevice.get", r -> {
			if (s.db.find("users", "user_id", r.p("user")) == null) {
				return Api.fail("请先登录");
			}
			if (s.db.find("sensors", "sn", r.p("sn")) == null) {
				return Api.fail("SN号不存在，请核对后再输入");
			}
			if (device(r) != null) {
				return Api.fail("您已关注过该嘘嘘宝");
			}
			s.db.insert("devices", null, Db.row("device_id", r.p("sn"), "aliase", r.p("nickname"), "user_id",
					r.p("user"), "see_uid", r.p("user"), "is_email", flag(r.p("Is_mail")), "is_phone", "0",
					"is_app_message", flag(r.p("Is_app_message")), "is_message", flag(r.p("Is_message")),
					"start_time", now("yyyy-MM-dd"), "end_time", r.p("time")));
			return Api.ok("关注成功");
		});
		s.method("xty.updateudeviceasso.get", r -> {
			Map<String, Object> d = device(r);
			if (d == null) {
				return Api.fail("没有关注该嘘嘘宝");
			}
			if (r.p("nickname").isEmpty()) {
				return Api.fail("宝宝昵称不能为空");
			}
			d.put("aliase", r.p("nickname"));
			d.put("is_email", flag(r.p("Is_mail")));
			d.put("is_app_message", flag(r.p("Is_app_message")));
			d.put("is_message", flag(r.p("Is_message")));
			d.put("end_time", r.p("time"));
			return Api.ok("修改成功");
		});
		s.method("xty.unbundlingdevice.get", r -> {
			Map<String, Object> d = device(r);
			if (d == null) {
				return Api.fail("没有关注该嘘嘘宝");
			}
			s.db.t("devices").remove(d);
			return Api.ok("解绑成功");
		});
		// report pages: appwap.php?m=Device&a=report|reportEnvironment|docComment&uid=..&device_id=..
		s.page("Device", r -> {
			String phone = phone(r.p("device_id"));
			StringBuilder html = new StringBuilder("<html><body>");
			if ("report".equals(r.p("a"))) {
				int pee = 0, poo = 0;
				for (Map<String, Object> e : s.db.all("xuxu", "id", phone)) {
					if ("1".equals(e.get("type"))) {
						pee++;
					} else {
						poo++;
					}
				}
				html.append("<p>小便：").append(pee).append("次</p><p>大便：").append(poo).append("次</p>");
			} else if ("reportEnvironment".equals(r.p("a"))) {
				for (Map<String, Object> t : s.db.all("temps", "id", phone)) {
					html.append("<p>").append(t.get("time")).append(" ").append(t.get("tem")).append("℃</p>");
				}
			} else if ("docComment".equals(r.p("a"))) {
				for (Map<String, Object> c : s.db.all("doccomments", "device_id", r.p("device_id"))) {
					html.append("<p>").append(c.get("doctor")).append("：").append(c.get("content")).append("</p>");
				}
			} else {
				return "<html><body>页面不存在</body></html>";
			}
			return html.append("</body></html>").toString();
		});
	}

	/** The requesting user's binding of the SN in the request. */
	private Map<String, Object> device(Req r) {
		for (Map<String, Object> d : s.db.all("devices", "user_id", r.p("user"))) {
			if (r.p("sn").equals(d.get("device_id"))) {
				return d;
			}
		}
		return null;
	}

	/** The phone number the telemetry of a device is kept under: a bound SN stands for its owner's phone. */
	private String phone(String deviceId) {
		List<Map<String, Object>> bound = new ArrayList<Map<String, Object>>(s.db.all("devices", "device_id", deviceId));
		if (!bound.isEmpty()) {
			Map<String, Object> u = s.db.find("users", "user_id", bound.get(0).get("user_id"));
			if (u != null) {
				return String.valueOf(u.get("phone"));
			}
		}
		return deviceId;
	}

	private static String flag(String v) {
		return "1".equals(v) ? "1" : "0";
	}

	private static String time(Req r) {
		return r.p("timestamp").isEmpty() ? now("yyyyMMddHHmmss") : r.p("timestamp");
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
