/*
 * Shows a dialog-sized screen over the lock screen, waking the display and keeping it on, with its
 * content box sized from the display. The back key briefly takes a dim wake lock and closes the
 * screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.privetix.lovedating.R;

public class LockShowActivity extends Activity {
	private Context mcontext;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		mcontext = LockShowActivity.this;
		// Must run before setContentView, because the platform throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lockshow);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// 获取外层布局
		RelativeLayout contentrl = (RelativeLayout) findViewById(R.id.contentrl);
		// 设置宽度和高度
		contentrl.getLayoutParams().width = width * 5 / 6;
		// Integer math on the display size: on a 1080 by 1920 display the box becomes 900 wide and
		// 1152 tall.
		contentrl.getLayoutParams().height = height * 3 / 5;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			PowerManager powerManager = (PowerManager) mcontext.getSystemService(Context.POWER_SERVICE);
			// 获取PowerManager.WakeLock对象,最后的是LogCat里用的Tag
			PowerManager.WakeLock wakeUpScreen = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
			// The lock is taken and released at once, just before finish.
			wakeUpScreen.acquire();
			wakeUpScreen.release();
			this.finish();
			break;
		}
		}

		// Returns false for every key, back included, so no key press is reported as consumed
		// here.
		return false;
	}

}
