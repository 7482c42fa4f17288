/*
 * Shows one dynamic post, the single R3002_Bean.ResultsEntity passed to setObject, as a one-row
 * list adapter. The row holds the author, a sex/age badge, the text, a photo grid, the praise
 * names and the comment replies. getView inflates the row once and caches its views in a
 * ViewHolder; initializeViews then rebinds every view and reattaches every listener on each call.
 * Praising posts to /30/3004, updates the held entity and calls notifyDataSetChanged so the row
 * redraws from the new counts. Deleting posts to /30/3006, messages the three dynamic list
 * fragments and the row's handler, then finishes the hosting Activity.
 */
package com.privetix.lovedating.adapter.new_;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.DynamicFriendsFragment;
import com.privetix.lovedating.activity.DynamicLocalFragment;
import com.privetix.lovedating.activity.DynamicNationalFragment;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.activity.new_.PyqDetailActivity_;
import com.privetix.lovedating.adapter.NewPhotoWallAdapter;
import com.privetix.lovedating.bean.responsebean.R3002_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.ListViewUtil;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PyqDetailAdapter_ extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Reloaded from resources on every bind, so these fields only keep the last drawable loaded
     * for each sex.
     */
    private Drawable dWoman, dMan;
    /**
     * The only entity this adapter shows; it must be set before binding, because initializeViews
     * dereferences it without a null check.
     */
    private R3002_Bean.ResultsEntity results;
    /**
     * Replaced with a new reply adapter each time a bind finds a non-empty comment list.
     */
    private PyqReplyCommentAdapter adapter;
    private Handler handler;

    public PyqDetailAdapter_(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the entity; the caller must trigger a list refresh if a row is already on
     * screen.
     */
    public void setObject(R3002_Bean.ResultsEntity results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        // Fixed at one row, since the adapter stands for a single post whether or not an entity
        // has been set.
        return 1;
    }

    @Override
    public R3002_Bean.ResultsEntity getItem(int position) {
        // The position is ignored; every position maps to the same stored entity.
        return results;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are looked up only when no recycled row is given; setTag stores the holder so the
        // getTag call below works on both the new and the recycled path.
        if (null == convertView) {

            // Inflated with a null parent, so the root takes no layout params from the list.
            convertView = layoutInflater.inflate(R.layout.list_item_message_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photo = ((RoundImageView) convertView.findViewById(R.id.photo));

            viewHolder.mainInfoRla = ((RelativeLayout) convertView.findViewById(R.id.main_info_rla));
            viewHolder.infoRla = ((RelativeLayout) convertView.findViewById(R.id.info_rla));
            viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
            viewHolder.sexAge = ((TextView) convertView.findViewById(R.id.sex_age));
            viewHolder.timeDistance = ((TextView) convertView.findViewById(R.id.time_distance));
            viewHolder.message = ((TextView) convertView.findViewById(R.id.message));
            viewHolder.gridviewPhoto = ((MyGridView) convertView.findViewById(R.id.gridview_photo));
            viewHolder.address = ((TextView) convertView.findViewById(R.id.address));


            viewHolder.subInfoRla = ((RelativeLayout) convertView.findViewById(R.id.sub_info_rla));
            viewHolder.lySend = ((LinearLayout) convertView.findViewById(R.id.ly_send));
            viewHolder.sendMsg = ((TextView) convertView.findViewById(R.id.send_msg));
            viewHolder.lyZan = ((LinearLayout) convertView.findViewById(R.id.ly_zan));
            viewHolder.zan = ((CheckBox) convertView.findViewById(R.id.zan));
            viewHolder.share = ((ImageView) convertView.findViewById(R.id.share));
            viewHolder.lyComment = ((LinearLayout) convertView.findViewById(R.id.ly_comment));
            viewHolder.comment = ((TextView) convertView.findViewById(R.id.comment));

            viewHolder.zanPerson = ((TextView) convertView.findViewById(R.id.zan_person));
            viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);//删除图标
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.lvCommentReply = (ForGetHeightTextView) convertView.findViewById(R.id.lv_comment_reply);
            viewHolder.zan_number = (TextView) convertView.findViewById(R.id.zan_number);
            convertView.setTag(viewHolder);
        }
        // Always the stored entity, because getItem ignores the position.
        final R3002_Bean.ResultsEntity object = getItem(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        initializeViews(object, holder, position);
        return convertView;
    }

    /**
     * 数据与控件的绑定
     *
     * @param object
     * @param holder
     */
    private void initializeViews(final R3002_Bean.ResultsEntity object, final ViewHolder holder,
                                 final int position) {
        //昵称/备注
        holder.name.setText(object.getRemarkname().equals("") ? object.getNickname() : object.getRemarkname());
        // The remark name wins unless it is the empty string, in which case the nickname is used.
        // 0xff336699 is an opaque ARGB colour.
        holder.name.setTextColor(0xff336699);

        holder.comment.setText(object.getPraisecount() == 0 ? "" : object.getPraisecount() + "");
        //性别年龄
        if (object.getSex().equals("0")) {
            // Sex "0" picks the woman icon and background; any other value falls through to the
            // man styling.
            dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
            assert dWoman != null;
            // setCompoundDrawables draws using the drawable's bounds rather than its intrinsic
            // size, so the bounds must be set first, here to 24 by 24 pixels.
            dWoman.setBounds(0, 0, 24, 24);
            holder.sexAge.setCompoundDrawables(dWoman, null, null, null);

            holder.sexAge.setBackgroundResource(R.drawable.corner_shape_woman);
            holder.sexAge.setCompoundDrawablePadding(2);
        } else {
            dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
            dMan.setBounds(0, 0, 24, 24);

            holder.sexAge.setCompoundDrawables(dMan, null, null, null);

            holder.sexAge.setBackgroundResource(R.drawable.corner_shape_man);
            holder.sexAge.setCompoundDrawablePadding(2);
        }


        // Appending "" turns the numeric age into text, because setText with an int would be read
        // as a string resource id.
        holder.sexAge.setText(object.getAge() + "");
        //time
        holder.timeDistance.setText(object.getPublishtime() + "");
        //message
        holder.message.setText(object.getDynamiccontent());
        // Tapping the avatar opens the author's detail screen, with the user id passed as a string
        // extra.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserDetailInfoActivity.class);

                intent.putExtra("userid", object.getUserid() + "");

                context.startActivity(intent);
            }
        });
        // xUtils loads the icon URL into the avatar view asynchronously.
        x.image().bind(holder.photo, object.getIcon());
        KLog.d(object.getIcon());
        //是否已赞
        holder.zan.setChecked(object.getHavepraise() == 1);
        KLog.d("点赞数目", object.getPraisecount());
        // With a positive count, the number and the joined praiser names are shown. For example,
        // names A and B give "A,B". With zero, both views are hidden.
        if (object.getPraisecount() > 0) {
            holder.zan_number.setVisibility(View.VISIBLE);
            holder.zan_number.setText(object.getPraisecount() == 0 ? "" : object.getPraisecount() + "");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < object.getPraisecountlist().size(); i++) {
                if (i == 0) {
                    stringBuilder.append(object.getPraisecountlist().get(i).getPraisename());
                } else {
                    stringBuilder.append("," + object.getPraisecountlist().get(i).getPraisename());
                }
            }
            holder.zanPerson.setText(stringBuilder.toString());
            holder.zanPerson.setVisibility(View.VISIBLE);
        } else {
            holder.zan_number.setVisibility(View.GONE);
            holder.zanPerson.setVisibility(View.GONE);
        }
        KLog.d(object.getPraisecount());
        // The listener is recreated on each bind and captures this bind's entity and holder.
        holder.zan.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              CommonHelper.playHeartbeatAnimation(holder.zan);

                                              // Disabled so repeated taps cannot send overlapping
                                              // requests; onSuccess and onError enable it again.
                                              holder.zan.setEnabled(false);
                                              String dynamicid = String.valueOf(object.getDynamicid());
                                              String userid = MyAccountManager.getUserId();
                                              // Type "1" is sent when the post is already praised,
                                              // and type "0" when it is not. Example: havepraise 1
                                              // sends "1", and on success havepraise becomes 0 and
                                              // the count drops by one.
                                              final String type = object.getHavepraise() == 1 ? "1" : "0";
                                              KLog.d(type);

                                              RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3004"));
                                              p.addBodyParameter("dynamicid", dynamicid);
                                              p.addBodyParameter("userid", userid);
                                              p.addBodyParameter("type", type);
                                              HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {

                                                  @Override
                                                  public void onSuccess(String s) {
                                                      // Local state changes only after the server call
                                                      // succeeds; the flag is flipped to the opposite of
                                                      // the state that was sent.
                                                      object.setHavepraise(type.equals("1") ? 0 : 1);
                                                      if (type.equals("1")) {//取消赞
                                                          // Un-praising lowers the count and removes list
                                                          // entries whose name equals the current user's
                                                          // nickname.
                                                          object.setPraisecount(object.getPraisecount() - 1);
                                                          for (int i = 0; i < object.getPraisecountlist().size(); i++) {
                                                              if (object.getPraisecountlist().get(i).getPraisename().equals(MyAccountManager.getNickName())) {
                                                                  object.getPraisecountlist().remove(i);
                                                              }
                                                          }
                                                      } else {
                                                          object.setPraisecount(object.getPraisecount() + 1);
                                                          // Praising appends an entry built from the current
                                                          // user's nickname and id; Integer.parseInt throws if
                                                          // the stored user id is not numeric.
                                                          R3002_Bean.ResultsEntity.PraisecountlistEntity praisecountlistEntity = new R3002_Bean.ResultsEntity.PraisecountlistEntity();
                                                          praisecountlistEntity.setPraisename(MyAccountManager.getNickName());
                                                          praisecountlistEntity.setPraisesuerid(Integer.parseInt(MyAccountManager.getUserId()));
                                                          object.getPraisecountlist().add(praisecountlistEntity);
                                                      }
                                                      // Rebinds the row through getView, so the checkbox,
                                                      // count and name list are redrawn from the changed
                                                      // entity.
                                                      notifyDataSetChanged();
                                                      holder.zan.setEnabled(true);
                                                  }

                                                  @Override
                                                  public void onError(Throwable throwable, boolean b) {
                                                      holder.zan.setEnabled(true);
                                                  }

                                                  @Override
                                                  public void onCancelled(CancelledException e) {

                                                  }

                                                  @Override
                                                  public void onFinished() {

                                                  }
                                              });
                                          }
                                      }

        );
        //分享
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Shares the post text, with the share label and app name strings as the title
                // arguments.
                CommonHelper.showShare(context, context.getString(R.string.share),
                        context.getString(R.string.app_name), object.getDynamiccontent());
            }
        });
        //设置消息为长按复制
        holder.message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Either branch opens the same copy dialog. Returning false leaves the long click
                // unconsumed.
                KLog.d(MyAccountManager.getUserId() + "==" + object.getUserid());
                if (MyAccountManager.getUserId().equals(object.getUserid() + "")) {//自己发的信息
                    copyDialog((TextView) arg0);
                } else {
                    copyDialog((TextView) arg0);
                }
                return false;
            }
        });
        // Sets the comment count on the same view, and leaves it empty when the count is zero.
        holder.comment.setText(object.getCommentcount() == 0 ? "" : object.getCommentcount() + "");
        // 评论
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends message 0x1000 to the detail activity's static handler, with a Bundle of
                // ids. commentid is 0, and both dynamicuserid and touserid are the post author.
                // parseInt throws on a non-numeric user id.
                Message msg = PyqDetailActivity_.mhandler.obtainMessage();
                msg.what = 0x1000;
                Bundle b = new Bundle();
                b.putInt("dynamicid", object.getDynamicid());
                b.putInt("dynamicuserid", object.getUserid());
                b.putInt("commentid", 0);
                b.putInt("fromuserid", Integer.parseInt(MyAccountManager.getUserId()));
                b.putInt("touserid", object.getUserid());
                msg.setData(b);
                msg.sendToTarget();
            }
        });
        //进入会话
        //先判断自己是否等于发布者
        if (MyAccountManager.getUserId().equals(object.getUserid() + "")) {
            // INVISIBLE hides the button on the user's own post but keeps its layout space.
            holder.sendMsg.setVisibility(View.INVISIBLE);
        } else {
            holder.sendMsg.setVisibility(View.VISIBLE);
        }
        holder.sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The chat is opened with chatType 1, the author's mobile number as userId, and
                // the nickname, which becomes "" when it is null.
                Intent intent = new Intent(context, ChatActivity.class);
                String nickname = (object.getNickname() == null ? "" : object.getNickname());
                intent.putExtra("chatType", 1);//单聊
                intent.putExtra("userId", object.getMobiletel());
                intent.putExtra("nickname", nickname);
                context.startActivity(intent);
            }
        });

        //加载图片
        if (object.getPublishpicture() != null) {
            // Collects one thumbnail URL per published picture, in list order.
            String[] urls = new String[object.getPublishpicture().size()];
            for (int i = 0; i < object.getPublishpicture().size(); i++) {
                urls[i] = object.getPublishpicture().get(i).getThumbnailurl();
            }
            if (urls != null) {
                holder.gridviewPhoto.setVisibility(View.VISIBLE);
                // A new photo-wall adapter is built on every bind from the URL array and the grid
                // it fills.
                NewPhotoWallAdapter adapter = new NewPhotoWallAdapter(context, 0, urls, holder.gridviewPhoto);
                holder.gridviewPhoto.setAdapter(adapter);
            }
        } else {
            holder.gridviewPhoto.setVisibility(View.GONE);
        }
        // A new handler is made per bind and stored on the holder. Message 100 rebuilds the reply
        // list from the captured entity, or hides it when the list is empty; delDynamicInfo sends
        // it after a delete.
        holder.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        if (object.getContentlist() == null || object.getContentlist().size() <= 0) {
                            holder.lvCommentReply.setVisibility(View.GONE);
                            holder.ivIcon.setVisibility(View.GONE);
                            return;
                        }
                        holder.ivIcon.setVisibility(View.VISIBLE);
                        PyqReplyCommentAdapter adapter = new PyqReplyCommentAdapter(context);
                        adapter.setDynamicid(object.getDynamicid());
                        adapter.setObjects(object.getContentlist());
                        adapter.setNickName(object.getNickname());
                        adapter.setFUserId(object.getUserid());
                        adapter.setDynamiciduserid(object.getUserid());
                        holder.lvCommentReply.setAdapter(adapter);
                        // Sizes the list view to fit all its children after the adapter is set.
                        ListViewUtil.setListViewHeightBasedOnChildren(holder.lvCommentReply);
                        holder.lvCommentReply.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        //判断是否应该显示删除图标

        if (MyAccountManager.getUserId().equals(object.getUserid() + "")) {
            // The delete icon and its confirm dialog appear only when the logged-in user id equals
            // the author id as a string.
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("删除动态?");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes this row's handler so the delete callback can message it.
                            delDynamicInfo(object, holder.handler);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }

        //判断评论
        if (object.getContentlist() == null || object.getContentlist().size() <= 0) {
            // With no replies, the reply list and its icon are hidden and binding stops here,
            // since it is the last step.
            holder.lvCommentReply.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.GONE);
            return;
        }
        holder.ivIcon.setVisibility(View.VISIBLE);

        // Kept in the field, so the field always holds the adapter from the latest bind that had
        // replies.
        adapter = new PyqReplyCommentAdapter(context);
        adapter.setDynamicid(object.getDynamicid());
        adapter.setObjects(object.getContentlist());
        adapter.setNickName(object.getNickname());
        adapter.setFUserId(object.getUserid());
        adapter.setDynamiciduserid(object.getUserid());
        holder.lvCommentReply.setAdapter(adapter);
        holder.lvCommentReply.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById calls.
     */
    protected class ViewHolder {
        RoundImageView photo;
        RelativeLayout mainInfoRla, infoRla;
        TextView name, sexAge, timeDistance, message, address;
        MyGridView gridviewPhoto;

        RelativeLayout subInfoRla;
        LinearLayout lySend;
        TextView sendMsg;
        LinearLayout lyZan;
        CheckBox zan;
        ImageView share;
        LinearLayout lyComment;
        TextView comment;
        TextView zanPerson;
        ImageView imgDelete;
        ImageView ivIcon;
        ForGetHeightTextView lvCommentReply;
        TextView zan_number;
        /**
         * Set anew by each bind to the handler that rebuilds the reply list.
         */
        Handler handler;
    }

    /**
     * Builds a one-item list dialog. Picking the item copies the TextView's text at the moment of
     * the tap and shows a toast. Touching outside does not cancel it. The dialog is shown before
     * it is returned.
     */
    public Dialog copyDialog(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] items = new String[]{"复制"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copy(tv.getText().toString(), context);
                Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        return dialog;
    }

    /**
     * 复制内容到剪切板
     *
     * @param content
     * @param context
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is removed before storing; a null content throws.
        cmb.setText(content.trim());
    }

    private void delDynamicInfo(R3002_Bean.ResultsEntity object, final Handler handler) {
        // The body is fixed at type "0" and paraentdynamicid "0", with the current user id and the
        // post id.
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3006"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());
        p.addBodyParameter("type", "0");
        p.addBodyParameter("paraentdynamicid", "0");
        p.addBodyParameter("dynamicid", object.getDynamicid() + "");
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json("删除动态", s);
                try {
                    JSONObject jo = new JSONObject(s);
                    // Success is decided by CommonHelper.CheckResoult on the parsed response.
                    if (CommonHelper.CheckResoult(jo)) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        // Each fragment's static handler receives 101 only when it is not null.
                        if (DynamicFriendsFragment.mhandler != null) {
                            DynamicFriendsFragment.mhandler.sendEmptyMessage(101);
                        }
                        if (DynamicLocalFragment.mhandler != null) {
                            DynamicLocalFragment.mhandler.sendEmptyMessage(101);
                        }
                        if (DynamicNationalFragment.mhandler != null) {
                            DynamicNationalFragment.mhandler.sendEmptyMessage(101);
                        }
                        // The row is messaged first and then the host is finished. The context
                        // must be an Activity, or the cast throws ClassCastException.
                        handler.sendEmptyMessage(100);
                        ((Activity) context).finish();
                    } else {
                        // Shows the server's "message" field, or the fallback text when that field
                        // is absent.
                        String message = new JSONObject(s).optString("message", "服务器君可能睡觉了");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is only logged, with no toast and no finish.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                KLog.d();
                // Every request error shows the same timeout toast, whatever the cause.
                Toast.makeText(context, "网络连接超时,请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
