/*
 * Binds a list of date listings to rows of a list view, one list_date_item layout per entry.
 * Callers fill the backing list with setObjects or addObjects and can switch delete mode with
 * setModeDelete. getView inflates a row only when no recycled view is given, caches its children
 * in a ViewHolder tag, and then initializeViews fills every row. For each row it sets a pay and
 * gender label, an icon, a dot colour and text chosen by date type, the distance, counts, an ended
 * marker and the avatar. State shared across rows is the entry list, the delete flag and three
 * icon drawables that are loaded and sized once.
 */
package com.privetix.lovedating.adapter.new_;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.responsebean.R5003_Bean;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 约会列表
 */
public class DatelistAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    private DisplayImageOptions options;

    /**
     * Starts as an empty list so addObjects works before any setObjects call. Neither setter calls
     * notifyDataSetChanged, so the caller must do that after changing the data.
     */
    private List<R5003_Bean.ResultsEntity> objects = new ArrayList<R5003_Bean.ResultsEntity>();
    /**
     * These three drawables are created once in the constructor and shared by every row. They are
     * given 24x24 bounds because setCompoundDrawables draws a drawable at its own bounds.
     */
    private final Drawable dWoman;
    private final Drawable dMan;
    private final Drawable dRp;//人品指数
    /**
     * When true, rows show the delete control in place of the time and distance text. It is read
     * on each bind, so a change only appears once rows are bound again.
     */
    private boolean isdelete = false;

    public DatelistAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
        dWoman.setBounds(0, 0, 24, 24);
        dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
        dMan.setBounds(0, 0, 24, 24);
        dRp = context.getResources().getDrawable(R.drawable.rp);
        dRp.setBounds(0, 0, 24, 24);
    }

    @Override
    public int getCount() {
        // Returns 0 when setObjects was passed null, so the list shows no rows.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public R5003_Bean.ResultsEntity getItem(int position) {
        return objects.get(position);
    }

    public void setObjects(List<R5003_Bean.ResultsEntity> objects) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up the next
        // time rows are bound.
        this.objects = objects;
    }

    public void addObjects(List<R5003_Bean.ResultsEntity> objects) {
        this.objects.addAll(objects);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        if (convertView == null) {
            // Inflation and the findViewById lookups happen only for new rows. A recycled
            // convertView already carries its ViewHolder as its tag.
            convertView = layoutInflater.inflate(R.layout.list_date_item, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (LinearLayout) convertView.findViewById(R.id.title);
            holder.photo = (RoundImageView) convertView.findViewById(R.id.photo);
            holder.photoCover = (RoundImageView) convertView.findViewById(R.id.photo_cover);
            holder.subInfoRla = (RelativeLayout) convertView.findViewById(R.id.sub_info_rla);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.timeAndDistance = (TextView) convertView.findViewById(R.id.time_and_distance);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.sexAge = (TextView) convertView.findViewById(R.id.sex_age);
            holder.tvCharacter = (TextView) convertView.findViewById(R.id.tv_character);
            holder.tvTreat = (TextView) convertView.findViewById(R.id.tv_treat);
            holder.ivDateType = (ImageView) convertView.findViewById(R.id.iv_date_type);
            holder.tvDateType = (TextView) convertView.findViewById(R.id.tv_date_type);
            holder.tvDateFlag = (TextView) convertView.findViewById(R.id.tv_date_flag);
            holder.iconRoute = (ImageView) convertView.findViewById(R.id.icon_route);
            holder.tvRoutet = (TextView) convertView.findViewById(R.id.tv_routet);
            holder.iconDigest = (ImageView) convertView.findViewById(R.id.icon_digest);
            holder.tvDigest = (TextView) convertView.findViewById(R.id.tv_digest);
            holder.rlShowOtherinfo = (RelativeLayout) convertView.findViewById(R.id.rl_show_otherinfo);
            holder.tvReviewNum = (TextView) convertView.findViewById(R.id.tv_review_num);
            holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
            holder.tvViewCommentNum = (TextView) convertView.findViewById(R.id.tv_view_comment_num);
            holder.tvApplyNum = (TextView) convertView.findViewById(R.id.tv_apply_num);
            convertView.setTag(holder);
        }
        // Runs for new and recycled rows alike, so initializeViews must set every view whose
        // content varies, or a reused row keeps the previous entry's values.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void initializeViews(final R5003_Bean.ResultsEntity o, final ViewHolder holder, final int position) {
        // Builds the treat label from two codes. Paytype 0 gives "我买单", 1 gives "求请客" and any
        // other value gives "AA". Object 0 or 1 then adds a gender prefix. For example, paytype 1
        // with object 1 gives "限女性-求请客".
        String paytype = "";
        if (o.getPaytype() == 0) {
            paytype = "我买单";
        } else if (o.getPaytype() == 1) {
            paytype = "求请客";
        } else {
            paytype = "AA";
        }

        if (o.getObject() == 0) {
            paytype = "限男性-" + paytype;
        } else if (o.getObject() == 1) {
            paytype = "限女性-" + paytype;
        }
        // A new listener is set on each bind, so a recycled row opens the detail screen for the
        // user it now shows. The user id is passed as a string extra.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailInfoActivity.class);
                intent.putExtra("userid", "" + o.getUserid());
                context.startActivity(intent);
            }
        });


        // Both locals hold the instruction text. Case 1 reads traveldeclare and cases 2 to 5 read
        // declare.
        String declare = o.getInstruction();//1、2、3、4、5系列
        String traveldeclare = o.getInstruction();//1

        // Types 1 to 5 each set the type icon, dot colour, type label and the route, treat and
        // digest views. Any other type leaves all of these views as they were.
        switch (o.getType()) {
            case 1:
                // For type 1 the label is replaced by the gender limit alone. It becomes "限男性" or
                // "限女性", or empty with the label hidden when object is neither 0 nor 1.
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (o.getObject() == 0) {
                    paytype = "限男性";
                } else if (o.getObject() == 1) {
                    paytype = "限女性";
                } else {
                    paytype = "";
                    holder.tvTreat.setVisibility(View.GONE);
                }
                holder.tvTreat.setText(paytype);
                holder.ivDateType.setImageResource(R.drawable.discover_date_nearby);
                // This cast and setColor need the layout to give iconDigest a GradientDrawable.
                // Otherwise it throws ClassCastException, and here, unlike the iconRoute cast
                // below, nothing catches it. The drawable is mutated, so the colour applies to
                // this row only.
                GradientDrawable myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.dot_date_travel));
                try {
                    myGrad = (GradientDrawable) holder.iconRoute.getDrawable().mutate();
                    myGrad.setColor(context.getResources().getColor(R.color.dot_date_travel));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_travel));
                // The digest and its dot are hidden when the instruction is null or still holds
                // the prompt text "请填写". Otherwise they are shown with the instruction.
                if (traveldeclare == null || traveldeclare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                } else {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(traveldeclare);
                }
                // The route reads as departure, then " -- ", then destination. Its views are made
                // visible here because cases 2 to 5 hide them.
                holder.tvRoutet.setText(o.getPlaceofdeparture() + " -- " + o.getDestination());
                holder.tvRoutet.setVisibility(View.VISIBLE);
                holder.iconRoute.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.ivDateType.setImageResource(R.drawable.discover_date_film);
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.dot_date_movie));
                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_movie));
                // Route views are hidden for the non-travel types. Without this, a row recycled
                // from a type 1 entry would still show the old route.
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                // Cases 2 to 5 show the full label built above, such as "限男性-AA". They force it
                // visible because case 1 may have hidden this view on a recycled row.
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                //如果没有填写宣言信息，则隐藏
                if (declare == null || declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                } else {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                }
                break;
            case 3:
                holder.ivDateType.setImageResource(R.drawable.discover_date_sing);
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.dot_date_sing));
                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_sing));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare == null || declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                } else {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                }
                break;
            case 4:
                holder.ivDateType.setImageResource(R.drawable.discover_date_eat);
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.dot_date_dinner));
                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_dinner));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare == null || declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                } else {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                }
                break;
            case 5:
                holder.ivDateType.setImageResource(R.drawable.discover_date_exercise);
                myGrad = (GradientDrawable) holder.iconDigest.getDrawable().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.dot_date_sports));
                holder.tvDateType.setText(context.getResources().getString(R.string.date_list_sports));
                holder.tvRoutet.setVisibility(View.GONE);
                holder.iconRoute.setVisibility(View.GONE);
                holder.tvTreat.setText(paytype);
                holder.tvTreat.setVisibility(View.VISIBLE);
                if (declare == null || declare.trim().contains("请填写")) {
                    holder.tvDigest.setVisibility(View.GONE);
                    holder.iconDigest.setVisibility(View.GONE);
                } else {
                    holder.tvDigest.setVisibility(View.VISIBLE);
                    holder.iconDigest.setVisibility(View.VISIBLE);
                    holder.tvDigest.setText(declare);
                }
                break;
            default:
                break;
        }

        String decimal;
        // Under 1 km the distance is shown in metres: 0.35 gives 350.00 with "m", 10.5 gives
        // 10.50 with "km".
        if (o.getDistance() >= 1) {
            DecimalFormat df = new DecimalFormat("####0.00");
            decimal = df.format(o.getDistance());
            decimal += "km";
        } else {
            DecimalFormat df = new DecimalFormat("####0.00");
            decimal = df.format(o.getDistance() * 1000);
            decimal += "m";
        }
        // An empty remark name falls back to the nickname.
        holder.name.setText(o.getRemarkname().equals("") ? o.getNickname() : o.getRemarkname());
        holder.sexAge.setText(o.getAge() + "");
        // Sex "0" gets the woman icon and background. Every other value, including null, gets the
        // man icon and background.
        if ("0".equals(o.getSex())) {
            options = new DisplayImageOptions.Builder().
                    cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo).build();
            holder.sexAge.setCompoundDrawables(dWoman, null, null, null);
            holder.sexAge.setBackgroundResource(R.drawable.pfriend_woman);
        } else {
            options = new DisplayImageOptions.Builder().
                    cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo).build();
            holder.sexAge.setCompoundDrawables(dMan, null, null, null);
            holder.sexAge.setBackgroundResource(R.drawable.pfriend_man);
        }
        // The browse, comment and sign-up counts are each placed into their own label with %d.
        holder.tvReviewNum.setText(String.format("%d人看过", o.getBrowsecount()));
        holder.tvViewCommentNum.setText(String.format("%d条评论", o.getCommentcount()));
        holder.tvApplyNum.setText(String.format("%d人报名", o.getSignupcount()));
        holder.tvCharacter.setText("人品指数" + o.getCharacterindex());
        holder.tvCharacter.setCompoundDrawables(dRp, null, null, null);

        // Flag "0" marks the date as ended and shows the "已结束" tag. Any other flag hides it, which
        // clears the tag on a recycled row.
        if ("0".equals(o.getFlag())) {
            holder.tvDateFlag.setText("已结束");
            holder.tvDateFlag.setVisibility(View.VISIBLE);
        } else {
            holder.tvDateFlag.setVisibility(View.GONE);
        }
        // The text colour is picked by substring, so a prefixed label like "限女性-AA" still matches
        // "AA". For type 1 the label is only "限男性", "限女性" or empty, none of which match, so it
        // falls through to grey #888888.
        if (paytype != null) {
            if (paytype.trim().contains("我买单")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(R.color.date_pay_type_me));
            } else if (paytype.trim().contains("求请客")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(R.color.date_pay_type_you));
            } else if (paytype.trim().contains("AA")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(R.color.date_pay_type_aa));
            } else {
                holder.tvTreat.setTextColor(Color.parseColor("#888888"));
            }
        } else {
            if (holder.tvTreat.getText().toString().contains("限妹子")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(R.color.date_pay_type_women));
            } else if (holder.tvTreat.getText().toString().contains("限男性")) {
                holder.tvTreat.setTextColor(context.getResources().getColor(R.color.date_pay_type_men));
            } else {
                holder.tvTreat.setTextColor(context.getResources().getColor(R.color.normal_text_color));
            }
        }

        // In delete mode the delete view replaces the time and distance line. The click listener
        // is set again on each bind so it holds this row's entry and position. Entries with flag
        // "0" go to AppointmentApplyOrRemoveApply with status -1, and all others go to
        // showAlertDialog.
        if (isdelete) {
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.timeAndDistance.setVisibility(View.GONE);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (o.getFlag().equals("0")) {//删除
                        AppointmentApplyOrRemoveApply(o.getEngagementid(), (String.valueOf(o.getUserid())), -1, position);
                    } else {
                        showAlertDialog(o, position);
                    }

                }
            });
        } else {
            holder.tvDelete.setVisibility(View.GONE);
            holder.timeAndDistance.setVisibility(View.VISIBLE);
            // Outside delete mode this shows the publish time and the distance from above, joined
            // as "time | 350.00m".
            holder.timeAndDistance.setText(o.getPublishtime() + " | " + decimal);
        }
        // A non-empty icon URL is loaded by xUtils with empty_photo as both the loading and
        // failure image, so a recycled row does not keep the previous avatar while the new one
        // loads. An empty URL sets the placeholder directly.
        if (!"".equals(o.getIcon())) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.empty_photo)
                    // 加载失败后显示的图片
                    .setLoadingDrawableId(R.drawable.empty_photo)
                    // 加载中默认显示的图片
                    .setIgnoreGif(false)
                    // 是否忽略gif图。false表示不忽略
                    .setImageScaleType(ImageView.ScaleType.MATRIX)// 缩放样式
                    .build();
            // The load is bound to the RoundImageView with MATRIX scaling and GIFs allowed.
            x.image().bind(holder.photo, o.getIcon(), imageOptions);
        } else {
            holder.photo.setImageResource(R.drawable.empty_photo);
        }
    }

    /**
     * Holds the child views found once per inflated row, so later binds of the same view skip
     * findViewById.
     */
    protected class ViewHolder {
        LinearLayout title;
        RoundImageView photo;
        RoundImageView photoCover;
        RelativeLayout subInfoRla;
        TextView name;
        TextView sexAge;
        ImageView iconRoute;
        ImageView iconDigest;//icon
        TextView tvRoutet;
        TextView tvDigest;
        ImageView ivDateType;
        TextView tvDateType;
        TextView tvDateFlag;
        TextView tvDelete;
        TextView timeAndDistance;
        TextView tvCharacter;
        TextView tvTreat;
        RelativeLayout rlShowOtherinfo;
        TextView tvReviewNum;
        TextView tvDivider;
        TextView tvViewCommentNum;
        TextView tvApplyNum;
    }

    /**
     * 是否显示编辑，true是删除编辑模式，false是正常模式
     *
     * @param b
     */
    public void setModeDelete(boolean b) {
        // Only stores the flag. The caller must refresh the list for rows to switch between delete
        // and normal mode.
        this.isdelete = b;
    }


    /**
     * 删除约会
     *
     * @param o
     */
    private void showAlertDialog(final R5003_Bean.ResultsEntity o, final int position) {

    }

    private void AppointmentApplyOrRemoveApply(int appointment_id, String userid, int presence_status, int position) {

    }
}
