/*
 * Builds the signed GET address for one page of user dynamics. Parameters go into a key-sorted
 * map, and each non-empty pair is joined as key then value. The joined text is wrapped in XTY on
 * both sides and MD5-hashed, and the hash becomes the sign query parameter alongside the same
 * timestamp and ids.
 */
package com.garnerex.xuxubaoapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 成长首页请求工具类
 *
 */

public class ChengZhangShouYeHttpUtils {

	// 获得用户动态信息
	public static String getChengZhangShouYeUrl(int page, int pagesized,
			String deviceid, String userid) {

		String pageno = page + "";
		String pagesize = pagesized + "";

		String sign = "";
		// The timestamp is fourteen digits, from year through second; the same string is both
		// signed and sent, so the server can recompute the hash.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateTime = formatter.format(curDate);

		// TreeMap iterates keys alphabetically, so the signed text begins appkeyXTYformatjsonid
		// followed by the device id, whatever order the puts use.
		TreeMap<String, String> tree = new TreeMap<String, String>();
		tree.put("method", MyHttpConfig.userdynamic);
		tree.put("timestamp", dateTime);
		tree.put("format", "json");
		tree.put("appkey", "XTY");
		tree.put("v", "1.0");
		tree.put("id", deviceid);
		// The user pair only enters the signature when the id is non-null and non-empty.
		if (userid != null && !userid.equals("")) {
			tree.put("user", userid);
		}
		tree.put("pagesize", pagesize);
		tree.put("pageno", pageno);
		Set set = tree.entrySet();

		Iterator it = set.iterator();

		// 按键名排序拼接非空参数作为签名原文
		while (it.hasNext()) {

			Map.Entry entry = (Map.Entry) it.next();

			Object skey = entry.getKey();
			Object svalue = entry.getValue();
			if (svalue != null && svalue != "") {
				sign = sign + skey + svalue;

			}

		}
		sign = "XTY" + sign + "XTY";
		System.out.println("sign  " + sign);
		sign = Md5Utils.Md5(sign);

		String result = "http://192.168.1.234:8080/XuanTaiYi/Api/Default.aspx?method=xty.userdynamic.get"
				+ "&timestamp=" + dateTime + "&format=json&appkey=XTY&V=1.0"
				+ "&sign=" + sign + "&id=" + deviceid + "&user=" + userid
				+ "&pageno=" + pageno + "&pagesize=" + pagesize;

		System.out.println(result);

		return result;

	}

}
