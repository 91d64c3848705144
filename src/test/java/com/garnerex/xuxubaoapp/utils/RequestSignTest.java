/*
 * Recomputes the sign parameter of URLs built by three request builders and compares it with the
 * sign each builder wrote.
 */
package com.garnerex.xuxubaoapp.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** The sign in a URL built by each builder family is the MD5 of key + sorted non-empty k+v + key (API.md §1.3). */
public class RequestSignTest {

	@Test
	public void signOfBuiltUrlsIsMd5OfSortedParametersWrappedInKey() throws Exception {
		checkSign(ZwhHttpUtils.getDataByUrl(1, 10, "dev1", "", "7", "xty.getpushlog.get", "", ""));
		checkSign(MyHttpUtils.getDataByBabyId(MyHttpConfig.HttpGet, "1", "10", "dev1",
				MyHttpConfig.userdynamic, "", "5", "7"));
		checkSign(MyGetDataHttpUtils.getRelationWithBabyUrl("xty.relationlist.get", "1.0", "dev1", "7", "5"));
	}

	/**
	 * Splits the query on & and =, then keeps non-empty values in key order, with V renamed to v.
	 * It hashes appkey, then each key and value, then appkey again. For a=1&b=&appkey=K the hashed
	 * string is "Ka1appkeyKK". The digest is printed as 32 lowercase hex digits, zero-padded by
	 * %032x. Values are used exactly as written in the URL, without decoding.
	 */
	private static void checkSign(String url) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		String sign = null;
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			String k = pair.substring(0, eq), v = pair.substring(eq + 1);
			if (k.equals("sign")) {
				sign = v;
			} else if (!v.isEmpty()) {
				params.put(k.equals("V") ? "v" : k, v);
			}
		}
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			s.append(e.getKey()).append(e.getValue());
		}
		String key = params.get("appkey");
		byte[] md5 = MessageDigest.getInstance("MD5").digest((key + s + key).getBytes("UTF-8"));
		assertEquals(url, String.format("%032x", new BigInteger(1, md5)), sign);
	}
}
