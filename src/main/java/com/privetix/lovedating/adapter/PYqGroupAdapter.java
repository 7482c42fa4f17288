/*
 * Binds a list of PyqGroup posts into list rows showing the poster's name, decoded message, time,
 * distance, photo grid, sex and age tag, avatar, like count and a nested reply list. Liking,
 * unliking, deleting a reply and deleting one's own post each send a request through HttpUtil, and
 * the adapter edits the shared list and calls notifyDataSetChanged only in the success callback.
 * Comment taps are not handled here: they post a message with what 4096 to the handler given at
 * construction, carrying position and subposition. The height methods rebuild rows through getView
 * without a recycled view and measure them.
 */
package com.privetix.lovedating.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.PyPyqReply2;
import com.privetix.lovedating.bean.PyqGroup;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.Base64;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class PYqGroupAdapter extends BaseAdapter {

	/**
	 * Post list shared with the caller; setListData swaps the reference and additem/clearList
	 * mutate it, none of them notify, so the caller must call notifyDataSetChanged afterwards.
	 */
	private List<PyqGroup> list;
	private Context context;
	DisplayImageOptions options;

	/**
	 * Current user's phone number, read once at construction; it identifies the user in likes and
	 * in ownership checks for posts. The first constructor defaults it to an empty string, the
	 * second to null.
	 */
	String mytel;
	/**
	 * Only the first constructor sets this; the measuring methods pass it to getView as the
	 * parent.
	 */
	private XListView pyqListview;
	/**
	 * zanusers and number_zan are shared by every row and every listener, so each bind and each
	 * check change overwrites them; they only describe the most recently touched row.
	 */
	String zanusers;
	int number_zan;
	private Handler mhandler;

	public PYqGroupAdapter(Context context, List<PyqGroup> list,XListView pyqListview,Handler myhandler) {
		this.pyqListview = pyqListview;
		this.mhandler = myhandler;
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).cacheOnDisk(true)
				.build();
		mytel = MyApplication.getApplication().sPreferences
				.getString("usertel", "");
	}

	/**
	 * Same setup as the XListView constructor except that pyqListview stays null and a missing
	 * usertel gives null.
	 */
	public PYqGroupAdapter(Context context, List<PyqGroup> list,ListView pyqListview,Handler myhandler) {
		this.mhandler = myhandler;
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).cacheOnDisk(true)
				.build();
		mytel = MyApplication.getApplication().sPreferences
				.getString("usertel", null);
	}
	
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns the index itself, not the PyqGroup, so callers must look items up in the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Rebinds every view of a row from list.get(position); all listeners capture tempposition, so
	 * they act on whatever post sits at that index when they fire.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int tempposition = position;
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.short_message_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.message);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.ima_zan = (CheckBox) convertView.findViewById(R.id.zan);
			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);
			viewHolder.pictures = (MyGridView) convertView
					.findViewById(R.id.gridview_photo);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.sendmsg = (TextView) convertView
					.findViewById(R.id.send_msg);
			viewHolder.comment = (TextView) convertView
					.findViewById(R.id.comment);
			viewHolder.lv_comment_reply = (ForGetHeightTextView) convertView
					.findViewById(R.id.lv_comment_reply);
			viewHolder.zan_person = (TextView) convertView
					.findViewById(R.id.zan_person);
			viewHolder.sex_icon = (TextView) convertView
					.findViewById(R.id.sex_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The like counter is hidden at zero or below and otherwise shows the stored count.
		zanusers = list.get(tempposition).getPyq().getZan_users();
		number_zan = list.get(tempposition).getPyq().getZan();
		if (number_zan <= 0) {
			viewHolder.zan_person.setVisibility(View.GONE);
		} else {
			viewHolder.zan_person.setVisibility(View.VISIBLE);
			viewHolder.zan_person.setText(number_zan + "");
		}
		// The listener is removed before setChecked so that syncing a recycled checkbox to this
		// post does not fire a like or unlike request.
		viewHolder.ima_zan.setOnCheckedChangeListener(null);
		// Checked when the comma-separated liker string contains mytel and the count is positive,
		// e.g. "111,333" with mytel "333" and count 2.
		if (zanusers != null && zanusers.contains(mytel) && number_zan > 0) {
			viewHolder.ima_zan.setChecked(true);
		} else {
			viewHolder.ima_zan.setChecked(false);
		}

		viewHolder.ima_zan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton zanbtn,
							boolean isChecked) {
						CommonHelper.playHeartbeatAnimation(zanbtn);
						// The button stays disabled until a response arrives, so one row cannot
						// have two like requests in flight.
						zanbtn.setEnabled(false);
						int id = list.get(tempposition).getPyq().getId();
						// Fresh values come from the list, not from the shared fields, which
						// another row's bind may have overwritten.
						zanusers = list.get(tempposition).getPyq()
								.getZan_users();
						number_zan = list.get(tempposition).getPyq().getZan();
						// One-element arrays let the handler, created before the new values are
						// computed, read them once the branch below fills them in.
						final String[] newUsers = new String[1];
						final int[] newZan = new int[1];
						AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

							// On failure the list keeps its old values, so the next bind of this
							// row shows the stored state again.
							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								zanbtn.setEnabled(true);
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								// The values computed before the request are written into the post
								// only after the server accepts it, then the rows are rebound.
								list.get(tempposition).getPyq()
										.setZan(newZan[0]);
								list.get(tempposition).getPyq()
										.setZan_users(newUsers[0]);
								notifyDataSetChanged();
								notifyDataSetChanged();
								zanbtn.setEnabled(true);
							}
						};
						// Liking appends mytel, e.g. "111,222" with count 2 becomes "111,222,333"
						// with count 3; an empty or null string becomes just mytel.
						if (zanbtn.isChecked()) {// 点赞
							if (zanusers != null && !zanusers.equals("")) {
								zanusers = zanusers + "," + mytel;
							} else {
								zanusers = mytel;
							}
							number_zan++;
							newUsers[0] = zanusers;
							newZan[0] = number_zan;
							PyqZan(id, mytel, tempposition, 
									list.get(tempposition).getPyq()
									.getIssuertel(),responseHandler);

						} else if (zanusers != null) {// 取消赞
							// Unliking removes "mytel," first, then ",mytel", then a bare mytel,
							// so a comma never dangles; e.g. "111,333,222" becomes "111,222" and
							// "333" becomes "".
							if (zanusers.contains(mytel + ",")) {
								zanusers = zanusers.replaceAll(mytel + ",", "");
							} else if (zanusers.contains("," + mytel)) {
								zanusers = zanusers.replaceAll("," + mytel, "");
							} else if (zanusers.contains(mytel)) {
								zanusers = zanusers.replaceAll(mytel, "");
							}
							number_zan--;
							newUsers[0] = zanusers;
							newZan[0] = number_zan;
							RemoveZan(id, mytel, tempposition, responseHandler);
						}
					}
				});

		viewHolder.address.setText(list.get(position).getPyq().getAddress()
				+ "");
		viewHolder.name
				.setText(list.get(position).getPyq().getNickname() + "");
		viewHolder.name.setTextColor(0xff336699);
		String message = list.get(position).getPyq().getMessage();
		// The stored message is Base64; it is decoded with the platform default charset, and each
		// newline becomes a br tag plus full-width spaces so Html.fromHtml keeps the line breaks
		// and indents the following lines.
		message = new String(Base64.decode(message.getBytes()));
		message = message.replace("\n", "<br>　　　　　");
		viewHolder.message.setText(Html.fromHtml(message));
		// A long press on the poster's own message offers copy and delete; on anyone else's it
		// offers copy only.
		viewHolder.message.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (mytel.equals(list.get(tempposition).getPyq()
						.getIssuertel())) {
					copyDialog((TextView) v, tempposition);
				} else {
					copyDialog((TextView) v);
				}

				return false;
			}
		});
		viewHolder.time.setText(TimeUtil.getTimeInterval(list.get(position)
				.getPyq().getPublishtime()));
		// Image URLs are separated by semicolons; a non-null string shows the grid with a fresh
		// NewPhotoWallAdapter, and null hides it.
		String imagurls = list.get(position).getPyq().getImages();
		if (imagurls != null) {
			String[] urls = imagurls.split(";");
			if (urls != null) {
				viewHolder.pictures.setVisibility(View.VISIBLE);
				NewPhotoWallAdapter mphotoadapter = new NewPhotoWallAdapter(
						context, 0, urls, viewHolder.pictures);
				viewHolder.pictures.setAdapter(mphotoadapter);
			}
		} else {
			viewHolder.pictures.setVisibility(View.GONE);
		}

		// 设置性别
		if ("0".equals(list.get(position).getPyq().getSex())) {
			// Both branches rebuild options with the same caching and placeholder settings as the
			// constructor.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();

			viewHolder.sex_icon.setBackgroundColor(context.getResources()
					.getColor(R.color.tag_girl));
			viewHolder.sex_icon.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.logo_girl), null,
					null, null);
			viewHolder.sex_icon.setCompoundDrawablePadding(2);
		} else {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();
			viewHolder.sex_icon.setBackgroundColor(context.getResources()
					.getColor(R.color.tag_boy));
			viewHolder.sex_icon.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.logo_boy), null,
					null, null);
			viewHolder.sex_icon.setCompoundDrawablePadding(2);
		}

		// 显示年龄段
		if (list.get(position).getPyq().getAgelayer() != null
				&& list.get(position).getPyq().getAgelayer() > -1) {
			viewHolder.sex_icon.setText(context.getResources().getStringArray(
					R.array.ages)[list.get(position).getPyq().getAgelayer()]);
		}

		// The avatar loads through the shared ImageLoader with memory and disk caching and shows
		// empty_photo when the URI is empty or loading fails.
		ImageLoader.getInstance().displayImage(
				list.get(position).getPyq().getIcon(), viewHolder.photo,
				options);
		viewHolder.distance.setVisibility(View.VISIBLE);
		// The stored distance is multiplied by 1000.0 before CommonHelper.getRightDistance formats
		// it.
		viewHolder.distance.setText(CommonHelper.getRightDistance(list
				.get(position).getDistance() * 1000.0)
				+ " ");

		// 查看个人资料
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						UserDetailInfoActivity.class);
				intent.putExtra("tel",
						list.get(tempposition).getPyq().getIssuertel());
				context.startActivity(intent);
			}
		});
		// 发私信
		viewHolder.sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				String nickname = null;
				if (list.get(tempposition).getPyq().getNickname() == null) {
					nickname = "";
				} else {
					nickname = list.get(tempposition).getPyq().getNickname();
				}
				intent.putExtra("userId",
						list.get(tempposition).getPyq().getIssuertel());
				intent.putExtra("nickname", nickname);
				context.startActivity(intent);
			}
		});

		// Subposition -1 tells the handler that the comment targets the post itself rather than a
		// reply.
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = mhandler.obtainMessage();
				msg.what = 4096;
				Bundle b = new Bundle();
				b.putInt("position", tempposition);
				b.putInt("subposition", -1);
				msg.setData(b);
				msg.sendToTarget();
			}
		});
		final List<PyPyqReply2> templist = list.get(position).getPyq()
				.getReplyList();
		if (templist != null && templist.size() > 0) {
			// Each bind builds a new reply adapter from the post's own reply list, which
			// DeletePyqReply later edits in place.
			PyqReplyCommentAdapter comment_adapter = new PyqReplyCommentAdapter(
					context, templist,position);
			viewHolder.lv_comment_reply.setAdapter(comment_adapter);
			viewHolder.lv_comment_reply.setVisibility(View.VISIBLE);
			viewHolder.lv_comment_reply
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								final int index, long arg3) {

							// The user's number is read from preferences again here rather than
							// taken from mytel.
							String usertel = MyApplication.getApplication()
									.sPreferences.getString("usertel", "");

							// Tapping one's own reply asks to delete it; tapping someone else's
							// reply sends the same message as the comment button, but with the
							// reply index as subposition.
							if (usertel
									.equals(templist.get(index).getFrom_tel())) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setMessage("删除此回复？")
										.setCancelable(false)
										.setPositiveButton(
												"嗯",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														DeletePyqReply(templist
																.get(index)
																.getId(),
																tempposition,
																index);
														dialog.cancel();
													}
												})
										.setNegativeButton(
												"算了",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
								return;
							} else {
								Message msg = mhandler.obtainMessage();
								msg.what = 4096;
								Bundle b = new Bundle();
								b.putInt("position", tempposition);
								b.putInt("subposition", index);
								msg.setData(b);
								msg.sendToTarget();
							}

						}
					});

			// The nested list is sized to the full height of all its replies, which can only be
			// worked out after the adapter is set.
			setPullLvHeight(viewHolder.lv_comment_reply);
		} else {
			viewHolder.lv_comment_reply.setVisibility(View.GONE);

		}
		return convertView;
	}
	/**
	 * Appends only when a list exists; a null list is left null and temp is dropped.
	 */
	public void additem(List<PyqGroup> temp) {
		if (list != null) {
			list.addAll(temp);
		}
	}
	public void clearList(){
		if(list!=null&&list.size()>=0){
			list.clear();
		}
	}
	/**
	 * Builds a throwaway row through getView with no convertView and measures it with unspecified
	 * specs; -1 returns the whole row, otherwise the sub_info_rla header plus replies 0 through
	 * subpositon inclusive, e.g. 2 adds three replies.
	 */
	public int getItemHeight(int postion,int subpositon){
		int totalHeight = 0;
		// Running getView here also rewrites the shared zanusers and number_zan fields.
		View listItem = PYqGroupAdapter.this.getView(postion, null,
				pyqListview);
		listItem.measure(0, 0); // 计算子项View 的宽高
		if(subpositon == -1){
			totalHeight += listItem.getMeasuredHeight();
		}else{
			LinearLayout sub_info_rla = (LinearLayout)listItem.findViewById(R.id.sub_info_rla);
			sub_info_rla.measure(0, 0); // 计算子项View 的宽高
			totalHeight += sub_info_rla.getMeasuredHeight();
			ListView pull = (ListView)listItem.findViewById(R.id.lv_comment_reply);
			PyqReplyCommentAdapter adapter = (PyqReplyCommentAdapter) pull.getAdapter();
			int len = subpositon;
			
			for (int i = 0; i <= len; i++) {
				View temp = adapter.getView(i, null, pull);
				temp.measure(0, 0); // 计算子项View 的宽高
				totalHeight += temp.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}
		return totalHeight;
	}
	/**
	 * Gives the height from the top of the list: with -1, rows 0 through postion inclusive;
	 * otherwise rows before postion plus that row's header and its replies 0 through subpositon,
	 * e.g. postion 3 and subposition 1 sum rows 0 to 2, row 3's header and replies 0 and 1.
	 */
	public int getItemLVHeight(int postion,int subpositon){
		int totalHeight = 0;
		if (subpositon == -1) {
			int len = postion;
			for (int i = 0; i <= len; i++) {
				View listItem = PYqGroupAdapter.this.getView(i, null,
						pyqListview);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		} else {

			for (int i = 0, len = postion; i < len; i++) {
				View listItem = PYqGroupAdapter.this.getView(i, null,
						pyqListview);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			View listItem = PYqGroupAdapter.this.getView(postion, null,
					pyqListview);
			LinearLayout sub_info_rla = (LinearLayout)listItem.findViewById(R.id.sub_info_rla);
			sub_info_rla.measure(0, 0); // 计算子项View 的宽高
			totalHeight += sub_info_rla.getMeasuredHeight();
			ListView pull = (ListView)listItem.findViewById(R.id.lv_comment_reply);
			PyqReplyCommentAdapter adapter = (PyqReplyCommentAdapter) pull.getAdapter();
			for (int i = 0, len = subpositon; i <= len; i++) {
				if (adapter != null) {
					View temp = adapter.getView(i, null, pull);
					temp.measure(0, 0); // 计算子项View 的宽高
					totalHeight += temp.getMeasuredHeight(); // 统计所有子项的总高度
				}
			}

		}
		return totalHeight;
	}
	/**
	 * Measures a freshly built row and reports whether its height exceeds screenheight minus that
	 * view's getTop().
	 */
	public boolean isOutScreen(int postion,int screenheight){
		int totalHeight = 0;
		View listItem = PYqGroupAdapter.this.getView(postion, null,
				pyqListview);
		listItem.measure(0, 0); 
		totalHeight += listItem.getMeasuredHeight(); 
		return screenheight - listItem.getTop() < totalHeight;
	}

	/**
	 * Sets the nested list's height to the sum of its rows' measured heights plus one divider
	 * between each pair, e.g. three 40-pixel replies with a 1-pixel divider give 122. It casts the
	 * adapter and is only called once a non-empty adapter is set.
	 */
	private void setPullLvHeight(ListView pull) {
		// 获取 listview 的adapter
		PyqReplyCommentAdapter adapter = (PyqReplyCommentAdapter) pull
				.getAdapter();
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight
				+ (pull.getDividerHeight() * (pull.getCount() - 1));
		pull.setLayoutParams(params);
	}

	/**
	 * A response body of exactly "true" counts as success; the reply is then removed by its index
	 * in the post captured when the dialog opened, and the rows rebind.
	 */
	private void DeletePyqReply(int replyid, final int position,
			final int subposition) {
		RequestParams params = new RequestParams();
		params.put("id", replyid);
		HttpUtil.post("/DeletePyqReply", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null && "true".equals(new String(arg2))) {
							list.get(position).getPyq().getReplyList()
									.remove(subposition);
							notifyDataSetChanged();
						} else {
							// Any other body is treated as a failed delete and only shows a toast,
							// so the reply stays.
							CommonHelper.UtilToast(context, "删除失败！");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						CommonHelper.UtilToast(context, "网络错误！");
					}
				});
	}

	/**
	 * Replaces the reference, so later changes the caller makes to shortData show up here too.
	 */
	public void setListData(List<PyqGroup> shortData) {
		list = shortData;
	}

	// 删除赞
	private void RemoveZan(final CompoundButton cb, int pyqId,
			final String tel, int position,
			AsyncHttpResponseHandler httphandler) {
		// Sends the post id and phone number to /RemoveZan; the caller's handler updates the list.
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);
	}

	/**
	 * Sends the post id and phone number to /RemoveZan; the caller's handler updates the list and
	 * re-enables the checkbox.
	 */
	private void RemoveZan(int pyqId, final String tel, int position,
			AsyncHttpResponseHandler httphandler) {
		RequestParams params = new RequestParams();
		params.put("pyqId", pyqId);
		params.put("tel", tel);
		HttpUtil.post("/RemoveZan", params, httphandler);
	}

	/**
	 * Besides the post id and both phone numbers, sends the liker's display name (nickname, else
	 * phone number), icon and sex from "xb" (default 1), with distance 0 and subposition -1.
	 */
	private void PyqZan(int id, String tel, int position, String tel_ed,
			AsyncHttpResponseHandler httphandler) {
		SharedPreferences sp = MyApplication.getApplication().sPreferences;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("tel", tel);
		params.put("tel_ed", tel_ed);
		params.put("position", position);
		params.put("from_name",
				sp.getString("usernickname", sp.getString("usertel", null)));
		params.put("distance", 0);
		params.put("icon", sp.getString("icon", null));
		params.put("sex", sp.getInt("xb", 1));
		params.put("position", position);
		params.put("subposition", -1);
		HttpUtil.post("/PyqZan", params, httphandler);
	}

	/**
	 * Item 0 copies the message text; item 1 deletes the post on the server and removes it from
	 * the list only when the body is "true".
	 */
	public Dialog copyDialog(final TextView tv, final int tempposition) {

		Dialog dialog = new AlertDialog.Builder(context)
				.setItems(new String[] { "复制", "删除" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								switch (arg1) {
								case 0:
									String temp = tv.getText().toString();
									PYqGroupAdapter.copy(temp, context);
									Toast.makeText(context, "文本已复制到粘贴板",
											2000).show();
									break;
								case 1:
									// The PyqGroup object is captured now, while tempposition
									// still refers to it, and the callback removes it by identity.
									final PyqGroup deleted = list.get(tempposition);
									AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											Toast.makeText(context,
													"删除失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											if (arg2 != null
													&& new String(arg2)
															.equals("true")) {
												// The deleted post itself is removed, so earlier
												// removals do not shift the target.
												list.remove(deleted);
												notifyDataSetChanged();
											} else {
												Toast.makeText(context,
														"删除失败，请检查网络连接！", Toast.LENGTH_SHORT)
														.show();
											}
										}
									};
									HttpUtil.deletePyq(deleted
											.getPyq().getId(), responseHandler);
									break;
								}
							}
						}).create();

		// Touching outside does not close the dialog; it closes when an item is picked or on back.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Copy-only variant, offered for posts by other users.
	 */
	public Dialog copyDialog(final TextView tv) {
		Dialog dialog = new AlertDialog.Builder(context).setItems(
				new String[] { "复制" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String temp = tv.getText().toString();
						PYqGroupAdapter.copy(temp, context);
						Toast.makeText(context, "文本已复制到粘贴板", 2000).show();
					}
				}).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 实现复制功能
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// Trims the text before putting it on the clipboard through the text-only ClipboardManager
		// API.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Caches each row's child views once per inflated row; getView stores it as the row's tag and
	 * reads it back for recycled rows.
	 */
	static class ViewHolder {
		TextView address;
		TextView name;
		TextView message;
		TextView time;
		TextView distance;
		RoundImageView photo;
		MyGridView pictures;
		TextView comment;
		TextView sendmsg;
		TextView zan_person;
		ForGetHeightTextView lv_comment_reply;
		TextView sex_icon;
		
		CheckBox ima_zan;
	}

}
