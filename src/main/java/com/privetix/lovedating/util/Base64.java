/*
 * Wraps the JDK Base64 coder: encode emits the standard alphabet, while decode first drops CR and
 * LF bytes and returns null, instead of throwing, when the text is not valid Base64.
 */
package com.privetix.lovedating.util;

/**
 * Base64 编解码；decode 遇到非法输入返回 null
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		try {
			// 忽略换行
			String s = new String(data, "US-ASCII").replace("\r", "").replace("\n", "");
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
