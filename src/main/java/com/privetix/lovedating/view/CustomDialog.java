/*
 * A title-less dialog with a centred message and up to two equal-width buttons, built in code. The
 * Builder stores text and listeners, then create builds the layout; each button calls its listener
 * with the dialog and its button constant and then always dismisses the dialog.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 提示框：一段文字，下面“确定”“取消”两个按钮，用 Builder 建 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so dialogs come only from Builder.create.
	 */
	private CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Each setter returns the builder for chaining; nothing is built until create.
	 */
	public static class Builder {
		private final Context context;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must run before setContentView, since window features can't be requested once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16 dp converted to pixels for the current screen density.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			TextView msg = new TextView(context);
			msg.setText(message);
			msg.setGravity(Gravity.CENTER);
			msg.setPadding(0, 0, 0, pad);
			root.addView(msg);
			LinearLayout buttons = new LinearLayout(context);
			root.addView(buttons);
			// Positive is added first, so it sits on the left and negative on the right.
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(root);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set is skipped, so a builder with neither shows only
			// the message.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Passing the button constant lets one listener tell the buttons apart.
						listener.onClick(dialog, which);
					}
					// Dismissal always follows the listener, with or without a listener.
					dialog.dismiss();
				}
			});
			// Zero width plus weight 1 splits the row evenly between the buttons present.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
