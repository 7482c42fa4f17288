/*
 * Shows nearby users returned by a paged POST search, either as a pull-to-refresh list or as
 * markers on an AMap map, and flips between the two views with a two-stage 3D rotation. Every
 * search goes through SearchPyFriendsByDistance. It reads the shared page counter, the filter
 * chosen in ChoseCarScreenDialog and the brand ticks in the brand popup, then refreshes the list
 * and rebuilds the markers from the accumulated results. The brand popup is built only after
 * getCarList's request succeeds, so until then the brand filter is sent as 0. After each stage of
 * a flip, the chosen view (list or map) is written to shared preferences.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.CarBrandAdapter;
import com.privetix.lovedating.adapter.FriendsAdapter_HaoChe;
import com.privetix.lovedating.adapter.NewCarFriendsAdapter;
import com.privetix.lovedating.manager.MyAccountManager;
import com.privetix.lovedating.manager.MyLocationConstnatManager;
import com.privetix.lovedating.map.AMapProxy;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.CommonHelper;
import com.privetix.lovedating.util.KLog;
import com.privetix.lovedating.util.Rotate3d;
import com.privetix.lovedating.view.ChoseCarScreenDialog;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements the click, list-refresh and map callbacks itself; onCreate and init register it with
 * the buttons, the list and the map, so all those events arrive in the methods below.
 */
public class PersonInMapActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
        AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {

    /**
     * Icons for the toggle label. The map icon is shown while the list is visible and the list
     * icon while the map is visible.
     */
    private Drawable mapDrawable, listDrawable;
    private ImageView imageview;
    private TextView title;
    private Context mcontext;
    private AMapProxy amapProxy;
    private TextView tv_comment;
    private View convertView;
    private TextView titlebar_title;
    private TextView btn_filter;
    private TextView btn_back;
    private View bg;
    RelativeLayout rl_change;
    private JSONArray list;// 好车圈 车友列表。
    private LayoutInflater mInflater;
    private Bundle savedInstanceState;
    private XListView personListView;
    /**
     * Public and static, so it holds the handler of the most recently created instance; initView
     * replaces it on each creation.
     */
    public static Handler mhandler;
    private MapView mapView;
    private Activity activity;
    private ImageView imagview_search_carbrand;
    /**
     * True once a flip has finished with the map showing, false while the list shows; initView
     * starts it at false. Only the second half of a flip changes it, so the first half still sees
     * the value from before the flip.
     */
    private boolean now_zhengfan = true;
    private DisplayNextView displayNextView;
    /**
     * Shared by the brand popup and the person-type popup; whichever was built last is the one
     * that btn_ok, btn_filter and showCarPopWindows act on.
     */
    private PopupWindow pop;
    private TextView tv_carlist_map;// 切换 列表和地图的 文本视图。

    @Override
    public void finish() {
        // Dismisses and clears the filter dialog before finishing; onBackPressed routes here too.
        // dialog is assigned in onCreate, so this relies on onCreate having run.
        dialog.dismiss();
        dialog.clearDialog();
        super.finish();
    }

    /**
     * Obtained through getInstance here and again each time the filter button is pressed.
     */
    ChoseCarScreenDialog dialog;
    private boolean btnstate = false;
    /**
     * Application-wide preferences; editor records under user_hobby_hclb_or_dt whether the list
     * ("lb") or the map ("dt") was last shown.
     */
    SharedPreferences spPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the application's activityList.
        MyApplication.activityList.add(this);
        activity = PersonInMapActivity.this;
        mcontext = PersonInMapActivity.this;
        // Kept so initView can pass it to mapView.onCreate.
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_mapshow);
        spPreferences = MyApplication.getApplication().sPreferences;
        editor = spPreferences.edit();
        // Created here so finish can dismiss it even if the filter button was never pressed.
        dialog = ChoseCarScreenDialog.getInstance(PersonInMapActivity.this, "筛选");
        mapDrawable = getResources().getDrawable(R.drawable.pfriend_search_map);
        listDrawable = getResources().getDrawable(R.drawable.pfriend_search_list);
        // 这一步必须要做,否则不会显示.
        mapDrawable.setBounds(0, 0, mapDrawable.getMinimumWidth(), mapDrawable.getMinimumHeight());
        listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
        // initView must run first because the search uses personListView and mapView. The first
        // search goes out before getCarList is called, so brandadapter is still null and
        // carbrandlist is sent as 0.
        initView();
        try {
            SearchPyFriendsByDistance();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mapView.getMap().setOnMarkerDragListener(this);// 设置拖拽监听器
        mapView.getMap().setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        mapView.getMap().setOnMarkerClickListener(this);// 设置点击marker事件监听器
        mapView.getMap().setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        mapView.getMap().setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        // On success this builds the brand popup and brandadapter that later searches read.
        getCarList();
    }

    private void initView() {
        tv_carlist_map = (TextView) findViewById(R.id.tv_carlist_map);
        rl_change = (RelativeLayout) findViewById(R.id.rl_change);
        rl_change.setOnClickListener(this);
        imagview_search_carbrand = (ImageView) findViewById(R.id.imagview_search_carbrand);
        imagview_search_carbrand.setOnClickListener(this);
        personListView = (XListView) findViewById(R.id.lv_person_inmap);
        // Both pull gestures are enabled; they reach onRefresh and onLoadMore through the listener
        // set in init.
        personListView.setPullLoadEnable(true);
        personListView.setPullRefreshEnable(true);
        // title and titlebar_title refer to the same view, so both the handler and the flip write
        // to that one title.
        title = (TextView) findViewById(R.id.titlebar_title);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        mapView = (MapView) findViewById(R.id.hitch_hike_car_map);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        btn_filter = (TextView) findViewById(R.id.btn_filter);
        btn_back = (TextView) findViewById(R.id.btn_back);
        // MapView needs its onCreate before init, which reads mapView.getMap() to build AMapProxy.
        mapView.onCreate(savedInstanceState);
        init();
        // A message with what 0 sets the passenger title; any other value sets the owner title.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    title.setText("我是乘客");
                } else {
                    title.setText("我是车主");
                }
            }
        };
        bg = findViewById(R.id.container);
        // Starts with the list visible and the map hidden; now_zhengfan false and the map icon on
        // the toggle match that state.
        bg.findViewById(R.id.hitch_hike_car_map).setVisibility(View.GONE);
        bg.findViewById(R.id.lv_person_inmap).setVisibility(View.VISIBLE);
        now_zhengfan = false;
        tv_carlist_map.setText("地图");
        tv_carlist_map.setCompoundDrawables(mapDrawable, null, null, null);
    }

    NewCarFriendsAdapter adapter;

    private void init() {
        // The list starts with NewCarFriendsAdapter, which AMapProxy also receives; the first
        // successful search replaces the list's adapter with FriendsAdapter_HaoChe.
        adapter = new NewCarFriendsAdapter(mcontext);
        personListView.setAdapter(adapter);
        personListView.setXListViewListener(this);
        amapProxy = new AMapProxy(mapView.getMap(), activity, null, 1, adapter);
        amapProxy.setLocationIcon(R.drawable.my_position);
        btn_back.setOnClickListener(this);
        btn_filter.setOnClickListener(this);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the MapView, as the AMap MapView requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The proxy is destroyed before the map view it was built on, then dropped.
        amapProxy.onDestroy();
        mapView.onDestroy();
        amapProxy = null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        // This btn_ok belongs to the brand popup, whose listener is this activity. Confirming
        // brands restarts from page 1 and closes the popup.
        case R.id.btn_ok:
            try {
                page = 1; // 新的品牌筛选从第一页查起
                SearchPyFriendsByDistance();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pop.dismiss();
            break;
        case R.id.btn_back:
            onBackPressed();
            break;
        case R.id.btn_filter:
            // Closes the brand popup first so that only one picker is open at a time.
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            dialog = ChoseCarScreenDialog.getInstance(PersonInMapActivity.this, "筛选");
            dialog.show();
            // fistin is static on the dialog class, so the first press in the process calls
            // initdata and later presses call only initView.
            if (ChoseCarScreenDialog.fistin) {
                dialog.initdata();
                ChoseCarScreenDialog.fistin = false;
            } else {
                dialog.initView();
            }
            // The dialog's OK stores its filter in selectedFieldstring (the search reads its time
            // and sex) and searches again from page 1; cancel only closes the dialog.
            dialog.setItemOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.btn_ok:
                        dialog.initdata();
                        selectedFieldstring = dialog.getSelectedFieldstring();
                        dialog.dismiss();
                        try {
                            page = 1; // 新的筛选从第一页查起
                            SearchPyFriendsByDistance();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                    }

                }
            }, R.id.btn_ok, R.id.btn_cancel);
            break;
        case R.id.imagview_search_carbrand:
            // Cancels the filter dialog if it is open before showing the brand popup.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            showCarPopWindows(activity, view);// 打开品牌筛选菜单。
            break;
        case R.id.rl_change:
            // Starts the flip between list and map; the visible view is swapped in DisplayNextView
            // when the first quarter turn ends.
            applyRotation(0, 0, 90);
            MarkPoints();
            break;
        default:
            break;
        }

    }

    void MarkPoints() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a drop-down sized to its layout. measure(0, 0) measures with unspecified specs, which
     * gives the content's natural width and height, and those become the popup size. It replaces
     * the shared pop field.
     */
    private void showPopWindows(Context context, View view) {
        // 一个自定义的布局，作为显示的内容
        View popwindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.persontype_popwindow, null);
        popwindow.measure(0, 0);
        Log.e("popwindow", "popwindow.getMeasuredWidth()++" + popwindow.getMeasuredWidth()
                + "popwindow.getMeasuredHeight()++" + popwindow.getMeasuredHeight());
        // 宽度和高度
        pop = new PopupWindow(popwindow, popwindow.getMeasuredWidth(), popwindow.getMeasuredHeight(), false);
        TextView boyitem = (TextView) popwindow.findViewById(R.id.btn_boy);
        TextView girlitem = (TextView) popwindow.findViewById(R.id.btn_girl);
        TextView allitem = (TextView) popwindow.findViewById(R.id.btn_all);
        boyitem.setOnClickListener(this);
        girlitem.setOnClickListener(this);
        allitem.setOnClickListener(this);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new PaintDrawable());
        pop.showAsDropDown(view);
    }

    CarBrandAdapter brandadapter;
    String carbrand;

    /**
     * Builds, but does not show, the brand popup over carlistarr. It is called from getCarList's
     * success, so pop and brandadapter exist only once the brand list arrives. The popup is 3/4 of
     * FragmentBottomTabPager.screenHeigh tall and its list 4/7; with a height of 1400 that gives
     * 1050 and 800 pixels.
     */
    private void initCarPopWindows(Context context) {
        // 一个自定义的布局，作为显示的内容
        View popwindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.car_popupwindow, null);
        ListView lv_car_brand = (ListView) popwindow.findViewById(R.id.lv_car_brand);
        brandadapter = new CarBrandAdapter(context, carlistarr);
        lv_car_brand.setAdapter(brandadapter);
        lv_car_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        Button btn_ok = (Button) popwindow.findViewById(R.id.btn_ok);
        // The OK button reports to onClick, case btn_ok, which searches from page 1 with the
        // ticked brands.
        btn_ok.setOnClickListener(this);
        pop = new PopupWindow(popwindow, ViewGroup.LayoutParams.FILL_PARENT, FragmentBottomTabPager.screenHeigh * 3 / 4, false);
        lv_car_brand.getLayoutParams().height = FragmentBottomTabPager.screenHeigh * 4 / 7;
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new PaintDrawable());
        pop.setOutsideTouchable(true);
        // However the popup is dismissed, this restores full window opacity after
        // showCarPopWindows dimmed it.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void showCarPopWindows(Context context, View view) {
        // The brand popup only exists once the brand list has been loaded
        if (pop == null) {
            return;
        }
        // Centred on the screen, with the window behind it dimmed to half by backgroundAlpha.
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the whole activity window; 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * First half of the flip: turns the container from start to end degrees about its centre over
     * 500 ms, accelerating. setFillAfter(false) leaves no lasting transform. When it ends,
     * DisplayNextView (isFirstHalf true) swaps the visible view and posts the second half. It is
     * only called with position 0, start 0 and end 90.
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = bg.getWidth() / 2.0f;
        final float centerY = bg.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 310.0f, false);
        rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position, true));
        bg.startAnimation(rotation);
    }

    @Override
    public void onRefresh() {
        try {
            // Resets to page 1 and re-enables load-more, which may have been switched off, before
            // searching.
            page = 1;
            personListView.setPullLoadEnable(true);
            SearchPyFriendsByDistance();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore() {
        // page is increased before the request and onError steps it back, so a failed load retries
        // the same page: page 2 becomes 3, the request fails, and page returns to 2.
        page++;
        try {
            SearchPyFriendsByDistance();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    // infowinfow的内容
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both methods leaves the map's default info window, filled from each
        // marker's title and snippet.
        return null;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
        // Each marker this activity adds carries its result JSONObject through setObject, and that
        // object's userid is passed to UserDetailInfoActivity. A missing userid throws
        // JSONException, which only prints the trace.
        Intent intent = new Intent();
        try {
            intent.putExtra("userid", ((JSONObject) (arg0.getObject())).getString("userid"));
            intent.setClass(PersonInMapActivity.this, UserDetailInfoActivity.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered in onCreate, but these map callbacks do nothing.
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    @Override
    public void onMarkerDrag(Marker arg0) {

    }

    @Override
    public void onMarkerDragEnd(Marker arg0) {

    }

    /**
     * Ends each stage of the flip. After the first half it posts SwapViews to run the second half,
     * shows the view opposite to the one now_zhengfan marks, and updates btn_filter, the title and
     * the toggle. After the second half it applies the same view again and only then inverts
     * now_zhengfan. In both cases the chosen mode is committed to preferences.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;
        private final boolean mIsFirstHalf;

        private DisplayNextView(int position, boolean isFirstHalf) {
            mPosition = position;
            mIsFirstHalf = isFirstHalf;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (mIsFirstHalf) {
                // Posted to bg, so the second half starts after this animation callback has
                // returned.
                bg.post(new SwapViews(mPosition));
                // The flag still describes the view from before the flip: true means the map was
                // showing, so the list is shown now. The filter button is visible only with the
                // list.
                if (now_zhengfan) {
                    btn_filter.setVisibility(View.VISIBLE);
                    bg.findViewById(R.id.hitch_hike_car_map).setVisibility(View.GONE);
                    bg.findViewById(R.id.lv_person_inmap).setVisibility(View.VISIBLE);
                    titlebar_title.setText("好车列表");
                    tv_carlist_map.setText("地图");
                    tv_carlist_map.setCompoundDrawables(mapDrawable, null, null, null);
                    editor.putString("user_hobby_hclb_or_dt", "lb");
                } else {
                    btn_filter.setVisibility(View.GONE);
                    bg.findViewById(R.id.lv_person_inmap).setVisibility(View.GONE);
                    bg.findViewById(R.id.hitch_hike_car_map).setVisibility(View.VISIBLE);
                    titlebar_title.setText("地图");
                    tv_carlist_map.setText("好车列表");
                    tv_carlist_map.setCompoundDrawables(listDrawable, null, null, null);
                    editor.putString("user_hobby_hclb_or_dt", "dt");
                }
            } else {
                bg.setEnabled(true);
                if (now_zhengfan) {
                    bg.findViewById(R.id.lv_person_inmap).setVisibility(View.VISIBLE);
                    bg.findViewById(R.id.hitch_hike_car_map).setVisibility(View.GONE);
                    // The flag changes only here, so the next flip swaps back.
                    now_zhengfan = false;
                    titlebar_title.setText("好车列表");
                    tv_carlist_map.setText("地图");
                    tv_carlist_map.setCompoundDrawables(mapDrawable, null, null, null);
                    editor.putString("user_hobby_hclb_or_dt", "lb");
                } else {
                    bg.findViewById(R.id.hitch_hike_car_map).setVisibility(View.VISIBLE);
                    bg.findViewById(R.id.lv_person_inmap).setVisibility(View.GONE);
                    now_zhengfan = true;
                    titlebar_title.setText("地图");
                    tv_carlist_map.setText("好车列表");
                    tv_carlist_map.setCompoundDrawables(listDrawable, null, null, null);
                    editor.putString("user_hobby_hclb_or_dt", "dt");
                }
            }
            // commit runs at the end of each half, so one flip writes the same value to
            // preferences twice.
            editor.commit();
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Second half of the flip. When position is above -1, it turns from 270 to 360 degrees,
     * decelerating, and ends in DisplayNextView with isFirstHalf false; the other branch turns
     * from 90 back to 0 with no listener. The centre is read again from bg when this runs.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            final float centerX = bg.getWidth() / 2.0f;
            final float centerY = bg.getHeight() / 2.0f;
            Rotate3d rotation;

            if (mPosition > -1) {
                rotation = new Rotate3d(270, 360, centerX, centerY, 310.0f, false);
                rotation.setAnimationListener(new DisplayNextView(mPosition, false));
            } else {
                rotation = new Rotate3d(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(false);
            rotation.setInterpolator(new DecelerateInterpolator());

            bg.startAnimation(rotation);
        }
    }

    FriendsAdapter_HaoChe newadapter;
    /**
     * Markers added from search results, kept so that each search can remove them before adding
     * new ones without clearing the whole map.
     */
    private ArrayList<Marker> personMarkers = new ArrayList<Marker>();

    private void removePersonMarkers() {
        for (Marker m : personMarkers) {
            m.remove();
        }
        personMarkers.clear();
    }

    /**
     * 1-based page for the search; refresh and every filter confirmation reset it to 1.
     */
    int page = 1;
    /**
     * Null until the filter dialog's OK sets it; from then on its time and sex are sent in place
     * of the fixed defaults.
     */
    JSONObject selectedFieldstring;

    private void SearchPyFriendsByDistance() throws JSONException {
        // POSTs the user id, the current coordinates, the filter, the page with a page size of 15,
        // and the brand list to /50/5015.
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/50/5015"));
        params.addBodyParameter("userid", MyAccountManager.getUserId());
        params.addBodyParameter("latitude", MyLocationConstnatManager.getLatitude());
        params.addBodyParameter("longitude", MyLocationConstnatManager.getLongitude());
        if (selectedFieldstring != null) {
            params.addBodyParameter("timeperiod", selectedFieldstring.getString("time"));
            params.addBodyParameter("sex", selectedFieldstring.getString("sex"));
        } else {
            params.addBodyParameter("timeperiod", "86400");
            params.addBodyParameter("sex", "2");
        }
        // page is reset to 1 by onRefresh and the filters and increased by onLoadMore before this call, so it
        // already names the page wanted; each page holds up to 15 entries.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagecount", "15");
        // Brand ticks are keyed by brandadapter position. With no adapter, no ticks or position 0
        // ticked, the request sends 0. Otherwise position i maps to carlistarr entry i-1. Example:
        // {0:false, 1:true, 2:false, 3:true} collects the carbrandid of entries 0 and 2, e.g.
        // "a,c" once the trailing comma is cut.
        if (brandadapter == null) {
            params.addBodyParameter("carbrandlist", "0");
        } else {
            HashMap<Integer, Boolean> brandmap = brandadapter.getBrandString();
            if (brandmap.size() == 0) {
                params.addBodyParameter("carbrandlist", "0");
            } else if (brandmap.get(0)) {
                params.addBodyParameter("carbrandlist", "0");
            } else {
                String temp = "";
                for (int i = 0; i < brandmap.size(); i++) {
                    if (i != 0 && brandmap.get(i)) {
                        temp += carlistarr.getJSONObject(i - 1).getString("carbrandid") + ",";
                    }
                }
                // Cuts the trailing comma; if no position past 0 is ticked, falls back to 0.
                if (temp.length() > 0) {
                    params.addBodyParameter("carbrandlist", temp.substring(0, temp.length() - 1));
                } else {
                    params.addBodyParameter("carbrandlist", "0");
                }
            }
        }
        // Closed again in both onError and onSuccess.
        CommonHelper.showProgress(mcontext, "", false);
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Stops both pull indicators and steps page back, so the next load-more asks for
                // the same page again; page 1 stays at 1.
                personListView.stopLoadMore();
                personListView.stopRefresh();
                if (page > 1) {
                    page--;
                }
                CommonHelper.closeProgress();
                CommonHelper.UtilToast(PersonInMapActivity.this, "网络连接失败！");
            }

            @Override
            public void onSuccess(String arg0) {
                personListView.stopLoadMore();
                personListView.stopRefresh();
                KLog.json(arg0);
                CommonHelper.closeProgress();
                try {
                    // Results are used only if CheckResoult accepts the response; otherwise the
                    // list and the markers stay as they were.
                    if (CommonHelper.CheckResoult(new JSONObject(arg0))) {
                        JSONArray templist = new JSONObject(arg0).getJSONArray("results");
                        // An empty first page clears the markers and shows an empty adapter. An
                        // empty later page changes nothing and leaves page on the number just
                        // requested.
                        if (templist.length() == 0 && page == 1) {
                            removePersonMarkers();
                            list = templist;
                            newadapter = new FriendsAdapter_HaoChe(PersonInMapActivity.this, list);
                            personListView.setAdapter(newadapter);
                        } else if (templist != null && templist.length() >= 1) {
                            // Page 1, or having no adapter yet, replaces the list. A later page is
                            // appended to list through joinJSONArray, and the whole array is
                            // handed to the adapter.
                            if (page == 1 || newadapter == null) {
                                list = templist;
                                newadapter = new FriendsAdapter_HaoChe(PersonInMapActivity.this, list);
                                personListView.setAdapter(newadapter);
                            } else {
                                if (templist.length() > 0) {
                                    list = CommonHelper.joinJSONArray(list, templist);
                                    newadapter.setJSONObjects(list);
                                } else {
                                    personListView.setPullLoadEnable(false);
                                }
                            }
                            // newadapter exists here, created above when no earlier page set it.
                            newadapter.notifyDataSetChanged();
                            // The list is made visible only in list mode, when now_zhengfan is
                            // false.
                            if (!now_zhengfan) {
                                personListView.setVisibility(View.VISIBLE);
                            }
                            // Markers are rebuilt from the whole accumulated list, not only the
                            // new page, so after page 3 there is a marker for every entry of pages
                            // 1 to 3.
                            removePersonMarkers();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject tempobj = (JSONObject) list.get(i);
                                MarkerOptions markerOption = new MarkerOptions();
                                // latitude and longitude arrive as strings and are parsed to float
                                // before building the LatLng.
                                LatLng ll = new LatLng(Float.parseFloat(tempobj.getString("latitude")), Float
                                        .parseFloat(tempobj.getString("longitude")));
                                markerOption.position(ll);
                                markerOption.title(tempobj.getString("nickname")).snippet(tempobj.getString("carinfo"));
                                markerOption.draggable(true);
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.lib_story_icon_favorite_big));
                                Marker marker2 = mapView.getMap().addMarker(markerOption);
                                // The entry is attached to the marker so that onInfoWindowClick
                                // can read its userid.
                                marker2.setObject(tempobj);
                                personMarkers.add(marker2);
                                marker2.showInfoWindow();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false lets the map apply its default marker click handling.
        return false;
    }

    /**
     * Starts empty and is replaced by the brand list from getCarList; CarBrandAdapter and the
     * carbrandlist builder both index into it.
     */
    JSONArray carlistarr = new JSONArray();

    /**
     * POSTs to /60/6004. When the response is accepted, it stores results in carlistarr and builds
     * the brand popup and its adapter. Both a network error and a rejected response show the same
     * toast; a JSON error only prints its trace.
     */
    public void getCarList() {
        RequestParams params = new RequestParams(HttpUtil.getAbsoluteUrl("/60/6004"));
        HttpUtil.XutilsPost(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                CommonHelper.UtilToast(PersonInMapActivity.this, "获取车辆品牌列表失败");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                KLog.json(arg0);
                try {
                    if (CommonHelper.CheckResoult(new JSONObject(arg0))) {
                        carlistarr = new JSONObject(arg0).getJSONArray("results");
                        initCarPopWindows(PersonInMapActivity.this);
                        // brandadapter was just created by initCarPopWindows, so it is non-null
                        // here.
                        brandadapter.notifyDataSetChanged();
                    } else {
                        CommonHelper.UtilToast(PersonInMapActivity.this, "获取车辆品牌列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
