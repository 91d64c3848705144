/*
 * Builds signed GET request URLs for a JSON web API, one static method per call shape. Each method
 * formats the current time as yyyyMMddHHmmss and puts fixed keys (method, timestamp, format,
 * appkey, v, id) plus any non-empty optional values into a TreeMap. It then concatenates key and
 * value in ascending key order, wraps the result in "XTY" at both ends and hashes it with
 * Md5Utils.Md5 to get the sign. Finally it appends the sign and the same parameters to the
 * caller's base path as a query string. Methods share no state, so each call stands alone.
 */
package com.garnerex.xuxubaoapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 联网工具类
 * 
 * 
 */
public class MyHttpUtils {
	/** URL-encodes a query value as UTF-8; null stays null. */
	static String encode(String s) {
		if (s == null) {
			return s;
		}
		try {
			// URLEncoder applies form encoding, so a space becomes "+" and non-ASCII characters
			// become percent-escaped UTF-8 bytes.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so in practice this fallback to
			// the raw text is not reached.
			return s;
		}
	}

	/**
	 * 登陆时使用 method 调用的接口名 userid 用户的id
	 * phone 手机号码 
	 * pas1 密码1    可为空
	 * pas2 密码2    可为空
	 * verify 验证
	 * username 用户名 
	 * cateid 分类id
	 * 
	 * */
	public static String getLoginByUrl(String birthPropertiesPath,
			String devicId, String userid, String method,
			String value, String phone, String pas1, String pas2,String verify,String username,String cateid) {
		
		// Each URL fragment starts empty, so an absent parameter adds nothing to the final
		// concatenation.
		String phone1 = "";
		String pas11 = "";
		String pas21 = "";
		String verify1 = "";

		String username1 = "";
		String cateid1 = "";
		String topid1 = "";
		String value1 = "";
		// A new formatter is built on every call, and the timestamp is taken once so the signed
		// value and the URL value are identical to the second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The map's natural key order drives the signature, so the order of these puts does not
		// matter; TreeMap sorts them.
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		// Every optional value goes into both the map and its URL fragment under the same
		// condition, which keeps the signed parameter set equal to the sent one.
		if (cateid != null && !cateid.equals("")) {
			map.put("cateid", cateid);
			cateid1 = "&cateid=" + cateid;
		}
		if (username != null && !username.equals("")) {
			map.put("username", username);
			username1 = "&username=" + username;
		}
		if (verify != null && !verify.equals("")) {
			map.put("verify", verify);
			verify1 = "&verify=" + verify;
		}
		if (pas1 != null && !pas1.equals("")) {
			map.put("password", pas1);
			pas11 = "&password=" + pas1;
		}
		if (pas2 != null && !pas2.equals("")) {
			map.put("password1", pas2);
			pas21 = "&password1=" + pas2;
		}
		if (phone != null && !phone.equals("")) {
			map.put("phone", phone);
			phone1 = "&phone=" + phone;
		}

		// The user id is signed under the key "user", but it has no fragment of its own because
		// the path below always appends "&user=" directly.
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		if (value != null && !value.equals("")) {
			map.put("value", value);
			value1 = "&value=" + value;
		}

		// Entries come out sorted by key and each is appended as key followed by value with no
		// separator. For example, with only the fixed keys, id "7" and method "m", sign becomes
		// "appkeyXTYformatjsonid7methodmtimestamp<ts>v1.0", where <ts> is the formatted time.
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// Entries whose value is null are left out of the signature; this can happen for the
			// fixed keys when method or devicId is null.
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		// Wrapping the concatenation in "XTY" on both sides gives the exact string the MD5 is
		// computed over, e.g. "XTYappkeyXTY...v1.0XTY".
		sign = "XTY" + sign + "XTY";
		sign = Md5Utils.Md5(sign);

		// The base path is used as given, so it must already end where "method=" can follow. The
		// order of fragments in the URL differs from the signing order, which only depends on
		// sorted key names.
		String path = birthPropertiesPath + "method="
				+ method + "&timestamp=" + dateTime + "&format" + "=json&"
				+ "appkey=" + "XTY" + "&V=" + "1.0" + "&sign=" + sign
				+ "&id=" + devicId + "&user=" + userid + value1 + phone1 + pas11+ pas21+ verify1 + username1 +cateid1+topid1;
		return path;
	}

 	/*method 调用的接口名
		userid 用户的id
		phone 手机号码
		username 用户名
		cateid 分类id
		pas1 / pas2 / pas3 密码
		attentionid 关注id
		nickname 昵称
		birthday 生日
		sex 性别
		addr 地址
		email 邮件
		city_id 城市id
		dynamicid 动态id
		typ 类型
	*/
	public static String getDataByUrl(String birthPropertiesPath, String page,
			String pagesized, String devicId, String userid, String method,
			String dynamicid,String value,String typ,String phone, String pas1, String pas2,String verify,String username,String attentionid,
			String nickname,String birthday,String sex,String pas3,
			String email,String city_id,String addr,String cateid,String topid,String comtype,String orderby) {
		// Same signing scheme as getLoginByUrl with a larger set of optional parameters; each
		// empty string here stands for a parameter that is left out.
		String pagesize1 = "";
		String pageno1 = "";
		String dynamicid1 = "";
		String phone1 = "";
		String pas11 = "";
		String pas21 = "";
		String pas31 = "";
		String verify1 = "";
		String username1 = "";
		String attentionid1 = "";
		String cateid1 = "";
		String nickname1 = "";
		String birthday1 = "";
		String sext1 = "";
		String comtype1 = "";
		String value1 = "";
		String email1 = "";
		String city1 = "";
		String address1 = "";
		String topid1 = "";
		String orderby1 = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String type1="";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The six fixed keys are signed on every call; all later keys are added only when their
		// argument is non-null and non-empty.
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		if (orderby != null && !orderby.equals("")) {
			map.put("orderby", orderby);
			orderby1 = "&orderby=" + orderby;
		}
		if (comtype  != null && !comtype .equals("")) {
			map.put("comtype", comtype );
			comtype1 = "&comtype=" + comtype ;
		}
		// The address is signed as raw text but sent URL-encoded, so only the query string carries
		// the escaped form.
		if (addr != null && !addr.equals("")) {
			map.put("addr", addr);
			address1 = "&addr=" + encode(addr);
		}
		if (city_id != null && !city_id.equals("")) {
			map.put("city_id", city_id);
			city1 = "&city_id=" + city_id;
		}
		
		if (cateid != null && !cateid.equals("")) {
			map.put("cateid", cateid);
			cateid1 = "&cateid=" + cateid;
		}
		if (topid != null && !topid.equals("")) {
			map.put("topid", topid);
			topid1 = "&topid=" + topid;
		}
		if (email != null && !email.equals("")) {
			map.put("email", email);
			email1 = "&email=" + email;
		}
		// Nickname follows the same rule as the address: raw value in the map, encoded value in
		// the URL.
		if (nickname != null && !nickname.equals("")) {
			map.put("nickname", nickname);
			nickname1 = "&nickname=" + encode(nickname);
		}
		
		if (birthday != null && !birthday.equals("")) {
			map.put("birthday", birthday);
			birthday1 = "&birthday=" + birthday;
		}
		if (sex != null && !sex.equals("")) {
			map.put("sex", sex);
			sext1 = "&sex=" + sex;
		}
		
		if (attentionid != null && !attentionid.equals("")) {
			map.put("attentionid", attentionid);
			attentionid1 = "&attentionid=" + attentionid;
		}
		if (username != null && !username.equals("")) {
			map.put("username", username);
			username1 = "&username=" + encode(username);
		}
		if (verify != null && !verify.equals("")) {
			map.put("verify", verify);
			verify1 = "&verify=" + verify;
		}
		// The three passwords are signed raw and sent encoded, under the keys password, password1
		// and password2 for pas1, pas2 and pas3.
		if (pas1 != null && !pas1.equals("")) {
			map.put("password", pas1);
			pas11 = "&password=" + encode(pas1);
		}
		if (pas2 != null && !pas2.equals("")) {
			map.put("password1", pas2);
			pas21 = "&password1=" + encode(pas2);
		}
		if (pas3 != null && !pas3.equals("")) {
			map.put("password2", pas3);
			pas31 = "&password2=" + encode(pas3);
		}
		if (phone != null && !phone.equals("")) {
			map.put("phone", phone);
			phone1 = "&phone=" + phone;
		}
		// The argument typ is sent and signed under the key "type".
		if (typ != null && !typ.equals("")) {
			map.put("type", typ);
			type1 = "&type=" + typ;
		}
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		
		// With TreeMap ordering these land in the signature as pageno, pagesize, password...
		// because "pag" sorts before "pas".
		if (pagesized != null && !pagesized.equals("")) {
			map.put("pagesize", pagesized);
			pagesize1 = "&pagesize=" + pagesized;
		}

		if (page != null && !page.equals("")) {
			map.put("pageno", page);
			pageno1 = "&pageno=" + page;
		}

		if (dynamicid != null && !dynamicid.equals("")) {
			map.put("dynamicid", dynamicid);
			dynamicid1 = "&dynamicid=" + dynamicid;
		}
		if (value != null && !value.equals("")) {
			map.put("value", value);
			value1 = "&value=" + value;
		}
		
		// Signature loop identical to getLoginByUrl: sorted key+value pairs, null values skipped.
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign + "XTY";
		sign = Md5Utils.Md5(sign);

		// Fragments are appended in a fixed order unrelated to key order; any of them may be
		// empty, which simply drops that parameter.
		String path = birthPropertiesPath + "method="
				+ method + "&timestamp=" + dateTime + "&format" + "=json&"
				+ "appkey=" + "XTY" + "&V=" + "1.0" + "&sign=" + sign
				+ "&id=" + devicId + "&user=" + userid + pageno1 + pagesize1
				+ dynamicid1+value1+phone1+pas11+pas21+verify1+username1+attentionid1+nickname1+birthday1+sext1+pas31+
				email1 +city1+address1+cateid1+topid1+orderby1+comtype1+type1;
		return path;
	}

	/**
	 * 带分页参数的请求地址
	 */
	public static String updateUrl2(String birthPropertiesPath, String devicId,
			String method, String pageno, String pagesize) {
		// Signs only the fixed keys plus optional pageno and pagesize.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		String pagesize1 = "";
		String pageno1 = "";
		// An empty or null pageno is neither signed nor sent, so the request then carries no
		// paging at all.
		if (pageno != null && !pageno.equals("")) {
			map.put("pageno", pageno);
			pageno1 = "&pageno=" + pageno;
		}
		if (pagesize != null && !pagesize.equals("")) {
			map.put("pagesize", pagesize);
			pagesize1 = "&pagesize=" + pagesize;
		}

		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign + "XTY";
		sign = Md5Utils.Md5(sign);

		// pagesize is placed before pageno here; this has no effect on the signature, which sorts
		// keys itself.
		String path = birthPropertiesPath + "method=" + method + "&timestamp="
				+ dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + devicId
				+ pagesize1 + pageno1;

		// The finished URL is printed to standard output before being returned.
		System.out.println(path);
		return path;
	}

	/**
	 * 带 type / cateid / wet 参数的请求地址
	 */
	public static String updateUrl(String birthPropertiesPath, String devicId,
			String userid, String method, String typ,String cateid,String value) {
		// Signs the fixed keys plus up to three optional values: cateid, type and the value
		// argument sent as "wet".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		String wet1 = "";
		String type1 = "";
		String cateid1 = "";
		if (cateid != null && !cateid.equals("")) {
			map.put("cateid", cateid);
			cateid1 = "&cateid=" + cateid;
		}
		// The value argument travels under the key "wet", both in the signature and in the query
		// string.
		if (value != null && !value.equals("")) {
			map.put("wet", value);
			wet1 = "&wet=" + value;
		}
		if (typ != null && !typ.equals("")) {
			map.put("type", typ);
			type1 = "&type=" + typ;
		}
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign + "XTY";
		sign = Md5Utils.Md5(sign);
		
		// Optional fragments are appended as type, wet, cateid, each empty when its argument was
		// null or empty.
		String path = birthPropertiesPath + "method=" + method + "&timestamp="
				+ dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + devicId
				+ type1 + wet1 + cateid1;
		System.out.println(path);
		return path;
	}
	/**
	 * 宝宝秀请求地址
	 */
	public static String getShowBabyUrl(String birthPropertiesPath, String devicId,
			String mUserid, String method, String typ,String cateid,String pagenum,String pagesize,String muser_id,String lastID) {
		// Builds the list request with optional paging, filters and a fixed comtype of 1.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		String user_id1 = "";
		String cateid1 = "";
		String type1 = "";
		String pagenum1 = "";
		String muser_id1= "";
		String lastID1= "";
		// lastID is sent under the key "dynamicid".
		if (lastID != null && !lastID.equals("")) {
			map.put("dynamicid", lastID);
			lastID1 = "&dynamicid=" + lastID;
		}
		// muser_id is sent as "attentionid", but only if mUserid below is empty.
		if (muser_id!= null && !muser_id.equals("")) {
			map.put("attentionid", muser_id);
			muser_id1 = "&attentionid=" + muser_id;
		}
		if (typ != null && !typ.equals("")) {
			map.put("type", typ);
			type1= "&type=" + typ;
		}
		if (pagenum != null && !pagenum.equals("")) {
			map.put("pageno", pagenum);
			pagenum1 = "&pageno=" + pagenum;
		}
		String pagesize1 = "";
		if (pagesize != null && !pagesize.equals("")) {
			map.put("pagesize", pagesize);
			pagesize1 = "&pagesize=" + pagesize;
		}
		if (cateid != null && !cateid.equals("")) {
			map.put("cateid", cateid);
			cateid1 = "&cateid=" + cateid;
		}
		// A non-empty mUserid wins: the put replaces any attentionid stored from muser_id, and
		// muser_id1 is cleared so the URL carries "attentionid" once and matches the signed value.
		if (mUserid != null && !mUserid.equals("")) {
			map.put("attentionid", mUserid);
			user_id1 = "&attentionid=" + mUserid;
			muser_id1 = "";
		}
		// comtype is always "1" and is added after the optional keys; its fixed "&comtype=1"
		// fragment in the path must keep the same value or the signature will not match.
		map.put("comtype", "1");
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign + "XTY";
		// Prints the pre-hash string, which shows the exact sorted key/value sequence being
		// signed.
		System.out.println("sign        " + sign);
		sign = Md5Utils.Md5(sign);
		
		// Fragments are appended as type, cateid, attentionid (from mUserid), pageno, pagesize,
		// comtype, attentionid (from muser_id), dynamicid.
		String path = birthPropertiesPath + "method=" + method + "&timestamp="
				+ dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + devicId
				+type1 + cateid1+user_id1+pagenum1+pagesize1+"&comtype=1"+muser_id1+lastID1;
		System.out.println(path);
		return path;
	}

	/**
	 * 错误上传到服务器
	 */

	public static   String  up2ServiceUrl(String birthPropertiesPath, String devicId,
			String vertion) {
		// Uses a fixed method name "xty.adderror.get" instead of taking one from the caller.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "xty.adderror.get");
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		// The vertion argument is signed and sent as "appedition"; a null value is skipped in the
		// signature.
		map.put("appedition", vertion);

		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();

			if (v != null && v != "") {
				sign = sign + k + v;
				

			}
		}
		sign = "XTY" + sign+ "XTY";
		System.out.println("sign        " + sign);
		sign = Md5Utils.Md5(sign);
		
		// The method name here must stay identical to the one put in the map, since both go into
		// the request.
		String path = birthPropertiesPath + "method=" + "xty.adderror.get" + "&timestamp="
				+ dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + devicId
				+"&appedition=" + vertion;
		
		System.out.println(path);
		return path;
	}
	/**
	 * 通过baby接口获取动态
	 * 
	 * */
	public static String getDataByBabyId(String birthPropertiesPath,
			String page, String pagesized, String devicId, String method,
			String typ, String babyid ,String value) {
		// Same scheme as getDataByUrl with the parameter set narrowed to baby id, type, attention
		// id and paging.
		String pagesize1 = "";
		String pageno1 = "";
		String dynamicid1 = "";
		String babyid1 = "";
		String value1 = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String type="";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		if (babyid != null && !babyid.equals("")) {
			map.put("babyid", babyid);
			babyid1 = "&babyid=" + babyid;
		}
		if (typ != null && !typ.equals("")) {
			map.put("type", typ);
			type="&type="+typ;
		}
		// The value argument is sent under the key "attentionid".
		if (value != null && !value.equals("")) {
			map.put("attentionid", value);
			value1 = "&attentionid=" + value;
		}
		
		if (pagesized != null && !pagesized.equals("")) {
			map.put("pagesize", pagesized);
			pagesize1 = "&pagesize=" + pagesized;
		}

		if (page != null && !page.equals("")) {
			map.put("pageno", page);
			pageno1 = "&pageno=" + page;
		}

		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign + "XTY";
		System.out.println("sign" + sign);
		sign = Md5Utils.Md5(sign);

		// Fragments are appended as pageno, pagesize, dynamicid, type, babyid, attentionid.
		String path = birthPropertiesPath + "method="
				+ method + "&timestamp=" + dateTime + "&format" + "=json&"
				+ "appkey=" + "XTY" + "&V=" + "1.0" + "&sign=" + sign
				+ "&id=" + devicId+pageno1 + pagesize1
				+ dynamicid1+type+babyid1+value1;
		System.out.println(path);
		return path;
	}

	/**
	 * 上传动态的取消关注点赞评论操作
	 * 
	 * */
	public static String controlPushDate(String birthPropertiesPath,
			String method, String devicId, String userid,String dynamic_status, String boo_status,
			String support_status, String comment_status) {
		
		// Signs the fixed keys, the user id and any of four non-empty status values.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		TreeMap<String, String> map = new TreeMap<String, String>();
		
		// Each status is added only when non-null and non-empty; the "".equals form gives the same
		// result as the checks in the other methods.
		String dynamic_status1="";
		if(dynamic_status!=null&&!"".equals(dynamic_status)){
			map.put("dynamic_status", dynamic_status);
			dynamic_status1="&dynamic_status="+dynamic_status;
		}
		
		String boo_status1="";
		if(boo_status!=null&&!"".equals(boo_status)){
			map.put("boo_status", boo_status);
			boo_status1="&boo_status="+boo_status;
		}
		String support_status1="";
		if(support_status!=null&&!"".equals(support_status)){
			map.put("support_status", support_status);
			support_status1="&support_status="+support_status;
		}
		String comment_status1="";
		if(comment_status!=null&&!"".equals(comment_status)){
			map.put("comment_status", comment_status);
			comment_status1="&comment_status="+comment_status;
		}
		// The fixed keys are put after the optional ones, which is harmless because TreeMap orders
		// entries by key before signing.
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		// Unlike the other methods, "user" is put unconditionally here; a null userid stays in the
		// map but is skipped by the null check in the signing loop.
		map.put("user", userid);
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign+ "XTY";
		System.out.println("sign        " + sign);
		sign = Md5Utils.Md5(sign);
		
		// The query string always carries "&user=" followed by the userid, then whichever status
		// fragments were set.
		String path = birthPropertiesPath + "method=" + method + "&timestamp="
				+ dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + devicId
				+"&user="+userid+dynamic_status1+boo_status1+support_status1+comment_status1;
		System.out.println(path);
		return path;
		 
	}

	/**
	 * compensate temp补温统计
	 * 
	 * */
	public static String compensateTemp(String birthPropertiesPath,
			String devicId) {
		// Signs and sends only the six fixed keys, with a fixed method name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 按键名排序后拼接键值, 首尾加 XTY 后取 md5 作为签名
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The method name is fixed to "xty.temcompensate.get", so callers only supply the base
		// path and device id.
		map.put("method", "xty.temcompensate.get");
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", devicId);
		
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign = sign + k + v;
			}
		}
		sign = "XTY" + sign + "XTY";
		System.out.println("sign        " + sign);
		sign = Md5Utils.Md5(sign);
		
		// With no optional parameters, the URL is the base path plus the fixed keys, the sign and
		// the device id.
		String path = birthPropertiesPath + "method=" + "xty.temcompensate.get" + "&timestamp="
				+ dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + devicId ;
		System.out.println(path);
		return path;
	}
}
