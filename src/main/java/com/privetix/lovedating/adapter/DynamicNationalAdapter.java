/*
 * Binds a list of posts (PyPyq) to recycled list rows and wires each row's actions. getView fills
 * in the nickname, the Base64-decoded message, a sex/age badge, the photo grid, the reply count,
 * the address with elapsed time, and the avatar. It also attaches handlers for the like toggle,
 * long-press copy/delete, profile, chat, detail and share. Like and delete changes are sent
 * through HttpUtil, and the item in the list is updated only in the success callback, followed by
 * notifyDataSetChanged. The fields mytel, zanusers, number_zan and options are shared across rows;
 * all but mytel are overwritten on every bind.
 */
package com.privetix.lovedating.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.PyqDetailActivity;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyqGroup;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Base64;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class DynamicNationalAdapter extends BaseAdapter {

	private int i = 0;
	private XListView pyqListview;
	private Context context;
	private List<PyPyq> list;
	/**
	 * Logged-in user's phone number, read once from the "usertel" preference; it is the identity
	 * stored in like lists and is compared with a post's issuer to decide whether delete is
	 * offered.
	 */
	String mytel;
	/**
	 * Rewritten for whichever row was bound last, so it never describes a particular row once
	 * binding is over.
	 */
	String zanusers;
	int number_zan;
	/**
	 * Rebuilt on every bind; both sex branches build identical options, which the avatar load
	 * below then uses.
	 */
	DisplayImageOptions options;
	Drawable dWoman;
	Drawable dMan;

	/**
	 * The list reference is kept as given, so additem, clearList and the delete callback change
	 * the caller's list too.
	 */
	public DynamicNationalAdapter(Context context, List<PyPyq> list,
			XListView pyqListview) {
		this.pyqListview = pyqListview;
		this.list = list;
		this.context = context;
		mytel = MyApplication.getApplication().sPreferences.getString(
				"usertel", null);
		Log.e("UserShortMessageAdapter", "mytel+++++" + mytel);
		dWoman = context.getResources().getDrawable(
				R.drawable.pfriend_woman_icon);
		// Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// uses them as given; each icon is drawn at 24 by 24 pixels.
		dWoman.setBounds(0, 0, 24, 24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index boxed as an Integer, not the PyPyq; code needing the post must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	private static class ViewHolder {
		TextView name;
		TextView message;
		CheckBox ima_zan;

		RoundImageView photo;
		MyGridView pictures;
		ImageView share;
		TextView sendmsg;
		TextView comment;
		public TextView time_distance;
		public TextView sex_age;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final int tempposition = position;
		// Recycled rows keep the previous post's texts, checked state and visibility, so every
		// bind below must set each of them again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_message_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.message);
			viewHolder.ima_zan = (CheckBox) convertView.findViewById(R.id.zan);
			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.pictures = (MyGridView) convertView
					.findViewById(R.id.gridview_photo);
			viewHolder.sendmsg = (TextView) convertView
					.findViewById(R.id.send_msg);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.comment);
			viewHolder.time_distance = (TextView) convertView
					.findViewById(R.id.time_distance);
			viewHolder.sex_age = (TextView) convertView
					.findViewById(R.id.sex_age);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// zan按钮
		zanusers = list.get(tempposition).getZan_users();
		number_zan = list.get(tempposition).getZan();
		// A count of zero or less shows the label instead of a number, e.g. 0 gives "赞" and 3
		// gives "3".
		if (number_zan <= 0) {
			viewHolder.ima_zan.setText("赞");
		} else {
			viewHolder.ima_zan.setText("" + number_zan);
		}
		// The old listener is detached before the checked state is restored; otherwise setChecked
		// on a recycled row would fire it and send a like or unlike for the wrong post.
		viewHolder.ima_zan.setOnCheckedChangeListener(null);
		// 判断是否是赞过的
		if (zanusers != null && zanusers.contains(mytel)) {
			viewHolder.ima_zan.setChecked(true);
		} else {
			viewHolder.ima_zan.setChecked(false);
		}
		// 设置 赞除 事件
		viewHolder.ima_zan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							final CompoundButton zanbtn, boolean isChecked) {
						CommonHelper.playHeartbeatAnimation(zanbtn);
						// Disabled until the request answers, so repeated taps cannot send
						// overlapping requests; both callbacks enable it again.
						zanbtn.setEnabled(false);
						final int id = list.get(tempposition).getId();
						// Count and user list are read from the item into locals when the click
						// happens, because the fields were last written by whichever row was bound
						// most recently.
						final int[] number_zan = { list.get(tempposition).getZan() };
						// One-element arrays let the values be changed below after the response
						// handler has captured them, since locals used by an anonymous class must
						// be effectively final.
						final String[] zanusers = { list.get(tempposition).getZan_users() };
						AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								zanbtn.setEnabled(true);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// Only now are the new count and user list written to the item;
								// the rebind triggered next derives the checked state from that
								// list. On failure the item is untouched while the checkbox stays
								// toggled.
								list.get(tempposition).setZan(number_zan[0]);
								list.get(tempposition).setZan_users(zanusers[0]);
								notifyDataSetChanged();
								zanbtn.setEnabled(true);
								zanbtn.setText("" + number_zan[0]);
								
							}
						};
						// 判断点赞还是去赞
						if (zanbtn.isChecked()) {
							// 在 最后一个元素 添加 自己的手机号
							if (zanusers[0] != null && !zanusers[0].equals("")) {
								// Appends to the comma-separated list, e.g. "111,222" with mytel
								// "333" becomes "111,222,333"; a null or empty list becomes just
								// "333".
								zanusers[0] = zanusers[0] + "," + mytel;
							} else {
								zanusers[0] = mytel;
							}
							number_zan[0]++;
							PyqZan(id, mytel, tempposition,
									list.get(tempposition).getIssuertel(),
									responseHandler);
						} else {
							// 判断 是不是 记过，有
							if (zanusers[0] != null) {
								// Three patterns are tried in order: "tel," for any entry but the
								// last, ",tel" for the last, then a bare "tel" for a sole entry.
								// E.g. "333,111" gives "111", "111,333" gives "111", and "333"
								// gives "".
								if (zanusers[0].contains(mytel + ",")) {
									zanusers[0] = zanusers[0].replaceAll(mytel + ",",
											"");
								} else {
									if (zanusers[0].contains("," + mytel)) {
										zanusers[0] = zanusers[0].replaceAll(
												"," + mytel, "");
									} else {
										if (zanusers[0].contains(mytel)) {
											zanusers[0] = zanusers[0].replaceAll(
													mytel, "");
										}
									}
								}
								// The count is lowered and the request sent only when the user
								// list is non-null.
								number_zan[0]--;
								RemoveZan(id, mytel, tempposition, responseHandler);
							}
						}

					}
				});

		viewHolder.name.setText("" + list.get(position).getNickname());
		viewHolder.name.setTextColor(0xff336699);
		String aa = list.get(position).getMessage();
		String message = "";
		// Cleared first so that a recycled row does not keep the previous message when this one is
		// empty or fails to decode.
		viewHolder.message.setText(message);
		if (!TextUtils.isEmpty(aa)) {
			// Messages are stored Base64-encoded; the text is set only when decoding gives a
			// result, so an empty or undecodable message is shown as empty text.
			if (Base64.decode(aa.getBytes()) != null) {
				Log.e("aa ========== ", "aa ======" + aa + "aa.getBytes()++++++"
						+ aa.getBytes());
				message = new String(Base64.decode(aa.getBytes()));
				message = TextUtils.htmlEncode(message).replace("\n", "<br>　　　　　");
				viewHolder.message.setText(Html.fromHtml(message));
			}
		}

		// "0" selects the female badge; any other value, including null, takes the male branch.
		if ("0".equals(list.get(position).getSex())) {// 女
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.sex_age.setCompoundDrawables(dWoman, null, null, null);
			viewHolder.sex_age.setBackgroundResource(R.drawable.corner_shape_woman);
			viewHolder.sex_age.setCompoundDrawablePadding(2);
		} else {// 男
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.sex_age.setCompoundDrawables(dMan, null, null, null);
			viewHolder.sex_age.setBackgroundResource(R.drawable.corner_shape_man);
			viewHolder.sex_age.setCompoundDrawablePadding(2);
		}

		int age = list.get(position).getAgelayer();
		// One-digit ages get one more leading space, e.g. 7 gives "   7 " and 25 gives "  25 ".
		if (age < 10) {
			viewHolder.sex_age.setText( "   " +age+ " ");
		} else {
			viewHolder.sex_age.setText( "  " +age+ " ");
		}

		// The post's author gets a copy-and-delete dialog, anyone else copy only; returning false
		// leaves the long press unconsumed.
		viewHolder.message.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mytel.equals(list.get(tempposition).getIssuertel())) {
					copyDialog((TextView) v, tempposition);
				} else {
					copyDialog((TextView) v);
				}
				return false;
			}
		});

		// Image URLs are joined by semicolons; a new grid adapter is built on every bind, and a
		// null string hides the grid.
		String imagurls = list.get(position).getImages();
		viewHolder.comment.setText(""
				+ list.get(position).getReplyList().size());
		if (imagurls != null) {
			String[] urls = imagurls.split(";");
			if (urls != null) {
				viewHolder.pictures.setVisibility(View.VISIBLE);
				NewPhotoWallAdapter adapter = new NewPhotoWallAdapter(context,
						0,urls, viewHolder.pictures);
				viewHolder.pictures.setAdapter(adapter);
			}
		} else {
			viewHolder.pictures.setVisibility(View.GONE);
		}

		viewHolder.time_distance.setText(list.get(position).getAddress()
				+ " | "
				+ TimeUtil.getTimeInterval(list.get(tempposition)
						.getPublishtime()));
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
				viewHolder.photo, options);
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						UserDetailInfoActivity.class);
				intent.putExtra("tel", list.get(tempposition).getIssuertel());
				context.startActivity(intent);
			}
		});

		viewHolder.sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				// A null nickname is passed to the chat screen as an empty string.
				String nickname = list.get(tempposition).getNickname() == null ? ""
						: list.get(tempposition).getNickname();
				intent.putExtra("userId", list.get(tempposition).getIssuertel());
				intent.putExtra("nickname", nickname);
				context.startActivity(intent);
			}
		});
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent publish = new Intent(context, PyqDetailActivity.class);
				// The detail screen receives a one-element list of PyqGroup wrapping this post,
				// together with type 102.
				PyqGroup temppyqgroup = new PyqGroup();
				temppyqgroup.setPyq(list.get(tempposition));
				ArrayList<PyqGroup> templist = new ArrayList<PyqGroup>();
				templist.add(temppyqgroup);
				publish.putExtra("data", templist);
				publish.putExtra("type", 102);
				context.startActivity(publish);
			}
		});
		viewHolder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share text is the decoded message, via decodeMessage.
				CommonHelper.showShare(context,
						context.getString(R.string.share),
						context.getString(R.string.app_name),
						decodeMessage(list.get(tempposition).getMessage()));
			}
		});

		return convertView;
	}

	/**
	 * Returns the input itself when it is empty or decoding yields null, and the decoded text
	 * otherwise. getView instead shows nothing when decoding fails.
	 */
	private String decodeMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return msg;
		}
		byte[] bytes = Base64.decode(msg.getBytes());
		return bytes != null ? new String(bytes) : msg;
	}

	/**
	 * Appends to the held list without notifying, so the caller must call notifyDataSetChanged for
	 * the rows to refresh.
	 */
	public void additem(List<PyPyq> temp) {
		if (list != null) {
			list.addAll(temp);
		}
	}

	public void clearList() {
		if (list != null) {
			if (list.size() > 0) {
				list.clear();
			}
		}
	}

	/**
	 * Replaces the held reference; later additem, clearList and deletes act on the new list.
	 */
	public void setListData(List<PyPyq> longData) {
		this.list = longData;
	}

	/**
	 * Sends only the post id and tel; position is accepted but not posted.
	 */
	private void RemoveZan(int pyqId, String tel, int position,
			AsyncHttpResponseHandler httphandler) {
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);

	}

	// 点赞
	private void PyqZan(int id, String tel, int position, String tel_ed,
			AsyncHttpResponseHandler httphandler) {
		// Sends the post id, the liker's tel, the author's tel and the position. It also sends a
		// display name (the nickname, falling back to the stored tel), the icon, the "xb"
		// preference as sex (default 1) and a subposition of -1.
		SharedPreferences sp = MyApplication.getApplication().sPreferences;
		// 加入赞用户信息
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("tel", tel);
		params.put("tel_ed", tel_ed);
		params.put("position", position);
		params.put("from_name", sp.getString("usernickname",
				sp.getString("usertel", null)));
		params.put("distance", 1);
		params.put("icon", sp.getString("icon", null));
		params.put("sex", sp.getInt("xb", 1));
		params.put("position", position);
		params.put("subposition", -1);
		HttpUtil.post("/PyqZan", params, httphandler);
	}

	/**
	 * Copies the text as currently displayed in the TextView, i.e. the decoded message rather than
	 * the stored Base64.
	 */
	public Dialog copyDialog(final TextView tv) {
		Dialog dialog = new AlertDialog.Builder(context).setItems(
				new String[] { "复制" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String string = tv.getText().toString();
						copy(string, context);
						Toast.makeText(context, "文本已复制到粘贴板",
								Toast.LENGTH_LONG).show();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Item 0 copies the text and item 1 asks the server to delete the post. The row is removed
	 * only when the response body is exactly "true"; any other body and a network failure both
	 * show the same toast.
	 */
	public Dialog copyDialog(final TextView tv, final int tempposition) {
		Dialog dialog = new AlertDialog.Builder(context).setItems(
				new String[] { "复制", "删除" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						switch (arg1) {
						case 0:
							String string = tv.getText().toString();
							copy(string, context);
							Toast.makeText(context, "文本已复制到粘贴板",
									Toast.LENGTH_LONG).show();
							break;
						case 1:
							AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									Toast.makeText(context,
											"删除失败，请检查网络连接！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (responseBody != null
											&& new String(responseBody)
													.equals("true")) {
										// Removes by the index captured when the row was bound.
										list.remove(tempposition);
										notifyDataSetChanged();
									} else {
										Toast.makeText(context,
												"删除失败，请检查网络连接！",
												Toast.LENGTH_SHORT).show();
									}
								}
							};
							HttpUtil.deletePyq(list.get(tempposition).getId(),
									responseHandler);
							break;
						default:
							break;
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text is put on the clipboard.
		cmb.setText(content.trim());
	}

	private void deletePyq(int pyqId, String tel, int position,
			AsyncHttpResponseHandler httphandler) {
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);

	}
}
