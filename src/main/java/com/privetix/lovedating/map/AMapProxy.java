/*
 * Drives an AMap 2D map for a nearby-users screen by acting as its location source, location
 * listener, camera listener and marker click listener at once. In LEVEL_ALL mode the constructor
 * binds MapService, and each finished camera move asks that service for users around the new
 * camera target. The JSON reply becomes user markers on the map and PyUser rows handed to the
 * adapter. refreshView runs the same query with a new filter and no target. Location fixes are
 * saved to the application preferences, activate reads them back to place the own-position marker,
 * and the owning activity must call onDestroy to unbind the service.
 */
package com.privetix.lovedating.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ProgressBar;

import com.privetix.lovedating.R;
import com.privetix.lovedating.activity.MapService;
import com.privetix.lovedating.activity.MyApplication;
import com.privetix.lovedating.activity.UserDetailInfoActivity;
import com.privetix.lovedating.adapter.NewCarFriendsAdapter;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AMapProxy implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    /**
     * The level decides which listeners the constructor installs; any value other than these two
     * leaves the map with no listeners and no configuration.
     */
    public static final int LEVEL_ALL = 1;                               // 全部监听器
    public static final int LEVEL_NO_CAMERA_CHANGE_LISTENER = 2;         // 除了 OnCameraChangeListener
    /**
     * Set in activate; until then location fixes are neither forwarded to the map nor saved.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMap aMap;
    /**
     * Null until the bound service connects, and bound only in LEVEL_ALL mode; camera queries are
     * skipped while it is null.
     */
    private MapService mapService;

    private Activity activity;

    /**
     * The own-position marker has no title, so removeUserMarker never takes it off the map.
     */
    private Marker myPositionMarker;

    private String selectedField;

    private String userTel;

    /**
     * Tracks markers titled USER_TITLE so removeUserMarker can remove them; it is emptied after
     * each removal.
     */
    private List<Marker> saveMarkerList = new ArrayList<Marker>();

    public static final String USER_TITLE = "user";

    private int DURATION_COUNT = 20;
    private int UPDATE_MY_POSITION_COUNT = DURATION_COUNT;

    /**
     * The default of -1, or any negative value, lets camera-triggered results redraw the markers
     * and the list; a value of 0 or above leaves both as they are.
     */
    private int sexType = -1;
    /**
     * Passed as the brand filter to camera-triggered queries; refreshView takes its own value
     * instead.
     */
    private String carBrand = "-1";

    private MyApplication app;

    private ServiceConnection serviceConnection;

    private NewCarFriendsAdapter personadapter;



    /**
     * Holds the last non-empty result as marker options and user rows in the same order; both
     * lists are replaced only when a reply holds at least one user.
     */
    List<MarkerOptions> allList=new ArrayList<>();
    List<PyUser> allDatalist=new ArrayList<>();


    /**
     * Latitude and longitude as strings; both stay null until moveToCurrPosition first fills them
     * from preferences.
     */
    private String[] currPosition = new String[2];

    private int level;

    public static final int Handler_Message_Success = 101;
    public static final int Handler_Message_Failed = 102;

    public AMapProxy(AMap aMap, Activity activity, ProgressBar bar, int level,NewCarFriendsAdapter personadapter) {
        this.personadapter=personadapter;
        this.activity = activity;
        this.app = (MyApplication) this.activity.getApplication();
        // The stored phone is sent with every user query; when none is saved, the literal string
        // "null" is sent.
        this.userTel = app.sPreferences.getString("usertel", "null");

        this.aMap = aMap;

        // level must be assigned before setListener runs, because setListener reads it to decide
        // on the camera listener.
        this.level = level;

        if (LEVEL_ALL == level) {
            Intent serviceIntent = new Intent(activity, MapService.class);
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    MapService.MyBinder myBinder = (MapService.MyBinder) service;
                    mapService = myBinder.getService();
                }

            };
            // BIND_AUTO_CREATE starts MapService if it is not running, but the binder only arrives
            // later in onServiceConnected.
            activity.bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
            setListener();
            initConfig();
        } else if (LEVEL_NO_CAMERA_CHANGE_LISTENER == level) {

            setListener();
            initConfig();
        }
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    private void initConfig() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The map starts at zoom 18; moveToCurrPosition later zooms to 16 once it has a position.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        // Enabling the location layer after setLocationSource is what lets the map call activate
        // on this object.
        aMap.setMyLocationEnabled(true);
    }

    public void setLocationIcon(int resourceId) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(resourceId));
        // Fully transparent stroke and fill with zero width hide the accuracy circle, so only the
        // icon shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0.0f);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void setListener() {
        aMap.setLocationSource(this);
        if (LEVEL_ALL == level) {
            aMap.setOnCameraChangeListener(this);
        }
        aMap.setOnMarkerClickListener(this);
    }

    public void addMarker(List<MarkerOptions> markerOptionsList) {
        // A null or empty list is ignored. Markers with any other title are still drawn but are
        // not tracked.
        if (null != markerOptionsList && markerOptionsList.size() > 0) {
            for (int i = 0; i < markerOptionsList.size(); i++) {
                MarkerOptions options = markerOptionsList.get(i);
                Marker marker = aMap.addMarker(options);
                if (null != marker && USER_TITLE.equals(marker.getTitle())) {
                    saveMarkerList.add(marker);
                }
            }
        }
    }

    /**
     * Removes only markers titled USER_TITLE, leaving the own-position marker untouched. The field
     * holds the user markers added through addMarker plus the map's current on-screen markers,
     * and any exception from reading the on-screen markers aborts silently.
     */
    public void removeUserMarker() {
        if (null != aMap) {
            List<Marker> screenMarkers;
            try {
                screenMarkers = aMap.getMapScreenMarkers();
            }catch (Exception e){
                return;
            }
            if (null != screenMarkers) {
                for (Marker m : screenMarkers) {
                    if (!saveMarkerList.contains(m)) {
                        saveMarkerList.add(m);
                    }
                }
            }
            if (saveMarkerList.size() > 0) {
                for (Marker m : saveMarkerList) {
                    if (null != m && USER_TITLE.equals(m.getTitle())) {
                        m.remove();
                    }
                }
                // Clearing after removal keeps the list from holding markers already gone from the
                // map; postInvalidate then asks the map to redraw.
                saveMarkerList.clear();
                aMap.postInvalidate();
            }
        }
    }

    public void onDestroy() {
        // serviceConnection exists only in LEVEL_ALL mode, so the other level has nothing to
        // unbind.
        if (null != serviceConnection) {
            activity.unbindService(serviceConnection);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map is positioned before the listener is stored, so the own-position marker comes
        // from saved values rather than a live fix.
        moveToCurrPosition();
        locationChangedListener = listener;
    }

    @Override
    public void deactivate() {

    }
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            // Error code 0 marks a successful fix; any other code drops the fix without saving it.
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
                // Forwarding to the map's listener moves its location dot; the values saved below
                // feed the preferences that moveToCurrPosition reads.
                locationChangedListener.onLocationChanged(amapLocation);
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                String cityName = amapLocation.getCity();
                // Parts are joined with no separator, e.g. city A, district B and street C give
                // "ABC"; city_district drops the street and gives "AB".
                String address = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
                String city_district = amapLocation.getCity() + amapLocation.getDistrict();
                SharedPreferences.Editor editor = MyApplication.getApplication().sPreferences.edit();
                editor.putString("latitude", latitude + "");
                // The key is spelled "logitude" here and in moveToCurrPosition, so both places
                // must change together.
                editor.putString("logitude", longitude + "");
                editor.putString("address", address);
                editor.putString("cityName", cityName);
                editor.putString("city_district", city_district);
                editor.putString("cityCode", amapLocation.getCityCode());
                editor.commit();
            }
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        if (null != mapService) {
            // Queries around cameraPosition.target with the stored filter, phone and brand.
            mapService.getPyUserList(selectedField, userTel, aMap, getCarBrand(), cameraPosition.target, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String resultStr = new String(bytes);
                    JSONArray pyUserArray = JSON.parseArray(resultStr);
                    // When parsing gives null, all user markers are cleared. An empty array
                    // changes nothing, because no list is replaced and the redraw branch needs at
                    // least one marker.
                    if (pyUserArray == null) {
                        // 查询结果为空，则移除地图上的所有用户标注
                        removeUserMarker();
                    } else {
                        List<MarkerOptions> markerOptionList = new ArrayList<MarkerOptions>();
                        List<PyUser> allTemplist = new ArrayList<>();
                        for (Object j : pyUserArray) {
                            JSONObject p=(JSONObject) j;
                            MarkerOptions options = new MarkerOptions();
                            // Coordinates arrive as strings and are parsed to float once, for both
                            // the marker and the PyUser row.
                            float lat = Float.parseFloat(p.getString("latitude"));
                            float lng = Float.parseFloat(p.getString("longitude"));
                            options.position(new LatLng(lat, lng));
                            options.title(USER_TITLE);
                            // The snippet packs phone and nickname as "tel;nickname";
                            // onMarkerClick splits it to open the profile.
                            options.snippet(p.getString("tel") + ";" + p.getString("nickname"));
                            PyUser temppyuser=new PyUser();
                            temppyuser.setLatitude(lat);
                            temppyuser.setLongitude(lng);
                            temppyuser.setUsername(p.getString("tel"));
                            temppyuser.setName(p.getString("nickname"));
                            temppyuser.setIcon(p.getString("icon"));
                            //设置年龄段
                            temppyuser.setAge_layer(p.getInteger("age_layer"));
                            temppyuser.setSign(p.getString("sign"));

                            // Only "0" selects the female icon and sex "0"; every other value,
                            // including a missing one, becomes "1" with the male icon.
                            if ("0".equals(p.getString("sex"))) {
                                //女
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_user_female));
                                temppyuser.setSex("0");
                            } else {
                                // 男
                                temppyuser.setSex("1");
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_user_male));
                            }

                            //修改时间
                            temppyuser.setModificationDate(p.getDate("modificationDate"));
                            //用户属性
                            allTemplist.add(temppyuser);
                            markerOptionList.add(options);
                        }
                        // Stored lists are replaced only for a non-empty reply, so an empty reply
                        // keeps the previous users.
                        if(markerOptionList.size()>0){
                            allList.clear();
                            allList.addAll(markerOptionList);

                            allDatalist.clear();
                            allDatalist.addAll(allTemplist);
                        }
                        // With sexType at its default of -1, a reply of three users removes the
                        // old user markers, draws the three, and hands the three rows to the
                        // adapter. With sexType at 0 or above, the stored lists change but the map
                        // and the adapter do not.
                        if (getSexType() < 0 && markerOptionList.size() > 0) {
                            removeUserMarker();
                            addMarker(markerOptionList);

                            // Called on the stored list before the adapter receives it; its return
                            // value is not used.
                            CommonHelper.getComparedList(allDatalist);


                            personadapter.setDataList(allDatalist);
                            personadapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only user markers react; a click on the own-position marker or on any other marker just
        // returns true.
        if (USER_TITLE.equals(marker.getTitle())) { // 点击用户头像则进入用户信息
            if (null != marker.getSnippet()) {
                // A snippet of "123;Ann" yields "123", which is sent to UserDetailInfoActivity
                // under the key "tel".
                String[] tNArr = marker.getSnippet().split(";");
                Intent intent = new Intent(activity, UserDetailInfoActivity.class);
                String userTel = "";
                if (tNArr.length >= 1) {
                    userTel = tNArr[0];
                }
                intent.putExtra("tel", userTel);
                activity.startActivity(intent);
            }
        }

        // Returning true marks every click as handled by this listener.
        return true;
    }

    private void showOrHideProgressBar(int visibility) {
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    /**
     * Needs mapService, which is set only after the LEVEL_ALL binding connects. Sends no target
     * and uses the given filter and brand, not the stored fields, and it redraws whatever sexType
     * holds.
     */
    public void refreshView(String selectedField, String carbrand) {
        mapService.getPyUserList(selectedField, userTel, aMap, carbrand, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resultStr = new String(bytes);
                JSONArray pyUserArray = JSON.parseArray(resultStr);
                // A null parse here also empties both stored lists and the adapter, while an empty
                // array still leaves everything as it was.
                if (pyUserArray == null) {
                    removeUserMarker();
                    allList.clear();
                    allDatalist.clear();

                    personadapter.setDataList(allDatalist);
                    personadapter.notifyDataSetChanged();

                }else {
                    List<MarkerOptions> markerOptionList = new ArrayList<MarkerOptions>();
                    List<PyUser> allTemplist = new ArrayList<>();
                    for (Object j : pyUserArray) {
                        JSONObject p=(JSONObject) j;
                        MarkerOptions options = new MarkerOptions();
                        float lat = Float.parseFloat(p.getString("latitude"));
                        float lng = Float.parseFloat(p.getString("longitude"));
                        options.position(new LatLng(lat, lng));
                        options.title(USER_TITLE);
                        options.snippet(p.getString("tel") + ";" + p.getString("nickname"));
                        //用户属性
                        PyUser temppyuser=new PyUser();
                        temppyuser.setLatitude(lat);
                        temppyuser.setLongitude(lng);
                        temppyuser.setUsername(p.getString("tel"));
                        temppyuser.setName(p.getString("nickname"));
                        temppyuser.setIcon(p.getString("icon"));
                        temppyuser.setSign(p.getString("sign"));
                        temppyuser.setAge_layer(p.getInteger("age_layer"));
                        if ("0".equals(p.getString("sex"))) {
                            //女
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_user_female));
                            temppyuser.setSex("0");
                        } else {
                            // 男
                            temppyuser.setSex("1");
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_user_male));
                        }

                        //修改时间
                        temppyuser.setModificationDate(p.getDate("modificationDate"));


                        allTemplist.add(temppyuser);
                        markerOptionList.add(options);
                    }
                    // Markers are redrawn only for a non-empty reply, and only after the stored
                    // lists have been replaced.
                    if(markerOptionList.size()>0) {
                        allList.clear();
                        allList.addAll(markerOptionList);

                        allDatalist.clear();
                        allDatalist.addAll(allTemplist);
                        removeUserMarker();
                        addMarker(markerOptionList);

                        CommonHelper.getComparedList(allDatalist);


                        personadapter.setDataList(allDatalist);
                        personadapter.notifyDataSetChanged();

                    }
                }
            }
        });

    }


    private void moveToCurrPosition() {
        // Once currPosition holds both values, later calls reuse these cached strings and only
        // move the existing marker, so fixes saved afterwards are not read again.
        if (null != currPosition[0] && null != currPosition[1] && currPosition[0].length() > 0 && currPosition[1].length() > 0) {
            double latDouble = Double.parseDouble(currPosition[0]);
            double lngDouble = Double.parseDouble(currPosition[1]);
            LatLng lastLatLng = new LatLng(latDouble, lngDouble);
            if (null != myPositionMarker) {
                myPositionMarker.setPosition(lastLatLng);
            } else {
                MarkerOptions options = new MarkerOptions();
                options.position(lastLatLng);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position));
                myPositionMarker = aMap.addMarker(options);
            }
            // Both branches center on the position at zoom 16 with an animated move.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLatLng, 16);
            aMap.animateCamera(cameraUpdate);

        } else {
            // 当前位置为空时，取preferences里上一次保存的值
            currPosition[0] = app.sPreferences.getString("latitude", "");
            currPosition[1] = app.sPreferences.getString("logitude", "");
            // If preferences hold nothing either, the map is left as initConfig set it and no
            // own-position marker is drawn.
            if (null != currPosition[0] && null != currPosition[1] && currPosition[0].length() > 0 && currPosition[1].length() > 0) {
                double latDouble = Double.parseDouble(currPosition[0]);
                double lngDouble = Double.parseDouble(currPosition[1]);
                LatLng lastLatLng = new LatLng(latDouble, lngDouble);
                if (null != myPositionMarker) {
                    myPositionMarker.remove();
                }
                MarkerOptions options = new MarkerOptions();
                options.position(lastLatLng);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_position));
                myPositionMarker = aMap.addMarker(options);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLatLng, 16);
                aMap.animateCamera(cameraUpdate);
            }
        }
    }

    public String getSelectedField() {
        return selectedField;
    }

    public void setSelectedField(String selectedField) {
        this.selectedField = selectedField;
    }



}
