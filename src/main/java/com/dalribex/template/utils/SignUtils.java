/*
 * Builds a request signature. A fixed prefix, the URL's last path segment and the parameter values
 * in key order are joined and hashed with MD5, and the result is uppercase hex.
 */
package com.dalribex.template.utils;

import commonlibrary.volley.RequestMap;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SignUtils {

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * sign加密
	 * @param url 请求地址，取最后一段参与签名
	 * @param params 请求参数，按键排序后取值参与签名
	 */
	public static String generateSign(String url, RequestMap params) {
		ConcurrentHashMap<String,String> urlParams =  params.getUrlParams();
		// TreeMap sorts by key and only the values are appended, so the keys "b"="2" and "a"="1"
		// give "12".
		Map<String, String> sortParams = new TreeMap<>(urlParams);
		Set<Map.Entry<String, String>> entrys = sortParams.entrySet();

		StringBuilder basestring = new StringBuilder();
		for (Map.Entry<String, String> param : entrys) {
			basestring.append(param.getValue());
		}
		// e.g. the URL ".../user/login" adds "login"; a URL with no slash is used whole, because
		// lastIndexOf returns -1 and the substring then starts at 0.
		return md5("YOUR_SIGN_KEY".concat(url.substring(url.lastIndexOf("/")+1)
				.concat(basestring.toString())));
	}

	/**
	 * MD5，结果为大写十六进制
	 */
	public static String md5(String strSrc) {
		try {
			if (strSrc != null) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// getBytes() uses the platform's default charset, so the hash of non-ASCII text
				// depends on that charset.
				byte[] bt = md.digest(strSrc.getBytes());
				String strDes = toHex(bt);
				strDes=strDes.toUpperCase();
				return strDes;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		//把数组每一字节换成16进制连成md5字符串
		for (int i = 0; i < bytes.length; i++) {
			md5str.append(byteToHex(bytes[i]));
		}
		return md5str.toString();
	}

	private static String byteToHex(byte b) {
		int digital = b;
		// Java bytes are signed; adding 256 turns -1 into 255, which splits into 15 and 15 and
		// gives "ff".
		if (digital < 0) {
			digital += 256;
		}
		int d1 = digital / 16;
		int d2 = digital % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}
	
}
