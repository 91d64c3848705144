// Stand-in backend (stubs/server): login, registration with SMS code, password reset, messages, push log and
// push settings (login/, mymessage/, view/MyMessage, com.example.jpushdemo.SettingActivity).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LoginModule implements Module {
	private static final String[] PUSH_KEYS = { "dynamic_status", "boo_status", "support_status", "comment_status" };
	private final Random random = new Random();
	private ApiServer s;

	@Override
	public void register(ApiServer s) {
		this.s = s;
		s.method("xty.validatephone.get", r -> {
			if (!validPhone(r.p("phone"))) {
				return Api.answer("1", "手机号码不正确");
			}
			return active(r.p("phone")) != null ? Api.answer("1", "手机号已注册") : Api.answer("2", "手机号可以注册");
		});
		s.method("xty.rregister.get", r -> {
			String phone = r.p("phone");
			if (!validPhone(phone) || active(phone) != null) {
				return Api.fail("该手机号已注册");
			}
			if (r.p("password").isEmpty() || !r.p("password").equals(r.p("password1"))) {
				return Api.fail("密码不一致");
			}
			Map<String, Object> u = s.db.find("users", "phone", phone);
			if (u == null) {
				u = s.db.insert("users", "user_id", Db.row("phone", phone, "status", "0", "username", phone,
						"nickname", "", "birthday", "", "face", "", "sex", "", "email", "", "city", "", "city_id", "",
						"address", "", "money", "0", "score", "0", "diaper", "0"));
			}
			u.put("password", r.p("password"));
			sendCode(phone, "register");
			return Api.ok("验证码已发送");
		});
		s.method("xty.confirmregister.get", r -> {
			Map<String, Object> u = s.db.find("users", "phone", r.p("phone"));
			if (u == null || !takeCode(r.p("phone"), "register", r.p("verify"), false)) {
				return Api.fail("验证码错误");
			}
			u.put("status", "1");
			return Api.ok("注册成功");
		});
		s.method("xty.login.get", r -> {
			Map<String, Object> u = active(r.p("phone").isEmpty() ? r.p("username") : r.p("phone"));
			if (u == null) {
				return Api.fail("用户不存在");
			}
			if (!r.p("password").equalsIgnoreCase(String.valueOf(u.get("password")))) {
				return Api.fail("密码错误");
			}
			Map<String, Object> m = Api.ok("登录成功");
			for (String k : new String[] { "phone", "birthday", "face", "user_id", "username", "nickname", "sex" }) {
				m.put(k, u.get(k) == null ? "" : String.valueOf(u.get(k)));
			}
			return m;
		});
		s.method("xty.findpasswordssms.get", r -> {
			if (active(r.p("phone")) == null) {
				return Api.fail("该手机号未注册");
			}
			sendCode(r.p("phone"), "password");
			return Api.ok("验证码已发送");
		});
		s.method("xty.findpasswordconfirm.get", r -> {
			Map<String, Object> u = active(r.p("phone"));
			if (u == null || !takeCode(r.p("phone"), "password", r.p("verify"), true)) {
				return Api.fail("验证码错误");
			}
			if (r.p("password").isEmpty() || !r.p("password").equals(r.p("password2"))) {
				return Api.fail("密码不一致");
			}
			u.put("password", r.p("password"));
			return Api.ok("密码修改成功");
		});
		s.method("xty.getmessage.get", r -> {
			List<Map<String, Object>> rows = s.db.all("messages", "to_uid", r.p("user"));
			Map<String, Object> answer = Api.list(rows, r);
			for (Map<String, Object> row : rows) {
				row.put("is_read", "1");
			}
			return answer;
		});
		s.method("xty.messagereminder.get", r -> {
			for (Map<String, Object> row : s.db.all("messages", "to_uid", r.p("user"))) {
				if (!"1".equals(row.get("is_read"))) {
					return Api.ok("有新消息");
				}
			}
			return Api.answer("0", "");
		});
		s.method("xty.getpushlog.get", r -> {
			// one group per title, in the order of the log
			Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> row : s.db.all("pushlog", "user_id", r.p("user"))) {
				groups.computeIfAbsent(String.valueOf(row.get("group")), g -> new ArrayList<Map<String, Object>>()).add(row);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
				list.add(Db.row("type", g.getKey(), "MessageList", g.getValue()));
			}
			return Api.list(list, r);
		});
		s.method("xty.getjpushsetup.get", r -> {
			Map<String, Object> m = Api.ok("");
			m.putAll(pushSetup(r.p("user")));
			m.remove("user_id");
			return m;
		});
		s.method("xty.jpushsetup.get", r -> {
			if (active(r.p("user"), "user_id") == null) {
				return Api.fail("用户不存在");
			}
			Map<String, Object> row = pushSetup(r.p("user"));
			for (String k : PUSH_KEYS) {
				if ("0".equals(r.p(k)) || "1".equals(r.p(k))) {
					row.put(k, r.p(k));
				}
			}
			return Api.ok("保存成功");
		});
	}

	private static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private Map<String, Object> active(String phone) {
		return active(phone, "phone");
	}

	/** The activated user whose field equals the value. */
	private Map<String, Object> active(String value, String field) {
		for (Map<String, Object> u : s.db.all("users", field, value)) {
			if (!"0".equals(u.get("status"))) {
				return u;
			}
		}
		return null;
	}

	private void sendCode(String phone, String kind) {
		String code = String.format("%06d", random.nextInt(1000000));
		s.db.t("smscodes").removeAll(s.db.all("smscodes", "phone", phone).stream()
				.filter(c -> kind.equals(c.get("kind"))).toList());
		s.db.insert("smscodes", null, Db.row("phone", phone, "kind", kind, "code", code));
		s.outbox.add(new String[] { phone, code });
	}

	/** Checks the code sent last (or its MD5) and uses it up. */
	private boolean takeCode(String phone, String kind, String verify, boolean md5) throws Exception {
		for (Map<String, Object> c : s.db.all("smscodes", "phone", phone)) {
			String code = String.valueOf(c.get("code"));
			if (kind.equals(c.get("kind")) && !verify.isEmpty() && verify.equalsIgnoreCase(md5 ? md5(code) : code)) {
				s.db.t("smscodes").remove(c);
				return true;
			}
		}
		return false;
	}

	/** The user's push settings row; every kind is on ("1") until changed. */
	private Map<String, Object> pushSetup(String user) {
		Map<String, Object> row = s.db.find("pushsetup", "user_id", user);
		if (row == null) {
			row = s.db.insert("pushsetup", null, Db.row("user_id", user, "dynamic_status", "1", "boo_status", "1",
					"support_status", "1", "comment_status", "1"));
		}
		return row;
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
