/*
 * Draws a vertical A–Z-plus-'#' index and lets a touch pick a letter. On a pick it highlights the
 * letter, shows it in a floating hint window and scrolls the attached ListView to that letter's
 * section. Scrolling works the other way too: setListView installs a scroll listener that
 * highlights the letter matching the first visible contact's pinyin. The shared field currentItem
 * carries the highlighted index between touch, scroll and onDraw. The hint TextView lives in its
 * own window, added at construction and re-added or removed as this view is attached or detached.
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
import android.widget.ListView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.LaunchGroupChatActivity;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSidebar extends View implements View.OnTouchListener {

	/**
	 * 27 entries: 'A' to 'Z' at indices 0–25, then '#' at 26. Each one gets an equal slice of the
	 * view's height.
	 */
	private List<Character> letters;
	private ListView listView;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	/**
	 * The index into letters that onDraw paints in selectColor.
	 */
	private int currentItem = 0;
	private int unSelectColor = 0xff858c94;
	private int selectColor = 0xffff0000;

	private Context context;

	/**
	 * Constructor
	 *
	 * @param context
	 * @param attrs
	 */
	public ChatGroupSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public ChatGroupSidebar(Context context) {
		this(context, null);
	}

	private void init() {
		letters = toList(new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' ,'#'});
		mDialogText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.text_dialog, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 悬浮显示当前字母的提示窗
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
				// The hint window is added at construction, removed when this view is detached
				// and added again when it is reattached.
				mWindowManager.addView(mDialogText, lp);
		setOnTouchListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skips the add when the window added in init is still present, so the first attach does
		// not add the hint twice.
		if (mDialogText.getParent() == null) {
			mWindowManager.addView(mDialogText, mDialogText.getLayoutParams());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDialogText.getParent() != null) {
			mWindowManager.removeViewImmediate(mDialogText);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(26);

		paint.setStyle(Paint.Style.FILL);

		paint.setTextAlign(Paint.Align.CENTER);

		final float widthCenter = getMeasuredWidth() / 2;
		// The row height comes from integer division of the measured height by 27. Letter i is
		// drawn with its baseline at the bottom of row i. For example, at 540px each row is 20px,
		// 'A' sits at y=20 and '#' at y=540.
		final float height = getMeasuredHeight() / letters.size();

		for (int i = 0; i < letters.size(); i++) {
			if (currentItem == i) {
				paint.setColor(selectColor);
			} else {
				paint.setColor(unSelectColor);
			}
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter,
					height * (i + 1), paint);

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 显示“挑中显示窗”
		case MotionEvent.ACTION_MOVE:

			final int y = (int) event.getY();
			final int height = getMeasuredHeight() / letters.size();
			// Maps the touch to a row by integer division. For example, with 20px rows, y=105
			// gives 5, which is 'F'. Touches above or below the view are clamped to the first or
			// last letter.
			currentItem = y / height;

			if (currentItem >= letters.size()) {
				currentItem = letters.size() - 1;
			} else if (currentItem < 0) {
				currentItem = 0;
			}
			// 往 dianlog中放内容
			mDialogText.setText(""
					+ String.valueOf(letters.get(currentItem)));
			mDialogText.setVisibility(View.VISIBLE);
			// 设置右侧触摸监听颜色
			setBackgroundColor(Color.rgb(187,187,187));
			try {
				// The jump only works with that activity's adapter. A different adapter throws
				// ClassCastException, which is swallowed, so the letter is still highlighted and
				// the list just does not move.
				LaunchGroupChatActivity.ListAdapter adapter = (LaunchGroupChatActivity.ListAdapter) listView.getAdapter();
				if (adapter.getCount() > 0) {
					int  t =adapter.getSectionForPosition(letters.get(currentItem));
					// A result of -1 leaves the list where it is.
					if(t!=-1)listView.setSelection(t);
				}

			} catch (java.lang.ClassCastException e) {

			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// 隐藏“挑中显示窗”
			mDialogText.setVisibility(View.INVISIBLE);
			// set the background to transparent
			this.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}

		// Always consumes the event, so this view keeps receiving the MOVE and UP events of the
		// gesture.
		return true;
	}

	public void setListView(ListView listView) {

		this.listView = listView;
		// Sets the list's scroll listener, replacing any listener already set on it.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				try {
					LaunchGroupChatActivity.ListAdapter adapter =(	LaunchGroupChatActivity.ListAdapter ) view.getAdapter();

					Contact c = adapter.getContacts().get(firstVisibleItem);
					// The first character of the upper-cased pinyin of the first visible contact's
					// name is looked up in letters.
					String firstZm =	PingYinUtil.getPingYin(c.getName()).toUpperCase();

					// 如果用户没有设置
					if (TextUtils.isEmpty(firstZm)) {
						currentItem = 0;
					} else {

						currentItem = letters.indexOf(firstZm
								.charAt(0));

					}
					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * 取数组在集合中
	 *
	 * @param letters
	 * @return
	 */
	private List<Character> toList(char[] letters) {
		List<Character> letterList;
		// Returns null for a null or empty array instead of an empty list.
		if (letters == null || letters.length < 1) {
			letterList = null;
		} else {
			letterList = new ArrayList<Character>();
			for (char l : letters) {
				letterList.add(l);
			}
		}
		return letterList;
	}
}
