/*
 * Lists published routes from a fastjson array whose elements are themselves positional arrays.
 * The nickname is at index 0, the icon URL at 1, the comma-separated path at 5 and the fare at 7.
 * Each row shows the start and end points, the publisher and the fare, and loads the icon through
 * the shared ImageLoader. A tap hands the whole row array to open.
 */
package com.privetix.lovedating.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.RouteDetailActivity;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RouteListAdapter extends BaseAdapter {
    private Activity ac;
    private JSONArray jsonArray;
    private DisplayImageOptions options;

    public RouteListAdapter(Activity ac, JSONArray jsonArray) {
        this.ac = ac;
        this.jsonArray = jsonArray;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return jsonArray.size();
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each element must be a JSONArray with at least nine entries, because indexes 0 to 8 are
        // read below.
        final JSONArray obj = (JSONArray) jsonArray.get(position);
        String nickname = obj.getString(0);
        String icon = obj.getString(1);
        String senddate = obj.getString(2);
        String startdate = obj.getString(3);
        String distance = obj.getString(4);
        String pathpoint = obj.getString(5);
        String message = obj.getString(6);
        String pay_aa = obj.getString(7);
        String syncshare = obj.getString(8);

        // The path must contain at least one comma. Only the first two parts are used, so "A,B,C"
        // gives start A and end B.
        String[] pathpoints=pathpoint.split(",");
        String startAdd=pathpoints[0];
        String endAdd=pathpoints[1];

        ViewHolder holder;
        // A new holder is attached with setTag further down, after its views are found, so the tag
        // is set on every path.
        if (convertView == null) {
            convertView = LayoutInflater.from(ac).inflate(
                    R.layout.unit_route_list,
                    null);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.start = (TextView) convertView.findViewById(R.id.route_start);
            holder.end = (TextView) convertView.findViewById(R.id.route_end);
            holder.username = (TextView) convertView.findViewById(R.id.route_user);
            holder.pay_aa = (TextView) convertView.findViewById(R.id.pay_aa);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.start.setText(Html.fromHtml("<font color='#00cc00'>起点:</font>" + startAdd));
        holder.end.setText(Html.fromHtml("<font color='#cc0000'>终点:</font>" + endAdd));
        holder.username.setText("发布者:" + nickname);
        // A fare of exactly "电议" is shown as it is; any other value is wrapped as a price, so "50"
        // becomes "￥50元".
        holder.pay_aa.setText("电议".equals(pay_aa) ? "电议" : "￥" + pay_aa + "元");

        ImageLoader.getInstance().displayImage(icon, holder.icon, options);

        convertView.setTag(holder);
        // The listener is replaced on every bind, so a recycled row opens its current array,
        // captured through the final obj.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(obj);
            }
        });
        return convertView;
    }

    /** Opens the row's route; the publish screen's lists open their own detail screens. */
    protected void open(JSONArray obj) {
        Intent intent = new Intent(ac, RouteDetailActivity.class);
        // The row array is sent as JSON text under "params", so the detail screen receives the
        // same positional layout.
        intent.putExtra("params", obj.toJSONString());
        ac.startActivity(intent);
    }

    static class ViewHolder {
        ImageView icon;
        TextView start;
        TextView end;
        TextView username;
        TextView pay_aa;
    }


}
