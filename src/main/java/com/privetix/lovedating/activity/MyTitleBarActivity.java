/*
 * Base activity that puts a custom title bar at the top of the window, with back text, a centre
 * title and an optional "more" button. onCreate requests the custom-title window feature, and a
 * subclass then calls initTitleBar after setting its content. initTitleBar fills the three view
 * fields that the getters and listener setters use, so those return null or do nothing before it
 * runs.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privetix.lovedating.R;

public class MyTitleBarActivity extends Activity {
	private TextView back;
	private TextView title;
	private TextView more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request must come before setContentView, so subclasses call super.onCreate before
		// setting their layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

	}

	protected void initTitleBar(boolean canback, String backstr,
			String titlestr, boolean hasmore, String morestr,
			View.OnClickListener mlistener) {
		// Installs the title layout. Call this only after the subclass has set its content view.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_center_title);
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		more = (TextView) findViewById(R.id.more);
		// A null string keeps the text from the layout.
		if (backstr != null) {
			back.setText(backstr);
		}
		if (morestr != null) {
			more.setText(morestr);
		}
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				default:
					break;
				}
			}
		};
		// When canback is false, the back view is hidden and gets no listener.
		if (canback) {
			back.setOnClickListener(listener);
		} else {
			back.setVisibility(View.GONE);
		}
		if (titlestr != null) {
			title.setText(titlestr);
		} else {
			title.setVisibility(View.GONE);
		}
		// Asking for the more button without a listener throws IllegalArgumentException.
		if (hasmore) {
			if (mlistener == null) {
				throw new IllegalArgumentException("请为more按钮添加OnClickListener监听");
			} else {
				more.setOnClickListener(mlistener);
			}
		} else {
			more.setVisibility(View.GONE);
		}
	}

	protected void initTitleBar(boolean canback, String titlestr) {
		// Uses the "返回" back label and no more button. A null title hides the title view.
		initTitleBar(canback, "返回", titlestr, false, "",null);
	}

	protected TextView getBackView() {
		return back;
	}

	protected TextView getTitleView() {
		return title;
	}

	protected TextView getMoreView() {
		return more;
	}

	/**
	 * Replaces the default finish listener. Does nothing before initTitleBar has run.
	 */
	protected void setBackListener(View.OnClickListener listener) {
		if (back != null) {
			back.setOnClickListener(listener);
		}
	}

	protected void setTitleListener(View.OnClickListener listener) {
		if (title != null) {
			title.setOnClickListener(listener);
		}
	}

	protected void setMoreListener(View.OnClickListener listener) {
		if (more != null) {
			more.setOnClickListener(listener);
		}
	}
	
}
