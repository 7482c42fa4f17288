/*
 * Lets the user pick a marriage status on a wheel filled from the marriage string array, then
 * saves the chosen position to the server and, once the server accepts it, to the app's shared
 * preferences. Save starts the request and dismisses the dialog at once. The response callbacks
 * therefore run after the dialog is gone, and they report the outcome through toasts on the stored
 * context.
 */
package com.privetix.lovedating.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.FragmentBottomTabPager;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

public class ChoseMarriageDialog extends Dialog {
	private Context mcontext;
	private String selectedCity;
	private String name;
	private String[] ages;
	private WheelView ages_wheelview;
	EditText etName;

	public ChoseMarriageDialog(Context context, String name) {
		super(context, R.style.MyDialog_test);
		this.name = name;
		mcontext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_merrage);
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setText(name);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(clickListener);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(clickListener);
		ages_wheelview = (WheelView) findViewById(R.id.merrage_wheelview);
		ages = mcontext.getResources().getStringArray(R.array.marriage);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mcontext, ages);
		adapter.setTextSize(16);
		ages_wheelview.setViewAdapter(adapter);
		// Starts on the middle entry: with five labels, index 2.
		ages_wheelview.setCurrentItem(ages.length / 2);
		selectedCity = ages[ages.length / 2];
		ages_wheelview.setVisibleItems(5);
		ages_wheelview.setDrawShadows(true);
		ages_wheelview.setCyclic(false);
		ages_wheelview.setWheelBackground(R.color.white);
		ages_wheelview.setWheelForeground(R.color.bg_gray_chosed_transparent);

		Window window = getWindow();
		window.setWindowAnimations(R.style.screendialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Only the width changes, 100 pixels narrower than the screen; gravity keeps its default.
		wl.width = FragmentBottomTabPager.screenWidth - 100;
		window.setAttributes(wl);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				// The server and the preferences receive the wheel index, not the label shown.
				UpdateUserSingleProperty(ages_wheelview.getCurrentItem());
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			}
		}
	};

	private void UpdateUserSingleProperty(final int marriage) {
		// The phone number stored under usertel identifies the user; when none is stored, an empty
		// string is sent.
		String mytel = MyApplication.getApplication().sPreferences.getString(
				"usertel", "");
		RequestParams params = new RequestParams();
		params.put("tel", mytel);
		params.put("marriage", marriage);
		HttpUtil.post("/UpdateUserSingleProperty", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Closes the shared progress indicator in both callbacks; a null body then
						// shows no toast at all.
						CommonHelper.closeProgress();
						if (responseBody != null) {
							String result = new String(responseBody);
							// The preference is written only after the server reports success, so
							// the local value follows the server.
							if (CommonHelper.isResultTrue(result)) {
								SharedPreferences.Editor edit = MyApplication.getApplication().sPreferences
										.edit();
								edit.putInt("marriage", marriage);
								edit.commit();
								Toast.makeText(
										mcontext,
										"保存成功！",
										Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(
										mcontext,
										"保存失败,请重新设置！",
										Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CommonHelper.closeProgress();
						Toast.makeText(
								mcontext,
								"网络错误！",
								Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
