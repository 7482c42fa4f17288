/*
 * Shows search results as contacts grouped under the first letter of their pinyin, each row with
 * an avatar, an online cover and an add button. setContacts sorts the given list in place by
 * uppercased pinyin and inserts placeholder Contacts tagged "$py_guo#" in front of new letter
 * groups. getView then draws placeholders as bare letter headers and real contacts as full rows,
 * hiding a row's letter when the row before shares it. A confirmed tap on the add button calls
 * AddFriends, which posts the relation and, on success, sets the contact's tag to "1" and redraws.
 * getSectionForPosition maps a letter to the first matching row.
 */
package com.privetix.lovedating.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SearchFriendAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contacts;

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public SearchFriendAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Sorts and inserts into the caller's own list, so the list must be mutable; a null or empty
	 * list is stored unchanged.
	 */
	public void setContacts(List<Contact> temp_contacts) {
		if (temp_contacts != null && temp_contacts.size() > 0) {
			// Names whose pinyin lookup throws compare as equal (0).
			Collections.sort(temp_contacts, new Comparator<Contact>() {
				public int compare(Contact b1, Contact b2) {
					int flag = 0; // 排序结果
					try {
						// 根据姓名拼音比对
						flag = PingYinUtil.getPingYin(b1.getName())
								.toUpperCase()
								.compareTo(
										PingYinUtil.getPingYin(b2.getName())
												.toUpperCase());
					} catch (Exception e) {
						// 捕获异常不用管它
					}
					return flag;
				}
			});
		}
		if (temp_contacts != null && temp_contacts.size() > 0) {
			// test holds the letter of the current group; starting it at "$" makes the first named
			// contact open a group unless its letter is "$".
			String test = "$";
			// 获取到排序后的名字后，就可以判断他的拼音首字母是否一致，然后直接在不一致的地方添加索引对象，然后count就自增，
			if (temp_contacts != null && temp_contacts.size() > 0) {
				int l = temp_contacts.size();
				for (int i = 0; i < l; i++) {
					Contact contact = temp_contacts.get(i);
					if (contact != null && contact.getName() != null
							&& getFirstLetter(contact.getName()) != null) {
						if (!test.equals(getFirstLetter(contact.getName()))) {
							test = getFirstLetter(contact.getName());
							// A header is inserted only before contacts whose tag is null; tagged
							// contacts start a group without one. After add(i, ...), i++ lands on
							// the same contact, whose letter now equals test, and l++ keeps the
							// loop running over the grown list. For example, null-tagged "Amy" and
							// "Bob" become header A, Amy, header B, Bob.
							if (contact.getTag() == null) {
								Contact py_guo_contact = new Contact();
								py_guo_contact.setName(test);
								py_guo_contact.setTag("$py_guo#");
								temp_contacts.add(i, py_guo_contact);
								l++;
							}
						}
					}
				}
			}
		}

		this.contacts = temp_contacts;

	}

	public List<Contact> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler = null;

		if (convertView == null) {

			hodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.newsearchfriendadapter, null);
			hodler.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);

			hodler.contact = (TextView) convertView
					.findViewById(R.id.contact);
			hodler.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);

			hodler.photocover = (RoundImageView) convertView.findViewById(R.id.photo_cover);

			hodler.mainlayout_contact = (LinearLayout) convertView
					.findViewById(R.id.mainlayout_contact);
			hodler.add = (Button) convertView.findViewById(R.id.btn_add_friends);

			convertView.setTag(hodler);
		} else {
			// 从新绘制
			hodler = (Hodler) convertView.getTag();
		}
		final int index = position;
		// The add button is handled only when a phone number exists: an empty number hides the
		// button, and otherwise the tag picks the label, so the tag must then be non-null.
		if (contacts.get(position).getMobilephone() != null) {
			if (contacts.get(position).getMobilephone().length() == 0) {
				hodler.add.setVisibility(View.INVISIBLE);
			} else {
				hodler.add.setVisibility(View.VISIBLE);
				if (contacts.get(position).getTag().equals("1")) {
					hodler.add.setText("已添加熟人");
				} else if (contacts.get(position).getTag().equals("2")) {
					hodler.add.setText("已添加关注");
				} else if (contacts.get(position).getTag().equals("3")) {
					hodler.add.setText("添加到熟人");
				} else if (contacts.get(position).getTag().equals("4")) {
					hodler.add.setText("已添加黑名单");
				}
				// The click listener is set only for rows whose tag is not "1" and not empty. Other
				// rows have it cleared.
				if (!contacts.get(position).getTag().equals("1")
						&& contacts.get(position).getTag().length() > 0) {
					hodler.add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage("确认将此人添加到熟人？");

							builder.setTitle("提示");
							builder.setPositiveButton("确认",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// index is the position captured when this row was
											// bound.
											AddFriends(index);
										}
									});
							builder.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					});
				} else {
					// Clearing the listener stops a recycled view from keeping the add action of a
					// previous row.
					hodler.add.setOnClickListener(null);
				}
			}
		}

		// The letter header shows at position 0 and wherever the first pinyin letter differs from
		// the previous row's, and is hidden when either name is empty. Rows whose names map to A,
		// A, B show the letter on the first and third rows.
		boolean hideLetter;
		if (position == 0) {
			hideLetter = false;
		} else if (TextUtils.isEmpty(contacts.get(position - 1).getName())
				|| TextUtils.isEmpty(contacts.get(position).getName())) {
			// 先判断是否为空
			hideLetter = true;
		} else {
			String lastCatalog = getFirstLetter(contacts.get(position - 1)
					.getName());
			String catalog = getFirstLetter(contacts.get(position).getName());
			hideLetter = catalog.equals(lastCatalog);
		}
		if (hideLetter) {
			// 名字的拼音有的开头一样，所以取出这个联系人的时候，根据这个字母拿出第一个和集合中的第一个一样，就隐藏这个标题
			hodler.tv_letter.setVisibility(View.GONE);
		} else {
			hodler.tv_letter.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(contacts.get(position).getName())) {
				if (contacts.get(position).getName().length() < 1) {
				} else {
					hodler.tv_letter
							.setText(PingYinUtil
									.getPingYin(
											contacts.get(position)
													.getName())
									.toUpperCase().substring(0, 1));
				}
			}
		}

		// Placeholder rows hide the contact part, so only tv_letter stays visible as the group
		// header.
		if (contacts.get(position).getTag() != null
				&& contacts.get(position).getTag().equals("$py_guo#")) {
			// 判断这条消息是否为索引字母，如果是，则隐藏这个对象，否则显示手机联系人信息
			hodler.mainlayout_contact.setVisibility(View.GONE);
		} else {
			hodler.mainlayout_contact.setVisibility(View.VISIBLE);
			hodler.contact.setText(contacts.get(position).getName());
			// getPhotoString must be non-null; an empty string shows the empty_photo drawable
			// instead of loading an image.
			if (contacts.get(position).getPhotoString().length() == 0) {
				hodler.photo.setImageResource(R.drawable.empty_photo);
			} else {
				ImageLoader.getInstance().displayImage(contacts.get(position).getPhotoString(),
						hodler.photo, options);
			}

			// The cover image is hidden for a positive login status and shown otherwise.
			if (contacts.get(position).getLoginstatus()>0){
				hodler.photocover.setVisibility(View.GONE);
			}else {
				hodler.photocover.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	// 获取联系人名字拼音首字母
	private String getFirstLetter(String name) {
		// Returns the uppercased first pinyin character, the key used both for grouping in
		// setContacts and for header comparison in getView.
		return name == null ? null : PingYinUtil.getPingYin(name).substring(0, 1)
				.toUpperCase();
	}

	// 根据拼音首字母获取对应的下标
	public int getSectionForPosition(char position) {
		// Scans in order for the first row whose uppercased pinyin starts with the given char, and
		// returns -1 when nothing matches or there are no contacts.
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				String sortStr = PingYinUtil
						.getPingYin(contacts.get(i).getName());
				if (!TextUtils.isEmpty(sortStr)) {
					// 判断这条数据的拼音首字母是否和传入的一样，一样则说明此条记录是和这个字符对应的
					if (sortStr.toUpperCase().charAt(0) == position) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	private class Hodler {
		LinearLayout mainlayout_contact;
		TextView tv_letter;
		RoundImageView photo;
		RoundImageView photocover;
		TextView contact;
		Button add;
	}

	/**
	 * posion indexes contacts at the time the response arrives. The request sends the current
	 * user's id, the contact's phone as the related user, and type "1".
	 */
	private void AddFriends(int posion) {
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
				HttpUtil.getAbsoluteUrl("/20/2003"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("relationuserid", contacts.get(posion).getMobilephone());
		params.addBodyParameter("type", "1");
		CommonHelper.showProgress(context, "");
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String s) {
				CommonHelper.closeProgress();
				try {
					JSONObject json = new JSONObject(s);
					// The tag is set to "1" only when CheckResoult accepts the response; on redraw
					// this relabels the button and clears its listener. A JSON parse error is only
					// printed.
					if (CommonHelper.CheckResoult(json)) {
						Toast.makeText(context,
								"操作成功",
								Toast.LENGTH_SHORT).show();
						contacts.get(posion).setTag("1");
						SearchFriendAdapter.this.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// The progress dialog is closed in both onSuccess and onError.
				CommonHelper.closeProgress();
				Toast.makeText(context,
						"网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
}
