/*
 * Binds a list of post entries into rows of the list_item_message_layout layout and wires each
 * row's actions. getView inflates a row once, caches its child views in a ViewHolder, and then
 * initializeViews fills the row for the current entry on every bind. The filled fields are the
 * name, the sex and age badge, a time line whose form depends on the mode field, the avatar, the
 * photo grid and the unread badge. Taps start other screens: user detail, post detail and chat.
 * Likes are posted to /30/3004 and deletions to /30/3006 through delDynamicInfo. The held entry
 * list and the static DynamicFragment.myMessageBeans unread list are shared state: bind reads the
 * unread list, and a row click removes matching entries from it.
 */
package com.privetix.lovedating.adapter.new_;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.privetix.lovedating.activity.DynamicFragment;
import com.privetix.lovedating.activity.DynamicFriendsFragment;
import com.privetix.lovedating.activity.DynamicLocalFragment;
import com.privetix.lovedating.activity.DynamicNationalFragment;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.activity.new_.PyqDetailActivity_;
import com.privetix.lovedating.adapter.NewPhotoWallAdapter;
import com.privetix.lovedating.bean.eventbean.MyMessageBean;
import com.privetix.lovedating.bean.responsebean.DynamicFriendsFragmentBean_;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.ForGetHeightTextView;
import com.privetix.lovedating.view.MyGridView;
import com.privetix.lovedating.view.RoundImageView;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Adapter over post entries. Row state is always recomputed from the entry object, so request
 * callbacks change the entry and then call notifyDataSetChanged rather than editing views alone.
 */
public class ListItemMessageLayoutAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The list instance passed to a constructor or to setObjects is stored as given. addObjects
     * and a successful delete change that same instance, so the caller's list changes with it.
     */
    private List<DynamicFriendsFragmentBean_.ResultsEntity> objects;
    /**
     * Selects the time line form. A value of 0 or 2 shows the distance plus the publish time, 1
     * shows the city name plus the time, and any other value, including the default -1, shows the
     * time only.
     */
    private int i = -1;
    /**
     * The icons are loaded again on every bind, so these fields only hold the icon from the most
     * recent bind.
     */
    private Drawable dMan;
    private Drawable dWoman;

    /**
     * Leaves the mode at -1, so rows built by this adapter show only the publish time.
     */
    public ListItemMessageLayoutAdapter(Context context,
                                        ArrayList<DynamicFriendsFragmentBean_.ResultsEntity> objects) {
        this.context = context;
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);

    }


    /**
     * The mode argument is stored in i and read by initializeViews on every bind.
     */
    public ListItemMessageLayoutAdapter(Context context,
                                        ArrayList<DynamicFriendsFragmentBean_.ResultsEntity> objects, int i) {
        this.context = context;
        this.objects = objects;
        this.i = i;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so the list must be non-null before the
        // view asks for it.
        return objects.size();
    }

    @Override
    public DynamicFriendsFragmentBean_.ResultsEntity getItem(int position) {
        return objects.get(position);
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setObjects(List<DynamicFriendsFragmentBean_.ResultsEntity> objects) {
        this.objects = objects;
    }

    /**
     * Appends into whichever list is currently held and does not notify. A list passed in that
     * cannot be modified would throw here.
     */
    public void addObjects(List<DynamicFriendsFragmentBean_.ResultsEntity> objects) {
        this.objects.addAll(objects);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when no recycled view is offered. The holder is stored as
        // the view's tag and read back below for both new and recycled rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_message_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.zanNumber = (TextView) convertView.findViewById(R.id.zan_number);
            viewHolder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
            viewHolder.mainInfoRla = (RelativeLayout) convertView.findViewById(R.id.main_info_rla);
            viewHolder.infoRla = (RelativeLayout) convertView.findViewById(R.id.info_rla);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sexAge = (TextView) convertView.findViewById(R.id.sex_age);
            viewHolder.timeDistance = (TextView) convertView.findViewById(R.id.time_distance);
            viewHolder.message = (TextView) convertView.findViewById(R.id.message);
            viewHolder.gridviewPhoto = (MyGridView) convertView.findViewById(R.id.gridview_photo);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.subInfoRla = (RelativeLayout) convertView.findViewById(R.id.sub_info_rla);
            viewHolder.lySend = (LinearLayout) convertView.findViewById(R.id.ly_send);
            viewHolder.sendMsg = (TextView) convertView.findViewById(R.id.send_msg);
            viewHolder.lyZan = (LinearLayout) convertView.findViewById(R.id.ly_zan);
            viewHolder.zan = (CheckBox) convertView.findViewById(R.id.zan);
            viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
            viewHolder.lyComment = (LinearLayout) convertView.findViewById(R.id.ly_comment);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.zanPerson = (TextView) convertView.findViewById(R.id.zan_person);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.lvCommentReply = (ForGetHeightTextView) convertView.findViewById(R.id.lv_comment_reply);
            viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            viewHolder.infomain = (LinearLayout) convertView.findViewById(R.id.infomain);
            viewHolder.jiaobiao = (ImageView) convertView.findViewById(R.id.jiaobiao);
            convertView.setTag(viewHolder);
        }
        // Binding runs on every call, including for recycled rows. Any view state set for one
        // entry therefore has to be set again for the next.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(final DynamicFriendsFragmentBean_.ResultsEntity object, final ViewHolder holder, final int position) {


        // An empty remark name falls back to the nickname. equals is called on the remark name, so
        // that value must not be null.
        holder.name.setText(object.getRemarkname().equals("") ? object.getNickname() : object.getRemarkname());
        holder.name.setTextColor(0xff336699);
        // Logs whether the entry has no likes yet.
        KLog.d(object.getPraisecount() == 0);

        // A comment count of 0 shows an empty text. A count of 3 shows "3".
        holder.comment.setText(object.getCommentcount() == 0 ? "" : object.getCommentcount() + "");
        // A sex value of "0" selects the woman icon and background, and any other value selects
        // the man set. The value must be non-null. setCompoundDrawables needs explicit bounds,
        // hence the 24x24 setBounds before it.
        if (object.getSex().equals("0")) {
            //代表女
            dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
            assert dWoman != null;
            dWoman.setBounds(0, 0, 24, 24);
            holder.sexAge.setCompoundDrawables(dWoman, null, null, null);
            holder.sexAge.setBackgroundResource(R.drawable.pfriend_woman);//设置背景
            holder.sexAge.setCompoundDrawablePadding(2);
        } else {
            //代表男
            dMan = context.getResources().getDrawable(com.privetix.lovedating.R.drawable.pfriend_man_icon);
            dMan.setBounds(0, 0, 24, 24);
            holder.sexAge.setCompoundDrawables(dMan, null, null, null);
            holder.sexAge.setBackgroundResource(R.drawable.pfriend_man);//设置背景
            holder.sexAge.setCompoundDrawablePadding(2);
        }
        // The age is shown as plain text, for example 25 becomes "25".
        holder.sexAge.setText(object.getAge() + "");//设置年龄

        // Mode 0 formats the distance with two decimals and a km or m unit, then appends " | " and
        // the publish time.
        if (i == 0) {
            String distance = "";
            // Under 1 km the distance is shown in metres: 0.5 gives "500.00m", 10.25 "10.25km".
            if (object.getDistance() >= 1) {
                DecimalFormat df = new DecimalFormat("####0.00");
                distance = df.format(object.getDistance());
                distance += "km";
            } else { //不足1公里, 要转换米
                DecimalFormat df = new DecimalFormat("####0.00");
                distance = df.format(object.getDistance() * 1000.0);
                distance += "m";
            }
            holder.timeDistance.setText(distance + " | " + object.getPublishtime());

        } else if (i == 1) {
            //只显示所在位置

            boolean flag = "".equals(object.getCityname()) || object.getCityname() == null;
            //判断所在地是否为空
            holder.timeDistance.setText((!flag ? object.getCityname() : "对方隐藏所在地") + " | " + object.getPublishtime());

        } else if (i == 2) {
            // Mode 2 uses the same distance formatting as mode 0. For example, 0.25 gives "250.00m
            // | " followed by the time.
            String distance = "";
            if (object.getDistance() >= 1) {
                DecimalFormat df = new DecimalFormat("####0.00");
                distance = df.format(object.getDistance());
                distance += "km";
            } else { //不足1公里, 要转换米
                DecimalFormat df = new DecimalFormat("####0.00");
                distance = df.format(object.getDistance() * 1000.0);
                distance += "m";
            }
            holder.timeDistance.setText(distance + " | " + object.getPublishtime());
        } else {
            // Any mode other than 0, 1 or 2 shows only the publish time.
            holder.timeDistance.setText(object.getPublishtime());
        }


        holder.message.setText(object.getDynamiccontent());


        // A null or empty icon URL shows the placeholder. Otherwise xUtils loads the image and
        // shows the same placeholder while loading and on failure.
        if (object.getIcon() != null) {
            if ("".equals(object.getIcon())) {
                holder.photo.setImageResource(R.drawable.empty_photo);
            } else
            {
                //可选的选项属性设置
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setFailureDrawableId(R.drawable.empty_photo)
                        .setLoadingDrawableId(R.drawable.empty_photo)
                        .setIgnoreGif(false)
                        .setImageScaleType(ImageView.ScaleType.MATRIX)
                        .build();

                x.image().bind(holder.photo, object.getIcon(), imageOptions);
                // The URL is kept as the view tag, so the image view records which address it was
                // bound to.
                holder.photo.setTag(object.getIcon());
            }
        } else {

            holder.photo.setImageResource(R.drawable.empty_photo);
        }


        // The badge shows only while an unread entry matches this moment; a recycled row starts hidden.
        holder.jiaobiao.setVisibility(View.GONE);
        // Both ids are compared as strings. An unread entry matches only when its user id equals
        // the post's user id and its push id equals the post id. An exception from one entry, such
        // as a null user id, is swallowed so the scan continues.
        if (DynamicFragment.myMessageBeans != null) {
            for (MyMessageBean myMessageBean : DynamicFragment.myMessageBeans) {

                try {
                    if (myMessageBean.getUserid().equals(object.getUserid() + "")) {
                        if (myMessageBean.getPushid().equals(object.getDynamicid() + ""))
                            holder.jiaobiao.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                }

            }

        }

        // Tapping the avatar opens the poster's detail screen, passing the user id as a string
        // extra.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, UserDetailInfoActivity.class);
                in.putExtra("userid", object.getUserid() + "");
                context.startActivity(in);
            }
        });

        // The check state comes from the entry's havepraise flag, where 1 means already liked.
        // This resets any state a recycled row kept from a previous entry.
        holder.zan.setChecked(object.getHavepraise() == 1);
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点赞动画
                CommonHelper.playHeartbeatAnimation(holder.zan);
                // 防止快速点击两次
                holder.zan.setEnabled(false);

                // The button was disabled just before this line and is re-enabled only in
                // onSuccess or onError, which blocks a second request while one is running.
                final String dynamicid = String.valueOf(object.getDynamicid());    //动态id
                final String userid = MyAccountManager.getUserId();
                // The type sends the current state: "1" asks to remove the like and "0" asks to
                // add it. For example, havepraise 1 with 5 likes sends "1", and on success the
                // entry becomes havepraise 0 with 4 likes.
                final String type = object.getHavepraise() == 1 ? "1" : "0";
                KLog.d(type);
                // Posts the post id, the signed-in user id and the type to /30/3004.
                RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3004"));
                p.addBodyParameter("dynamicid",dynamicid);
                p.addBodyParameter("userid", userid);
                p.addBodyParameter("type",type);

                HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The reply body is not inspected. Any successful reply flips the entry's
                        // flag and adjusts its count by one.
                        object.setHavepraise(type.equals("1") ? 0: 1);
                        if (type.equals("1") ){
                            object.setPraisecount(object.getPraisecount()-1);
                        } else  {
                            object.setPraisecount(object.getPraisecount()+1);
                        }
                        // The rebind refreshes the check state and zanNumber from the updated
                        // entry. zanPerson is set directly because the rebind never writes it.
                        notifyDataSetChanged();
                        holder.zanPerson.setText("" + object.getPraisecount());
                        holder.zan.setEnabled(true);
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // On error the entry is left unchanged and only the button is enabled
                        // again.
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
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Shares the post text, with the share string resource as the title and the app
                // name as the subject.
                CommonHelper.showShare(context,context.getString(R.string.share),context.getString(R.string.app_name),(object.getDynamiccontent()));

            }
        });

        // A long press on the post text opens a dialog. The poster gets copy and delete, and
        // everyone else gets copy only. Returning false leaves the event unconsumed.
        holder.message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                KLog.d(MyAccountManager.getUserId()+"=="+object.getUserid());
                // Ownership is decided by comparing the signed-in account id with the post's user
                // id converted to a string.
                if(MyAccountManager.getUserId().equals(object.getUserid()+""))
                    copyDialog((TextView) arg0,position);
                else
                copyDialog((TextView)arg0);
                return false;
            }
        });




        // Tapping the comment count opens the detail screen with the post id, the poster id and
        // the device's current longitude and latitude.
        holder.comment.setText(object.getCommentcount() == 0 ? "" : object.getCommentcount() + "");
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent publish = new Intent(context, PyqDetailActivity_.class);
                KLog.d(object.getDynamicid()+"   "+object.getUserid());
                publish.putExtra("dynamicid", object.getDynamicid() + "");
                publish.putExtra("DYNAMICUSERID", object.getUserid() + "");
                publish.putExtra("LONGITUDE", MyLocationConstnatManager.getLongitude());
                publish.putExtra("LATITUDE", MyLocationConstnatManager.getLatitude());
                context.startActivity(publish);
            }
        });
        // INVISIBLE hides the send-message control on the user's own posts while keeping its space
        // in the layout.
        if (MyAccountManager.getUserId().equals(object.getUserid() + "")) {
            //是自己
            holder.sendMsg.setVisibility(View.INVISIBLE);
        } else {
            holder.sendMsg.setVisibility(View.VISIBLE);
        }

        // The like count is shown only when it is above zero. A count of 0 hides the view
        // entirely.
        if (object.getPraisecount()>0) {
            holder.zanNumber.setVisibility(View.VISIBLE);
            holder.zanNumber.setText(object.getPraisecount() == 0 ? "" : object.getPraisecount() + "");
        }else {
            holder.zanNumber.setVisibility(View.GONE);
        }

        // Chat is started with chatType 1 and the poster's mobiletel value as the userId extra. A
        // null nickname is passed as an empty string.
        holder.sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ChatActivity.class);
                String personName = object.getNickname() == null ? "" : object.getNickname();
                intent.putExtra("chatType", 1);
                intent.putExtra("userId",object.getMobiletel());
                intent.putExtra("nickname", personName);
                context.startActivity(intent);
            }
        });


        /**
         *  设置动态的图片墙
         */
        if (object.getPublishpicture() != null) {
            // Copies the photo URLs in list order. An empty picture list gives a zero-length
            // array, and the grid is still made visible with nothing in it.
            String[] urls = new String[object.getPublishpicture().size()];
            for (int i = 0; i < object.getPublishpicture().size(); i++) {
                urls[i] =  object.getPublishpicture().get(i).getPhotourl();
            }
            if (urls != null) {
                holder.gridviewPhoto.setVisibility(View.VISIBLE);
                // A new grid adapter is created on every bind, so a recycled row never shows the
                // previous entry's photos.
                NewPhotoWallAdapter adapter = new NewPhotoWallAdapter(context, 0, urls, holder.gridviewPhoto);
                holder.gridviewPhoto.setAdapter(adapter);
            }
        } else {
            // With no picture list the grid is hidden, so it takes no space.
            holder.gridviewPhoto.setVisibility(View.GONE);
        }


        // The delete icon shows only on the user's own posts, and its listener is attached only in
        // that case.
        if (!MyAccountManager.getUserId().equals(object.getUserid() + "")) {
            //朋友动态
            holder.imgDelete.setVisibility(View.GONE);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog deletes through delDynamicInfo when confirmed. The
                    // negative button has no listener, so it only dismisses the dialog.
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("您确认删除这条动态吗?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /*--------执行删除- ---------*/
                                    delDynamicInfo(object, position);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        }
        //点击item进行跳转
        holder.infomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap hides the badge at once and removes the post's unread entries. It then
                // opens the detail screen with the same extras as the comment tap.
                Intent publish = new Intent(context, PyqDetailActivity_.class);
                holder.jiaobiao.setVisibility(View.GONE);
                try {
                    if (DynamicFragment.myMessageBeans != null) {
                        // Clears this moment's unread entries, so the badge stays hidden on the next bind.
                        for (java.util.Iterator<MyMessageBean> it = DynamicFragment.myMessageBeans.iterator(); it.hasNext(); ) {
                            MyMessageBean b = it.next();
                            if ((object.getUserid() + "").equals(b.getUserid()) && (object.getDynamicid() + "").equals(b.getPushid()))
                                it.remove();
                        }
                    }
                }catch (Exception e){
                }
                KLog.d(object.getDynamicid()+"   "+object.getUserid());
                publish.putExtra("dynamicid", object.getDynamicid()+ "");
                publish.putExtra("DYNAMICUSERID", object.getUserid() + "");
                publish.putExtra("LONGITUDE", MyLocationConstnatManager.getLongitude());
                publish.putExtra("LATITUDE", MyLocationConstnatManager.getLatitude());
                context.startActivity(publish);
            }
        });
    }


    /**
     * Which 0 copies the text view's current text and which 1 deletes. The entry to delete is
     * looked up when the choice is made, using the position captured when the row was bound.
     * Touches outside the dialog do not cancel it, and the dialog is returned already shown.
     */
    public Dialog copyDialog(final TextView tv,final int tempposition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{"复制", "删除"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // 复制
                            case 0:
                                String string =  tv.getText().toString();
                                copy(string, context);
                                Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 1:
                                delDynamicInfo(objects.get(tempposition), tempposition);
                                break;
                            default:
                                break;
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Copy-only variant for posts by other users. There is one item, so any choice copies the
     * text.
     */
    public Dialog copyDialog(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{"复制"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                String string =  tv.getText().toString();
                                copy(string, context);
                                Toast.makeText(context, "文本已复制到粘贴板", Toast.LENGTH_SHORT)
                                        .show();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
    /*
* 复制文本至粘贴板
*/
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context) {
// 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it is placed on the clipboard through the deprecated setText,
        // which is why the warning is suppressed. content must be non-null.
        cmb.setText(content.trim());
    }

    /**
     * 删除这条动态
     * @param object
     */
    private void delDynamicInfo(final DynamicFriendsFragmentBean_.ResultsEntity object, final int position) {
        // Deletes the post by sending the user id, the fixed values "0" for type and
        // paraentdynamicid, and the post id to /30/3006.
        RequestParams p = new RequestParams(HttpUtil.getAbsoluteUrl("/30/3006"));
        p.addBodyParameter("userid",MyAccountManager.getUserId());
        p.addBodyParameter("type","0");
        p.addBodyParameter("paraentdynamicid","0");
        p.addBodyParameter("dynamicid",""+object.getDynamicid());
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json("删除动态", s);
                try {
                    // CommonHelper.CheckResoult judges the parsed reply. A reply that is not valid
                    // JSON only prints the stack trace and leaves the list unchanged.
                    if (CommonHelper.CheckResoult(new JSONObject(s))) {
                        // Removes the deleted entry itself, so a shifted or reloaded list is not hit
                        // at a stale index.
                        objects.remove(object);
                        notifyDataSetChanged();
                    } else {
                        // Shows the server's message field, or the fallback text when that field
                        // is absent.
                        String message = new JSONObject(s).optString("message", "服务器君可能睡觉了");
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        // On a failure reply the dynamic lists that exist are sent message 101 to reload.
                        if (DynamicFriendsFragment.mhandler != null) DynamicFriendsFragment.mhandler.sendEmptyMessage(101);
                        if (DynamicLocalFragment.mhandler != null) DynamicLocalFragment.mhandler.sendEmptyMessage(101);
                        if (DynamicNationalFragment.mhandler != null) DynamicNationalFragment.mhandler.sendEmptyMessage(101);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a toast, and the list stays as it was.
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

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding a
     * recycled row does not call findViewById again.
     */
    protected class ViewHolder {
        public TextView zanNumber;
        private RoundImageView photo;
        private RelativeLayout mainInfoRla;
        private RelativeLayout infoRla;
        private TextView name;
        private TextView sexAge;
        private TextView timeDistance;
        private TextView message;
        private MyGridView gridviewPhoto;
        private TextView address;
        private RelativeLayout subInfoRla;
        private LinearLayout lySend;
        private TextView sendMsg;
        private LinearLayout lyZan;
        private CheckBox zan;
        private ImageView share;
        private LinearLayout lyComment;
        private TextView comment;
        private TextView zanPerson;
        private ImageView ivIcon;
        private ForGetHeightTextView lvCommentReply;
        public ImageView imgDelete;
        public LinearLayout infomain;
        private ImageView jiaobiao;
    }
}
