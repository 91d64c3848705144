package com.garnerex.xuxubaoapp.utils;

import java.security.MessageDigest;

/**
 * MD5加密：32位小写十六进制
 */
public class Md5Utils {
	public static String Md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
