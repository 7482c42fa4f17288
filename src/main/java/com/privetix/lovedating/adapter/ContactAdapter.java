/*
 * Displays a contact list with a letter header on the first row of each group sharing an initial.
 * Initials come from the PingYinUtil.getPingYin form of the name. Headers rely on contacts sorted
 * by initial, because each row compares only with the row before it. Each contact's tag picks the
 * action label. "add", "py", "hy" and "bl" open UserDetailInfoActivity for result with the phone
 * number, and any other tag, or none, offers an SMS invitation. getSectionForPosition lets an
 * index bar jump to the first contact with a given initial.
 */
package com.privetix.lovedating.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.ContactListActivity;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.Contact;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.util.PingYinUtil;
import com.privetix.lovedating.view.RoundImageView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	/**
	 * An Activity rather than a plain Context, because rows call startActivityForResult on it.
	 */
	private Activity context;
	private List<Contact> contacts;

	public ContactAdapter(Activity context) {

		this.context = context;

	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_item, null);
			hodler.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			hodler.tv_letter.setTextSize(26);
			hodler.contact = (TextView) convertView.findViewById(R.id.contact);
			hodler.phone = (TextView) convertView.findViewById(R.id.phone);
			hodler.photo = (RoundImageView) convertView.findViewById(R.id.photo);
			hodler.action = (TextView) convertView
					.findViewById(R.id.action);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// The header appears only when this row's initial differs from the previous row's. With
		// initials A, A, B, headers show on rows 0 and 2, and row 1's is hidden.
		if (position != 0) {
			String ml = contacts.get(position - 1).getName();
			String ll = contacts.get(position).getName();
			if (getFirstLetter(ml).equals(getFirstLetter(ll))) {
				hodler.tv_letter.setVisibility(View.GONE);
			} else {
				hodler.tv_letter.setVisibility(View.VISIBLE);
				// The header text is set only for a non-empty name; otherwise the recycled row's
				// letter stays.
				if (contacts.get(position) != null
						&& contacts.get(position).getName() != null
						&& contacts.get(position).getName().length() > 0)
					hodler.tv_letter.setText(PingYinUtil
							.getPingYin(contacts.get(position).getName())
							.toUpperCase().substring(0, 1));
			}

		} else {
			hodler.tv_letter.setVisibility(View.VISIBLE);
			if (contacts.get(position) != null
					&& contacts.get(position).getName() != null
					&& contacts.get(position).getName().length() > 0)
				hodler.tv_letter.setText(PingYinUtil
						.getPingYin(contacts.get(position).getName())
						.toUpperCase().substring(0, 1));
		}
		hodler.contact.setText(contacts.get(position).getName());
		hodler.phone.setText(contacts.get(position).getPhone());
		final int temposition = position;
		String tag =  contacts.get(position).getTag();
		// The tag is null-checked before each comparison, so a null tag falls through to the
		// invite branch.
		if(tag!=null&&tag.equals("add"))
		{
			hodler.action.setText("添加");
			hodler.action.setTextColor(context.getResources().getColor(R.color.title_bar_background));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							UserDetailInfoActivity.class);
					// The detail screen receives the phone as "tel" and the row index under the
					// key "positon", with request code 0, so the result can be matched to this
					// row.
					intent.putExtra("tel", contacts.get(temposition).getPhone());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("positon", temposition);
					context.startActivityForResult(intent, 0);

				}
			});
		}
		else if(tag!=null&&tag.equals("py"))
		{
			hodler.action.setText("已关注");
			hodler.action.setTextColor(context.getResources().getColor(R.color.title_bar_background));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							UserDetailInfoActivity.class);
					intent.putExtra("tel", contacts.get(temposition).getPhone());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("positon", temposition);
					context.startActivityForResult(intent, 0);

				}
			});
		}
		else if(tag!=null&&tag.equals("hy"))
		{
			hodler.action.setText("已添加");
			hodler.action.setTextColor(context.getResources().getColor(R.color.title_bar_background));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							UserDetailInfoActivity.class);
					intent.putExtra("tel", contacts.get(temposition).getPhone());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("positon", temposition);
					context.startActivityForResult(intent, 0);

				}
			});
		}
		else if(tag!=null&&tag.equals("bl"))
		{
			hodler.action.setText("已拉黑");
			hodler.action.setTextColor(context.getResources().getColor(R.color.title_bar_background));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							UserDetailInfoActivity.class);
					intent.putExtra("tel", contacts.get(temposition).getPhone());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("positon", temposition);
					context.startActivityForResult(intent, 0);

				}
			});
		}
		else
		{
			hodler.action.setText("邀请");
			hodler.action.setTextColor(context.getResources().getColor(R.color.btn_blue_normal));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Asks for confirmation, then texts the contact an invitation with the
					// download URL from MyAccountManager appended.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					//加了两个按钮
					builder.setMessage("您确定发送短信邀请该好友加入爱约吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   ContactListActivity.sendSms(contacts.get(temposition).getPhone(),"交友神器来了！手机快来下载爱约app吧！"+MyAccountManager.getDownLoadUrl());
							   dialog.cancel();}
							   }).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   dialog.cancel();
									   }
				                      });
					
				  AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		return convertView;
	}

	/**
	 * Returns null for a null name, so two null names compare through equals on null in getView.
	 */
	private String getFirstLetter(String name) {
		return name == null ? null : PingYinUtil.getPingYin(name)
				.substring(0, 1).toUpperCase();
	}

	/**
	 * Linear scan returning the first index whose uppercased pinyin starts with index, or -1 when
	 * there is no match or no list. With initials A, A, B and index 'B' it returns 2.
	 */
	public int getSectionForPosition(char index) {
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				String name = PingYinUtil.getPingYin(contacts.get(i).getName());
				if (!TextUtils.isEmpty(name)
						&& name.toUpperCase().charAt(0) == index) {

					return i;
				}
			}
		}
		return -1;
	}

	private class Hodler {
		TextView contact;
		TextView phone;
		TextView tv_letter;
		RoundImageView photo;
		TextView action;
	}

	/**
	 * Appends to the current list in place when both lists exist; otherwise the argument becomes
	 * the list, so a null argument clears it. No notify is made here.
	 */
	public void addConatcs(List<Contact> contacts) {
		if (contacts != null && this.contacts != null) {
			this.contacts.addAll(contacts);
		} else {
			this.contacts = contacts;
		}

	}

}
