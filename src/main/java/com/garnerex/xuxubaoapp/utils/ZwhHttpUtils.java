/*
 * Builds request URLs for the app's HTTP back end as plain strings, each stamped with the current
 * time and a signature. None of the methods opens a connection; callers send the returned text
 * themselves. Two signing schemes are used. Methods based on URI collect parameters in a TreeMap,
 * join every non-null key and value in sorted key order, wrap the result in "XTY" on both sides
 * and pass it through Md5Utils.Md5. Methods based on zURI hash a fixed string built only from the
 * timestamp and the user id.
 */
package com.garnerex.xuxubaoapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds only static methods and the two base-address fields. Each call creates its own formatter,
 * map and strings, so nothing built during one call is reused by another.
 */
public class ZwhHttpUtils {
	/**
	 * Base address for the sorted-map signing scheme. The query string, starting with "?", is
	 * appended directly to it.
	 */
	private static final String URI = MyHttpConfig.HttpGet2;
	/**
	 * Base address for the page-style endpoints. A file name such as appwap.php or index.php is
	 * appended straight after it with no separator added. The value is copied from MyHttpConfig
	 * when the class is initialised.
	 */
	private static String zURI = MyHttpConfig.zURI;

	/**
	 * 分页列表接口(分类、话题、文章)
	 */
	public static String getDataByUrl(int page, int pagesized, String deviceid, String cateids, String userid, String method, String topid, String articleid) {
		// Page values become decimal text for both the map and the URL, so page 2 and size 10
		// become "2" and "10".
		String pageno = page + "";
		String pagesize = pagesized + "";
		// The pattern gives a 14-digit local-time stamp. Creating a new formatter on every call
		// means no SimpleDateFormat instance, which is not thread-safe, is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The same dateTime string goes into both the signature and the URL. Reading the clock
		// twice could give two different seconds, and the signed timestamp would then differ from
		// the one sent.
		String dateTime = formatter.format(curDate);
		String sign = "";
		// TreeMap keeps keys in natural String order, so the order of the put calls does not
		// affect the signature text. Here the order is appkey, articleid, cateid, format, id,
		// method, pageno, pagesize, timestamp, topid, user, v.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		// The user entry enters the signature only when it is non-null and non-empty. The URL
		// below still carries a user parameter, and the conditional turns a null userid into an
		// empty value.
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		map.put("pagesize", pagesize);
		map.put("pageno", pageno);
		// cateid, topid and articleid may be null. TreeMap accepts null values, and the loop below
		// leaves those entries out of the signature.
		map.put("cateid", cateids);
		map.put("topid", topid);
		map.put("articleid", articleid);

		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		// The entry set is typed as Set<?>, so each entry needs the unchecked cast below.
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			// The annotation applies only to the local declaration that follows and silences the
			// cast warning.
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// "".equals(v) compares content, so both null and empty values are skipped. A skipped
			// entry contributes neither its key nor its value.
			if (v != null && !"".equals(v)) {
				// Key and value are joined with no separator: method "m" gives "methodm" and v
				// "1.0" gives "v1.0".
				sign += k + "" + v;
			}
		}

		// With only appkey, format, id "d1", method "m", timestamp T and v present, the text
		// hashed is XTYappkeyXTYformatjsonidd1methodmtimestampTv1.0XTY.
		sign = "XTY" + sign + "XTY";
		// Prints the unhashed signature text to standard output.
		System.out.println("sign  " + sign);
		// Only the hash result is placed in the URL, as the sign parameter.
		sign = Md5Utils.Md5(sign);
		// The URL lists parameters in its own fixed order, unrelated to the sorted signature
		// order, and appends values as given. The split literals join to
		// "&format=json&appkey=XTY".
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&user=" + (userid == null ? "" : userid) + "&pageno=" + pageno + "&pagesize=" + pagesize
				+ "&cateid=" + cateids+ "&topid=" + topid+ "&articleid=" + articleid;
		System.out.println(path);
		return path;
	}
	
	
	/**
	 * 分页列表接口(带科室id)
	 * 
	 */
	public static String getDataByUrl1(int page, int pagesized, String deviceid, String cateid, String userid, String method, String topid, String articleid, String deptid) {
		// Follows the same steps as getDataByUrl, with one extra deptid entry.
		String pageno = page + "";
		String pagesize = pagesized + "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order here is appkey, articleid, cateid, deptid, format, id, method, pageno,
		// pagesize, timestamp, topid, user, v. pageno precedes pagesize because 'n' sorts before
		// 's'.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		map.put("pagesize", pagesize);
		map.put("pageno", pageno);
		map.put("cateid", cateid);
		map.put("topid", topid);
		map.put("articleid", articleid);
		// deptid falls between cateid and format in the signature text.
		map.put("deptid", deptid);

		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// Null values are left out of the signature text.
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		// userid is concatenated directly here, so a null userid becomes the text null in the URL.
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&user=" + userid + "&pageno=" + pageno + "&pagesize=" + pagesize
				+ "&cateid=" + cateid+ "&topid=" + topid+ "&articleid=" + articleid+ "&deptid=" + deptid;
		System.out.println(path);
		return path;
	}

	/**
	 * Builds a signed URL that carries sn, nickname, three flag values, time, afferentid and type
	 * alongside the common fields. It shares the name getDataByUrl1 with the paging method and is
	 * selected by its eleven String parameters.
	 */
	public static String getDataByUrl1(String deviceid, String method, String userid,String sn,
			String nickname,String Is_app_message,String Is_mail,String Is_message,String time,String afferentid,String type) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is afferentid, appkey, format, id, is_app_message, is_mail, is_message,
		// method, nickname, sn, time, timestamp, type, user, v. time precedes timestamp because it
		// is a prefix of it.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		map.put("sn", sn);
		// nickname and time, like user, are put into the map only when non-empty. An empty value
		// therefore drops both key and value from the signature.
		if (nickname != null && !nickname.equals("")) {
			map.put("nickname", nickname);
		}
		// The three flag values are stored under lowercase keys, and those lowercase names are
		// what the signature text contains.
		map.put("is_app_message", Is_app_message);
		map.put("is_mail", Is_mail);
		map.put("is_message", Is_message);
		if (time != null && !time.equals("")) {
			map.put("time", time);
		}
		map.put("afferentid", afferentid);
		map.put("type", type);

		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		// Both print statements output the same unhashed text.
		System.out.println("_____________________________________sign"+sign);
		System.out.println("sign哈哈哈  " + sign);
		// The hash is computed from the raw values, before MyHttpUtils.encode is applied to the
		// copies placed in the URL.
		sign = Md5Utils.Md5(sign);
		// Each value passes through MyHttpUtils.encode before it joins the URL. The other
		// URI-based methods append values as given.
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + MyHttpUtils.encode(deviceid) + "&user=" + MyHttpUtils.encode(userid) + "&sn=" + MyHttpUtils.encode(sn) + "&nickname=" + MyHttpUtils.encode(nickname)
				+ "&Is_app_message=" + MyHttpUtils.encode(Is_app_message)+ "&Is_mail=" + MyHttpUtils.encode(Is_mail)+ "&Is_message=" + MyHttpUtils.encode(Is_message)+ "&time=" + MyHttpUtils.encode(time)+ "&afferentid=" + MyHttpUtils.encode(afferentid)+ "&type=" + MyHttpUtils.encode(type);
		System.out.println(path);
		return path;
	}


	/**
	 * 上报sn号码和uid用户的id
	 */
	public static String getDataByUrlXuxu( String userid, String sn) {
		// Uses the second scheme: there is no map, no sorting and no "XTY" wrapper, and only the
		// timestamp and userid enter the hash.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + dateTime + "uid" + userid;
		// With userid "42" and timestamp T, the hashed text is keyXTYtimestampTuid42. A null
		// userid becomes "null" in both the hash input and the URL.
		sign = Md5Utils.Md5(sign);
		System.out.println("_______________________" + sign);
		// sn is sent as device_id but is not part of the hash input.
		String path = zURI + "appwap.php?m=Device&a=report" + "&uid=" + userid+ "&timestamp=" + dateTime+ "&sign=" + sign+ "&device_id=" + sn;
		System.out.println(path);
		return path;
	}
	/**
	 * 积分兑换
	 */
	public static String getDataJifenDuihuanUrl( String userid, String goods_id) {
		// Follows the same scheme as getDataByUrlXuxu. goods_id is sent as id and is not covered
		// by the hash.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		
		Date date = new Date(System.currentTimeMillis());// 获取当前时间
		// One formatted time is shared by the hash input and the URL, so both carry the same
		// timestamp.
		String format = simpleDateFormat.format(date);
		String sign = "";
		
		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + format + "uid" + userid;
		sign = Md5Utils.Md5(sign);
		String path = zURI + "appwap.php?m=Exchange&a=index" + "&id=" + goods_id + "&uid=" + userid + "&timestamp=" + format
				+ "&sign=" + sign;
		System.out.println(path);
		return path;
	}
	/**
	 * 上报环境数据(sn号码和uid用户的id)
	 */
	public static String getDataByUrlTemp( String userid, String sn) {
		// Differs from getDataByUrlXuxu only in the reportEnvironment action. sn again travels as
		// device_id, outside the hash.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + dateTime + "uid" + userid;
		sign = Md5Utils.Md5(sign);
		System.out.println("_______________________" + sign);
		String path = zURI + "appwap.php?m=Device&a=reportEnvironment" + "&uid=" + userid + "&timestamp=" + dateTime + "&sign=" + sign
				+ "&device_id=" + sn;
		System.out.println(path);
		return path;
	}
	/**
	 * 专家点评页
	 */
	public static String getDataByUrlExpertComment(String userid, String sn) {
		// Same scheme and device_id handling as above, using the docComment action.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		
		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + dateTime + "uid" + userid;
		sign = Md5Utils.Md5(sign);
		System.out.println("_______________________" + sign);
		String path = zURI + "appwap.php?m=Device&a=docComment" + "&uid=" + userid + "&timestamp=" + dateTime + "&sign=" + sign
				+ "&device_id=" + sn;
		System.out.println(path);
		return path;
	}
	/**
	 * 加载所有提问列表
	 * 
	 */
	public static String getDataByUrlMyTalk( String userid) {
		// Same timestamp-and-uid hash, but the path goes to index.php instead of appwap.php.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		
		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + dateTime + "uid" + userid;
		sign = Md5Utils.Md5(sign);
		System.out.println("_______________________" + sign);
		String path = zURI + "index.php?m=Api&a=askAppend" + "&uid=" + userid + "&timestamp=" + dateTime
				+ "&sign=" + sign;
		System.out.println(path);
		return path;
	}
	/**
	 * 尿片列表页
	 */
	public static String getDataByUrlNiaoPian(String userid) {
		// The URL carries only uid, timestamp and sign, so the hash covers every variable
		// parameter sent.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		
		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + dateTime + "uid" + userid;
		sign = Md5Utils.Md5(sign);
		System.out.println("_______________________" + sign);
		String path = zURI + "appwap.php?m=GetDiaper&a=index" + "&uid=" + userid + "&timestamp=" + dateTime
				+ "&sign=" + sign;
		System.out.println(path);
		return path;
	}
	/**
	 * 尿片预定和支付
	 */
	public static String getDataByUrlNiaoPianZhiFu(String userid, String orderid) {
		// orderid is sent as id and is not covered by the hash, which uses only timestamp and uid.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		
		// 签名: "key" + "XTY" + "timestamp" + 时间 + "uid" + 用户id 的 MD5
		sign = "key" + "XTY" + "timestamp" + dateTime + "uid" + userid;
		sign = Md5Utils.Md5(sign);
		System.out.println("_______________________" + sign);
		String path = zURI + "appwap.php?m=GetDiaper&a=order" + "&uid=" + userid + "&id=" + orderid
				+"&timestamp=" + dateTime + "&sign=" + sign;
		System.out.println(path);
		return path;
	}
	/**
	 * 宝宝专家分页接口
	 * 
	 */
	public static String getDataByUrlBabyExpert(int page, int pagesized, String deviceid, String userid, String method) {
		// Uses the sorted-map scheme with the common fields plus user, pageno and pagesize.
		String pageno = page + "";
		String pagesize = pagesized + "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, format, id, method, pageno, pagesize, timestamp, user, v.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		map.put("pagesize", pagesize);
		map.put("pageno", pageno);

		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		// userid is concatenated directly, so a null value appears as the text null in the URL.
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&user=" + userid + "&pageno=" + pageno + "&pagesize=" + pagesize
				;
		System.out.println(path);
		return path;
	}

	/**
	 * 问题评论接口
	 * 
	 */
	public static String getDataByUrlQuestionComment(String deviceid, String type, String doctorid, String userid, String voc, String tem,String orderid,String questionid, String method) {
		// The parameter order of this method differs from the URL order. Callers must match
		// arguments by position, not by URL layout.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, doctorid, format, id, method, orderid, questionid, tem,
		// timestamp, type, user, v, voc. tem precedes timestamp because 'e' sorts before 'i', and
		// voc follows v because v is its prefix.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		if (userid != null && !userid.equals("")) {
			map.put("user", userid);
		}
		map.put("type", type);
		map.put("doctorid", doctorid);
		map.put("voc", voc);
		map.put("tem", tem);
		map.put("orderid", orderid);
		map.put("questionid", questionid);

		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&user=" + userid + "&type=" + type+ "&doctorid=" + doctorid+ "&voc=" + voc+ "&tem=" + tem+ "&orderid=" + orderid+ "&questionid=" + questionid;
		System.out.println(path);
		return path;
	}
	/**
	 * 帮助中心分页接口(按类型)
	 * 
	 */
	public static String getDataByUrlHelpCenter(int page, int pagesized, String deviceid, String type, String method) {
		// Paging with a type filter and no user entry at all.
		String pageno = page + "";
		String pagesize = pagesized + "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, format, id, method, pageno, pagesize, timestamp, type, v.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("pagesize", pagesize);
		map.put("pageno", pageno);
		map.put("type", type);
		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&type=" + type + "&pageno=" + pageno + "&pagesize=" + pagesize
				 ;
		System.out.println(path);
		return path;
	}
	
	/**
	 * 宝宝信息接口(按宝宝id和用户)
	 * 
	 */
	public static String getDataBabything(String deviceid, String babyid, String user, String method) {
		// user is put into the map unconditionally here. A null user is kept out of the signature
		// only by the loop's null check.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, babyid, format, id, method, timestamp, user, v.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("babyid", babyid);
		map.put("user", user);
		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&babyid=" + babyid + "&user=" + user
				 ;
		System.out.println(path);
		return path;
	}

	/**
	 * 云相册详情分页接口(按时间)
	 */
	public static String getDataCloudPhotoDetail(int page, int pagesized, String deviceid, String babyid, String user, String time, String method) {
		// Combines paging with babyid, user and a time filter.
		String pageno = page + "";
		String pagesize = pagesized + "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, babyid, format, id, method, pageno, pagesize, time, timestamp,
		// user, v. time sorts before timestamp as its prefix.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("babyid", babyid);
		map.put("user", user);
		map.put("time", time);
		map.put("pageno", pageno);
		map.put("pagesize", pagesize);
		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&babyid=" + babyid + "&user=" + user
				+ "&pageno=" + pageno + "&pagesize=" + pagesize + "&time=" + time;
		System.out.println(path);
		return path;
	}
	
	/**
	 * 话题接口(按宝宝id)
	 * 
	 */
	public static String getDataHuati(String deviceid, String babyid, String method) {
		// This is the smallest map-based request: only the common fields and babyid.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("babyid", babyid);
		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		// With deviceid "d1", babyid "b7", method "m" and timestamp T, the hashed text is
		// XTYappkeyXTYbabyidb7formatjsonidd1methodmtimestampTv1.0XTY.
		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&babyid=" + babyid
				 ;
		System.out.println(path);
		return path;
	}
	
	/**
	 * 推送尿片领取数据
	 * 
	 */
	public static String getNiapPianLingQu(String deviceid, String user, String method, String phone, String type) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, format, id, method, phone, timestamp, type, user, v.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("user", user);
		map.put("phone", phone);
		map.put("type", type);

		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&user=" + user + "&phone=" + phone+"&type=" + type ;
		System.out.println(path);
		return path;
	}
	
	/*
	 * 照片收藏
	 */
	public static String getPhotoCollect(String deviceid, String user, String method, String value){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order ends with v followed by value, because v is a prefix of value.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("user", user);
		map.put("value", value);


		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&user=" + user + 
				  "&value=" + value;
		System.out.println(path);
		return path;
	}
	
	/*
	 * 睡眠数据
	 */
	public static String getSleep(String deviceid, String type, String method, String value, String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// Sorted order is appkey, format, id, method, time, timestamp, type, v, value.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "XTY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		map.put("type", type);
		map.put("value", value);
		map.put("time", time);


		// 按键名顺序拼接非空参数生成签名
		Set<?> entrySet = map.entrySet();
		Iterator<?> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (v != null && v != "") {
				sign += k + "" + v;
			}
		}

		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);
		// The URL order time, value, type differs from the signature order. Only the key names and
		// values matter for the signature, not their URL position.
		String path = URI + "?" + "method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "XTY"
				+ "&V=" + "1.0" + "&sign=" + sign + "&id=" + deviceid + "&time=" + time + 
				  "&value=" + value+ "&type=" + type;
		System.out.println(path);
		return path;
	}
}
