/*
 * Loads one raw resource in key=value properties format and returns the value for a key.
 */
package com.privetix.lovedating.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/** 从 raw 资源（key=value 格式）读取 key 对应的值 */
	public static String readData(Context context, String key, int rawId) {
		Properties props = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			props.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Gives null for a missing key, and also when reading failed, since the catch leaves the
		// properties empty or partly loaded.
		return props.getProperty(key);
	}
}
