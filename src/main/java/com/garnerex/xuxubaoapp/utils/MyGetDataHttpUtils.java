/*
 * Builds signed GET request URLs for a JSON API: each public static method takes its request
 * parameters as strings and returns the full address as one string, sending nothing itself. Every
 * method follows the same steps: format the current time, put the common parameters (method,
 * timestamp, format, appkey, v) and its own parameters into a TreeMap, join the keys and values in
 * sorted key order, wrap that text in the app key string on both ends, pass it to Md5Utils.Md5,
 * and send the result as sign. Optional parameters are left out of both the map and the query
 * string when empty, so the signed set and the sent set stay in step. The methods share only the
 * constant URI and hold no other state, so they can be called in any order.
 */
package com.garnerex.xuxubaoapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * 拼接成数据请求路径（得到数据请求的url）
 */
public class MyGetDataHttpUtils {
	/**
	 * Base address at the front of every URL below; each method appends a literal '?' and then its
	 * query text directly to this value.
	 */
	private static final String URI = MyHttpConfig.HttpGet2;

	/**
	 * 得到数据的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param type
	 * @return 返回数据的url
	 */
	public static String getDataByUrl(String method, String versionName, String deviceid, String type) {
		// Each call creates its own formatter, so no SimpleDateFormat instance is shared across
		// calls. The pattern gives 14 digits, year first, in 24-hour time and the default time
		// zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The timestamp is computed once and used for both the map and the URL. Formatting it
		// twice could cross a second boundary and make the signed value differ from the one sent.
		String dateTime = formatter.format(curDate);
		// sign starts empty, collects the key/value text, and is then replaced by its hash. type1
		// holds either an '&type=...' fragment or nothing.
		String sign = "";
		String type1 = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		// type is signed and sent only when it is not the empty string. The same condition sets
		// both the map entry and type1, so the URL carries type exactly when the signature covers
		// it.
		if(!"".equals(type)){
			map.put("type", type);
			type1 = "&type="+type;
		}

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		// Iteration follows the TreeMap's ascending key order. For example, with method=list, v=2,
		// id=d1, timestamp T and no type, the signed text is appkey, the app key string, format,
		// json, id, d1, method, list, timestamp, T, v, 2, joined with no separators.
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// Null values are skipped, so they add nothing to the signed text.
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		// The joined pairs are wrapped in the app key string on both ends and passed to
		// Md5Utils.Md5. The returned text replaces sign.
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// The query lists parameters in a fixed hand-written order. This order has no effect on
		// sign, which was computed from the sorted map.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + type1;
		return path;

	}
	/**
	 * 又得到一个带坐标的请求
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param lngx
	 * @param lngy
	 * @return 返回数据的url
	 */
	public static String getDataByUrl(String method, String versionName, String deviceid, String lngx,String lngy) {
		// Uses the same signing steps as the first overload, but always adds two coordinate values
		// under lngx and lngy instead of an optional type.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		// In sorted order lngx and lngy fall between id and method. With id=d1, lngx=1 and lngy=2,
		// the middle of the signed text reads id d1 lngx 1 lngy 2 method.
		map.put("lngx", lngx);
		map.put("lngy", lngy);

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// Both coordinates are appended unconditionally, matching the map, which also always holds
		// them.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + "&lngx="+lngx+"&lngy="+lngy;
		return path;

	}

	/**
	 * 得到推多的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param type
	 * @return 返回数据的url路径
	 */
	public static String getDataByUrl(String method, String versionName, String deviceid, String type,String pageno,String pagesize,String user_id,String city_id) {
		// Builds a paged list request. type, pageno and pagesize are always put in the map, while
		// user and city_id are added only when they are neither null nor empty.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user_id1 = "";
		String city_id1 = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("type", type);
		map.put("pageno", pageno);
		map.put("pagesize", pagesize);
		// A null or empty user_id leaves user1 empty and keeps the key user out of the map. Note
		// that the argument is sent under the name user, not user_id.
		if(user_id!=null&&!"".equals(user_id)){
			map.put("user", user_id);
			user_id1 = "&user="+user_id;
		}
		// city_id follows the same rule as user, with its own fragment in city_id1.
		if(city_id!=null&&!"".equals(city_id)){
			map.put("city_id", city_id);
			city_id1 = "&city_id="+city_id;
		}
		

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		// With every parameter present, the signing order is appkey, city_id, format, id, method,
		// pageno, pagesize, timestamp, type, user, v. user sorts just before v.
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// type, pageno and pagesize are written into the query as given. The two optional
		// fragments come last, user first and then city_id.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&type="+type +"&pageno="+pageno+"&pagesize="+pagesize + user_id1+city_id1;
		return path;

	}
	/**
	 * 获取活动详情的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param activityid
	 * @param user_id
	 * @return 返回活动详情点请求路径
	 */
	public static String getHuoDongDetailByUrl(String method, String versionName, String deviceid, String activityid,String user_id) {
		// Builds the detail request for one activity. activityid is always sent; user is sent only
		// when user_id is neither null nor empty.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user_id1 = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		// activityid sorts before appkey ('c' comes before 'p'), so it is the first pair in the
		// signed text.
		map.put("activityid", activityid);
		if(user_id!=null&&!"".equals(user_id)){
			map.put("user", user_id);
			user_id1 = "&user="+user_id;
		}

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// user_id1 is either empty or '&user=...', so the URL ends with activityid when no user is
		// given.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&activityid="+activityid + user_id1;
		return path;

	}
	/**
	 * 带user的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param user_id
	 * @param pageno
	 * @param pagesize
	 * @return 数据请求的路径
	 */
	public static String getMineDataByUrl(String method, String versionName, String deviceid,String user_id,String pageno,String pagesize) {
		// Builds a paged request tied to a user. user, pageno and pagesize go into the map and the
		// URL without any emptiness check.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("pageno", pageno);
		map.put("pagesize", pagesize);
		// The argument user_id travels under the key user in both the map and the query string.
		map.put("user", user_id);
		

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// In sorted order this method signs appkey, format, id, method, pageno, pagesize,
			// timestamp, user, v.
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+user_id +"&pageno="+pageno+"&pagesize="+pagesize;
		return path;

	}
	/**
	 * 这个是得到报名活动url
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param user_id
	 * @param activityid
	 * @param username
	 * @param phone
	 * @param value
	 * @param address
	 * @return 返回报名活动的路径
	 */
	public static String JoinHuoDongByUrl(String method, String versionName, String deviceid,String user_id,String activityid,String username,String phone,String value,String address) {
		// Builds the sign-up request for an activity. user, activityid, username and phone are
		// always included; value and addr are included only when neither null nor empty.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String value1 = "";
		String addr1 = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", user_id);
		map.put("activityid", activityid);
		map.put("username", username);
		map.put("phone", phone);
		if(value!=null&&!"".equals(value)){
			map.put("value", value);
			value1 = "&value="+value;
		}
		if(address!=null&&!"".equals(address)){
			// The raw address goes into the map for signing, while the URL carries the text
			// returned by MyHttpUtils.encode. The signature is therefore computed over the
			// unencoded address.
			map.put("addr", address);
			addr1 = "&addr="+MyHttpUtils.encode(address);
		}

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// Values that are null or equal to the empty string are left out of the signed text.
			if (null != v && !"".equals(v)) {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// addr1 already holds the encoded address. value1 and addr1 are empty when their inputs
		// were skipped above, so no bare '&value=' or '&addr=' is produced.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+user_id +"&activityid="+activityid+"&username="+username+"&phone="+phone+value1+addr1;
		return path;

	}
	/**
	 * 这个是得到活动报名人数
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param activityid
	 * @param pageno
	 * @param pagesize
	 * @return 返回活动报名人数的路径
	 */
	public static String HuoDongCountByUrl(String method, String versionName, String deviceid,String activityid,String pageno,String pagesize) {
		// Builds a paged request for the sign-up count of one activity. activityid, pageno and
		// pagesize are always placed in both the map and the URL.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";

		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("activityid", activityid);
		map.put("pageno", pageno);
		// The signing order here is activityid, appkey, format, id, method, pageno, pagesize,
		// timestamp, v.
		map.put("pagesize", pagesize);

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// Entries whose value is null or equal to the empty string add nothing to the signed
			// text.
			if (null != v && !"".equals(v)) {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// The query repeats the three method-specific values in the same fixed order used in the
		// map puts, after id.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&activityid="+activityid +"&pageno="+pageno+"&pagesize="+pagesize;
		return path;

	}
	/**
	 * 得到备孕栏目url
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userid
	 * @param cateid
	 * @return 返回备孕请求路径
	 */
	public static String GestationFragmentByUrl(String method, String versionName, String deviceid, String userid, String cateid) {
		// Builds a category request in which both user and cateid are optional. With both empty,
		// the URL carries only the common parameters, sign and id.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String userId= "";
		String cateId = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		// userId holds the '&user=...' fragment. It is set in the same branch that adds the map
		// entry.
		if (userid != null && !"".equals(userid)) {
			map.put("user", userid);
			userId = "&user=" + userid;
		}
		// cateid sorts right after appkey, so when present it is the second pair signed.
		if (cateid != null && !"".equals(cateid)) {
			map.put("cateid", cateid);
			cateId = "&cateid=" + cateid;
		}
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && !"".equals(v)) {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The fragments are appended user first and cateid second; each is empty when its input
		// was null or empty.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY" + "&v="
				+ versionName + "&sign=" + sign + "&id=" + deviceid + userId + cateId;
		return path;
	
	}
	/**
	 * 获取每周推荐的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userid
	 * @param cateid
	 * @return 每周推荐的请求路径
	 */
	public static String WeeklyFragmentByUrl(String method, String versionName, String deviceid, String userid, String cateid) {
		// Handles parameters the same way as GestationFragmentByUrl: user and cateid are each
		// signed and sent only when neither null nor empty.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user_id1 = "";
		String cateid_id1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		if (userid != null && !"".equals(userid)) {
			map.put("user", userid);
			user_id1 = "&user=" + userid;
		}
		// cateid_id1 mirrors the map entry for cateid, so the URL never holds a cateid the
		// signature did not cover.
		if(cateid != null && !"".equals(cateid)){
			map.put("cateid", cateid);
			cateid_id1 = "&cateid="+cateid;
		}
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && !"".equals(v)) {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// Only the method value passed in separates this URL from the one built by
		// GestationFragmentByUrl with the same arguments; that value is signed, so sign differs
		// too.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY" + "&v="
				+ versionName + "&sign=" + sign + "&id=" + deviceid + user_id1+cateid_id1;
		return path;
	
	}
	/**
	 * 对活动的点赞或收藏的URL
	 * @return 返回对活动的点赞或收藏的路径
	 */
	public static String DianZShouCByUrl(String method, String versionName, String deviceid, String user_id,String activityid,String type) {
		// Builds the like-or-favourite request for an activity. user and activityid are always
		// included; type is included only when neither null nor empty.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String type1 = "";
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", user_id);
		if(type!=null&&!"".equals(type)){
			map.put("type", type);
			type1 = "&type="+type;
		}
		// Putting activityid after the type check does not change the signature, because the
		// TreeMap orders entries by key rather than by insertion.
		map.put("activityid", activityid);
		
		
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
		// The concatenation pieces for format and appkey are split differently from the other
		// methods but produce the same '&format=json&appkey=' text.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format=" + "json" + "&appkey="
				+ "YOUR_APP_KEY" + "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid+"&user="+user_id + "&activityid="+activityid+type1;
		return path;
	}
	
	/**
	 * 获取专家的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param type
	 * @return 返回专家的路径
	 */
	public static String getExpertDataByUrl(String method, String versionName, String deviceid, String type,String goodat,String pageno ,String pagesize,String city_id) {
		// Builds a paged expert list request with three optional filters: goodat, city_id and
		// type. Each filter is signed and sent only when neither null nor empty; pageno and
		// pagesize are always included.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String type1 = "";
		String goodat1 = ""; 
		String city_id1 = "";
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		if(goodat!=null&&!"".equals(goodat)){
			map.put("goodat", goodat);
			goodat1 = "&goodat="+goodat;
		}
		if(city_id!=null&&!"".equals(city_id)){
			map.put("city_id", city_id);
			city_id1 = "&city_id="+city_id;
		}
		// type1 stays empty for a null or empty type, so the URL then lists no type at all.
		if(type!=null&&!"".equals(type)){
			map.put("type", type);
			type1 = "&type="+type;
		}
		
		// pageno and pagesize are put without checks, so they are always signed unless null.
		map.put("pageno", pageno);
		map.put("pagesize", pagesize);

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// The optional fragments are appended as goodat, city_id, type. The signing order is
		// alphabetical instead: city_id, then goodat, with type near the end.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + goodat1 + city_id1 + type1 +"&pageno="+pageno+"&pagesize="+pagesize;
		return path;

	}
	
	/**
	 * 点击专家得到专家详情列表消息
	 * @param method
	 * @param deviceid
	 * @param doctorid
	 * @param user
	 * @return 专家群体信息的路径
	 */
	public static String getExpertDetailByUrl(String method, String deviceid, String doctorid, String user) {
		// Builds an expert detail request. This method takes no version argument and fixes v at
		// 1.0; the map entry and the URL text must agree for sign to match what is sent.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user1 = ""; 
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", "1.0");
		map.put("id", deviceid);
		// doctorid is always signed; user is added only when neither null nor empty.
		map.put("doctorid", doctorid);
		if(user != null && !"".equals(user)){
			map.put("user", user);
			user1="&user="+user;
		}
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// The literal '&v=1.0' mirrors the map entry above. Changing one without the other would
		// make sign cover a different v than the one in the query.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=1.0" + "&sign=" + sign + "&id=" + deviceid + "&doctorid="+doctorid + user1;
		return path;

	
	}
	/**
	 * 对专家的收藏的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param doctorid
	 * @param type
	 * @param user_id
	 * @return 返回对专家收藏的路径
	 */
	public static String ExpertCollectByUrl(String method, String versionName, String deviceid,String doctorid,String type,String user_id) {
		// Builds a favourite request for an expert. doctorid is always sent; user and type are
		// optional and carried in user_id1 and type1.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String type1 = "";
		String user_id1 = "";
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		if(user_id!=null&&!"".equals(user_id)){
			map.put("user", user_id);
			user_id1 = "&user="+user_id;
		}
		if(type!=null&&!"".equals(type)){
			map.put("type", type);
			type1 = "&type="+type;
		}
		// In sorted order doctorid comes right after appkey, ahead of format, whatever the
		// insertion order.
		map.put("doctorid", doctorid);
		
		
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
		// user_id1 is placed before doctorid and type1 after it. The query order differs from the
		// signing order, which runs through the sorted keys.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format=" + "json" + "&appkey="
				+ "YOUR_APP_KEY" + "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + user_id1 + "&doctorid="+doctorid+type1;
		return path;
	}
	/**
	 * 得到专家详情评价
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param doctorid
	 * @param pageno
	 * @param pagesize
	 * @return 返回专家详情评价的路径
	 */
	public static String getExpertEvaluationByUrl(String method, String versionName, String deviceid, String doctorid,String pageno,String pagesize) {
		// Builds a paged request for one expert's reviews. doctorid, pageno and pagesize always go
		// into both the map and the query.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("doctorid", doctorid);
		map.put("pageno", pageno);
		map.put("pagesize", pagesize);

		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}

		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");

		// The query has the same parameter set as the map: the five common ones, sign, id and the
		// three method-specific values.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + "&doctorid="+doctorid +"&pageno="+pageno+"&pagesize="+pagesize;
		return path;

	}
	/**
	 * 辅食查看
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param babyid
	 * @return 返回辅食查看的路径
	 */
	public static String getVaccinationByUrl(String method, String versionName, String deviceid,String babyid) {
		// Builds a lookup request for one baby. Unlike most methods here, id itself is optional:
		// the device id is signed and sent only when it is not the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String deviceid1 = "";
		String babyid1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		// 判断是否有设备号
		if (!"".equals(deviceid)) {
			map.put("id", deviceid);
			deviceid1 = "&id=" + deviceid;
		}
		// babyid follows the same rule. If both are empty, the URL ends right after sign.
		if (!"".equals(babyid)) {
			map.put("babyid", babyid);
			babyid1 = "&babyid=" + babyid;
		}
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// deviceid1 and babyid1 are each either empty or a full '&name=value' fragment, so no
		// stray separators appear.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + deviceid1 + babyid1;
		return path;
	
	}
	
	/**
	 * 辅食修改
	 * @param method
	 * @param deviceid
	 * @param babyid
	 * @param versionName
	 * @param time
	 * @param type
	 * @param cateid
	 * @return 返回辅食修改的请求路径
	 */
	public static String updateVaccinationByUrl(String method,String deviceid,String babyid, String versionName,String time,
			 String type,String cateid) {
		// Builds an update request. v is fixed at 1.0, cateid is always included, and id, babyid,
		// time and type are each included only when not the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String deviceid1 = "";
		String babyid1 = "";
		String time1 = "";
		String type1 = "";
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", "1.0");
		if(!"".equals(deviceid)){
			map.put("id", deviceid);
			deviceid1 = "&id="+deviceid;
		}
		if (!"".equals(babyid)) {
			map.put("babyid", babyid);
			babyid1 = "&babyid=" + babyid;
		}
		// cateid is put unconditionally, so it is signed even when every optional value is left
		// out.
		map.put("cateid", cateid);
		// time is optional here, unlike in addVaccinationByUrl. The time1 fragment and the map
		// entry are set together.
		if (!"".equals(time)) {
			map.put("time", time);
			time1 = "&time=" + time;
		}
		if (!"".equals(type)) {
			map.put("type", type);
			type1 = "&type=" + type;
		}
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The fixed '&v=1.0' here matches the map entry. deviceid1 comes straight after sign
		// because id is optional in this method.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=1.0" + "&sign=" + sign + deviceid1+babyid1 + "&cateid="+cateid+time1+type1;
		return path;
	
	}
	
	/**
	 * 辅食添加
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param babyid
	 * @param type
	 * @param time
	 * @return 返回添加辅食的路径
	 */
	public static String addVaccinationByUrl(String method, String versionName, String deviceid,String babyid,String type,String time,String postvalue,String postname) {
		// Builds an add request. time is always included, while id, babyid and type are each
		// included only when not the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String deviceid1 = "";
		String babyid1 = "";
		String type1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		// 判断是否有设备号
		if (!"".equals(deviceid)) {
			map.put("id", deviceid);
			deviceid1 = "&id=" + deviceid;
		}
		if (!"".equals(babyid)) {
			map.put("babyid", babyid);
			babyid1 = "&babyid=" + babyid;
		}
		// time is put without any check, so it is always part of the signed text unless null.
		map.put("time", time);
		if (!"".equals(type)) {
			map.put("type", type);
			type1 = "&type=" + type;
		}
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// '&time=' is written unconditionally, matching the unconditional map entry; type1 follows
		// and may be empty.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + deviceid1+babyid1 + "&time="+time+type1;
		return path;
	
	}
	

	/**
	 * 宝宝辅食删除的请求路径
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param babyid
	 * @param cateid
	 * @return 返回辅食删除的路径
	 */
	public static String deleteVaccinationByUrl(String method, String versionName, String deviceid,String babyid,String cateid) {
		// Builds a delete request. babyid and cateid are always sent; only the device id is
		// optional.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String deviceid1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		// 判断是否有设备号
		if (!"".equals(deviceid)) {
			map.put("id", deviceid);
			deviceid1 = "&id=" + deviceid;
		}
		// babyid and cateid sort directly after appkey in that order, so they open the signed text
		// after the app key pair.
		map.put("babyid", babyid);
		map.put("cateid", cateid);
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The URL repeats babyid and cateid after the optional id fragment.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + deviceid1+ "&babyid="+babyid+"&cateid=" + cateid;
		return path;
	
	}
	
	
	/**
	 * 根据当前用户得到宝宝列表的URL
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @return 返回宝宝列表的路径
	 */
	public static String getBabyListByUrl(String method, String versionName, String deviceid,String userId) {
		// Builds the request that lists babies for a user. id and user are always signed and sent.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", userId);
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The query ends with id and user, the same two values added to the map beyond the common
		// ones.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+userId;
		return path;
	
	}
	
	/**
	 * 宝宝激活码得到数据
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param verify
	 * @param userId
	 * @return 激活码的请求路径
	 */
	public static String BabyVerifyCodeUrl(String method, String versionName, String deviceid,String verify,String userId) {
		// Sends a verification code for a user. verify sorts after v, because 'v' is a prefix of
		// 'verify', so the signed text ends with user U v V verify C.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", userId);
		map.put("verify", verify);
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// verify is appended last and written as given, the same raw value that was signed.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+userId+"&verify="+verify;
		return path;
	
	}
	/**
	 * 添加宝宝信息
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @param nickname
	 * @param birthday
	 * @param sex
	 * @param type
	 * @param height
	 * @param weight
	 * @return 添加宝宝信息的路径
	 */
	public static String AddBabyInfoUrl(String method, String versionName, String deviceid,String userId,String nickname,String birthday,
			String sex,String type,String height,String weight) {
		// Builds the add-baby request. nickname, birthday, sex and type are always included;
		// height and weight are included only when not the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String height1 = "";
		String weight1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", userId);
		// The nickname is signed in raw form but sent through MyHttpUtils.encode, as the address
		// is in JoinHuoDongByUrl.
		map.put("nickname", nickname);
		map.put("birthday", birthday);
		map.put("sex", sex);
		map.put("type", type);
		// height1 and weight1 stay empty when their inputs are empty, which keeps those keys out
		// of both the map and the query.
		if(!"".equals(height)){
			map.put("height", height);
			height1 = "&height="+height;
		}
		if(!"".equals(weight)){
			map.put("weight", weight);
			weight1 = "&weight="+weight;
		}
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// Only nickname is passed through MyHttpUtils.encode in this query; birthday, sex, type,
		// height and weight are appended as given.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+userId+"&nickname="+MyHttpUtils.encode(nickname)+"&birthday="+birthday+"&sex="+sex+"&type="+type+height1+weight1;
		return path;
	
	}
	/**
	 * 删除当前宝宝信息
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @param babyid
	 * @return 删除当前宝宝信息的路径
	 */
	public static String DeleteBabyInfoUrl(String method, String versionName, String deviceid,String userId,String babyid) {
		// Builds the delete request for one baby of a user. id, user and babyid are always
		// included.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", userId);
		map.put("babyid", babyid);
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The parameter set matches the map exactly, so sign covers every value in the query.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+userId+"&babyid="+babyid;
		return path;
	
	}
	
	/**
	 * 得到当前宝宝所有属性信息
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @param babyid
	 * @return 得到当前宝宝所有属性信息的路径
	 */
	public static String GetBabyAllInfoUrl(String method, String versionName, String deviceid,String userId,String babyid) {
		// Builds the same parameter set as DeleteBabyInfoUrl. The two URLs differ in the method
		// value passed in, and therefore also in sign.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("user", userId);
		map.put("babyid", babyid);
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The query repeats id, user and babyid after sign, in the same order as
		// DeleteBabyInfoUrl.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid +"&user="+userId+"&babyid="+babyid;
		return path;
	
	}
	/**
	 * 宝宝信息的更新
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param babyid
	 * @param userId
	 * @param nickname
	 * @param birthday
	 * @param sex
	 * @param height
	 * @param weight
	 * @return 宝宝信息更新的路径
	 */
	public static String updateBabyInfoUrl(String method,String versionName, String deviceid,String babyid,String userId,String nickname,
			String birthday,String sex,String height,String weight) {
		// Builds the update request for a baby. babyid, user and nickname are always sent;
		// birthday, sex, height and weight are each optional on the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String height1 = "";
		String weight1 = "";
		String birthday1 = "";
		String sex1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		map.put("babyid", babyid);
		map.put("user", userId);
		// nickname is signed in raw form here and encoded only in the URL below.
		map.put("nickname", nickname);
		if(!"".equals(birthday)){
			map.put("birthday", birthday);
			birthday1 = "&birthday="+birthday;
		}
		if(!"".equals(sex)){
			map.put("sex", sex);
			sex1 = "&sex="+sex;
		}
		
		if(!"".equals(height)){
			map.put("height", height);
			height1 = "&height="+height;
		}
		if(!"".equals(weight)){
			map.put("weight", weight);
			weight1 = "&weight="+weight;
		}
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The fragments follow babyid, user and nickname in a fixed order. The signing order
		// instead runs appkey, babyid, birthday, format, height, id, method, nickname, sex,
		// timestamp, user, v, weight when everything is present.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + "&babyid="+babyid +"&user="+userId+"&nickname="+MyHttpUtils.encode(nickname)+birthday1+sex1+height1+weight1;
		return path;
	
	}
	
	/**
	 * 宝宝与妈妈的关系
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @param babyid
	 * @return  宝宝与妈妈的关系请求的路径
	 */
	public static String getRelationWithBabyUrl(String method, String versionName, String deviceid,String userId,String babyid) {
		// Builds a relation lookup request. user and babyid are each optional on the empty string,
		// while id is always sent.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user1 = "";
		String babyid1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		if(!"".equals(userId)){
			map.put("user", userId);
			user1 = "&user="+userId;
		}
		if(!"".equals(babyid)){
			map.put("babyid", babyid);
			babyid1 = "&babyid="+babyid;
		}
		
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// With both optional values empty, the URL ends with id.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + user1 + babyid1;
		return path;
	
	}
	
	/**
	 * 收藏或者删除收藏
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @param cateid
	 * @param topid 
	 * @return 收藏或者删除收藏的路径
	 */
	public static String updateOrDeleteFamilyUrl(String method, String versionName, String deviceid,String userId,String cateid,String topid) {
		// Builds a request to add or remove a favourite. cateid is always sent; user and topid are
		// sent only when not the empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user1 = "";
		String topid1 = "";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		if(!"".equals(userId)){
			map.put("user", userId);
			user1 = "&user="+userId;
		}
		map.put("cateid", cateid);
		// topid sorts after timestamp ('ti' comes before 'to') and before v.
		if(!"".equals(topid)){
			map.put("topid", topid);
			topid1 = "&topid="+topid;
		}
		
		
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// cateid sits between the two optional fragments in the query, while in the signed text it
		// follows appkey.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + user1 + "&cateid="+cateid+topid1;
		return path;
	
	}
	
	
	/**
	 * 实时直播间加入活动
	 * @param method
	 * @param versionName
	 * @param deviceid
	 * @param userId
	 * @param activity_id
	 * @param pageno
	 * @param pagesize
	 * @param type
	 * @return 加入活动的请求路径
	 */
	public static String JoinOnLineActivityUrl(String method, String versionName, String deviceid,String userId,String activity_id,String pageno,String pagesize,String type) {
		// Builds a join request with paging. activityid is always sent, and user, pageno, pagesize
		// and type are each optional on the empty string, each tracked by its own fragment
		// variable.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);
		String sign = "";
		String user1 = "";
		String pageno1 = "";
		String pagesize1 ="";
		String type1 ="";
	
		// 构造集合，对参数按照字母的顺序进行排序
		TreeMap<String, String> map = new TreeMap<String, String>();
		// 构建参数
		map.put("method", method);
		map.put("timestamp", dateTime);
		map.put("format", "json");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("v", versionName);
		map.put("id", deviceid);
		if(!"".equals(userId)){
			map.put("user", userId);
			user1 = "&user="+userId;
		}
		map.put("activityid", activity_id);
		// An empty pageno is dropped from both the map and the URL rather than sent as an empty
		// value; pagesize and type work the same way.
		if(!"".equals(pageno)){
			map.put("pageno", pageno);
			pageno1 = "&pageno="+pageno;
		}
		if(!"".equals(pagesize)){
			map.put("pagesize", pagesize);
			pagesize1 = "&pagesize="+pagesize;
		}
		if(!"".equals(type)){
			map.put("type", type);
			type1 = "&type="+type;
		}
	
		// 按照要求的格式拼接参数
		Set<java.util.Map.Entry<String, String>> entrySet = map.entrySet();
		Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			java.util.Map.Entry<String, String> me = iterator.next();
			Object k = me.getKey();
			Object v = me.getValue();
			// With all parts present, the signed text runs activityid A appkey K format json id D
			// method M pageno P pagesize S timestamp T type X user U v V, where K is the app key
			// string.
			if (null != v && v != "") {
				sign = sign + k + v;
			}
		}
	
		sign = Md5Utils.Md5("YOUR_APP_KEY" + sign + "YOUR_APP_KEY");
	
		// The fragments come in the order user, activityid, pageno, pagesize, type. Only
		// activityid is written with its name unconditionally.
		String path = URI + "?method=" + method + "&timestamp=" + dateTime + "&format" + "=json&" + "appkey=" + "YOUR_APP_KEY"
				+ "&v=" + versionName + "&sign=" + sign + "&id=" + deviceid + user1 + "&activityid="+activity_id+pageno1+pagesize1+type1;
		return path;
	
	}

	
}
