/*
 * A copy of the index strip bound to a plain ListView whose adapter is a ContactAdapter. The 27
 * entries, A to Z then '#', are drawn in equal bands; touching one shows it in a WindowManager
 * popup, greys the strip, and scrolls the list to that entry's section. The scroll listener from
 * setListView highlights the initial of the first visible contact's pinyin name. currentItem links
 * the touch path, the scroll path and onDraw, and a list has to be bound before the strip is
 * touched.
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
import com.privetix.lovedating.adapter.ContactAdapter;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListViewSideBar2 extends View implements View.OnTouchListener
{
	private List<Character> letters;
	/**
	 * The touch path keeps this within 0..26; the scroll path may set it to -1, which highlights
	 * nothing.
	 */
	private int currentItem = 0;
	private int unSelectColor = 0XFF858C94;
	private int selectColor = 0XFFFF0000;
	/**
	 * Floating letter popup, created once in init and kept in the WindowManager while the strip is
	 * attached.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private int textsize = 26;
	private ListView listView;
	private Context context;
	
	public SwipeMenuListViewSideBar2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	public SwipeMenuListViewSideBar2(Context context)
	{
		this(context, null);
	}

	private void init()
	{
		letters = toList(new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z', '#' });
		// Inflated without a parent so it can be handed straight to the WindowManager.
		mDialogText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.text_dialog, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Not focusable and not touchable, so the overlay only displays and never takes the drag.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		setOnTouchListener(this);
	}

	public int getTextsize()
	{
		return textsize;
	}

	public void setTextsize(int textsize)
	{
		this.textsize = textsize;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Re-adds the popup after a detach removed it; a view that already has a parent cannot be
		// added again.
		if (mDialogText.getParent() == null)
		{
			mWindowManager.addView(mDialogText, mDialogText.getLayoutParams());
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (mDialogText.getParent() != null)
		{
			// The popup is removed before super runs, so the overlay goes away together with the
			// strip.
			mWindowManager.removeViewImmediate(mDialogText);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		p.setTextSize(getTextsize());
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		// Integer division: 810 px over 27 entries gives 30, with baselines at 30, 60 ... 810.
		float height = getMeasuredHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++)
		{
			if (currentItem == i)
			{
				p.setColor(selectColor);
			} else
			{
				p.setColor(unSelectColor);
			}
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter,
					(i + 1) * height, p);
		}
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// With 30 px bands, y = 200 gives 200/30 = 6, which is 'G'.
			currentItem = y / (getMeasuredHeight() / letters.size());

			// Clamping keeps the index usable for letters.get: y = 900 gives 30, which becomes 26,
			// and y = -40 gives -1, which becomes 0.
			if (currentItem >= letters.size())
			{
				currentItem = letters.size() - 1;
			} else if (currentItem < 0)
			{
				currentItem = 0;
			}
			mDialogText.setText("" + String.valueOf(letters.get(currentItem)));
			mDialogText.setVisibility(View.VISIBLE);
			setBackgroundColor(Color.rgb(187, 187, 187));
			try
			{
				// Any other adapter type ends in the ClassCastException catch, which only redraws
				// the strip.
				ContactAdapter adapter = (ContactAdapter) listView
						.getAdapter();
				if (adapter.getCount() > 0)
				{
					// Section lookup goes through ContactAdapter, as does the scroll listener below.
					int listIndex = adapter
							.getSectionForPosition(letters.get(currentItem));
					if (listIndex != -1)
					{
						listView.setSelection(listIndex);
					}
				}
			} catch (ClassCastException e)
			{
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			mDialogText.setVisibility(View.INVISIBLE);
			// Clearing to 0 makes the background transparent again after the finger lifts.
			setBackgroundColor(0);
			break;
		default:
			break;
		}
		// Always true, so the strip consumes every touch and the gesture stream continues after
		// ACTION_DOWN.
		return true;
	}

	public void setListView(ListView listView)
	{
		this.listView = listView;
		// Installing this listener replaces whatever scroll listener the list already had.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				try
				{
					ContactAdapter adapter = (ContactAdapter) view.getAdapter();
					if (adapter.getContacts() != null && adapter.getContacts().size() > 0)
					{
						// The visible position is used directly as an index into the contact list;
						// failures are caught and only printed.
						Contact contact = (Contact)adapter.getContacts().get(firstVisibleItem);
						String firstZm = PingYinUtil.getPingYin(contact.getName()).toUpperCase();
						// A name with empty pinyin selects index 0, 'A'.
						if(TextUtils.isEmpty(firstZm)){
							currentItem = 0;
						}else{
							currentItem = letters.indexOf(firstZm.charAt(0));
						}
						invalidate();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Returns null for null or empty input, otherwise a new list of boxed chars in the same order.
	 */
	private List<Character> toList(char[] letter)
	{
		if (letter == null || letter.length < 1)
		{
			return null;
		}

		List<Character> data = new ArrayList<Character>();
		for (char l : letter)
		{
			data.add(l);
		}
		return data;
	}

}
