/*
 * Backs a list of the user's own appointments. Each row shows the appointment's kind, its
 * declaration text taken from a JSON description, its reply, browse and apply counts, and an ended
 * label. Rows come from the list given to a constructor or through setDataList, and getView binds
 * one PyAppointment to each recycled row through ViewHolder. While delete mode is on, a row's
 * delete text opens the confirmation dialog built by showAlertDialog. Its confirm button calls
 * DeleteMyDate, which posts to the server and, when the server answers "true", drops the entry
 * from the shared list and refreshes the view.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.bean.PyAppointment;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.CustomDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MydatelistAdapter extends BaseAdapter {

	private List<PyAppointment> list;
	private Context context;
	/**
	 * Records which constructor ran: 1 for the one that creates its own empty list, 0 for the one
	 * that is handed a list.
	 */
	private int flag = 0;
	/**
	 * Read on every getView, so a change through setModeDelete shows only on rows bound after it.
	 */
	boolean isdelete;

	/**
	 * Only the context-only constructor sets this, so it stays null after the two-argument
	 * constructor.
	 */
	SharedPreferences tempsp;

	/**
	 * Owns a fresh empty ArrayList, so setDataList can clear and refill it at once.
	 */
	public MydatelistAdapter(Context context) {
		this.context = context;
		flag = 1;
		list = new ArrayList<PyAppointment>();
		tempsp = MyApplication.getApplication().sPreferences;
	}

	/**
	 * Keeps the caller's list object itself, so setDataList and a successful delete change that
	 * same list. A null list gives zero rows, but setDataList then throws NullPointerException
	 * when it calls clear.
	 */
	public MydatelistAdapter(Context context, List<PyAppointment> list) {
		this.list = list;
		this.context = context;
		flag = 0;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// With a non-null list the index must be in range, as List.get requires.
		return list == null ? null : list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Views are looked up only once per new row and kept in the tag; a recycled row reuses the
		// stored holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_mydate, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_date_type = (ImageView) convertView
					.findViewById(R.id.iv_date_type);
			viewHolder.icon_digest = (ImageView) convertView
					.findViewById(R.id.icon_digest);
			viewHolder.icon_route = (ImageView) convertView
					.findViewById(R.id.icon_route);

			viewHolder.tv_apply = (TextView) convertView
					.findViewById(R.id.tv_apply_num);
			viewHolder.tv_date_type = (TextView) convertView
					.findViewById(R.id.tv_date_type);
			viewHolder.tv_routet = (TextView) convertView
					.findViewById(R.id.tv_routet);
			viewHolder.tv_view_comment = (TextView) convertView
					.findViewById(R.id.tv_view_comment_num);
			viewHolder.tv_review = (TextView) convertView
					.findViewById(R.id.tv_review_num);
			viewHolder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			viewHolder.tv_date_flag = (TextView) convertView
					.findViewById(R.id.tv_date_flag);
			viewHolder.tv_digest = (TextView) convertView
					.findViewById(R.id.tv_digest);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final copies let the delete click listener capture this row's appointment and position.
		final PyAppointment tempappointment = list.get(position);
		final int tempposition = position;

		// The description is JSON text: "declare" feeds the digest for kinds 2 to 5, and
		// "traveldeclare" feeds it for kind 1.
		JSONObject object = JSON.parseObject(tempappointment.getDescription());

		String declare = object.getString("declare");
		String traveldeclare = object.getString("traveldeclare");

		// Kind 1 is the only one that shows the route line and its dot. Kinds 2 to 5 hide them and
		// differ only in icon, dot colour, label and resources. Any other kind leaves the row's
		// views as they were.
		switch (tempappointment.getType()) {
		case 1:
			viewHolder.iv_date_type.setImageResource(R.drawable.discover_date_nearby);
			viewHolder.tv_routet.setVisibility(View.VISIBLE);

			viewHolder.icon_route.setVisibility(View.VISIBLE);
			// The dot images must have a GradientDrawable as their drawable for this cast;
			// setColor then tints the dot with the kind's colour.
			GradientDrawable myGrad = (GradientDrawable) viewHolder.icon_digest
					.getDrawable();
			myGrad.setColor(context.getResources().getColor(
					R.color.dot_date_travel));
			myGrad = (GradientDrawable) viewHolder.icon_route.getDrawable();
			myGrad.setColor(context.getResources().getColor(
					R.color.dot_date_travel));

			viewHolder.tv_date_type.setText(context.getResources().getString(
					R.string.date_list_travel));
			// For example, startplace "A" and endplace "B" give "A -- B".
			viewHolder.tv_routet.setText(object.getString("startplace")
					+ " -- " + object.getString("endplace"));
			// The digest and its dot are hidden when the declaration is missing or still holds the
			// fill-in prompt text; otherwise both are shown with the text.
			if (traveldeclare == null || traveldeclare.trim().contains("请填写")) {
				viewHolder.tv_digest.setVisibility(View.GONE);
				viewHolder.icon_digest.setVisibility(View.GONE);

			} else {
				viewHolder.tv_digest.setVisibility(View.VISIBLE);
				viewHolder.icon_digest.setVisibility(View.VISIBLE);

				viewHolder.tv_digest.setText(traveldeclare);
			}
			break;
		case 2:
			viewHolder.iv_date_type.setImageResource(R.drawable.discover_date_film);
			myGrad = (GradientDrawable) viewHolder.icon_digest.getDrawable();
			myGrad.setColor(context.getResources().getColor(
					R.color.dot_date_movie));
			viewHolder.tv_date_type.setText(context.getResources().getString(
					R.string.date_list_movie));
			viewHolder.tv_routet.setVisibility(View.GONE);
			viewHolder.icon_route.setVisibility(View.GONE);

			if (declare == null || declare.trim().contains("请填写")) {
				viewHolder.tv_digest.setVisibility(View.GONE);
				viewHolder.icon_digest.setVisibility(View.GONE);

			} else {
				viewHolder.tv_digest.setVisibility(View.VISIBLE);
				viewHolder.icon_digest.setVisibility(View.VISIBLE);

				viewHolder.tv_digest.setText(declare);
			}
			break;
		case 3:
			viewHolder.iv_date_type.setImageResource(R.drawable.discover_date_sing);
			myGrad = (GradientDrawable) viewHolder.icon_digest.getDrawable();
			myGrad.setColor(context.getResources().getColor(
					R.color.dot_date_sing));
			viewHolder.tv_date_type.setText(context.getResources().getString(
					R.string.date_list_sing));
			viewHolder.tv_routet.setVisibility(View.GONE);
			viewHolder.icon_route.setVisibility(View.GONE);

			if (declare == null || declare.trim().contains("请填写")) {
				viewHolder.tv_digest.setVisibility(View.GONE);
				viewHolder.icon_digest.setVisibility(View.GONE);

			} else {
				viewHolder.tv_digest.setVisibility(View.VISIBLE);
				viewHolder.icon_digest.setVisibility(View.VISIBLE);

				viewHolder.tv_digest.setText(declare);
			}
			break;
		case 4:
			viewHolder.iv_date_type.setImageResource(R.drawable.discover_date_eat);
			myGrad = (GradientDrawable) viewHolder.icon_digest.getDrawable();
			myGrad.setColor(context.getResources().getColor(
					R.color.dot_date_dinner));
			viewHolder.tv_date_type.setText(context.getResources().getString(
					R.string.date_list_dinner));
			viewHolder.tv_routet.setVisibility(View.GONE);
			viewHolder.icon_route.setVisibility(View.GONE);

			if (declare == null || declare.trim().contains("请填写")) {
				viewHolder.tv_digest.setVisibility(View.GONE);
				viewHolder.icon_digest.setVisibility(View.GONE);

			} else {
				viewHolder.tv_digest.setVisibility(View.VISIBLE);
				viewHolder.icon_digest.setVisibility(View.VISIBLE);

				viewHolder.tv_digest.setText(declare);
			}
			break;
		case 5:
			viewHolder.iv_date_type.setImageResource(R.drawable.discover_date_exercise);
			myGrad = (GradientDrawable) viewHolder.icon_digest.getDrawable();
			myGrad.setColor(context.getResources().getColor(
					R.color.dot_date_sports));
			viewHolder.tv_date_type.setText(context.getResources().getString(
					R.string.date_list_sports));
			viewHolder.tv_routet.setVisibility(View.GONE);
			viewHolder.icon_route.setVisibility(View.GONE);

			if (declare == null || declare.trim().contains("请填写")) {
				viewHolder.tv_digest.setVisibility(View.GONE);
				viewHolder.icon_digest.setVisibility(View.GONE);

			} else {
				viewHolder.tv_digest.setVisibility(View.VISIBLE);
				viewHolder.icon_digest.setVisibility(View.VISIBLE);

				viewHolder.tv_digest.setText(declare);
			}
			break;
		default:
			break;
		}
		// Each count is joined to a fixed suffix, so a reply count of 3 shows as 3 followed by the
		// suffix.
		viewHolder.tv_view_comment.setText(tempappointment.getReply_count()
				+ "条评论");
		viewHolder.tv_review.setText(tempappointment.getBrowse_count()
				+ "人看过");
		viewHolder.tv_apply.setText(tempappointment.getApply_count()
				+ "人报名");

		// The listener is set again on every bind because a recycled row would otherwise keep the
		// listener of the appointment it showed before.
		if (isdelete) {
			viewHolder.tv_delete.setVisibility(View.VISIBLE);
			viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showAlertDialog(tempappointment, tempposition);
				}
			});
		} else {
			viewHolder.tv_delete.setVisibility(View.GONE);
		}
		// A negative flag marks the appointment as ended and shows the ended label; zero or above
		// hides it.
		if (tempappointment.getFlag() < 0) {
			viewHolder.tv_date_flag.setText("已结束");
			viewHolder.tv_date_flag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_date_flag.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's view references so getView skips findViewById on reused rows.
	 */
	static class ViewHolder {
		ImageView iv_date_type;
		ImageView icon_digest;
		ImageView icon_route;

		TextView tv_apply;
		TextView tv_date_type;
		TextView tv_routet;
		TextView tv_view_comment;
		TextView tv_review;
		TextView tv_delete;
		TextView tv_date_flag;

		TextView tv_digest;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must do that for the list to redraw.
	 */
	public void setDataList(List<PyAppointment> datalist) {
		this.list.clear();
		this.list.addAll(datalist);
	}

	/**
	 * Only takes effect for rows bound after the caller refreshes the list.
	 */
	public void setModeDelete(boolean mode) {
		this.isdelete = mode;
	}

	/**
	 * Asks the server to delete the appointment. On success, the entry with that appointment id is
	 * removed, and the list is refreshed.
	 */
	private void DeleteMyDate(final int appointment_id, String tel,
			final int position) {
		RequestParams params = new RequestParams();
		params.put("appointment_id", appointment_id);
		params.put("tel", tel);
		// The request carries the appointment id and tel, and the answer arrives later in one of
		// the two callbacks below.
		HttpUtil.post("/DeleteMyAppointment", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// An empty response body leaves the list as it is and shows no message.
						if (arg2 != null) {
							JSONObject json = JSONObject.parseObject(new String(
									arg2));
							if (json != null && json.containsKey("result")
									&& json.getString("result").equals("true")) {
								// Removes the first entry whose id matches, searching by id
								// instead of position, so the right entry goes even if the list
								// changed while the request was pending.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getId() == appointment_id) {
										list.remove(i);
										break;
									}
								}
								notifyDataSetChanged();
							} else {
								// Any parsed body without result "true" counts as a failed delete.
								CommonHelper.UtilToast(context, "删除失败！");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// the body is null when the request never reached the server
						Log.e("onFailureonFailure",
								"onFailureonFailure" + (arg2 != null ? new String(arg2) : ""));
						CommonHelper.UtilToast(context, "网络错误！");
					}
				});
	}

	/**
	 * Builds a confirm and cancel dialog; only the confirm button sends the delete request.
	 */
	public void showAlertDialog(final PyAppointment tempappointment,
			final int tempposition) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("删除后，将结束该约会，确认要删除吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the request starts, so the outcome is reported
						// only through the toasts or the refreshed list.
						dialog.dismiss();
						DeleteMyDate(tempappointment.getId(),
								tempappointment.getTel(), tempposition);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
