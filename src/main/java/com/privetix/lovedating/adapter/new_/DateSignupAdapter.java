/*
 * Backs a list of users attached to a date, where each row shows an avatar, a nickname, an age
 * badge coloured by sex and a character index percentage. getView reuses rows through a Hodler
 * stored as the view tag and rebinds every field from the list passed to setContacts. The three
 * badge icons are loaded once in the constructor and shared by every row.
 */
package com.privetix.lovedating.adapter.new_;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.DateDatailBrowser;
import com.privetix.lovedating.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DateSignupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts without placeholder images; getView replaces it with options that show empty_photo
     * for an empty or failed URL.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // 设置进来的联系人列表数据
    private List<DateDatailBrowser.ResultsEntity> contacts;
    /**
     * Icons for the woman badge, the man badge and the character index, shared across rows.
     */
    Drawable dWoman;
    Drawable dMan;
    Drawable dRp;
    public DateSignupAdapter(Context context) {
        super();
        this.context = context;
        dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
        // setCompoundDrawables draws each drawable at its own bounds, which start empty, so each
        // icon gets a 24 by 24 box here.
        dWoman.setBounds(0, 0, 24, 24);
        dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
        dMan.setBounds(0, 0, 24, 24);
        dRp = context.getResources().getDrawable(R.drawable.rp);
        dRp.setBounds(0, 0, 24, 24);
    }


    /**
     * Keeps the caller's list reference and does not notify the list view; the caller refreshes
     * after setting it.
     */
    public void setContacts(List<DateDatailBrowser.ResultsEntity> jsonlist) {
        this.contacts = jsonlist;
    }


    public List<DateDatailBrowser.ResultsEntity> getContacts() {
        return contacts;
    }


    /**
     * A null list counts as empty, so the list view asks for no rows before setContacts is called.
     */
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }


    public DateDatailBrowser.ResultsEntity getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = null;

        // Only new rows are inflated and looked up; recycled rows take their Hodler from the tag.
        if (convertView == null) {
            hodler = new Hodler();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_date_browser, null);
            hodler.tv_browser_name = (TextView) convertView.findViewById(R.id.tv_browser_name);
            hodler.tv_browser_sex_age = (TextView) convertView.findViewById(R.id.tv_browser_sex_age);
            hodler.tv_browser_rp = (TextView) convertView.findViewById(R.id.tv_browser_rp);
            hodler.photo = (RoundImageView) convertView.findViewById(R.id.photo);

            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Uses whatever options the field holds at this point, which getView reassigns further
        // down.
        ImageLoader.getInstance().displayImage(contacts.get(position).getIcon(), hodler.photo, options);
        hodler.tv_browser_name.setText(contacts.get(position).getNickname());
        String sex_s;
        // A sex of 0 means woman; any other value is treated as man.
        if (contacts.get(position).getSex() == 0) {
            sex_s = "女";
        } else {
            sex_s = "男";
        }
        hodler.tv_browser_sex_age.setText(sex_s + contacts.get(position).getAge());
        hodler.tv_browser_rp.setText("" + contacts.get(position).getCharacterindex());
        // The badge text set above is replaced by the padded age alone, with one more leading
        // space for single digits: age 7 gives "   7 " and 25 gives "  25 ".
        int age = Integer.valueOf(contacts.get(position).getAge()).intValue();
        if (age < 10) {
            hodler.tv_browser_sex_age.setText("   " + age + " ");
        } else {
            hodler.tv_browser_sex_age.setText("  " + age + " ");
        }

        // The same sex test picks the badge's left icon and its rounded background.
        if (contacts.get(position).getSex() == 0) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo)
                    .build();
            hodler.tv_browser_sex_age.setCompoundDrawables(dWoman, null, null, null);
            hodler.tv_browser_sex_age.setBackgroundResource(R.drawable.corner_shape_woman);
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .showImageOnFail(R.drawable.empty_photo)
                    .build();
            hodler.tv_browser_sex_age.setCompoundDrawables(dMan, null, null, null);
            hodler.tv_browser_sex_age.setBackgroundResource(R.drawable.corner_shape_man);
        }

        // This replaces the earlier index text; for example, 80 shows as " 人品指数80% " with the rp
        // icon on its left.
        hodler.tv_browser_rp.setText(" 人品指数" + contacts.get(position).getCharacterindex() + "% ");
        hodler.tv_browser_rp.setCompoundDrawables(dRp, null, null, null);
        return convertView;
    }

    /**
     * Row views, cached as the tag of each inflated row.
     */
    private class Hodler {
        TextView tv_browser_name;
        TextView tv_browser_sex_age;
        TextView tv_browser_rp;

        RoundImageView photo;

    }
}
