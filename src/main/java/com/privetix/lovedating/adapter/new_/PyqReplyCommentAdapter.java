/*
 * Renders the comments of a dynamic. Each row shows one comment as a clickable styled line, with a
 * nested reply list below it driven by a fresh PyqDetailAdapter_item_. A comment by another user
 * reads "from 回复 nickname:content", where nickname and userid come from setNickName and
 * setFUserId; the signed-in user's own comment reads "own nickname:content". Tapping the content
 * either confirms and deletes the comment (for its author) or sends reply ids to
 * PyqDetailActivity_.mhandler. dynamicid and dynamiciduserid are copied into each nested adapter
 * during binding, so they need setting before getView runs.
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
import com.privetix.lovedating.util.ListViewUtil;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Comment item adapter
 *
 */
public class PyqReplyCommentAdapter extends BaseAdapter {

    private List<R3002_Bean.ResultsEntity.ContentlistEntity> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Addressee nickname shown on comments written by other users.
     */
    private String nickname;
    /**
     * User id behind the addressee nickname, opened when that span is tapped.
     */
    private int userid;
    /**
     * Id of the dynamic; copied into each nested adapter and sent with deletes and reply messages.
     */
    private int dynamicid;
    /**
     * Id of the dynamic's poster, forwarded to nested adapters and reply messages.
     */
    private int dynamiciduserid;

    public PyqReplyCommentAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public R3002_Bean.ResultsEntity.ContentlistEntity getItem(int position) {
        return objects.get(position);
    }

    /**
     * Keeps the caller's list reference and does not notify, so call it before attaching the
     * adapter or notify afterwards.
     */
    public void setObjects(List<R3002_Bean.ResultsEntity.ContentlistEntity> objects) {
        this.objects = objects;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Only new rows get a ViewHolder; recycled rows reuse the one stored in their tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.reply_item, null);
            holder = new ViewHolder();
            holder.mainLayout = ((LinearLayout) v.findViewById(R.id.main_layout));
            holder.replyItemTextview = (TextViewFixTouchConsume) v.findViewById(R.id.reply_item_textview);
            // This view receives the nested reply adapter in initializeViews.
            holder.lvCommentReply = (ForGetHeightTextView) v.findViewById(R.id.lv_comment_reply);
            v.setTag(holder);
        }
        initializeViews(getItem(position), (ViewHolder) v.getTag(), position);

        return v;
    }

    /**
     * Picks the line format by comparing the comment author with the signed-in user. For another
     * user's comment, author "Ann", nickname "Bo" and the 4-character separator give spans at 0–3,
     * 7–9 and from 10. For the user's own comment with nickname "Me", the author span is 0–2 and
     * the content starts at 3.
     */
    private void initializeViews(final R3002_Bean.ResultsEntity.ContentlistEntity object, final ViewHolder holder, final int position) {
        String blank = " 回复 ";
        KLog.d(object.toString());
        if (object.getFromuserid() != Integer.parseInt(MyAccountManager.getUserId())) {
            if (object != null) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                SpannableString spanableInfo = new SpannableString(object.getFromusernickname() + blank + nickname + ":" + object.getCommentcontent());
                spanableInfo.setSpan(new Clickable(object.getFromuserid()), 0, object.getFromusernickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new Clickable(userid), (object.getFromusernickname() + blank).length(),
                        (object.getFromusernickname() + blank + nickname).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new InfoClickable(object, position), (object.getFromusernickname() + blank + nickname + ":").length(),
                        (object.getFromusernickname() + blank + nickname + ":" + object.getCommentcontent()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyItemTextview.setText(spanableInfo);
                holder.replyItemTextview.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            } else {
                //never display the view;
                holder.mainLayout.setVisibility(View.GONE);
            }
        } else {
            if (object != null) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                // The author span here still carries object.getFromuserid(), which in this branch
                // equals the signed-in user's id.
                SpannableString spanableInfo = new SpannableString(MyAccountManager.getNickName() + ":" + object.getCommentcontent());
                spanableInfo.setSpan(new Clickable(object.getFromuserid()), 0, MyAccountManager.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new InfoClickable(object, position), (MyAccountManager.getNickName() + ":").length(),
                        (MyAccountManager.getNickName() + ":" + object.getCommentcontent()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyItemTextview.setText(spanableInfo);
                holder.replyItemTextview.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            } else {
                //never display the view;
                holder.mainLayout.setVisibility(View.GONE);
            }
        }
        // A new nested adapter and a copied reply list are built on every bind. Deletions inside
        // the nested adapter therefore shrink only that copy and leave object.getReplylist()
        // untouched.
        if (object.getReplylist() != null) {
            holder.lvCommentReply.setVisibility(View.VISIBLE);
            PyqDetailAdapter_item_ itemA = new PyqDetailAdapter_item_(context);
            List<R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity> obj = new ArrayList<R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity>();
            for (R3002_Bean.ResultsEntity.ContentlistEntity.ReplylistEntity obj1 : object.getReplylist()) {
                obj.add(obj1);
            }
            itemA.setObjects(obj);
            itemA.setDynamicUserid(dynamiciduserid);
            itemA.setDynamicid(dynamicid);
            holder.lvCommentReply.setAdapter(itemA);
            // Sizes the nested list from its children through ListViewUtil; it runs after
            // setAdapter so the helper sees the new replies.
            ListViewUtil.setListViewHeightBasedOnChildren(holder.lvCommentReply);
        } else {
            // Rows without a reply list hide the nested view, which also clears replies left over
            // from a recycled row's earlier binding.
            holder.lvCommentReply.setVisibility(View.GONE);
        }
    }


    protected class ViewHolder {
        LinearLayout mainLayout;
        TextViewFixTouchConsume replyItemTextview;
        ForGetHeightTextView lvCommentReply;
    }

    /**
     * Nickname span: drawn in the title bar colour with no underline, and opens
     * UserDetailInfoActivity with the user id as a string extra.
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

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public void setNickName(String mNickName) {
        this.nickname = mNickName;
    }

    /**
     * Sets the id opened by the addressee nickname span.
     */
    public void setFUserId(int fUserid) {
        this.userid = fUserid;
    }

    public void setDynamiciduserid(int dynamiciduserid) {
        this.dynamiciduserid = dynamiciduserid;
    }

    /**
     * 删除回复
     */
    private void DeleteReply(int dynamicid, int replyID, int subposition) {
        KLog.d("删除回复", "动态ID" + dynamicid + ",回复ID" + replyID);
        // Same /30/3006 request as the nested adapter's delete, but the id sent as
        // paraentdynamicid is the comment id, and subposition is the comment row to drop.
        RequestParams entity = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3006"));
        entity.addBodyParameter("dynamicid", dynamicid + "");
        entity.addBodyParameter("paraentdynamicid", replyID + "");
        entity.addBodyParameter("userid", MyAccountManager.getUserId());
        entity.addBodyParameter("type", "1");
        HttpUtil.XutilsPost(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KLog.json("删除动态评论", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (CommonHelper.CheckResoult(jsonObject)) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        // Removes the comment row, sends 0x0064 to the detail activity's handler,
                        // then redraws with notifyDataSetInvalidated.
                        objects.remove(subposition);
                        PyqDetailActivity_.mhandler.sendEmptyMessage(0x0064);
                        notifyDataSetInvalidated();
                    } else {
                        // A result that fails CheckResoult is passed whole to CheckMessage and
                        // leaves the list unchanged.
                        CommonHelper.CheckMessage(context, result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request error is shown as the same toast.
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

    /**
     * 点击H 回复
     */

    class InfoClickable extends ClickableSpan {
        /**
         * Comment and its row position as captured at bind time; position is the index DeleteReply
         * removes.
         */
        private final R3002_Bean.ResultsEntity.ContentlistEntity object;
        private final int position;

        public InfoClickable(R3002_Bean.ResultsEntity.ContentlistEntity object, int position) {
            this.object = object;
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#424242"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Parses the stored user id to compare it with the author, so a non-numeric id throws
            // NumberFormatException.
            if (Integer.parseInt(MyAccountManager.getUserId()) == object.getFromuserid()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("删除此回复？")
                        .setCancelable(false)
                        .setPositiveButton("嗯", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends the comment id and captured row position, then dismisses
                                // the dialog once DeleteReply returns.
                                DeleteReply(dynamicid, object.getCommentid(), position);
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
                // For another user's comment, sends message 0x1000 to the activity handler with
                // the comment author as touserid and the comment id as commentid.
                Message msg = PyqDetailActivity_.mhandler.obtainMessage();
                msg.what = 0x1000;
                Bundle bundel = new Bundle();
                bundel.putInt("touserid", object.getFromuserid());
                bundel.putInt("fromuserid", Integer.parseInt(MyAccountManager.getUserId()));
                bundel.putInt("commentid", object.getCommentid());
                bundel.putInt("dynamicuserid", dynamiciduserid);
                bundel.putInt("dynamicid", dynamicid);
                msg.setData(bundel);
                msg.sendToTarget();
            }
        }
    }
}
