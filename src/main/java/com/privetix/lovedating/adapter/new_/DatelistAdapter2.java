/*
 * Shows a list of dating events, one row per entry, each with the poster's avatar, name, age and
 * gender badge, event type, payment style and view, comment and sign-up counts, plus a delete
 * button that withdraws the current user's sign-up. The caller hands the entries over through
 * setObjects. getView inflates each row once, caches its child views in a ViewHolder, and passes
 * them to initializeViews, which rebinds every field on each call. A delete click goes straight to
 * AppointmentApplyOrRemoveApply for ended events, or through showAlertDialog first for the rest.
 * When the server confirms, the entry is dropped from the shared objects list and the list is
 * redrawn.
 */
package com.privetix.lovedating.adapter.new_;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.responsebean.R5012_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.CustomDialog;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 约会item
 */
public class DatelistAdapter2 extends BaseAdapter {
    /**
     * Backing list for every count, lookup and removal. setObjects replaces it by reference, so a
     * successful delete also removes the entry from the list the caller passed in.
     */
    private List<R5012_Bean.ResultsEntity> objects = new ArrayList<R5012_Bean.ResultsEntity>();
    private LayoutInflater layoutInflater;
    /**
     * Created once in the constructor and shared by all rows. Each is given explicit 24x24 bounds
     * because setCompoundDrawables draws a drawable at its own bounds rather than measuring it.
     */
    private final Drawable dWoman, dMan,dRp;
    private Context context;
    private boolean isdelete = false;
    private DisplayImageOptions options;

    /**
     * The context is kept for the adapter's whole life, because later binds, dialogs and toasts
     * all read resources or show UI through it.
     */
    public DatelistAdapter2(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        //标题性别
        dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
        // Without setBounds the icon would have empty bounds and would not appear beside the text
        // in setCompoundDrawables.
        dWoman.setBounds(0, 0, 24, 24);
        dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
        dMan.setBounds(0, 0, 24, 24);
        //人品图标
        dRp = context.getResources().getDrawable(R.drawable.rp);
        dRp.setBounds(0, 0, 24, 24);
    }

    public int getCount() {
        return objects.size();
    }

    public R5012_Bean.ResultsEntity getItem(int position) {
        return objects.get(position);
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must do so afterwards for the list to
     * refresh. Passing null makes the next getCount throw.
     */
    public void setObjects(List<R5012_Bean.ResultsEntity> objects) {
        this.objects = objects;
    }

    /**
     * The id is just the row position, so after a removal every later row reports a new id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated only when there is no recycled view. Its children are looked up once
     * and stored as the view's tag, and recycled rows reuse that holder without searching again.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_date_item, null);
            ViewHolder holder = new ViewHolder();
            //整个view
            holder.title = (LinearLayout) convertView.findViewById(R.id.title);
            //标题-head
            holder.photo = (RoundImageView) convertView.findViewById(R.id.photo);//头像
            holder.photoCover = (RoundImageView) convertView.findViewById(R.id.photo_cover);
            holder.subInfoRla = (RelativeLayout) convertView.findViewById(R.id.sub_info_rla);//标题-显示占位
            holder.name = (TextView) convertView.findViewById(R.id.name);//姓名
            holder.timeAndDistance = (TextView) convertView.findViewById(R.id.time_and_distance);//距离
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);//删除按钮
            holder.sexAge = (TextView) convertView.findViewById(R.id.sex_age);//年龄
            holder.tvCharacter = (TextView) convertView.findViewById(R.id.tv_character);//人品
            holder.tvTreat = (TextView) convertView.findViewById(R.id.tv_treat);//消费方式
            //内容详情；
            holder.ivDateType = (ImageView) convertView.findViewById(R.id.iv_date_type);//icon约会类型
            holder.tvDateType = (TextView) convertView.findViewById(R.id.tv_date_type);//约会类型
            holder.tvDateFlag = (TextView) convertView.findViewById(R.id.tv_date_flag);//约会标志
            holder.iconRoute = (ImageView) convertView.findViewById(R.id.icon_route);//旅游-出发地、目的地 -v:route
            holder.tvRoutet = (TextView) convertView.findViewById(R.id.tv_routet);//旅游-出发地、目的地 -v:value
            holder.iconDigest = (ImageView) convertView.findViewById(R.id.icon_digest);//其他旅游之外的约会 -v:route
            holder.tvDigest = (TextView) convertView.findViewById(R.id.tv_digest);//其他旅游之外的约会 -v:value
            holder.rlShowOtherinfo = (RelativeLayout) convertView.findViewById(R.id.rl_show_otherinfo);//内容：查看和被查
            holder.tvReviewNum = (TextView) convertView.findViewById(R.id.tv_review_num);//被查看数量
            holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);//被查看数量-被评论数量-被
            holder.tvViewCommentNum = (TextView) convertView.findViewById(R.id.tv_view_comment_num);//被评论数量
            holder.tvApplyNum = (TextView) convertView.findViewById(R.id.tv_apply_num);//被申请数量
            convertView.setTag(holder);
        }
        // Runs for new and recycled rows alike, so initializeViews must reset every view it
        // changes. A recycled row still carries the previous entry's visibility, colours and text.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }


    /**
     * Maps the payment code to a label: 0 gives "我买单", 1 gives "求请客", and every other value, for
     * example 2 or -1, gives "AA". Only types 1 to 5 enter the switch that sets the type icon,
     * label, coloured dots, route and description views.
     */
    private void initializeViews(final R5012_Bean.ResultsEntity o, final ViewHolder holder, final int position) {
        String paytype;
        if (o.getPaytype() == 0) {
            paytype = "我买单";
        } else if (o.getPaytype() == 1) {
            paytype = "求请客";
        } else {
            paytype = "AA";
        }

        String declare = o.getInstruction();
        // Travel rows and the other types read the same instruction text, each through its own
        // local variable.
        String traveldeclare = o.getInstruction();
        switch (o.getType()) {
            case 1://旅游:
                // Travel rows hide the payment label. Types 2 to 5 set it and make it visible
                // again, which matters when a travel row is recycled for another type.
                holder.tvTreat.setVisibility(View.GONE);

                //icon
                holder.ivDateType.setImageResource(R.drawable.discover_date_nearby);
                //mark
                GradientDrawable myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                // The drawable was mutated before setColor, so the tint lands on this row's own
                // copy instead of the drawable state shared by other rows inflated from the same
                // resource.
                myGrad.setColor(context.getResources()
                        .getColor(R.color.dot_date_travel));
                // If the route icon's drawable is missing or is not a GradientDrawable, the
                // exception is printed and binding continues with the route dot uncoloured.
                try {
                    myGrad = (GradientDrawable) holder.iconRoute.getDrawable().mutate();
                    myGrad.setColor(context.getResources()
                            .getColor(R.color.dot_date_travel));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_travel));
                // Text that contains the prompt "请填写" counts as no description. On travel rows the
                // description dot stays hidden in both branches; only the text is toggled.
                if (traveldeclare != null && !traveldeclare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.GONE);
                    holder.tvDigest.setText(traveldeclare);
                } else {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                }
                // Joins departure and destination with " -- ", so "A" and "B" show as "A -- B". A
                // null field is printed as "null" by string concatenation.
                holder.tvRoutet.setText(o.getPlaceofdeparture() + " -- " + o.getDestination());
                holder.tvRoutet.setVisibility(View.VISIBLE);
                holder.iconRoute.setVisibility(View.VISIBLE);
                break;
            // Types 2 to 5 share one pattern: a type icon, a colour for the description dot, a
            // type label, hidden route views, a visible payment label, and the description with
            // its dot shown only for a real instruction.
            case 2://看电影:
                //icon
                holder.ivDateType.setImageResource(R.drawable.discover_date_film);
                //mark
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources()
                        .getColor(R.color.dot_date_movie));

                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_movie));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare != null && !declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                } else {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                }
                break;
            case 3://唱歌:
                //icon
                holder.ivDateType.setImageResource(R.drawable.discover_date_sing);
                //mark
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources()
                        .getColor(R.color.dot_date_sing));

                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_sing));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare != null && !declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                } else {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                }
                break;
            case 4://吃饭:
                //icon
                holder.ivDateType.setImageResource(R.drawable.discover_date_eat);
                //mark
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources()
                        .getColor(R.color.dot_date_dinner));
                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_dinner));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare != null && !declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                } else {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                }
                break;
            case 5://运动:
                //icon
                holder.ivDateType.setImageResource(R.drawable.discover_date_exercise);
                //mark
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources()
                        .getColor(R.color.dot_date_sports));
                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_sports));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare != null && !declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                } else {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                }
                break;
        }

        String s = String.valueOf(o.getDistance());
        //截除小数点
        s.substring(0, s.indexOf("."));
        holder.name.setText(o.getNickname());
        holder.sexAge.setText(o.getAge() + "");
        // Only the string "0" selects the woman icon and background. Any other value, including
        // null, falls to the man branch, because "0".equals tolerates null.
        if ("0".equals(o.getSex())) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo)
                    .build();
            holder.sexAge.setCompoundDrawables(dWoman, null, null, null);
            holder.sexAge.setBackgroundResource(R.drawable.pfriend_woman);
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo)
                    .build();
            holder.sexAge.setCompoundDrawables(dMan, null, null, null);
            holder.sexAge.setBackgroundResource(R.drawable.pfriend_man);
        }

        //看、评论、申请
        holder.tvReviewNum.setText(String.format("%d人看过",o.getBrowsecount()));//被查看
        holder.tvViewCommentNum.setText(String.format("%d条评论",o.getCommentcount()));//被评论
        holder.tvApplyNum.setText(String.format("%d人报名",o.getSignupcount()));//被报名

        //人品
        holder.tvCharacter.setText("人品指数" + o.getCharacterindex());
        holder.tvCharacter.setCompoundDrawables(dRp, null, null, null);

        //约会标志
        if ("0".equals(o.getFlag())) {
            holder.tvDateFlag.setText("已结束");
            holder.tvDateFlag.setVisibility(View.VISIBLE);
        } else {
            holder.tvDateFlag.setVisibility(View.GONE);
        }

        //消费标志
        if (paytype != null) {
            if (paytype.trim().equals("我买单")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(
                        R.color.date_pay_type_me));
            } else if (paytype.trim().equals("求请客")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(
                        R.color.date_pay_type_you));
            } else if (paytype.trim().equals("AA")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(
                        R.color.date_pay_type_aa));
            }
        }

        //我报名的删除按钮
        holder.tvDelete.setVisibility(View.VISIBLE);
        holder.timeAndDistance.setVisibility(View.GONE);

        //处理删除
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (o.getFlag().equals("0")) {
                    AppointmentApplyOrRemoveApply(o, position);
                } else {
                    showAlertDialog(o, position);
                }
            }
        });

        // An icon equal to the empty string gets the placeholder directly. Any other value is
        // loaded by xUtils, which shows empty_photo while loading and on failure. A null icon
        // would throw here.
        if (o.getIcon().equals("")) {
            holder.photo.setImageResource(R.drawable.empty_photo);
        } else {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.empty_photo)
                    .setLoadingDrawableId(R.drawable.empty_photo)
                    .setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.MATRIX)
                    .build();
            x.image().bind(holder.photo, o.getIcon(), imageOptions);
        }
    }


    /**
     * Caches each row's child lookups so findViewById runs once per inflated row instead of on
     * every scroll rebind.
     */
    protected class ViewHolder {
        LinearLayout title;
        RoundImageView photo;
        RoundImageView photoCover;
        RelativeLayout subInfoRla;
        TextView name;
        TextView timeAndDistance;
        TextView tvDelete;
        TextView sexAge;
        TextView tvCharacter;
        TextView tvTreat;
        ImageView ivDateType;
        TextView tvDateType;
        TextView tvDateFlag;
        ImageView iconRoute;
        TextView tvRoutet;
        ImageView iconDigest;
        TextView tvDigest;
        RelativeLayout rlShowOtherinfo;
        TextView tvReviewNum;
        TextView tvDivider;
        TextView tvViewCommentNum;
        TextView tvApplyNum;
    }

    /**
     * Confirmation before withdrawing from an event that has not ended. Only the positive button
     * sends the request, after dismissing the dialog. The negative button just closes it and
     * leaves the list unchanged.
     */
    private void showAlertDialog(final R5012_Bean.ResultsEntity o, final int position) {


        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("删除后，将放弃报名该约会，确认要删除吗？");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppointmentApplyOrRemoveApply(o, position);
            }

        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 点击“取消”后的操作,这里不设置没有任何操作
            }
        });
        builder.create().show();
    }

    //是否删除模式
    public void setModeDelete(boolean isdelete) {
        this.isdelete = isdelete;
    }

    //取消报名
    private void AppointmentApplyOrRemoveApply(final R5012_Bean.ResultsEntity o, final int position) {
        // Posts the user id, an isall value and this entry's engagement id to the /50/5014 path,
        // which HttpUtil turns into an absolute URL. The row is removed only after the server's
        // reply passes CheckResoult.
        RequestParams p = new RequestParams(
                HttpUtil.getAbsoluteUrl("/50/5014"));
        p.addBodyParameter("userid", MyAccountManager.getUserId());//userid
        p.addBodyParameter("isall", "0");
        // The engagement id is turned into a string by concatenation, since body parameters are
        // sent as text.
        p.addBodyParameter("engagementid", o.getEngagementid() + "");
        HttpUtil.XutilsPost(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.json("删除我报名的约会",s);
                try {
                    // The reply is parsed as JSON and CheckResoult decides success. Both outcomes
                    // pass the raw reply to CheckMessage, but only success changes the list.
                    if (CommonHelper.CheckResoult(new JSONObject(s))) {//成功
                        CommonHelper.CheckMessage(context, s);
                        // Removes the item itself, so earlier removals do not shift the target.
                        objects.remove(o);
                        // Makes the ListView ask for the new count and rebind its visible rows, so
                        // the removed entry disappears and later rows move up.
                        notifyDataSetChanged();
                    } else {//失败
                        CommonHelper.CheckMessage(context, s);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON gets the same "网络连接超时" toast as a failed
                    // request, and the list is left as it was.
                    Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request leaves the entry in the list, so the user can tap delete again.
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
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
