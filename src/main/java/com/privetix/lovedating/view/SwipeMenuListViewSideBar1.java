/*
 * A vertical index strip that draws 27 entries, A to Z then '#', in equal bands down its height,
 * and links them to a SwipeMenuListView. Touching or dragging picks the band under the finger,
 * shows that character in a floating TextView held by the WindowManager, shades the strip grey,
 * and asks the list's PyContactAdapter for that section's position so the list jumps there.
 * Scrolling works the other way: the listener installed by setListView turns the first visible
 * contact's name into pinyin and highlights its initial. Touch, scroll and onDraw all share
 * currentItem, and setListView has to run before the first touch.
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
import com.privetix.lovedating.adapter.PyContactAdapter;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.PingYinUtil;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListViewSideBar1 extends View implements View.OnTouchListener
{
	private List<Character> letters;
	/**
	 * Highlighted index: touch clamps it to 0..26, while the scroll path stores letters.indexOf,
	 * which is -1 for an initial outside the list, so no entry is drawn in the select colour.
	 */
	private int currentItem = 0;
	private int unSelectColor = 0XFF858C94;
	private int selectColor = 0XFFFF0000;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * Pixel size read by onDraw; setTextsize does not call invalidate, so a new size shows on the
	 * next redraw.
	 */
	private int textsize = 26;
	private SwipeMenuListView listView;
	private Context context;
	
	public SwipeMenuListViewSideBar1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	public SwipeMenuListViewSideBar1(Context context)
	{
		this(context, null);
	}

	private void init()
	{
		letters = toList(new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z', '#' });
		// Inflated with no parent, so the WindowManager becomes its only parent once it is added.
		mDialogText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.text_dialog, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// The overlay is neither focusable nor touchable, so it takes no input and the strip keeps
		// receiving the drag under it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		setOnTouchListener(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Adds the popup only if detaching removed it, because addView on a view that already has
		// a parent fails.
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
			mWindowManager.removeViewImmediate(mDialogText);
		}
		super.onDetachedFromWindow();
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
	protected void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		p.setTextSize(getTextsize());
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		// Integer band height: a 540 px view gives 540/27 = 20, and each baseline lands at
		// (i+1)*20, the bottom of its band.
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
			// Same band size as onDraw: with 20 px bands, y = 95 gives 95/20 = 4, which is 'E'.
			currentItem = y / (getMeasuredHeight() / letters.size());

			// A drag past either edge still selects an end entry: y = 600 gives 30, which becomes
			// 26 ('#'), and y = -25 gives -1, which becomes 0.
			if (currentItem >= letters.size())
			{
				currentItem = letters.size() - 1;
			} else if (currentItem < 0)
			{
				currentItem = 0;
			}
			mDialogText.setText("" + String.valueOf(letters.get(currentItem)));
			mDialogText.setVisibility(View.VISIBLE);
			// Grey stays on while the finger is down; ACTION_UP resets it to 0, which is
			// transparent.
			setBackgroundColor(Color.rgb(187, 187, 187));
			try
			{
				// If the adapter is not a PyContactAdapter, the cast fails, the catch only
				// redraws, and the list does not move.
				PyContactAdapter adapter = (PyContactAdapter) listView
						.getAdapter();
				if (adapter.getCount() > 0)
				{
					int listIndex = ((PyContactAdapter) adapter)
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
			setBackgroundColor(0);
			break;
		default:
			break;
		}
		// Returning true for ACTION_DOWN is what makes the later MOVE and UP events reach this
		// listener.
		return true;
	}

	public void setListView(SwipeMenuListView listView)
	{
		this.listView = listView;
		// A list holds one scroll listener, so this replaces any set earlier.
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
					PyContactAdapter adapter = (PyContactAdapter) ((PyContactAdapter) view
							.getAdapter());
					if (adapter.getContacts() != null && adapter.getContacts().size() > 0)
					{
						// firstVisibleItem is used directly as an index into getContacts(); any
						// exception here is printed and leaves the highlight unchanged.
						Contact contact = (Contact)adapter.getContacts().get(firstVisibleItem);
						String firstZm = PingYinUtil.getPingYin(contact.getName()).toUpperCase();
						if(TextUtils.isEmpty(firstZm)){
							// An empty pinyin string highlights the first entry, 'A'.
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
	 * Boxes the chars in order; null or empty input returns null.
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
