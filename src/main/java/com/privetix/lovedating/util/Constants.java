/*
 * Shared string keys for the stored current user and for reply details passed in a bundle, plus
 * the external-storage photo directory, resolved once when the class loads.
 */
package com.privetix.lovedating.util;

import android.os.Environment;

/**
 * 常量：pysp 中的用户键、回复参数键、图片目录
 */
public class Constants {

	// pysp 中保存的当前用户信息
	public static final String USER_TEL = "usertel";
	public static final String USER_NICKNAME = "usernickname";
	public static final String USER_ICON = "icon";

	// 回复某条评论时 bundle 中的键
	public static final String REPLY_TEL = "reply_tel";
	public static final String REPLY_NAME = "reply_name";
	public static final String REPLY_ICON = "reply_icon";

	/** 图片目录，以分隔符结尾（调用处直接拼接文件名） */
	public static final String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/py/photo/";
}
