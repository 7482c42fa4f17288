/*
 * A TextView whose onTouchEvent returns true only when LocalLinkMovementMethod, running inside
 * super.onTouchEvent, finds a ClickableSpan under the finger and sets linkHit. Any other touch
 * returns false, so the list row behind the text gets it. The movement method selects the link on
 * down and clicks it on up. Off a link it clears the selection and lets Touch handle scrolling.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带可点击文字（ClickableSpan）的 TextView，放在列表项里：只有点中可点击文字时才消费触摸，
 * 其余触摸交还给列表项。配合 LocalLinkMovementMethod 使用。
 */
public class TextViewFixTouchConsume extends TextView {

	/**
	 * Cleared before each event and set during super.onTouchEvent, so the value returned reflects
	 * only the current event.
	 */
	boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Turns the touch point into layout coordinates: padding is removed and the
				// current scroll is added back.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				android.text.Layout layout = widget.getLayout();
				int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					// On down the link's text is selected as a highlight; on up the span's onClick
					// runs.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				}
				// Off a link, Touch still scrolls the text, but false is returned so the event is
				// not counted as used.
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				return false;
			}
			// Moves and other actions go straight to Touch and are not checked against links.
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
