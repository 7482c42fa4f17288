/*
 * Binds appointment records, each with its poster's profile, to recycled list_date_item rows,
 * caching each row's child views in a ViewHolder stored as the row's tag. A row's look depends on
 * the record's type (1 to 5) and on a JSON description string holding paytype, the declarations
 * and the places, while counts, photo, sex and age badge, score and distance come from plain
 * getters. The adapter owns its backing list: the setters replace its contents, and the network
 * callbacks remove entries from it and call notifyDataSetChanged on success. In delete mode each
 * row shows a delete button instead of time and distance, and the button cancels the user's
 * application, asking for confirmation first unless the record's flag is negative.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.PyAppointmentAndPersoninfo;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.TimeUtil;
import com.privetix.lovedating.view.CustomDialog;
import com.privetix.lovedating.view.RoundImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DatelistAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Created once in the constructor and only cleared or refilled in place, so the adapter never
	 * keeps a caller's list object.
	 */
	private List<PyAppointmentAndPersoninfo> list = null;

	/**
	 * Default image options, which getView replaces for every bound row with options that also
	 * show empty_photo for an empty or failed image URI.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Read by getView, so a change made through setModeDelete shows only when rows are bound
	 * again.
	 */
	private boolean isdelete = false;

	Drawable dWoman;
	Drawable dMan;
	Drawable dRp;

	public DatelistAdapter(Context context) {
		this.context = context;
		list = new ArrayList<PyAppointmentAndPersoninfo>();

		// Each icon gets fixed 24x24 bounds because getView attaches it with setCompoundDrawables,
		// which draws a drawable by its own bounds rather than its intrinsic size.
		dWoman = context.getResources().getDrawable(
				R.drawable.pfriend_woman_icon);
		dWoman.setBounds(0, 0, 24, 24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
		dRp = context.getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);
	}

	/**
	 * Replaces the contents without notifying, so the caller must call notifyDataSetChanged; a
	 * null argument throws from addAll.
	 */
	public void setData(List<PyAppointmentAndPersoninfo> data) {
		list.clear();
		list.addAll(data);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when an entry is removed.
		return position;
	}

	public void setModeDelete(boolean mode) {
		isdelete = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout's root layout parameters are not
			// applied from a parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_date_item, null);

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time_and_distance = (TextView) convertView
					.findViewById(R.id.time_and_distance);
			viewHolder.sex_age = (TextView) convertView
					.findViewById(R.id.sex_age);
			viewHolder.tv_character = (TextView) convertView
					.findViewById(R.id.tv_character);
			viewHolder.tv_treat = (TextView) convertView
					.findViewById(R.id.tv_treat);

			viewHolder.photo = (RoundImageView) convertView
					.findViewById(R.id.photo);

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

		// Both values are final so the delete listener created below can capture this row's record
		// and index.
		final PyAppointmentAndPersoninfo tempappointment = list.get(position);
		final int tempposition = position;

		JSONObject object = null;
		try {
			// description holds paytype, startplace, endplace, traveldeclare and declare
			object = JSON.parseObject(tempappointment.getDescription());
			// A description that parses to null is turned into the same exception as malformed
			// JSON, so both cases jump to the shared catch and skip all type and pay-type styling;
			// the counts, profile and delete controls after the catch are still bound.
			if (object == null) {
				throw new JSONException("empty description");
			}

			String paytype = object.getString("paytype");
			String declare = object.getString("declare");
			String traveldeclare = object.getString("traveldeclare");
			GradientDrawable myGrad = null;
			// Each of types 1 to 5 sets its own icon, dot colour, label and route, treat and
			// digest visibility; any other type changes none of these views.
			switch (tempappointment.getType()) {
			case 1:

				// Type 1 shows a start-to-end route instead of the pay type.
				viewHolder.tv_treat.setVisibility(View.GONE);

				viewHolder.iv_date_type
						.setImageResource(R.drawable.discover_date_nearby);

				myGrad = (GradientDrawable) viewHolder.icon_digest
						.getDrawable();
				myGrad.setColor(context.getResources().getColor(
						R.color.dot_date_travel));

				// A failed cast of the route icon's drawable is caught and printed here, so the
				// rest of the travel row still binds.
				try {
					myGrad = (GradientDrawable) viewHolder.icon_route
							.getDrawable();
					myGrad.setColor(context.getResources().getColor(
							R.color.dot_date_travel));
				} catch (Exception e) {
					e.printStackTrace();
				}

				viewHolder.tv_date_type
						.setText(context.getResources().getString(
								R.string.date_list_travel));

				// A declaration containing the literal 请填写 is treated as unfilled and hides the
				// digest; for type 1 the digest dot stays hidden even when the text is shown.
				if (traveldeclare != null
						&& !traveldeclare.trim().contains("请填写")) {

					viewHolder.tv_digest.setVisibility(View.VISIBLE);
					viewHolder.icon_digest.setVisibility(View.GONE);
					viewHolder.tv_digest.setText(traveldeclare);
				} else {
					viewHolder.tv_digest.setVisibility(View.GONE);
					viewHolder.icon_digest.setVisibility(View.GONE);
				}

				// A missing key gives null from getString, so startplace A with no endplace shows
				// "A -- null".
				viewHolder.tv_routet.setText(object.getString("startplace")
						+ " -- " + object.getString("endplace"));
				viewHolder.tv_routet.setVisibility(View.VISIBLE);
				viewHolder.icon_route.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.iv_date_type
						.setImageResource(R.drawable.discover_date_film);
				myGrad = (GradientDrawable) viewHolder.icon_digest
						.getDrawable();
				myGrad.setColor(context.getResources().getColor(
						R.color.dot_date_movie));

				viewHolder.tv_date_type
						.setText(context.getResources().getString(
								R.string.date_list_movie));
				viewHolder.tv_routet.setVisibility(View.GONE);
				viewHolder.icon_route.setVisibility(View.GONE);

				// The pay type is shown as given; its colour is set after the switch.
				viewHolder.tv_treat.setText(paytype);
				viewHolder.tv_treat.setVisibility(View.VISIBLE);

				if (declare != null && !declare.trim().contains("请填写")) {
					viewHolder.tv_digest.setVisibility(View.VISIBLE);
					viewHolder.icon_digest.setVisibility(View.VISIBLE);
					viewHolder.tv_digest.setText(declare);

				} else {
					viewHolder.tv_digest.setVisibility(View.GONE);
					viewHolder.icon_digest.setVisibility(View.GONE);
				}

				break;
			case 3:
				viewHolder.iv_date_type
						.setImageResource(R.drawable.discover_date_sing);
				myGrad = (GradientDrawable) viewHolder.icon_digest
						.getDrawable();
				myGrad.setColor(context.getResources().getColor(
						R.color.dot_date_sing));

				viewHolder.tv_date_type
						.setText(context.getResources().getString(
								R.string.date_list_sing));
				viewHolder.tv_routet.setVisibility(View.GONE);
				viewHolder.icon_route.setVisibility(View.GONE);
				viewHolder.tv_treat.setText(paytype);
				viewHolder.tv_treat.setVisibility(View.VISIBLE);

				if (declare != null && !declare.trim().contains("请填写")) {
					viewHolder.tv_digest.setVisibility(View.VISIBLE);
					viewHolder.icon_digest.setVisibility(View.VISIBLE);
					viewHolder.tv_digest.setText(declare);

				} else {
					viewHolder.tv_digest.setVisibility(View.GONE);
					viewHolder.icon_digest.setVisibility(View.GONE);
				}
				break;
			case 4:
				viewHolder.iv_date_type
						.setImageResource(R.drawable.discover_date_eat);
				myGrad = (GradientDrawable) viewHolder.icon_digest
						.getDrawable();
				myGrad.setColor(context.getResources().getColor(
						R.color.dot_date_dinner));

				viewHolder.tv_date_type
						.setText(context.getResources().getString(
								R.string.date_list_dinner));
				viewHolder.tv_routet.setVisibility(View.GONE);
				viewHolder.icon_route.setVisibility(View.GONE);

				viewHolder.tv_treat.setText(paytype);
				viewHolder.tv_treat.setVisibility(View.VISIBLE);

				if (declare != null && !declare.trim().contains("请填写")) {
					viewHolder.tv_digest.setVisibility(View.VISIBLE);
					viewHolder.icon_digest.setVisibility(View.VISIBLE);
					viewHolder.tv_digest.setText(declare);
				} else {
					viewHolder.tv_digest.setVisibility(View.GONE);
					viewHolder.icon_digest.setVisibility(View.GONE);
				}
				break;
			case 5:
				viewHolder.iv_date_type
						.setImageResource(R.drawable.discover_date_exercise);
				myGrad = (GradientDrawable) viewHolder.icon_digest
						.getDrawable();
				myGrad.setColor(context.getResources().getColor(
						R.color.dot_date_sports));

				viewHolder.tv_date_type
						.setText(context.getResources().getString(
								R.string.date_list_sports));
				viewHolder.tv_routet.setVisibility(View.GONE);
				viewHolder.icon_route.setVisibility(View.GONE);
				viewHolder.tv_treat.setText(paytype);
				viewHolder.tv_treat.setVisibility(View.VISIBLE);

				if (declare != null && !declare.trim().contains("请填写")) {
					viewHolder.tv_digest.setVisibility(View.VISIBLE);
					viewHolder.icon_digest.setVisibility(View.VISIBLE);
					viewHolder.tv_digest.setText(declare);
				} else {
					viewHolder.tv_digest.setVisibility(View.GONE);
					viewHolder.icon_digest.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}

			// Only the three exact trimmed values change the colour; any other text keeps the
			// colour a recycled row last had.
			if (paytype != null) {
				if (paytype.trim().equals("我买单")) {
					viewHolder.tv_treat.setTextColor(context.getResources()
							.getColor(R.color.date_pay_type_me));
				} else if (paytype.trim().equals("求请客")) {
					viewHolder.tv_treat.setTextColor(context.getResources()
							.getColor(R.color.date_pay_type_you));
				} else if (paytype.trim().equals("AA")) {
					viewHolder.tv_treat.setTextColor(context.getResources()
							.getColor(R.color.date_pay_type_aa));
				}
			}

		} catch (JSONException e) {
		}

		// Counts are shown with fixed suffixes, for example a reply count of 3 becomes "3条评论".
		viewHolder.tv_view_comment
				.setText(tempappointment.getReply_count() + "条评论");
		viewHolder.tv_review.setText(tempappointment.getBrowse_count() + "人看过");
		viewHolder.tv_apply.setText(tempappointment.getApply_count() + "人报名");
		// Both branches format the age the same way, for example 7 becomes "7".
		int age = tempappointment.getAge_layer();
		if (age < 10) {
			viewHolder.sex_age.setText("" + age);
		} else {
			viewHolder.sex_age.setText("" + age);
		}

		// Sex 0 picks the woman icon and background; any other value picks the man ones.
		if (tempappointment.getSex() == 0) {

			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();

			viewHolder.sex_age.setCompoundDrawables(dWoman, null, null, null);
			viewHolder.sex_age.setBackgroundResource(R.drawable.pfriend_woman);
		} else {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo).build();

			viewHolder.sex_age.setCompoundDrawables(dMan, null, null, null);
			viewHolder.sex_age.setBackgroundResource(R.drawable.pfriend_man);
		}

		// Loads the photo with the options just built, so a missing or failed icon URI shows
		// empty_photo.
		ImageLoader.getInstance().displayImage(tempappointment.getIcon(),
				viewHolder.photo, options);
		viewHolder.name.setText(tempappointment.getNickname());

		// The score is multiplied by 100 and printed with a decimal, for example 0.5 becomes "
		// 人品指数50.0% ".
		viewHolder.tv_character.setText(" 人品指数"
				+ tempappointment.getRp() * 100.0F + "% ");

		viewHolder.tv_character.setCompoundDrawables(dRp, null, null, null);
		// In delete mode the delete button replaces the time-and-distance text; otherwise the
		// button is hidden and the text shown.
		if (isdelete) {
			viewHolder.tv_delete.setVisibility(View.VISIBLE);
			viewHolder.time_and_distance.setVisibility(View.GONE);
			// The listener is set again on every bind so a recycled button acts on the record now
			// in that row.
			viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A negative flag sends the cancellation at once; any other flag asks for
					// confirmation first.
					if (tempappointment.getFlag() < 0) {
						AppointmentApplyOrRemoveApply(
								tempappointment.getAppointment_id(),
								tempappointment.getTel(), -1, tempposition);

					} else {
						showAlertDialog(tempappointment, tempposition);
					}
				}
			});
		} else {
			viewHolder.tv_delete.setVisibility(View.GONE);
			viewHolder.time_and_distance.setVisibility(View.VISIBLE);
			// The distance is multiplied by 1000 before formatting, for example 1.5 becomes
			// 1500.0, and is joined to the publish-time interval with " | ".
			viewHolder.time_and_distance.setText(CommonHelper
					.getRightDistance(list.get(position).getDistance() * 1000.0)
					+ " | " + TimeUtil.getTimeInterval(tempappointment.getPublish_time()));
		}

		// Only a flag of exactly -1 shows the label; since -1 is also negative, such rows are
		// removed without confirmation in delete mode.
		if (tempappointment.getFlag() == -1) {
			viewHolder.tv_date_flag.setText("已结束");
			viewHolder.tv_date_flag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_date_flag.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Behaves the same as setData and also leaves notifying to the caller.
	 */
	public void setDataList(List<PyAppointmentAndPersoninfo> datalist) {
		list.clear();
		list.addAll(datalist);
	}

	/**
	 * Empties the list without notifying, so the list view updates only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void clearDataList() {
		list.clear();
	}

	/**
	 * Holds the row's child views found once at inflation, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	static class ViewHolder {
		RoundImageView photo;
		TextView name;
		TextView sex_age;
		TextView tv_apply;

		TextView tv_character;
		TextView tv_treat;
		TextView tv_date_type;
		TextView time_and_distance;
		TextView tv_review;
		TextView tv_view_comment;
		TextView tv_routet;

		ImageView iv_date_type;
		ImageView icon_digest;
		ImageView icon_route;

		TextView tv_delete;
		TextView tv_date_flag;

		TextView tv_digest;
	}

	/**
	 * Posts appointment_id and tel, and on a "true" result removes the entry at the position
	 * captured when the request was made.
	 */
	private void DeleteMyDate(int appointment_id, String tel, final int position) {
		RequestParams params = new RequestParams();
		params.put("appointment_id", appointment_id);
		params.put("tel", tel);

		HttpUtil.post("/DeleteMyAppointment", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// A null body ends the callback with no removal and no toast.
						if (responseBody != null) {
							JSONObject json = JSONObject
									.parseObject(new String(responseBody));
							// The row is removed only when the JSON has a result key whose string
							// value is exactly "true"; anything else shows the failure toast.
							if (json != null && json.containsKey("result")
									&& json.getString("result").equals("true")) {
								list.remove(position);
								notifyDataSetChanged();
							} else {
								CommonHelper.UtilToast(context, "删除失败！");
							}
						}
					}

					// Logs the body if there is one and shows the network-error toast; the list is
					// left unchanged.
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("onFailureonFailure", "onFailureonFailure"
								+ (responseBody != null ? new String(responseBody) : ""));
						CommonHelper.UtilToast(context, "网络错误！");
					}
				});
	}

	/**
	 * Sends the flag as given; both callers in this class pass -1, and on success the entry with
	 * the same appointment id is removed.
	 */
	private void AppointmentApplyOrRemoveApply(final int appointment_id,
			String tel, int flag, final int position) {
		RequestParams params = new RequestParams();
		params.put("appointment_id", appointment_id);
		params.put("tel", tel);
		params.put("flag", flag);

		HttpUtil.post("/AppointmentApplyOrRemoveApply", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A null body ends the callback with no removal and no toast.
						if (responseBody != null) {
							JSONObject json = JSONObject
									.parseObject(new String(responseBody));
							if (json != null && json.containsKey("result")
									&& json.getString("result").equals("true")) {

								// The row is found by its appointment id, so earlier removals
								// that shifted the list do not affect which row is removed.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getAppointment_id() == appointment_id) {
										list.remove(i);
										break;
									}
								}
								notifyDataSetChanged();
							} else {
								CommonHelper.UtilToast(context, "删除失败！");
							}
						}
					}

					// Logs the body if there is one and shows the network-error toast; the row
					// stays in the list.
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("onFailureonFailure", "onFailureonFailure"
								+ (responseBody != null ? new String(responseBody) : ""));
						CommonHelper.UtilToast(context, "网络错误！");
					}
				});
	}

	/**
	 * Builds a confirmation dialog each time it is called; only the positive button sends the
	 * cancellation request.
	 */
	public void showAlertDialog(final PyAppointmentAndPersoninfo tempappointment,
			final int tempposition) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);

		builder.setMessage("删除后，将放弃报名该约会，确认要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the request is sent, so it is already closed when
				// the asynchronous result arrives.
				dialog.dismiss();
				AppointmentApplyOrRemoveApply(
						tempappointment.getAppointment_id(),
						tempappointment.getTel(), -1, tempposition);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog and sends no request.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
