/*
 * Backs a list of the current user's dates. setObjects supplies ResultsEntity rows, and getView
 * inflates list_item_mydate only for new rows, keeping their child views in a ViewHolder stored as
 * the view tag. initializeViews then fills a row by date type, counts and end flag. Tapping a
 * row's delete text opens a confirm dialog; confirming calls DeleteMyDate, which posts to /50/5013
 * and, on a successful result, removes the matching entry from objects and redraws. objects is the
 * one piece of state that getCount, getItem and the delete callback all read.
 */
package com.privetix.lovedating.adapter.new_;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.responsebean.R5011_Bean;
import com.privetix.lovedating.bean.responsebean.R5011_Bean.ResultsEntity;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MydatelistAdapter extends BaseAdapter {
	private Context context;
	// 是否可删除
	private boolean isdelete;
	//存放当前用户的约会信息
	private List<ResultsEntity> objects = new ArrayList<R5011_Bean.ResultsEntity>();
	private LayoutInflater layoutInflater;

	/**
	 * The context is kept for resources, dialogs and toasts, and the inflater is built from it
	 * once.
	 */
	public MydatelistAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ResultsEntity getItem(int position) {
		return objects.get(position);
	}
	
	/**
	 * Clears the list held so far, then keeps the caller's list object itself as the backing list,
	 * so later removals in DeleteMyDate act on that same object. It does not call
	 * notifyDataSetChanged itself.
	 */
	public void setObjects(List<ResultsEntity> objects) {
		this.objects.clear();
		this.objects = objects;
	}
	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it shifts when a row above it is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled convertView already carries its ViewHolder in the
		// tag read below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_mydate, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivDateType = (ImageView) convertView.findViewById(R.id.iv_date_type);
			viewHolder.tvDateType = (TextView) convertView.findViewById(R.id.tv_date_type);
			viewHolder.tvDateFlag=(TextView) convertView.findViewById(R.id.tv_date_flag);
			viewHolder.iconRoute = (ImageView) convertView.findViewById(R.id.icon_route);
			viewHolder.tvRoutet = (TextView) convertView.findViewById(R.id.tv_routet);
			viewHolder.iconDigest = (ImageView) convertView.findViewById(R.id.icon_digest);
			viewHolder.tvDigest = (TextView) convertView.findViewById(R.id.tv_digest);
			viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			viewHolder.rlShowOtherinfo = (RelativeLayout) convertView.findViewById(R.id.rl_show_otherinfo);
			viewHolder.tvReviewNum = (TextView) convertView.findViewById(R.id.tv_review_num);
			viewHolder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
			viewHolder.tvViewCommentNum = (TextView) convertView.findViewById(R.id.tv_view_comment_num);
			viewHolder.tvApplyNum = (TextView) convertView.findViewById(R.id.tv_apply_num);
			convertView.setTag(viewHolder);
		}
		// Binding runs on every call, for new and recycled rows alike, so any view changed for one
		// row must be set again for the next.
		initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
		return convertView;
	}

	private void initializeViews(final ResultsEntity entry, ViewHolder holder,final int position) {

		// Type codes 1 to 5 choose the icon, dot colour and label, and only type 1 shows the route
		// line. For example, type 4 gives discover_date_eat, dot_date_dinner and date_list_dinner,
		// with the route hidden.
		switch (entry.getType()) {
		case 1:
			//旅行
			holder.ivDateType.setImageResource(R.drawable.discover_date_nearby);
			//旅行路线
			holder.tvRoutet.setVisibility(View.VISIBLE);
			holder.iconRoute.setVisibility(View.VISIBLE);
			// mutate() gives this row's dot its own drawable state, so recolouring it does not
			// change other rows that use the same resource. The cast needs the image's drawable to
			// be a GradientDrawable.
			GradientDrawable myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
			myGrad.setColor(context.getResources().getColor(R.color.dot_date_travel));
			GradientDrawable myGrad1 = (GradientDrawable) holder.iconRoute.getDrawable().mutate();
			myGrad1.setColor(context.getResources().getColor(R.color.dot_date_travel));
			holder.tvDateType.setText(context.getResources().getString(R.string.date_list_travel));
			// The route is shown as departure, " -- ", then destination, for example "A -- B".
			holder.tvRoutet.setText(entry.getPlaceofdeparture() + " -- " + entry.getDestination());
			// 约会说明已填写时才显示
			if (null != entry.getInstruction()
					&& !entry.getInstruction().trim().contains("请填写")) {
				// The instruction counts as filled unless it is null or its trimmed text contains
				// the prompt "请填写" (please fill in). For example, "请填写约会说明" hides both the text
				// and its dot.
				holder.tvDigest.setVisibility(View.VISIBLE);
				holder.iconDigest.setVisibility(View.VISIBLE);
				holder.tvDigest.setText(entry.getInstruction());
			} else {
				holder.tvDigest.setVisibility(View.GONE);
				holder.iconDigest.setVisibility(View.GONE);
			}
			break;
		case 2:
			holder.ivDateType.setImageResource(R.drawable.discover_date_film);
			GradientDrawable myGrad2 = (GradientDrawable) holder.iconDigest
					.getDrawable().mutate();
			myGrad2.setColor(context.getResources().getColor(
					R.color.dot_date_movie));
			holder.tvDateType.setText(context.getResources().getString(
					R.string.date_list_movie));
			// The route views are hidden explicitly because a recycled row may last have shown a
			// travel date.
			holder.tvRoutet.setVisibility(View.GONE);
			holder.iconRoute.setVisibility(View.GONE);
			if (null != entry.getInstruction()
					&& !entry.getInstruction().trim().contains("请填写")) {
				holder.tvDigest.setVisibility(View.VISIBLE);
				holder.iconDigest.setVisibility(View.VISIBLE);
				holder.tvDigest.setText(entry.getInstruction());
			} else {
				holder.tvDigest.setVisibility(View.GONE);
				holder.iconDigest.setVisibility(View.GONE);
			}
			break;
		case 3:
			holder.ivDateType.setImageResource(R.drawable.discover_date_sing);
			GradientDrawable myGrad3 = (GradientDrawable) holder.iconDigest
					.getDrawable().mutate();
			myGrad3.setColor(context.getResources().getColor(
					R.color.dot_date_sing));
			holder.tvDateType.setText(context.getResources().getString(
					R.string.date_list_sing));
			holder.tvRoutet.setVisibility(View.GONE);
			holder.iconRoute.setVisibility(View.GONE);
			if (null != entry.getInstruction()
					&& !entry.getInstruction().trim().contains("请填写")) {
				holder.tvDigest.setVisibility(View.VISIBLE);
				holder.iconDigest.setVisibility(View.VISIBLE);
				holder.tvDigest.setText(entry.getInstruction());
			} else {
				holder.tvDigest.setVisibility(View.GONE);
				holder.iconDigest.setVisibility(View.GONE);
			}
			break;
		case 4:
			holder.ivDateType.setImageResource(R.drawable.discover_date_eat);
			GradientDrawable myGrad4 = (GradientDrawable) holder.iconDigest
					.getDrawable().mutate();
			myGrad4.setColor(context.getResources().getColor(
					R.color.dot_date_dinner));
			holder.tvDateType.setText(context.getResources().getString(
					R.string.date_list_dinner));
			holder.tvRoutet.setVisibility(View.GONE);
			holder.iconRoute.setVisibility(View.GONE);
			if (null != entry.getInstruction()
					&& !entry.getInstruction().trim().contains("请填写")) {
				holder.tvDigest.setVisibility(View.VISIBLE);
				holder.iconDigest.setVisibility(View.VISIBLE);
				holder.tvDigest.setText(entry.getInstruction());
			} else {
				holder.tvDigest.setVisibility(View.GONE);
				holder.iconDigest.setVisibility(View.GONE);
			}
			break;
		case 5:
			holder.ivDateType.setImageResource(R.drawable.discover_date_exercise);
			GradientDrawable myGrad5 = (GradientDrawable) holder.iconDigest
					.getDrawable().mutate();
			myGrad5.setColor(context.getResources().getColor(
					R.color.dot_date_sports));
			holder.tvDateType.setText(context.getResources().getString(
					R.string.date_list_sports));
			holder.tvRoutet.setVisibility(View.GONE);
			holder.iconRoute.setVisibility(View.GONE);
			if (null != entry.getInstruction()
					&& !entry.getInstruction().trim().contains("请填写")) {
				holder.tvDigest.setVisibility(View.VISIBLE);
				holder.iconDigest.setVisibility(View.VISIBLE);
				holder.tvDigest.setText(entry.getInstruction());
			} else {
				holder.tvDigest.setVisibility(View.GONE);
				holder.iconDigest.setVisibility(View.GONE);
			}
			break;
		}
		// 评论数量
		holder.tvViewCommentNum.setText(entry.getCommentcount() + "条评论");
		// 浏览量
		holder.tvReviewNum.setText(entry.getBrowsecount() + "人看过");
		// 报名量
		holder.tvApplyNum.setText(entry.getSignupcount() + "人报名");
		// The listener is replaced on each bind, so it holds this entry's id and position and not
		// those of whatever row the view showed before.
		holder.tvDelete.setVisibility(View.VISIBLE);
		holder.tvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(entry.getEngagementid(),position);
			}
		});
		//flag为0时标记为已结束
		if(entry.getFlag()==0){
			holder.tvDateFlag.setText("已结束");
			holder.tvDateFlag.setVisibility(View.VISIBLE);
		}else{
			holder.tvDateFlag.setVisibility(View.GONE);
		}
	}

	public void setModeDelete(boolean modeDelete) {
		isdelete = modeDelete;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding needs no further
	 * findViewById calls.
	 */
	protected class ViewHolder {
		ImageView ivDateType;
		TextView tvDateType;
		TextView tvDateFlag;
		ImageView iconRoute;
		TextView tvRoutet;
		ImageView iconDigest;
		TextView tvDigest;
		TextView tvDelete;
		RelativeLayout rlShowOtherinfo;
		TextView tvReviewNum;
		TextView tvDivider;
		TextView tvViewCommentNum;
		TextView tvApplyNum;
	}
	
	// 弹出取消约会(删除约会)提示
	public void showAlertDialog(final int engagementid,final int position) {
		// Both buttons dismiss the dialog; only the positive one goes on to the network delete.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("删除后，将结束该约会，确认要删除吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Position is passed along, but the success path finds the row to remove
						// by engagementid.
						DeleteMyDate(engagementid,position);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	// 删除约会
	private void DeleteMyDate(final int engagementid,final int position) {
		// The body carries the logged-in user id, the engagement id as text, and isall "0", which
		// asks for just this one date to be deleted.
		RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5013"));
		params.addBodyParameter("userid", MyAccountManager.getUserId());
		params.addBodyParameter("engagementid", engagementid + "");
		// 是否全部删除
		params.addBodyParameter("isall", "0");
		// The result is parsed as JSON and CommonHelper.CheckResoult decides success.
		// CommonHelper.CheckMessage then shows the server message in both branches, but the list
		// changes only on success.
		HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				KLog.json("删除约会", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (CommonHelper.CheckResoult(jsonObject)) {
						CommonHelper.CheckMessage(context, result);
						// This removes the entry with the deleted engagement id. It runs
						// only after the server reports success, so a failed delete leaves the
						// list unchanged.
						for (int i = 0; i < objects.size(); i++) {
							if (objects.get(i).getEngagementid() == engagementid) {
								// The loop stops at the first match, so at most one entry is
								// removed for each delete. notifyDataSetChanged then redraws the
								// list with the shorter count.
								objects.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					}else{
						CommonHelper.CheckMessage(context, result);
					}
				} catch (JSONException e) {
					// A response that is not valid JSON gets the same "网络连接超时" (network connection
					// timed out) toast as a transport error, and the list stays as it was.
					Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Any request failure shows the timeout toast whatever the real cause, and the
				// list stays as it was.
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}

			// Cancelling and finishing need no handling here; cancellation leaves the list
			// unchanged.
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
}
