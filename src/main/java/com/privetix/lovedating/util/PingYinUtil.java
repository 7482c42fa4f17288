/*
 * Converts Chinese text with pinyin4j, one char at a time: getPingYin joins full lowercase
 * toneless syllables and getFirstSpell keeps only each syllable's first letter. Both trim the
 * input first and keep any char without a reading as is. toPinyin is the single lookup both use.
 */
package com.privetix.lovedating.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PingYinUtil {

	/**
	 * 汉字转成全拼（小写，无声调），其他字符原样保留
	 */
	public static String getPingYin(String inputString) {
		StringBuilder output = new StringBuilder();
		// inputString must not be null; leading and trailing whitespace is dropped, inner spaces
		// stay.
		for (char c : inputString.trim().toCharArray()) {
			String pinyin = toPinyin(c);
			// Chars with no reading, such as digits and Latin letters, are copied unchanged.
			output.append(pinyin != null ? pinyin : String.valueOf(c));
		}
		return output.toString();
	}

	/**
	 * 汉字取拼音首字母，其他字符原样保留
	 */
	public static String getFirstSpell(String inputString) {
		StringBuilder output = new StringBuilder();
		for (char c : inputString.trim().toCharArray()) {
			String pinyin = toPinyin(c);
			// Only the first letter of the first reading is taken, so each Chinese char adds
			// exactly one char.
			output.append(pinyin != null ? pinyin.charAt(0) : c);
		}
		return output.toString();
	}

	// 单个汉字的拼音（小写，无声调），不是汉字时返回 null
	private static String toPinyin(char c) {
		// A fresh format object is built for every character.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V spells ü as "v", so such syllables come out as plain ASCII.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyin != null && pinyin.length > 0) {
				// pinyin4j gives null for non-Chinese chars; for chars with several readings only
				// the first is used.
				return pinyin[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
