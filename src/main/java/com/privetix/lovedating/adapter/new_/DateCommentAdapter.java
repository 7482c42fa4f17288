/*
 * Backs a list of date comments, where each row shows the commenter's avatar, nickname, publish
 * time and comment text. Replies addressed to another user get a prefix with a tappable recipient
 * name that opens that user's detail screen. getView inflates a row once, caches its views in a
 * Hodler stored as the view tag, and rebinds them from the list passed to setContacts. Tapping the
 * avatar opens the commenter's detail screen. Tapping the comment icon posts a message carrying
 * the commenter's id to the static handler in ActivityOthersDate.
 */
package com.privetix.lovedating.adapter.new_;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.ActivityOthersDate;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.bean.responsebean.R5008_Bean;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.view.RoundImageView;
import com.privetix.lovedating.view.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DateCommentAdapter extends BaseAdapter {

    /**
     * Inflates rows, resolves the span colour and starts the detail activities from the click
     * handlers.
     */
    private Context context;

    // 设置进来的联系人列表数据
    private List<R5008_Bean.ResultsEntity> contacts;
    /**
     * Shared by every row: empty_photo shows while loading, for an empty URL and on failure, and
     * loaded avatars are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.empty_photo)
            .showImageOnFail(R.drawable.empty_photo)
            .showImageOnLoading(R.drawable.empty_photo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();


    public DateCommentAdapter(Context context) {
        super();
        this.context = context;
    }



    /**
     * Keeps the caller's list reference as is and does not call notifyDataSetChanged, so the
     * caller triggers the redraw after setting or changing the list.
     */
    public void setContacts(List<R5008_Bean.ResultsEntity> tempcontacts) {
        this.contacts = tempcontacts;
    }


    public List<R5008_Bean.ResultsEntity> getContacts() {
        return contacts;
    }


    /**
     * A null list counts as empty, so the adapter can be attached before setContacts is called.
     */
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }


    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }


    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = null;

        // Inflation and findViewById run only for new rows; a recycled row gets its cached Hodler
        // back from the tag.
        if (convertView == null) {
            hodler = new Hodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_date_comment, null);
            hodler.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            hodler.tv_comment_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_comment_content);
            hodler.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            hodler.comment_icon = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
            hodler.photo = (RoundImageView) convertView.findViewById(R.id.photo);

            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        final  R5008_Bean.ResultsEntity resultsEntity;
        // Reads the list directly; the list view only asks for positions below getCount, which is
        // 0 while the list is null.
        resultsEntity = contacts.get(position);
        ImageLoader.getInstance().displayImage(resultsEntity.getFromusericon(), hodler.photo, options);
        hodler.tv_comment_name.setText(resultsEntity.getFromusernickname());


        // Different sender and recipient ids mark a reply; when the two ids match, only the plain
        // comment text is shown.
        if(resultsEntity.getFromuserid()!=resultsEntity.getTouserid()){
            // A null or blank recipient nickname becomes "", which gives the text "回复 :comment"
            // and an empty span.
            String tousername = String.valueOf((resultsEntity.getTousernickname()==null||resultsEntity.getTousernickname().trim().length()==0)?"":resultsEntity.getTousernickname());
            SpannableString s = null;
            s = new SpannableString("回复 "+tousername+":"+resultsEntity.getEngagementcomnet());
            Clickable clickableSpan = new Clickable(resultsEntity.getTouserid());
            // The prefix "回复 " is three chars long, so the span covers exactly the nickname: for
            // "Ann" it runs from 3 to 6 and stops before the colon.
            s.setSpan(clickableSpan, 3, tousername.length()+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hodler.tv_comment_content.setText(s);
            // The link movement method lets the span receive taps; the plain-text branch does not
            // set it.
            hodler.tv_comment_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        }else{
            hodler.tv_comment_content.setText(resultsEntity.getEngagementcomnet());
        }

        hodler.tv_comment_time.setText(resultsEntity.getPublishtime());
        // The icon is hidden on the current user's own comments; the stored account id is parsed
        // to an int for this comparison.
        if(resultsEntity.getFromuserid() == Integer.parseInt(MyAccountManager.getUserId())){
            hodler.comment_icon.setVisibility(View.GONE);
        }else{
            hodler.comment_icon.setVisibility(View.VISIBLE);
        }

        hodler.comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ActivityOthersDate has no handler the tap does nothing; otherwise message
                // 17 carries the commenter's id under "touserid".
                if(ActivityOthersDate.mhandler!=null){
                    Message msg = ActivityOthersDate.mhandler.obtainMessage(17);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("touserid",resultsEntity.getFromuserid());
                    msg.setData(mBundle);
                    msg.sendToTarget();
                }

            }
        });
        hodler.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailInfoActivity.class);
                // The commenter id is sent as a string under "userid".
                intent.putExtra("userid", "" + resultsEntity.getFromuserid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Span over the recipient nickname in reply rows; it keeps the recipient id as a string.
     */
    class Clickable extends ClickableSpan {
        private String tel;
        public Clickable( int tel) {
            this.tel = String.valueOf(tel);
        }
        public void updateDrawState(TextPaint ds) {// 改变颜色
            ds.setColor(context.getResources().getColor(R.color.title_bar_background));
            ds.setUnderlineText(false);// 去除下划线
        }

        @Override
        public void onClick(View widget) {
            Intent mIntent = new Intent(context, UserDetailInfoActivity.class);
            // Here the id goes under the key "tel", not "userid" as in the avatar click.
            mIntent.putExtra("tel", tel);
            context.startActivity(mIntent);
        }
    }

    /**
     * Row views, cached as the tag of each inflated row.
     */
    private class Hodler {
        TextView tv_comment_name;
        TextViewFixTouchConsume tv_comment_content;
        TextView tv_comment_time;
        ImageView comment_icon;
        RoundImageView photo;

    }
}
