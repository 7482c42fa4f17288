/*
 * Fills the rows of a nearby-people list straight from an org.json array of user objects, one
 * object per row. getView blanks every field of the row, which may be recycled, and attaches a
 * click that opens UserDetailInfoActivity with the row's userid. It then fills the avatar, name,
 * online time, distance, an age badge colored by sex, a percentage score and a signature. Avatars
 * load through xUtils using imageOptions. setJSONObjects swaps in a whole new array.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 附近的人的视图控制
 */
public class NewPyNearAdapter extends BaseAdapter {
	final Drawable dWoman;
	final Drawable dMan;
	final Drawable dRp;
	/**
	 * Starts as an empty array, so getCount gives 0 before any data arrives.
	 */
	private JSONArray JSONObjects = new JSONArray();
	private Activity context;
	ImageOptions imageOptions;

	public NewPyNearAdapter(Activity context) {
		super();
		this.context = context;
		dWoman = context.getResources().getDrawable(
				R.drawable.pfriend_woman_icon);
		dWoman.setBounds(0, 0, 24, 24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
		dRp = context.getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);
		imageOptions = new ImageOptions.Builder()
		// 加载失败显示的图片
				.setFailureDrawableId(R.drawable.empty_photo)
				// 加载中显示的图片
				.setLoadingDrawableId(R.drawable.empty_photo)
				// 开启淡入效果
				.setFadeIn(true).setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.MATRIX).build();
	}

	public NewPyNearAdapter(Activity context, JSONArray jsonarray) {
		super();
		this.context = context;
		JSONObjects = jsonarray;
		dWoman = context.getResources().getDrawable(
				R.drawable.pfriend_woman_icon);
		dWoman.setBounds(0, 0, 24, 24);
		dMan = context.getResources().getDrawable(R.drawable.pfriend_man_icon);
		dMan.setBounds(0, 0, 24, 24);
		dRp = context.getResources().getDrawable(R.drawable.rp);
		dRp.setBounds(0, 0, 24, 24);
	}

	@Override
	public Object getItem(int position) {
		// When get throws, the boxed position is returned in place of an object.
		Object obj = position;
		try {
			obj = JSONObjects.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fujin_item, null);
			hodler.iv = (RoundImageView) convertView.findViewById(R.id.fujin_icon);
			hodler.nickName = (TextView) convertView.findViewById(R.id.fujin_nickname);
			hodler.time = (TextView) convertView.findViewById(R.id.fujin_time);
			hodler.distance = (TextView) convertView.findViewById(R.id.fujin_distance);
			hodler.sexAge = (TextView) convertView.findViewById(R.id.fujin_sexAge);
			hodler.rp = (TextView) convertView.findViewById(R.id.fujin_rp);
			hodler.sign = (TextView) convertView.findViewById(R.id.fujin_sign);

			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		final JSONObject jsonObj = (JSONObject) getItem(position);
		// Clearing every field first stops a recycled row from keeping the previous user's values
		// when a missing key ends the fill partway.
		hodler.iv.setImageResource(R.drawable.empty_photo);
		hodler.nickName.setText("");
		hodler.time.setText("");
		hodler.distance.setText("");
		hodler.sexAge.setText("");
		hodler.rp.setText("");
		hodler.sign.setText("");
		// The listener captures this row's object. A missing userid only logs the exception and
		// opens nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						UserDetailInfoActivity.class);
				try {
					intent.putExtra("userid", jsonObj.getString("userid"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		try {
			// A missing "icon" key throws JSONException. That skips the rest of this row, so the
			// remaining fields of the row stay blank.
			if (jsonObj.getString("icon").length() > 0) {
				x.image().bind(hodler.iv,jsonObj.optString("icon", ""), imageOptions);
			} else {
				hodler.iv.setImageResource(R.drawable.empty_photo);
			}
			// A non-empty remark takes precedence over nickname.
			hodler.nickName.setText(jsonObj.optString("remark", "").length() == 0 ? jsonObj.getString("nickname") : jsonObj.optString("remark", ""));
			hodler.time.setText(" " + jsonObj.getString("ontime"));
			// A missing distance defaults to "0". The number is formatted by CommonHelper and
			// followed by a separator.
			hodler.distance.setText(CommonHelper.getRightDistanceFromDouble(Double.parseDouble(jsonObj.optString("distance", "0")))+" |");
			
			hodler.sexAge.setText("  " + jsonObj.getString("age") + " ");
			// Sex 0 picks the woman drawables; an empty value or any other number picks the man
			// ones. A non-numeric sex throws NumberFormatException, which the JSONException catch
			// does not handle.
			if (!TextUtils.isEmpty(jsonObj.getString("sex")) && Integer.parseInt(jsonObj.getString("sex")) == 0) {
				hodler.sexAge.setCompoundDrawables(dWoman, null, null, null);
				hodler.sexAge.setBackgroundResource(R.drawable.pfriend_woman);
			} else {
				hodler.sexAge.setCompoundDrawables(dMan, null, null, null);
				hodler.sexAge.setBackgroundResource(R.drawable.pfriend_man);
			}
			// characterindex is shown as a whole number followed by a percent sign, so "85" gives
			// 85%. A non-integer string throws NumberFormatException.
			hodler.rp.setText(" 人品指数" +Integer.parseInt(jsonObj.getString("characterindex")) + "% ");
			hodler.rp.setCompoundDrawables(dRp, null, null, null);
			hodler.sign.setText(jsonObj.getString("sign"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return JSONObjects.length();
	}

	/**
	 * Replaces the array reference without notifying the view.
	 */
	public void setJSONObjects(JSONArray jsarray) {
		JSONObjects = jsarray;
	}

	private class Hodler {
		RoundImageView iv;
		TextView nickName, time, distance, sexAge, rp, sign;
	}
}
