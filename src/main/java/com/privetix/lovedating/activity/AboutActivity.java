/*
 * Shows the app name followed by the installed version name, with a back button that closes the
 * screen.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privetix.lovedating.R;

/**
 * 关于界面：显示应用名称和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_about);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The version comes from PackageManager for this app's own package. If the lookup throws
		// NameNotFoundException, only the stack trace is printed and the label keeps its layout
		// text.
		try {
			tv_version.setText(getString(R.string.app_name) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
