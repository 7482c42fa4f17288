/*
 * Draws an A to Z plus '#' letter strip for a SwipeMenuListView, using the list's adapter directly
 * without a header wrapper, and with a settable text size. A flag records whether the popup letter
 * view is in the window manager, so attaching adds it and detaching removes it only when needed.
 * Touches pick a letter and move the list to its section. Scrolling highlights the letter of the
 * first visible contact, read through a PyContactAdapter.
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
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.ContactAdapter;
import com.privetix.lovedating.adapter.PyContactAdapter;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListViewSideBar extends View implements View.OnTouchListener {

	private List<Character> letters;

	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * True while mDialogText is in the window manager. It is set right after each add and cleared
	 * after each removal, so neither step is repeated.
	 */
	private boolean mDialogAdded;

	private int currentItem = 0;

	private int unSelectColor = 0xff858c94;

	private int selectColor = 0xffff0000;
	/**
	 * Text size given to the Paint in onDraw; a new value shows on the next draw.
	 */
	private int textsize=26;

	private SwipeMenuListView listView;
	private Context context;

	public SwipeMenuListViewSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SwipeMenuListViewSideBar(Context context) {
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
		mWindowManager.addView(mDialogText, lp);
		mDialogAdded = true;

		setOnTouchListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mDialogAdded) {
			mWindowManager.addView(mDialogText, mDialogText.getLayoutParams());
			mDialogAdded = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDialogAdded) {
			mWindowManager.removeViewImmediate(mDialogText);
			mDialogAdded = false;
		}
		super.onDetachedFromWindow();
	}
      
	public int getTextsize() {
		return textsize;
	}
	public void setTextsize(int textsize) {
		this.textsize = textsize;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(getTextsize());
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		float widthCenter = getMeasuredWidth() / 2;

		// The slot height uses integer division first: 540 px over 27 letters gives 20 px slots,
		// with letter i's baseline at (i+1)*20.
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
			// With 20 px slots, y 45 gives 2, which is 'C'. Values past either end are clamped to
			// the first or last letter.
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
				// The adapter is cast without unwrapping, and the section index is used as the
				// list position with no header offset. An adapter that is not a ContactAdapter
				// only causes a redraw.
				ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
				if (adapter.getCount() > 0) {
					int listIndex = adapter.getSectionForPosition(letters
							.get(currentItem));
					if (listIndex != -1) {

						listView.setSelection(listIndex);
					}
				}
			} catch (ClassCastException e) {
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			mDialogText.setVisibility(View.INVISIBLE);
			setBackgroundColor(0x00000000);
			break;

		default:
			break;
		}

		// Returning true keeps the gesture's later events coming to this listener.
		return true;
	}

	public void setListView(SwipeMenuListView listView) {
		this.listView = listView;
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// Any adapter other than a PyContactAdapter throws here, and the catch below
					// leaves the highlight unchanged.
					PyContactAdapter adapter = (PyContactAdapter) view.getAdapter();
					if(adapter.getContacts() != null && adapter.getContacts().size() > 0){
						// firstVisibleItem indexes the contacts directly, so position 12 reads the
						// thirteenth contact.
						Contact contact = adapter.getContacts().get(
								firstVisibleItem);
						String firstZm = PingYinUtil.getPingYin(contact.getName())
								.toUpperCase();

						if (TextUtils.isEmpty(firstZm)) {
							currentItem = 0;
						} else {
							// Gives -1 for a character outside A to Z and '#', which leaves no
							// letter highlighted.
							currentItem = letters.indexOf(firstZm.charAt(0));
						}

						invalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns null for a null or empty array; init passes the 27 characters.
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
