/*
 * Binds a JSONArray of user objects to fujin_item rows showing a Picasso-loaded avatar, nickname,
 * time, formatted distance, age with a sex icon, an index percentage and carinfo text. Each row is
 * inflated anew on every getView call, and tapping it opens UserDetailInfoActivity with that
 * object's userid. The three drawables are loaded once per adapter with 24x24 bounds.
 * setJSONObjects swaps the array without redrawing.
 */
package com.privetix.lovedating.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.RoundImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsAdapter_HaoChe extends BaseAdapter {
    private JSONArray JSONObjects = new JSONArray();
    private Activity context;
    /**
     * Bounds are set in the constructors because setCompoundDrawables draws a drawable at its own
     * bounds, not its intrinsic size.
     */
    final Drawable dRp;
    final Drawable dMan;
    final Drawable dWoman;

    public FriendsAdapter_HaoChe(Activity c) {
        this.context = c;
        this.dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
        this.dWoman.setBounds(0, 0, 24, 24);
        this.dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
        this.dMan.setBounds(0, 0, 24, 24);
        this.dRp = context.getResources().getDrawable(R.drawable.rp);
        this.dRp.setBounds(0, 0, 24, 24);
    }

    public FriendsAdapter_HaoChe(Activity c, JSONArray jsa) {
        this.context = c;
        this.JSONObjects = jsa;
        this.dWoman = context.getResources().getDrawable(R.drawable.pfriend_woman_icon);
        this.dWoman.setBounds(0, 0, 24, 24);
        this.dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
        this.dMan.setBounds(0, 0, 24, 24);
        this.dRp = context.getResources().getDrawable(R.drawable.rp);
        this.dRp.setBounds(0, 0, 24, 24);
    }

    /**
     * JSONArray.get throws for an out-of-range index; the fallback then returns the position as an
     * Integer.
     */
    public Object getItem(int position) {
        try {

            return this.JSONObjects.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so the holder tagged here is never read back in this class.
        FriendsAdapter_HaoChe.Hodler hodler = new FriendsAdapter_HaoChe.Hodler();
        View v = LayoutInflater.from(this.context).inflate(R.layout.fujin_item, null);
        hodler.iv = (RoundImageView) v.findViewById(R.id.fujin_icon);
        hodler.nickName = (TextView) v.findViewById(R.id.fujin_nickname);
        hodler.time = (TextView) v.findViewById(R.id.fujin_time);
        hodler.distance = (TextView) v.findViewById(R.id.fujin_distance);
        hodler.sexAge = (TextView) v.findViewById(R.id.fujin_sexAge);
        hodler.rp = (TextView) v.findViewById(R.id.fujin_rp);
        hodler.sign = (TextView) v.findViewById(R.id.fujin_sign);
        v.setTag(hodler);
        final JSONObject jsonObj = (JSONObject) getItem(position);

        try {
            // An empty icon string skips the load; the row view is always new, so no earlier image
            // needs clearing.
            if (jsonObj.getString("icon").length() > 0) {
                Picasso.with(this.context).load(jsonObj.getString("icon")).fit().tag(this.context).into(hodler.iv);
            }

            hodler.nickName.setText(jsonObj.getString("nickname"));
            hodler.time.setText(" " + jsonObj.getString("ontime"));

            // distance must parse as a double; non-numeric text throws NumberFormatException,
            // which the JSONException catch does not handle.
            hodler.distance.setText(CommonHelper.getRightDistanceFromDouble(Double.parseDouble(jsonObj.getString("distance"))) + " |");


            hodler.sexAge.setText("  " + jsonObj.getString("age") + " ");
            // Only a sex value parsing to 0 gets the woman icon and background; an empty value or
            // any other number gets the man styling.
            if (!TextUtils.isEmpty(jsonObj.getString("sex"))
                    && Integer.parseInt(jsonObj.getString("sex")) == 0) {
                hodler.sexAge.setCompoundDrawables(this.dWoman, null, null, null);
                hodler.sexAge.setBackgroundResource(R.drawable.pfriend_woman);
            } else {
                hodler.sexAge.setCompoundDrawables(this.dMan, null, null, null);
                hodler.sexAge.setBackgroundResource(R.drawable.pfriend_man);
            }
            // characterindex is parsed as an integer, so "85" displays as " 人品指数85% ".
            hodler.rp.setText(" 人品指数" + Integer.parseInt(jsonObj.getString("characterindex")) + "% ");
            hodler.rp.setCompoundDrawables(this.dRp, null, null, null);

            hodler.sign.setText(jsonObj.getString("carinfo"));
            // jsonObj is final, so the listener uses the object bound to this row.
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(FriendsAdapter_HaoChe.this.context, UserDetailInfoActivity.class);
                    try {
                        intent.putExtra("userid", jsonObj.getString("userid"));
                        FriendsAdapter_HaoChe.this.context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return v;
    }

    public int getCount() {
        return this.JSONObjects.length();
    }

    /**
     * Replaces the reference only; call notifyDataSetChanged for the list to redraw.
     */
    public void setJSONObjects(JSONArray jsarray) {
        this.JSONObjects = jsarray;
    }

    private class Hodler {
        TextView distance;
        RoundImageView iv;
        TextView nickName;
        TextView rp;
        TextView sexAge;
        TextView sign;
        TextView time;

        Hodler() {
        }
    }
}
