/*
 * Shows short or long Android toasts from either a literal message or a string resource id, using
 * the given context.
 */
package com.privetix.lovedating.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具
 *
 */
public class ToastUtil {
	
	public static void showLongToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongToastById(Context context,int id){
		// The id is resolved through the context's resources. The call then goes to the
		// literal-text variant so that both paths show the toast the same way.
		String msg = context.getResources().getString(id);
		showLongToast(context,msg);
	}
	
	public static void showShortToastById(Context context,int id){
		String msg = context.getResources().getString(id);
		showShortToast(context,msg);
	}
	

}
