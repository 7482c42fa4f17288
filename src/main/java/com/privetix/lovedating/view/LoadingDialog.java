/*
 * A title-less dialog holding a progress spinner and, only when msg is non-empty, a line of text
 * beneath it.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中的转圈框，可带一行提示文字 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		super(context);
		// Requested before setContentView, which the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		// Null or empty text gives a spinner alone.
		if (!TextUtils.isEmpty(msg)) {
			TextView text = new TextView(context);
			text.setText(msg);
			root.addView(text);
		}
		setContentView(root);
	}
}
