/*
 * Draws a vertical strip of the letters A to Z plus '#' that serves as a fast scroller for an
 * XListView of contacts. Touching or dragging maps the finger's Y to a letter, shows that letter
 * in a popup TextView held by the window manager, and jumps the list to that letter's section.
 * Scrolling the list highlights the letter of the first visible contact's pinyin name. setListView
 * supplies the list that both directions work with, and the popup is added and removed as the view
 * attaches to and detaches from the window.
 */
package com.privetix.lovedating.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.ContactAdapter;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 侧滑字母索引
 */
public class SideBar extends View implements View.OnTouchListener {

	/**
	 * 27 entries; currentItem holds an index into this list.
	 */
	private List<Character> letters;

	private TextView mDialogText;
	private WindowManager mWindowManager;

	/**
	 * Index of the letter drawn in selectColor; a value of -1 from onScroll highlights no letter.
	 */
	private int currentItem = 0;

	private int unSelectColor = 0xff858c94;

	private int selectColor = 0xffff0000;

	private XListView listView;
	private Context context;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SideBar(Context context) {
		this(context, null);
	}

	private void init() {
		letters = toList(new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z', '#' });

		mDialogText = (TextView) LayoutInflater.from(context).inflate(R.layout.text_dialog,
				null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The letter popup is added to the window at construction, removed when the bar is
		// detached and added again when it is reattached. It is neither focusable nor touchable,
		// so touches pass through it.
		mWindowManager.addView(mDialogText, lp);

		setOnTouchListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The popup may still be in the window from construction, so it is added only when it has
		// no parent.
		if (mDialogText.getParent() == null) {
			mWindowManager.addView(mDialogText, mDialogText.getLayoutParams());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed at once, before the view finishes detaching, so the popup does not stay in the
		// window after this bar is gone.
		mWindowManager.removeViewImmediate(mDialogText);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(26);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		float widthCenter = getMeasuredWidth() / 2;

		// Integer division happens before the conversion to float: 810 px over 27 letters gives 30
		// px slots, and letter i's baseline is drawn at (i+1)*30.
		float height = getMeasuredHeight() / letters.size();

		for (int i = 0; i < letters.size(); i++) {
			if (currentItem == i) {
				paint.setColor(selectColor);
			} else {
				paint.setColor(unSelectColor);
			}
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter, (i + 1)
					* height, paint);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// Uses the same slot size as onDraw: with 30 px slots, y 95 gives 95/30 = 3, which is
			// 'D'. Drags above or below the bar are clamped to 'A' or '#'.
			currentItem = y / (getMeasuredHeight() / letters.size());
			if (currentItem >= letters.size()) {
				currentItem = letters.size() - 1;
			} else if (currentItem < 0) {
				currentItem = 0;
			}

			mDialogText.setText("" + String.valueOf(letters.get(currentItem)));
			mDialogText.setVisibility(View.VISIBLE);

			setBackgroundColor(Color.rgb(187, 187, 187));

			try {
				// The list jumps only when its adapter (inside XListView's header and footer) is a
				// ContactAdapter with items. An index of -1 means no section exists for that letter.
				ContactAdapter adapter = (ContactAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
				if (adapter.getCount() > 0) {
					int listIndex = adapter.getSectionForPosition(letters
							.get(currentItem));
					if (listIndex != -1) {

						// The section index counts only the wrapped adapter's rows, so the list's
						// header views are added to reach the right position.
						listView.setSelection(listIndex + listView.getHeaderViewsCount());
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			invalidate();
			break;

		// Lifting the finger hides the popup and clears the grey background set while pressing.
		case MotionEvent.ACTION_UP:
			mDialogText.setVisibility(View.INVISIBLE);
			setBackgroundColor(0x00000000);
			break;

		default:
			break;
		}

		// Consuming every event keeps the gesture's move and up actions coming to this listener.
		return true;
	}

	public void setListView(XListView listView) {
		this.listView = listView;
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					ContactAdapter adapter = (ContactAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
					// Any failure, such as an index out of range, is caught and the highlight stays
					// as it was.
					Contact contact = adapter.getContacts().get(
							Math.max(0, firstVisibleItem - listView.getHeaderViewsCount()));
					String firstZm = PingYinUtil.getPingYin(contact.getName())
							.toUpperCase();

					if (TextUtils.isEmpty(firstZm)) {
						currentItem = 0;
					} else {
						// indexOf gives -1 for a first character outside the letters, such as a
						// digit, and then no letter is drawn highlighted.
						currentItem = letters.indexOf(firstZm.charAt(0));
					}

					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns null for a null or empty array. init always passes the 27 characters, so letters is
	 * set afterwards.
	 */
	private List<Character> toList(char[] letters) {
		List<Character> letterList = null;
		if (letters != null && letters.length >= 1) {
			letterList = new ArrayList<Character>();
			for (char l : letters) {
				letterList.add(l);
			}
		}

		return letterList;
	}
}
