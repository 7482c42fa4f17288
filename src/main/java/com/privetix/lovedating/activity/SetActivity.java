/*
 * Settings screen for chat message alerts, the notification ringtone and account actions. Three
 * toggles mirror the notification, sound and vibrate settings of the Easemob SDK model. Each
 * change is applied to the shared-preferences editor, to the EMChatOptions handed back to
 * EMChatManager, and to the HXSDKHelper model. Buttons open the certification-password and about
 * screens, run a version check, or ask to log out, which calls the server before the chat logout.
 * A tone chosen in the system picker arrives in onActivityResult and is applied the same way.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.DemoHXSDKModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 
 * 设置界面
 *
 */
public class SetActivity extends Activity implements View.OnClickListener {

	public RingtoneManager rm;
	public Cursor cursor;
	
	RelativeLayout rela1,rela2;
	/**
	 * One editor on the app-wide preferences, reused for every commit made in this screen.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Holds the last picked tone so the picker opens with it selected; stays null until a result
	 * comes back.
	 */
	private Uri ringtoneUri = null;

	private TextView tvringtonename;
	SharedPreferences spPreferences;
	
	DemoHXSDKModel model;
	private EMChatOptions chatOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_set);
		spPreferences=MyApplication.getApplication().sPreferences;
		editor = spPreferences.edit();
		// Fetched once; every listener changes this same object and passes it back through
		// setChatOptions.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// The cast requires the helper's model to be a DemoHXSDKModel.
		model=(DemoHXSDKModel) HXSDKHelper.getInstance().getModel();
		initView();
	}
	/** 
	* @Description: 初始化界面
	*/
	private void initView() {
		TextView btn_back=(TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView btnsetcertifypwd=(TextView) findViewById(R.id.btn_set_certify_pwd);
		btnsetcertifypwd.setOnClickListener(this);
		TextView btnquit=(TextView) findViewById(R.id.btn_quit);
		btnquit.setOnClickListener(this);
		TextView btn_checkversion=(TextView) findViewById(R.id.btn_checkversion);
		btn_checkversion.setOnClickListener(this);
		TextView btn_about=(TextView) findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);
				
		rela1 = (RelativeLayout) findViewById(R.id.ringtone);
		rela2 = (RelativeLayout) findViewById(R.id.vebrator);
		tvringtonename = (TextView) findViewById(R.id.tv_ringtone_name);
		final ToggleButton tb_alertButton = (ToggleButton) findViewById(R.id.tb_alert);
		final ToggleButton tb_ringtone = (ToggleButton) findViewById(R.id.tb_ringtone);
		final ToggleButton tb_vebrator = (ToggleButton) findViewById(R.id.tb_vebrator);

		// The initial states are set before the listeners are attached below, so loading them
		// writes nothing back to preferences or the SDK.
		boolean hasalert = model.getSettingMsgNotification();
		if (hasalert) {
			tb_alertButton.setChecked(true);
		} else {
			// With notifications off, the ringtone and vibrate rows are hidden, which matches what
			// the alert listener does when switched off.
			rela1.setVisibility(View.GONE);
			rela2.setVisibility(View.GONE);
			tb_alertButton.setChecked(false);
		}
		boolean hasringtone = model.getSettingMsgSound();
		if (hasringtone) {
			tb_ringtone.setChecked(true);
		} else {
			tb_ringtone.setChecked(false);
		}
		boolean hasvebrator = model.getSettingMsgVibrate();
		if (hasvebrator) {
			tb_vebrator.setChecked(true);
		} else {
			tb_vebrator.setChecked(false);
		}
		tb_alertButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (tb_alertButton.isChecked() == false) {
					rela1.setVisibility(View.GONE);
					rela2.setVisibility(View.GONE);
					editor.putBoolean("hasalert", false);
					editor.commit();
					chatOptions.setNotificationEnable(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
				} else {
					rela1.setVisibility(View.VISIBLE);
					rela2.setVisibility(View.VISIBLE);
					editor.putBoolean("hasalert", true);
					editor.commit();
					chatOptions.setNotificationEnable(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
				}

			}
		});
		tb_ringtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (tb_ringtone.isChecked() == false) {
					// Turning sound off removes the saved ringtone string. Turning it back on does
					// not restore it, so only a new pick saves one again.
					editor.putString("ringtone", null);
					editor.commit();
					chatOptions.setNoticeBySound(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
				} else {
					chatOptions.setNoticeBySound(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
					
				}

			}

		});
		tb_vebrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the sound toggle, this one writes "hasvebrator" in both directions.
				if (tb_vebrator.isChecked() == false) {
					editor.putBoolean("hasvebrator", false);
					editor.commit();
					chatOptions.setNoticedByVibrate(false);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
				} else {
					chatOptions.setNoticedByVibrate(true);
					EMChatManager.getInstance().setChatOptions(chatOptions);
					HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
					editor.putBoolean("hasvebrator", true);
					editor.commit();
					
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice: {
			// Opens the system notification-tone picker without a silent choice; request code 0 is
			// the one onActivityResult checks.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			if (ringtoneUri != null) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
			} else {
				// The Uri cast selects the Parcelable overload of putExtra, so the picker gets an
				// explicit null current selection.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
			}
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.btn_set_certify_pwd: {
			Intent publish = new Intent(SetActivity.this, SetCertifyPwdActivity.class);
			startActivity(publish);
		}
			break;
		case R.id.btn_about: {
			Intent publish = new Intent(SetActivity.this, AboutActivity.class);
			startActivity(publish);
		}
			break;
		case R.id.btn_checkversion:
			// Delegates to HttpUtil, which defines what the second argument means.
			HttpUtil.checkVersion(this, 2);
			break;
		case R.id.btn_quit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) means the dialog closes only through one of its two buttons.
			builder.setMessage("您要退出当前帐号吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The logout request sends the user id from MyAccountManager as "mobiletel".
					RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/10/1006"));
					params.addQueryStringParameter("mobiletel", MyAccountManager.getUserId());
					HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String arg0) {
							try {
								// Only code "100" completes the logout: result 66 goes to the
								// caller, the chat SDK logs out and the screen closes. Any other
								// code, or a body that is not JSON, leaves the user signed in with
								// no message.
								if ("100".equals(new JSONObject(arg0).optString("code"))) {
									setResult(66);
									EMChatManager.getInstance().logout();
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							// Shown for every request error, not only for timeouts.
							Toast.makeText(SetActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancelled(Callback.CancelledException arg0) {
						}

						@Override
						public void onFinished() {

						}

					});
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only confirmed results from the picker (request 0); after a cancelled pick the
		// previous tone stays.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			try {
				// If the picker returns no URI, the toString call below throws, and the catch
				// falls back to the default.
				ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				Log.i("pickedUri", "" + ringtoneUri.toString());
				tvringtonename.setText(RingtoneManager.getRingtone(SetActivity.this, ringtoneUri).getTitle(SetActivity.this));
				
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback is the system default notification tone, labelled as the default
				// ringtone.
				ringtoneUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				tvringtonename.setText("默认铃声");
			}
			// Both paths leave ringtoneUri non-null here. A pick also turns sound on in the SDK
			// and in the model, but the sound toggle on screen is not changed.
			chatOptions.setNotifyRingUri(ringtoneUri);
			chatOptions.setNoticeBySound(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
			// Stored as a string under "ringtone", the same key the sound toggle clears.
			editor.putString("ringtone", ringtoneUri.toString());
			editor.commit();
		}
	}
	
}
