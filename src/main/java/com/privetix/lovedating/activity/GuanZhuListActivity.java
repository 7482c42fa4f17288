/*
 * Shows a pull-to-refresh list of users fetched from the server for the logged-in account, and
 * opens a user's detail screen when a row is tapped. onCreate builds the list and adapter, then
 * getInfo posts the account id. On a good response the whole shared arr is replaced by the reply's
 * results array and the adapter is told to redraw. CustomListAdapter reads arr by index on every
 * getView, so arr is the one store both sides share. Pulling down simply calls getInfo again.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.view.RoundImageView;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GuanZhuListActivity extends Activity implements View.OnClickListener
{
    private Context mcontext;
    XListView list;
    /**
     * Starts empty, so getCount returns 0 and no rows are drawn before the first response. Each
     * successful load swaps in a new array rather than appending to this one.
     */
    JSONArray arr = new JSONArray();
    CustomListAdapter adapter;
    /**
     * Built in onCreate after initview. getView only reads it once arr has rows, which needs a
     * server response, so it is set by then.
     */
    ImageOptions imageOptions;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.guanzhulistactivity);
        mcontext = GuanZhuListActivity.this;
        initview();

        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.empty_photo)
                .setLoadingDrawableId(R.drawable.empty_photo).setFadeIn(true).setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.MATRIX)
                .build();

         
        getInfo();
    }
    public void initview()
    {

        list = (XListView) findViewById(R.id.listview);
        // Only pull-down refresh is on and onLoadMore is empty, so the list never pages and each
        // refresh reloads the full list.
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull reloads everything, and stopRefresh in the response callbacks ends the
                // pull animation.
                getInfo();

            }

            @Override
            public void onLoadMore()
            {

            }
        });
        TextView textView = (TextView) findViewById(R.id.userinf_back);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                finish();
            }
        });

        adapter = new CustomListAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // With the refresh header at position 0, tapping the first user gives position 1
                // and reads arr index 0. An index past arr's end throws JSONException, which is
                // only printed, and no screen opens.
                Intent intent = new Intent();
                try
                {
                    // 列表带有下拉刷新头部，位置需减一
                    intent.putExtra("userid", arr.getJSONObject(position-1).optString("userid"));
                    intent.setClass(GuanZhuListActivity.this, UserDetailInfoActivity.class);
                    startActivity(intent);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
    }
    private void getInfo()
    {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6022"));

        // Sends the current account id as userid. The reply must pass CheckResoult and hold a
        // results array to change the list.
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        // The dialog opened here is closed in onError and at the end of onSuccess.
        CommonHelper.showProgress(mcontext, "");
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onCancelled(Callback.CancelledException arg0)
            {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1)
            {
                CommonHelper.closeProgress();
                CommonHelper.UtilToast(GuanZhuListActivity.this, "网络连接失败");
                // Closes the refresh header on failure as well, while arr keeps its previous rows.
                list.stopRefresh();
            }

            @Override
            public void onFinished()
            {

            }

            @Override
            public void onSuccess(String arg0)
            {
                try
                {
                    // Called before parsing so the header closes even when the reply is not valid
                    // JSON.
                    list.stopRefresh();
                    KLog.json(arg0);
                    JSONObject js = new JSONObject(arg0);
                    // When CheckResoult rejects the reply, arr and the visible list keep their old
                    // content.
                    if (CommonHelper.CheckResoult(js))
                    {

                        try
                        {
                            // Parses the same text again and takes results. A missing results key
                            // throws here and leaves arr unchanged.
                            arr = new JSONObject(arg0).getJSONArray("results");
                            adapter.notifyDataSetChanged();

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }

                }
                catch (JSONException e)
                {

                    e.printStackTrace();
                }
                // Placed outside the try so the dialog closes whether parsing worked or not.
                CommonHelper.closeProgress();
            }

        });
    }
    /**
     * Holds no data of its own: the count and every row come straight from the activity's arr, so
     * replacing arr and calling notifyDataSetChanged is enough to redraw.
     */
    class CustomListAdapter extends BaseAdapter
    {

        private Context mContext = null;
        private LayoutInflater mInflater;

        public CustomListAdapter(Context context)
        {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getCount()
        {
            // Follows arr's current length, so it reflects the newest array after each refresh.
            return arr.length();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A fresh row is inflated on every call and convertView is not reused, so no earlier
            // row's content carries over.
            View view = mInflater.inflate(R.layout.guangzhuadapter, null);

            TextView name = (TextView) view.findViewById(R.id.contact);
            TextView time = (TextView) view.findViewById(R.id.time );

            try
            {
                // optString returns an empty string for a missing field, so such rows show blank
                // text instead of throwing. Only a bad position reaches the catch.
                name.setText(arr.getJSONObject(position).optString("nickname"));
                time.setText(arr.getJSONObject(position).optString("createtime"));
                
                
                RoundImageView iv = (RoundImageView) view.findViewById(R.id.photo);
                // xUtils loads the icon URL asynchronously into the round view, showing
                // empty_photo while it loads or if loading fails.
                x.image().bind(iv, arr.getJSONObject(position).optString("icon"), imageOptions);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return view;

        }

    }
}
