/*
 * Binds a JSONArray of feedback entries to list rows showing nickname, distance and publish time,
 * content and avatar, plus a nested reply list sized to fit all its rows. Tapping reply on a row,
 * or a reply inside it, posts a what-0 message to the supplied Handler whose bundle holds
 * position, subposition (-1 for the feedback itself) and the tapped entry as JSON text. Every
 * click listener reads the shared list field when tapped, not a copy taken at bind time. The
 * measuring helpers rebuild rows through getView with no recycled view and measure them
 * unconstrained to get pixel heights for a row, a row prefix or a reply prefix.
 */
package com.privetix.lovedating.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element is a feedback object read for nickname, distance, publishtime, feedbackcontent,
     * icon, userid, mobiletel, feedbackid and an optional contentlist array of replies; because
     * listeners read it at tap time, replacing it via setListData changes what later taps see.
     */
    private JSONArray list;
    /**
     * Target of the what-0 reply messages built in getView; it must be non-null before any reply
     * control is tapped.
     */
    private Handler mhandler;
    DisplayImageOptions options;
    private String myLatitude;
    String myLongitude;
    /**
     * Only passed as the parent to getView in the measuring helpers; getView itself inflates with
     * a null root.
     */
    private ListView commentLv;

    public FeedbackListAdapter(Context context, JSONArray templist, ListView lv, Handler handelr) {
        mhandler = handelr;
        list = templist;
        this.context = context;
        commentLv = lv;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo).build();
        // Read once per adapter with fallback defaults when the preference is absent; the
        // longitude key is spelled "logitude", so whatever stores it must use that exact key.
        myLatitude = MyApplication.getApplication().sPreferences.getString("latitude", "35.247173");
        myLongitude = MyApplication.getApplication().sPreferences.
                getString("logitude", "115.471626");
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for rows to redraw.
     */
    public void setListData(JSONArray templist) {
        list = templist;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON entry; code needing the entry reads list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int index = position;

        ViewHolder viewHolder = null;
        // Child views are looked up only for a fresh row; recycled rows reuse the holder from the
        // tag, so every field below must be set on each bind or the row keeps the previous entry's
        // value.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.feedback_content_item_layout, null);

            viewHolder = new ViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);

            viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.photo);

            viewHolder.lv_comment_reply = (ForGetHeightTextView) convertView
                    .findViewById(R.id.lv_comment_reply);

            viewHolder.btn_reply = (TextView) convertView.findViewById(R.id.btn_reply);
            viewHolder.btn_chat = (TextView) convertView.findViewById(R.id.btn_chat);
            viewHolder.btn_share = (ImageView) convertView.findViewById(R.id.btn_share);
            viewHolder.btn_zan = (ImageView) convertView.findViewById(R.id.btn_zan);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // All text fields share one try: a missing key throws and skips the remaining setters and
        // the avatar click binding for this row.
        try {
            viewHolder.name.setText(""
                    + list.getJSONObject(position).getString("nickname"));
            // For example distance "500m" and publishtime "today" display as "500m|today".
            viewHolder.time.setText(list.getJSONObject(position)
                    .getString("distance")
                    + "|"
                    + list.getJSONObject(position).getString("publishtime"));


            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(list.getJSONObject(position).getString(
                    "feedbackcontent"));

            ImageLoader.getInstance().displayImage(
                    list.getJSONObject(position).getString("icon"),
                    viewHolder.photo, options);


            // This opens the detail page of the person who wrote the feedback.
            final String authorid = list.getJSONObject(position).getString("userid");
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            UserDetailInfoActivity.class);
                    intent.putExtra("userid", authorid);
                    context.startActivity(intent);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured for the listeners, which need a final local; it fixes the row index at bind
        // time.
        final int tempposition = position;

        {
            // A subposition of -1 marks a reply to the feedback itself rather than to one entry of
            // its contentlist; the bundle also carries the whole feedback object as a JSON string.
            viewHolder.btn_reply.setVisibility(View.VISIBLE);
            viewHolder.btn_reply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = mhandler.obtainMessage();
                    msg.what = 0;
                    Bundle b = new Bundle();
                    b.putInt("position", tempposition);
                    b.putInt("subposition", -1);
                    // If the lookup fails the message is still sent, only without tempDiscuss.
                    try {
                        b.putString("tempDiscuss",
                                list.getJSONObject(tempposition).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msg.setData(b);
                    msg.sendToTarget();

                }
            });
        }

        try {
            // getJSONArray throws when contentlist is absent, which skips both branches below and
            // leaves the nested list's visibility as it was.
            final JSONArray templist = list.getJSONObject(position).getJSONArray(
                    "contentlist");
            if ((templist != null) && (templist.length() > 0)) {
                // A new nested adapter is built on every bind, given the parent row's position.
                ReplyCommentAdapter adapter = new ReplyCommentAdapter(context, templist,
                        position);
                viewHolder.lv_comment_reply.setAdapter(adapter);

                viewHolder.lv_comment_reply.setVisibility(View.VISIBLE);
                viewHolder.lv_comment_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parentView, View itemView,
                                            int subPosition, long itemId) {
                        // Same message shape as the reply button, but subposition is the tapped
                        // reply's index, tempDiscuss is that reply's JSON and the parent's
                        // feedbackid is added; if either lookup throws, tempDiscuss is stored as
                        // null.
                        Message msg = mhandler.obtainMessage();
                        msg.what = 0;
                        Bundle b = new Bundle();
                        b.putInt("position", tempposition);
                        b.putInt("subposition", subPosition);
                        String tempDiscuss = null;
                        try {
                            b.putString("feedbackid",
                                    list.getJSONObject(position).getString("feedbackid"));
                            tempDiscuss = templist.getJSONObject(subPosition).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        b.putSerializable("tempDiscuss", tempDiscuss);
                        msg.setData(b);
                        msg.sendToTarget();
                    }
                });
                // Must follow setAdapter because it measures rows through the adapter; it fixes
                // the nested list's height so all replies fit inside the outer row.
                setPullLvHeight(viewHolder.lv_comment_reply);

            } else {
                // Hiding it when there are no replies also resets a recycled row that previously
                // showed replies.
                viewHolder.lv_comment_reply.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        viewHolder.btn_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // optString yields an empty string for a missing key, so this listener needs no
                // JSONException handling.
                intent.putExtra("userId", list.optJSONObject(tempposition).optString("mobiletel"));
                intent.putExtra("nickname", list.optJSONObject(tempposition).optString("nickname"));
                context.startActivity(intent);
            }
        });

        viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // index equals position; the feedback text is the last argument after the
                    // share title and app name strings.
                    CommonHelper.showShare(
                            context,
                            context.getString(R.string.share),
                            context.getString(R.string.app_name),
                            list.getJSONObject(index).getString("feedbackcontent"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        viewHolder.btn_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name, time;
        TextView content;
        RoundImageView photo;
        ForGetHeightTextView lv_comment_reply;
        TextView btn_reply, btn_chat;
        ImageView btn_share, btn_zan;
    }

    /**
     * Rebuilds the row via getView and measures with spec 0, which is MeasureSpec UNSPECIFIED.
     * With subpositon -1 the result is the whole row's height; otherwise it is sub_info_rla's
     * height plus replies 0 through subpositon inclusive, so subpositon 1 adds two reply rows.
     */
    public int getItemHeight(int postion, int subpositon) {
        int totalHeight = 0;
        View listItem = getView(postion, null, commentLv);
        listItem.measure(0, 0);
        if (subpositon == -1) {
            totalHeight += listItem.getMeasuredHeight();
        }
        else {

            // Requires the item layout to contain sub_info_rla, and the nested list to hold a
            // ReplyCommentAdapter, which getView sets only when the entry has replies.
            RelativeLayout sub_info_rla = (RelativeLayout) listItem
                    .findViewById(R.id.sub_info_rla);
            sub_info_rla.measure(0, 0);
            totalHeight += sub_info_rla.getMeasuredHeight();

            ListView pull = (ListView) listItem.findViewById(R.id.lv_comment_reply);
            ReplyCommentAdapter adapter = (ReplyCommentAdapter) pull.getAdapter();

            for (int i = 0, len = subpositon; i <= len; i++) {
                View temp = adapter.getView(i, null, pull);
                temp.measure(0, 0);
                totalHeight += temp.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    /**
     * Height from the top of the list: with subpositon -1 it sums rows 0 through postion
     * inclusive; otherwise rows 0 to postion-1, then sub_info_rla of row postion and its replies 0
     * through subpositon. Example: postion 2, subpositon 0 sums rows 0 and 1, row 2's sub_info_rla
     * and its first reply.
     */
    public int getItemLVHeight(int postion, int subpositon) {
        int totalHeight = 0;
        //subpostion != -1表示回复别人的话
        if (subpositon == -1) {
            for (int i = 0, len = postion; i <= len; i++) {
                View listItem = getView(i, null, commentLv);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        else {

            for (int i = 0, len = postion; i < len; i++) {
                View listItem = getView(i, null, commentLv);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            View listItem = getView(postion, null, commentLv);

            RelativeLayout sub_info_rla = (RelativeLayout) listItem
                    .findViewById(R.id.sub_info_rla);
            sub_info_rla.measure(0, 0);
            totalHeight += sub_info_rla.getMeasuredHeight();

            ListView pull = (ListView) listItem.findViewById(R.id.lv_comment_reply);
            ReplyCommentAdapter adapter = (ReplyCommentAdapter) pull.getAdapter();
            // A row without replies has no adapter, so it contributes only sub_info_rla here.
            if (adapter != null) {
                for (int i = 0, len = subpositon; i <= len; i++) {
                    View temp = adapter.getView(i, null, pull);
                    temp.measure(0, 0);
                    totalHeight += temp.getMeasuredHeight();
                }
            }
        }
        return totalHeight;
    }

    /**
     * True when the row's unconstrained height exceeds screenheight minus the view's top; for
     * example screenheight 800, top 0 and height 900 give true.
     */
    public boolean isOutScreen(int postion, int screenheight) {
        int totalHeight = 0;
        View listItem = getView(postion, null, commentLv);
        listItem.measure(0, 0);
        totalHeight += listItem.getMeasuredHeight();
        int top = listItem.getTop();
        return (screenheight - top) < totalHeight;
    }


    //按子项总高度设置回复列表的高度
    private void setPullLvHeight(ListView pull) {
        // Each reply row is measured unconstrained, and one divider is added between each pair:
        // three 60px rows with a 2px divider give 60*3 + 2*2 = 184. With no rows the params stay
        // unchanged.
        int totalHeight = 0;
        ReplyCommentAdapter adapter = (ReplyCommentAdapter) pull.getAdapter();
        int len = adapter.getCount();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                View listItem = adapter.getView(i, null, pull);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = pull.getLayoutParams();
            params.height = totalHeight + pull.getDividerHeight()
                    * (pull.getCount() - 1);
            pull.setLayoutParams(params);
        }

    }


    /**
     * Only a response body of exactly "true" counts as success; then the reply is removed from the
     * parent's contentlist and the list redraws. Any other body shows a failure toast, and
     * transport errors log the body and show a network-error toast.
     */
    private void DeleteReply(int replyid, final int position, final int subposition) {
        RequestParams params = new RequestParams();
        params.put("id", replyid);
        HttpUtil.post("/DeleteReply", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null && "true".equals(new String(responseBody))) {
                    try {
                        // position and subposition are captured when the request starts, so if
                        // list is replaced before the response arrives, the removal applies to
                        // whatever entry sits at those indices then.
                        list.getJSONObject(position).getJSONArray("contentlist").remove(subposition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                } else {
                    CommonHelper.UtilToast(context, "删除失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Log.e("onFailureonFailure", "onFailureonFailure"
                        + (responseBody == null ? "" : new String(responseBody)));
                CommonHelper.UtilToast(context, "网络错误！");
            }
        });
    }
}
