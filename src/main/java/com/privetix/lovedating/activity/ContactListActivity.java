/*
 * Lists the phone's contacts with a letter index and provides the static sendSms used for
 * invitations. onCreate reads all contacts once through readContacts and gives the sorted list to
 * ContactAdapter. It also links the SideBar to the list and shows the empty label when nothing was
 * found. Pull refresh and load-more are switched off, so the list only changes when the screen is
 * opened again.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.ContactAdapter;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 手机通讯录：按拼音排序，右侧字母索引，点击联系人发短信邀请
 */
public class ContactListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_contact_list);
		TextView btn_back = (TextView) findViewById(R.id.btn_back);
		// The back button's text is the caller's "title" extra after an arrow.
		btn_back.setText("〈 " + getIntent().getStringExtra("title"));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		XListView lv_contact = (XListView) findViewById(R.id.lv_contact);
		lv_contact.setPullRefreshEnable(false);
		lv_contact.setPullLoadEnable(false);
		ContactAdapter adapter = new ContactAdapter(this);
		List<Contact> contacts = readContacts();
		adapter.setContacts(contacts);
		lv_contact.setAdapter(adapter);
		((SideBar) findViewById(R.id.sidebar)).setListView(lv_contact);
		findViewById(R.id.tv_empty).setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 读取通讯录中的姓名和号码，按姓名拼音排序
	 */
	private List<Contact> readContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// Rows come from phone-number data, so a contact with two numbers produces two entries
		// with the same name.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				// Spaces and dashes are removed, so "12 34-56" becomes "123456".
				String phone = cursor.getString(1).replace(" ", "").replace("-", "");
				// 没有姓名的联系人用号码代替，字母分组需要非空的名字
				contact.setName(cursor.getString(0) == null ? phone : cursor.getString(0));
				contact.setPhone(phone);
				contacts.add(contact);
			}
			cursor.close();
		}
		// Comparing upper-cased pinyin keeps names that start with the same letter together
		// regardless of case.
		Collections.sort(contacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact lhs, Contact rhs) {
				return PingYinUtil.getPingYin(lhs.getName()).toUpperCase()
						.compareTo(PingYinUtil.getPingYin(rhs.getName()).toUpperCase());
			}
		});
		return contacts;
	}

	/**
	 * 发送邀请短信（ContactAdapter 的“邀请”调用）
	 */
	public static void sendSms(String phone, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits a long text into SMS-sized parts, which are sent as one multipart
		// message with no sent or delivery intents.
		smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(message), null, null);
		// The toast appears as soon as SmsManager accepts the message, not when sending is
		// confirmed.
		CommonHelper.UtilToast(MyApplication.context, "邀请短信已发送");
	}
}
