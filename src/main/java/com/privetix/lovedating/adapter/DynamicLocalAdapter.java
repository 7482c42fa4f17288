/*
 * Binds a list of PyqGroup posts into recycled ListView rows. Each row shows the author, address,
 * the Base64-decoded message, an image grid, a sex/age badge, the avatar, distance and time, and
 * the comment count. Liking works through the shared fields zanusers and number_zan: a bind reads
 * them from the post, and the checkbox listener builds the new liker string and count, sends
 * PyqZan or RemoveZan through HttpUtil, and writes both back to the post only on success. A long
 * press on the message opens a copy dialog, which also offers delete when the post's issuer tel
 * equals the user's own tel. Every listener keeps the row position from bind time and reads the
 * list again when it fires.
 */
package com.privetix.lovedating.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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

/**
 * 动态列表Adapter
 */

public class DynamicLocalAdapter extends BaseAdapter {
	private Context context;
	private List<PyqGroup> list;
	private Handler mhandler;
	private XListView pyqListview;
	DisplayImageOptions options;
	/**
	 * When above zero, the sex/age badge gets a gendered icon and background; otherwise the badge
	 * is hidden.
	 */
	int flag;
	/**
	 * The user's own tel, read once from the "usertel" preference (empty string if absent); it is
	 * used to mark likes and to decide whether delete is offered.
	 */
	String mytel;
	/**
	 * Scratch state shared by getView and the like listener; each bind and each tap overwrites it
	 * from the post at that position.
	 */
	String zanusers;
	int number_zan;
	Drawable dWoman;
	Drawable dMan;

	public DynamicLocalAdapter(int ismyfragment, Context context, List<PyqGroup> list, XListView pyqlv) {
		this.pyqListview = pyqlv;
		this.flag = ismyfragment;
		this.list = list;
		this.context = context;

		// Default avatar options; getView replaces them on every bind with an equivalent set.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).cacheOnDisk(true)
				.build();
		mytel = MyApplication.getApplication().sPreferences.getString("usertel", "");

		dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
		// setCompoundDrawables draws a drawable only within its own bounds, so both icons get a
		// 24x24 size here, once, instead of on every bind.
		dWoman.setBounds(0, 0, 24, 24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
	}

	/**
	 * A null list counts as zero rows.
	 */
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Reuses convertView and its tagged ViewHolder, so findViewById runs only when a row is first
	 * inflated.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int tempposition = position;
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_layout, null);
			holder = new ViewHolder();
			/** 得到各个控件的对象 */
			holder.share = (ImageView) convertView.findViewById(R.id.share);// 分享
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time_distance = (TextView) convertView.findViewById(R.id.time_distance);
			holder.sex_age = (TextView) convertView.findViewById(R.id.sex_age);
			holder.ima_zan = (CheckBox) convertView.findViewById(R.id.zan);
			holder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
			holder.pictures = (MyGridView) convertView.findViewById(R.id.gridview_photo);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.sendmsg = (TextView) convertView.findViewById(R.id.send_msg);
			
			holder.comment = (TextView) convertView.findViewById(R.id.comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		zanusers = list.get(tempposition).getPyq().getZan_users();
		number_zan = list.get(tempposition).getPyq().getZan();

		// The old listener is removed before setChecked; otherwise restoring the state of a
		// recycled row would fire the previous row's listener and send a like request.
		holder.ima_zan.setOnCheckedChangeListener(null);
		// The row is shown as liked when the comma-joined liker string contains the user's tel and
		// the count is positive; this is a plain substring test.
		if (zanusers != null && zanusers.contains(mytel) && number_zan > 0) {
			holder.ima_zan.setChecked(true);
		} else {
			holder.ima_zan.setChecked(false);
		}

		holder.ima_zan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The button stays disabled until the request answers, which blocks repeat taps;
			// onFailure and onSuccess both re-enable it.
			@Override
			public void onCheckedChanged(final CompoundButton zanbtn, boolean isChecked) {
				CommonHelper.playHeartbeatAnimation(zanbtn);
				zanbtn.setEnabled(false);
				final int pyqfinalid = list.get(tempposition).getPyq().getId();
				zanusers = list.get(tempposition).getPyq().getZan_users();
				number_zan = list.get(tempposition).getPyq().getZan();
				// One-element arrays let the handler, built before the branch, read the new liker
				// string and count that the branch sets later.
				final String[] zanState = new String[1];
				final int[] zanCount = new int[1];
				AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

					// On failure the post data is left as it was; only the button is re-enabled.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						zanbtn.setEnabled(true);
					}

					// The post gets the new count and liker string only after the server accepts
					// the change, and the list is then refreshed.
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						list.get(tempposition).getPyq().setZan(zanCount[0]);
						list.get(tempposition).getPyq().setZan_users(zanState[0]);
						notifyDataSetChanged();
						notifyDataSetChanged();
						zanbtn.setEnabled(true);
						zanbtn.setText("" + zanCount[0]);
					}

				};
				// Like: the tel is appended. With likers "111,222", tel "333" and count 2, the
				// result is "111,222,333" with count 3.
				if (zanbtn.isChecked()) {
					/** zan */
					// 追加我的tel，赞数加一
					if ((zanusers != null) && !zanusers.equals("")) {
						zanusers = zanusers + "," + mytel;
					} else {
						zanusers = mytel;
					}
					number_zan = number_zan + 1;
					zanState[0] = zanusers;
					zanCount[0] = number_zan;
					PyqZan(pyqfinalid, mytel, tempposition, list.get(tempposition).getPyq().getIssuertel(),
							responseHandler);
				} else {
					/** unzan */
					if (zanusers != null) {
						// Unlike: the tel is removed together with a neighbouring comma.
						// "111,333,222" matches "333," and becomes "111,222"; "111,333" matches
						// only ",333" and becomes "111"; a lone "333" becomes empty. The count
						// drops by one.
						if (zanusers.contains(mytel + ",")) {
							zanusers = zanusers.replaceAll(mytel + ",", "");
						} else if (zanusers.contains("," + mytel)) {
							zanusers = zanusers.replaceAll("," + mytel, "");
						} else if (zanusers.contains(mytel)) {
							zanusers = zanusers.replaceAll(mytel, "");
						}
						number_zan = number_zan - 1;
						zanState[0] = zanusers;
						zanCount[0] = number_zan;
						RemoveZan(pyqfinalid, mytel, tempposition, responseHandler);
					}
				}
			}
		});
		/** 设置地址 */
		holder.address.setText(list.get(position).getPyq().getAddress() + "");
		/** 设置姓名 */
		holder.name.setText(list.get(position).getPyq().getNickname() + "");
		holder.name.setTextColor(0xff336699);
		/** 设置说说内容 */
		String temp = list.get(position).getPyq().getMessage();
		// The text is cleared first, so a recycled row doesn't keep the last row's text when this
		// message is empty or fails to decode.
		holder.message.setText("");
		if (!TextUtils.isEmpty(temp)) {
			byte[] finalbytes = Base64.decode(temp.getBytes());
			if (finalbytes != null) {

				String a = new String(finalbytes);
				// Html.fromHtml does not keep raw newlines as line breaks, so each one becomes a
				// <br> followed by full-width spaces that indent the next line.
				a = a.replace("\n", "<br>　　　　　");
				holder.message.setText(Html.fromHtml(a));
			}

		}
		holder.message.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(final View v) {

				// Delete is offered only on the user's own posts, found by comparing the issuer
				// tel with the stored tel.
				if (mytel.equals(list.get(tempposition).getPyq().getIssuertel())) {
					// 我对自己的动态，可复制+删除
					copyDialog((TextView) v, tempposition);
				} else {
					copyDialog((TextView) v);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		/** 设置图片url */
		String imagurls = list.get(position).getPyq().getImages();

		// Image URLs are ';'-separated; "a.jpg;b.jpg" gives a two-cell grid. The grid is hidden
		// only when the images field is null.
		if (imagurls != null) {
			final String[] urls = imagurls.split(";");
			if (urls != null) {
				holder.pictures.setVisibility(View.VISIBLE);

				NewPhotoWallAdapter photoWallAdapter = new NewPhotoWallAdapter(context, 0, urls, holder.pictures);

				holder.pictures.setAdapter(photoWallAdapter);

			}
		} else
			holder.pictures.setVisibility(View.GONE);

		// A sex of "0" gets the woman badge; any other value, null included, gets the man badge.
		if ("0".equals(list.get(position).getPyq().getSex())) {

			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).build();
			if (flag > 0) {
				{
					holder.sex_age.setCompoundDrawables(dWoman, null, null, null);
					holder.sex_age.setBackgroundResource(R.drawable.corner_shape_woman);
					holder.sex_age.setCompoundDrawablePadding(2);
				}
			} else {
				holder.sex_age.setVisibility(View.GONE);
			}
		} else {

			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).build();
			if (flag > 0) {
				holder.sex_age.setCompoundDrawables(dMan, null, null, null);
				holder.sex_age.setBackgroundResource(R.drawable.corner_shape_man);
				holder.sex_age.setCompoundDrawablePadding(2);
			} else {
				holder.sex_age.setVisibility(View.GONE);
			}

		}
		// 设置年龄
		int age = list.get(position).getPyq().getAgelayer();
		// Pads the age to keep the badge width steady: 8 becomes "   8 " and 25 becomes "  25 ".
		if (age < 10) {
			holder.sex_age.setText("   " + age + " ");
		} else {
			holder.sex_age.setText("  " + age + " ");
		}

		/** 设置头像url */
		ImageLoader.getInstance().displayImage(list.get(position).getPyq().getIcon(), holder.photo, options);

		// Opens the author's profile, keyed by the issuer tel.
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(context, UserDetailInfoActivity.class);
				mIntent.putExtra("tel", list.get(tempposition).getPyq().getIssuertel());
				context.startActivity(mIntent);

			}
		});

		holder.sendmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a chat that uses the issuer tel as userId; a null nickname is sent as "".
				Intent mIntent = new Intent(context, ChatActivity.class);
				String _nckname = list.get(tempposition).getPyq().getNickname() == null ? "" : list.get(tempposition)
						.getPyq().getNickname();
				mIntent.putExtra("userId", list.get(tempposition).getPyq().getIssuertel());
				mIntent.putExtra("nickname", _nckname);
				context.startActivity(mIntent);
			}
		});

		
		holder.comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击评论事件
				Intent publish = new Intent(context, PyqDetailActivity.class);
				// The post goes to the detail screen as a one-element ArrayList under "data", with
				// type 101.
				PyqGroup temppyqgroup = list.get(tempposition);
				ArrayList<PyqGroup> templist = new ArrayList<PyqGroup>();
				templist.add(temppyqgroup);			
				publish.putExtra("data", templist);
				publish.putExtra("type", 101);
				context.startActivity(publish);
			}
		});

		holder.comment.setText(list.get(tempposition).getPyq().getCommentnum());

		holder.share.setOnClickListener(new View.OnClickListener() {

			// Shares the decoded message text, with the app name as the title.
			@Override
			public void onClick(View v) {
				// 点击分享
				CommonHelper.showShare(context, context.getString(R.string.share),
						context.getString(R.string.app_name), decodeMessage(list.get(tempposition).getPyq().getMessage()));
			}
		});
		// The row distance is multiplied by 1000 before formatting, so 1.5 goes to
		// getRightDistance as 1500.0; the publish time is shown after " | ".
		holder.time_distance.setText(CommonHelper.getRightDistance(list.get(position).getDistance() * 1000.0) + " | "
				+ TimeUtil.getTimeInterval(list.get(tempposition).getPyq().getPublishtime()));
		return convertView;
	}

	/**
	 * Returns the input unchanged when it is empty or when Base64.decode returns null; otherwise
	 * it returns the decoded bytes as a string in the platform charset.
	 */
	private String decodeMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return msg;
		}
		byte[] bytes = Base64.decode(msg.getBytes());
		return bytes != null ? new String(bytes) : msg;
	}

	/** 追加列表数据 */
	public void additem(List<PyqGroup> temp) {
		// Appends in place and doesn't refresh the view; the caller must call notifyDataSetChanged
		// afterwards.
		if (list != null) {
			list.addAll(temp);
		}
	}

	/** 清空list */
	public void clearList() {
		// Clears the held list in place, so the list object the caller passed in is emptied as
		// well.
		if (list != null && list.size() >= 0) {
			list.clear();
		}
	}

	/**
	 * Swaps the held reference, so later additem and clearList act on shortData; the view is not
	 * refreshed here.
	 */
	public void setListData(List<PyqGroup> shortData) {
		this.list = shortData;
	}

	/**
	 * Posts the post id and the user's tel to /RemoveZan; the caller's handler receives the
	 * result.
	 */
	private void RemoveZan(int pyqId, String tel, int position, final AsyncHttpResponseHandler httphandler) {

		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);
	}

	/**
	 * Sends the like with the liker's tel, the post owner's tel (tel_ed) and the liker's profile
	 * taken from preferences.
	 */
	private void PyqZan(int id, final String tel, final int position, String tel_ed,
			final AsyncHttpResponseHandler httphandler) {
		final SharedPreferences sp = MyApplication.getApplication().sPreferences;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("tel", tel);
		params.put("tel_ed", tel_ed);
		params.put("position", position);

		// The sender name falls back to the stored tel, and then to null, when no nickname is
		// saved; sex defaults to 1 when "xb" is missing.
		params.put("from_name", sp.getString("usernickname", sp.getString("usertel", null)));
		params.put("distance", 0);
		params.put("icon", sp.getString("icon", null));
		params.put("sex", sp.getInt("xb", 1));
		params.put("position", position);
		params.put("subposition", -1);

		HttpUtil.post("/PyqZan", params, httphandler);
	}

	/**
	 * Holds the row's child views so that binding doesn't search the layout again.
	 */
	static class ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		public TextView sex_age;
		public TextView time_distance;
		TextView distance;
		ImageView share;
		CheckBox ima_zan;
		TextView comment;
		RoundImageView photo;
		MyGridView pictures;
		TextView address;
		TextView sendmsg;

	}

	/**
	 * Item 0 copies the message text and item 1 deletes the post on the server; touching outside
	 * doesn't dismiss the dialog.
	 */
	public Dialog copyDialog(final TextView tv, final int tempposition) {

		Dialog dialog = new AlertDialog.Builder(context).setItems(new String[] { "复制", "删除" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							String content = tv.getText().toString();
							copy(content, context);
							Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
							break;
						}

						// Deletion counts as done only when the response body is exactly "true"; a
						// null or any other body, and a network failure, all show the same failure
						// toast.
						case 1: {
							// 删除动态
							AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										Throwable error) {
									Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									if (responseBody != null) {
										String resp = new String(responseBody);
										if (resp.equals("true")) {
											// The row is removed at the position captured when the
											// row was bound.
											list.remove(tempposition);
											notifyDataSetChanged();
										} else {
											Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(context, "删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
									}

								}

							};
							HttpUtil.deletePyq(list.get(tempposition).getPyq().getId(), responseHandler);

							break;
						}
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Copy-only menu for other users' posts.
	 */
	public Dialog copyDialog(final TextView tv) {

		// Only one item exists, so the click handler ignores which and always copies.
		Dialog dialog = new AlertDialog.Builder(context).setItems(new String[] { "复制" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = tv.getText().toString();
						copy(content, context);
						Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * The text is trimmed before it goes on the clipboard, through the text-only
	 * ClipboardManager.setText.
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
}
