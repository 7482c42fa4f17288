/*
 * Binds the nested replies under one comment to list rows, each rendered as one styled line "from
 * 回复 to:content" in a TextViewFixTouchConsume. Two Clickable spans over the nicknames open
 * UserDetailInfoActivity for that user id. An InfoClickable span over the content has two
 * outcomes: if the signed-in user wrote the reply, it offers to delete it, and otherwise it posts
 * a message to PyqDetailActivity_.mhandler with the ids needed to answer it. dynamicid and
 * dynamicUserid are read only when a span is clicked, so they must be set before then. DeleteReply
 * shrinks the same list the adapter displays.
 */
package com.privetix.lovedating.adapter.new_;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.activity.new_.PyqDetailActivity_;
import com.privetix.lovedating.bean.responsebean.R3002_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PyqDetailAdapter_item_ extends BaseAdapter {

    /**
     * Backing list. setObjects replaces it with the caller's list reference, and DeleteReply
     * removes entries from it after a successful delete.
     */
    private List<R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Id of the user who posted the dynamic, forwarded unchanged in the reply message bundle.
     */
    private int dynamicUserid;
    /**
     * Id of the dynamic these replies belong to, sent in both the delete request and the reply
     * message.
     */
    private int dynamicid;

    public PyqDetailAdapter_item_(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity getItem(int position) {
        return objects.get(position);
    }

    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged, so set it before
     * attaching the adapter or notify afterwards.
     */
    public void setObjects(List<R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity> objects) {
        this.objects = objects;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a reply is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Only a freshly inflated row gets a new ViewHolder; a recycled row keeps the holder
        // stored in its tag, which is read back below.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.reply_item_item, null);
            holder = new ViewHolder();
            holder.mainLayout = ((LinearLayout) v.findViewById(R.id.main_layout));
            holder.replyItemTextview = (TextViewFixTouchConsume) v.findViewById(R.id.reply_item_textview);
            v.setTag(holder);
        }
        initializeViews(getItem(position), (ViewHolder) v.getTag(), position);
        return v;
    }

    /**
     * Builds the row text and its three click regions from the lengths of concatenated prefixes.
     * With from-nickname "Ann" and to-nickname "Bo", the 4-character separator puts the first span
     * at 0–3, the second at 7–9, and the content span from 10 to the end. A null reply leaves the
     * row's previous text in place.
     */
    private void initializeViews(final R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity reply, final ViewHolder holder, final int position) {
        if (reply != null) {
            String blank = " 回复 ";
            SpannableString spanableInfo = new SpannableString(reply.getReplyfnickname() + blank + reply.getReplytonickname() + ":" + reply.getReplycontent());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing when text is inserted at its
            // edges.
            spanableInfo.setSpan(new Clickable(reply.getReplyfuserid()), 0, reply.getReplyfnickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new Clickable(reply.getReplytouserid()), (reply.getReplyfnickname() + blank).length(),
                    (reply.getReplyfnickname() + blank + reply.getReplytonickname()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new InfoClickable(reply, position), (reply.getReplyfnickname() + blank + reply.getReplytonickname() + ":").length(),
                    (reply.getReplyfnickname() + blank + reply.getReplytonickname() + ":" + reply.getReplycontent()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.replyItemTextview.setText(spanableInfo);
            // Without a link movement method the ClickableSpans would not receive taps.
            holder.replyItemTextview.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }
    }


    protected class ViewHolder {
        LinearLayout mainLayout;
        TextViewFixTouchConsume replyItemTextview;
    }

    /**
     * Draws a nickname in the title bar colour with no underline. On tap it opens
     * UserDetailInfoActivity, passing the user id as a string extra "userid".
     */
    class Clickable extends ClickableSpan {
        private int userid;

        public Clickable(int userid) {
            this.userid = userid;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.title_bar_background));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context, UserDetailInfoActivity.class);
            intent.putExtra("userid", userid + "");
            context.startActivity(intent);
        }
    }

    /**
     * Holds the reply and its row position as captured at bind time; that position is the index
     * DeleteReply later removes from objects.
     */
    class InfoClickable extends ClickableSpan {
        private final R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity reply;
        private final int position;

        public InfoClickable(R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity reply, int position) {
            this.reply = reply;
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#424242"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            KLog.d("子点击");
            // Compares the signed-in user id, parsed from its string form, with the reply's
            // author. parseInt throws NumberFormatException if the stored id is not numeric.
            if (Integer.parseInt(MyAccountManager.getUserId()) == reply.getReplyfuserid()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog cannot be cancelled by tapping outside it, and only the positive
                // button triggers the delete request.
                builder.setMessage("删除此回复？")
                        .setCancelable(false)
                        .setPositiveButton("嗯", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DeleteReply(dynamicid, reply.getReplyid(), position);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // When someone else wrote the reply, its context goes to the detail activity's
                // static handler as message 0x1000, with the reply's author as touserid.
                Message msg = PyqDetailActivity_.mhandler.obtainMessage();
                msg.what = 0x1000;
                Bundle bundel = new Bundle();
                bundel.putInt("touserid", reply.getReplyfuserid());
                bundel.putInt("fromuserid", Integer.parseInt(MyAccountManager.getUserId()));
                bundel.putInt("commentid", reply.getReplyid());
                bundel.putInt("dynamicuserid", dynamicUserid);
                bundel.putInt("dynamicid", dynamicid);
                msg.setData(bundel);
                msg.sendToTarget();
            }
        }
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public void setDynamicUserid(int dynamicUserid) {
        this.dynamicUserid = dynamicUserid;
    }


    /**
     * Posts a delete to /30/3006 with type 1. The second argument is the reply id, sent as
     * paraentdynamicid, and replyindex is the row to drop on success.
     */
    private void DeleteReply(int did, int paraentdynamicid, int replyindex) {
        KLog.d("删除回复", "动态ID" + did + ",回复ID" + paraentdynamicid);
        RequestParams entity = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3006"));
        entity.addBodyParameter("dynamicid", did + "");
        entity.addBodyParameter("paraentdynamicid", paraentdynamicid + "");
        entity.addBodyParameter("userid", MyAccountManager.getUserId());
        entity.addBodyParameter("type", "1");
        HttpUtil.XutilsPost(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.json("删除动态评论", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On a success result the row is removed locally and the list redrawn without
                    // refetching; otherwise CommonHelper.CheckMessage handles the server response.
                    if (CommonHelper.CheckResoult(jsonObject)) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        // Removes by the position captured at bind time, which must still point to
                        // the same reply when the response arrives.
                        objects.remove(replyindex);
                        notifyDataSetChanged();
                    } else {
                        CommonHelper.CheckMessage(context, result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error produces the same single toast, whatever its cause.
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
