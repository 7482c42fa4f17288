/*
 * Lets the user pick a place on a map and returns it to the caller as three strings:
 * "latitude,longitude", address text and adcode, with result code 3. There are two ways to fill
 * the three tip rows. Panning the map ends in onCameraChangeFinish, which reads the coordinate
 * under the centre marker and asks for a reverse geocode; onRegeocodeSearched then fills the rows.
 * Typing in the search field fetches suggestions, and the OK button forward-geocodes the text so
 * onGeocodeSearched can move the camera and fill the rows. The tip_1..tip_3 arrays are the state
 * these callbacks share, and tapping a row sends one of them back through returnResultAndClose.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.lovedating.R;
import com.privetix.lovedating.adapter.GeocodeSearchedAdapter;
import com.privetix.lovedating.util.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * The activity is its own listener for clicks, the location layer, typing, geocoder answers,
 * camera moves and list taps, so every callback reads and writes the same fields.
 */
public class NewSetupPositonActivity extends Activity implements View.OnClickListener,
        LocationSource, AMapLocationListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener, AdapterView.OnItemClickListener {

    /**
     * Each tip array is one result candidate: [0] holds "latitude,longitude" as text, [1] the
     * address shown in the row and [2] the adcode. A row hidden by a newer search keeps its older
     * values.
     */
    private String[] tip_1 = new String[3];
    private String[] tip_2 = new String[3];
    private String[] tip_3 = new String[3];
    /**
     * This is reassigned to point at tip_1, tip_2 or tip_3 when one is tapped.
     */
    private String[] tipSelected = new String[3];

    private ImageButton button_back, input_address_back;
    private AutoCompleteTextView input_address_edit;
    private TextView inputTextView, addressTip_1, addressTip_2,
            addressTip_3;

    private LinearLayout input_address_outer;

    private GeocodeSearch geocoderSearch;

    private LocationSource.OnLocationChangedListener locationChangedListener;
    private LocationManagerProxy mLocationManagerProxy;

    private AMap aMap;
    private MapView mapView;

    /**
     * Centre marker. onResume adds one and onMapClick replaces it, and onCameraChangeFinish reads
     * its position as the picked point.
     */
    private Marker marker;

    private RelativeLayout address_tip_outer;
    private Button ok;

    /**
     * Display size in pixels. It is halved to pin the marker at the centre when the map view has
     * not been measured yet.
     */
    private int screenH, screenW;

    private MyApplication app;
    /**
     * Last known position as [latitude, longitude] strings, filled from preferences by
     * moveToCurrPosition when it is empty.
     */
    private String[] currPosition = new String[2];

    private ListView input_address_listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the application's shared activity list.
        MyApplication.activityList.add(this);
        setContentView(R.layout.activity_setup_positon);

        app = MyApplication.getApplication();

        // The display size is read before the map is set up, so marker placement in onResume
        // already has a size to use.
        setupWindowWidthAndHeight();

        mapView = (MapView) findViewById(R.id.setup_pos_map);
        // The map view gets the saved bundle so it can restore its own state, and getMap is called
        // only after that.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // initView must run first because setListener attaches listeners to the views it finds.
        initView();
        setListener();
    }

    private void initView() {
        button_back = (ImageButton) findViewById(R.id.setup_address_back);
        inputTextView = (TextView) findViewById(R.id.setup_address_edit);

        addressTip_1 = (TextView) findViewById(R.id.address_tip_1);
        addressTip_2 = (TextView) findViewById(R.id.address_tip_2);
        addressTip_3 = (TextView) findViewById(R.id.address_tip_3);

        address_tip_outer = (RelativeLayout) findViewById(R.id.address_tip_outer);

        ok = (Button) findViewById(R.id.setup_address_ok);

        input_address_back = (ImageButton) findViewById(R.id.input_address_back);
        input_address_edit = (AutoCompleteTextView) findViewById(R.id.input_address_edit);
        input_address_listView = (ListView) findViewById(R.id.input_address_list);
        input_address_outer = (LinearLayout) findViewById(R.id.input_address_outer);
    }

    /**
     * Wires every listener and sets how the map first looks: custom location icon, my-location
     * button on, no scale or zoom controls, zoom level 12. The geocoder is created last and
     * reports to onGeocodeSearched and onRegeocodeSearched.
     */
    private void setListener() {
        button_back.setOnClickListener(this);
        input_address_edit.addTextChangedListener(this);
        // Focusing the field selects its text, so a new query replaces the old one instead of
        // being added to it.
        input_address_edit.setSelectAllOnFocus(true);
        inputTextView.setOnClickListener(this);
        aMap.setOnCameraChangeListener(this);

        input_address_back.setOnClickListener(this);
        input_address_listView.setOnItemClickListener(this);
        addressTip_1.setOnClickListener(this);
        addressTip_2.setOnClickListener(this);
        addressTip_3.setOnClickListener(this);

        ok.setOnClickListener(this);

        setLocationIcon(R.drawable.my_position);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.moveCamera((CameraUpdateFactory.zoomTo(12)));
        // Turning on my-location makes the map call activate, which recentres the camera on the
        // stored position.
        aMap.setMyLocationEnabled(true);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Recentres on the last known position each time the screen comes back.
        moveToCurrPosition();

        // 添加 markOptions，用于拖动地图时用来表示中心点的标识物
        MarkerOptions option = new MarkerOptions();
        // The (0,0) position is only a placeholder. The next call pins the marker to the centre
        // pixel of the display, for example (540, 960) on a 1080x1920 screen.
        option.position(new LatLng(0, 0));
        option.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_position_green));

        marker = aMap.addMarker(option);
        marker.setPositionByPixels(screenW / 2, screenH / 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * These calls give the display size in pixels, which can differ from the map view's size. That
     * is why onCameraChangeFinish prefers the measured view when it has one.
     */
    private void setupWindowWidthAndHeight() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenH = display.getHeight();
        screenW = display.getWidth(); // deprecated
    }

    /**
     * 修改高德默认定位图标
     */
    private void setLocationIcon(int resource) {

        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(resource));
        // Transparent stroke and fill with zero width leave only the icon, so no accuracy circle
        // is drawn around it.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks by view id: back buttons, opening and closing the search panel, picking
        // one of the three tips, and confirming a typed search.
        switch (v.getId()) {
            case R.id.setup_address_back:
                finish();
                input_address_outer.setVisibility(View.VISIBLE);
                input_address_outer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                break;
            case R.id.setup_address_edit:
                // Opens the search panel with a fade-in.
                input_address_outer.setVisibility(View.VISIBLE);
                input_address_outer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                break;
            case R.id.address_tip_1:
                // tipSelected now refers to the same array, so the values sent are whatever this
                // row was last filled with.
                tipSelected = tip_1;
                returnResultAndClose();
                break;
            case R.id.address_tip_2:
                tipSelected = tip_2;
                returnResultAndClose();
                break;
            case R.id.address_tip_3:
                tipSelected = tip_3;
                returnResultAndClose();
                break;
            case R.id.input_address_back:
                // Hides the search panel without starting a search.
                input_address_outer.setVisibility(View.GONE);
                break;
            case R.id.setup_address_ok:
                // An empty field returns no place. Typed or picked text is geocoded, and its
                // matches are offered as tips.
                if (TextUtils.isEmpty(input_address_edit.getText())) {
                    finish();
                } else {
                    // The tag is the Tip stored by onItemClick.
                    Tip newTip = (Tip) input_address_edit.getTag();
                    String typedText = input_address_edit.getText().toString();
                    // For example, after picking a suggestion and then adding a word, the names
                    // differ, so the typed text is geocoded with an empty adcode.
                    if (newTip != null && !typedText.equals(newTip.getName())) {
                        newTip = null;
                    }
                    // A picked Tip whose name still matches the field gives its name and adcode;
                    // typed text is geocoded as it is.
                    String newText = newTip != null ? newTip.getName() : typedText;
                    if (newText.length() > 0) {
                        GeocodeQuery query = new GeocodeQuery(newText,
                                newTip != null ? newTip.getAdcode() : "");
                        // The answer arrives later in onGeocodeSearched, while the panel is closed
                        // right away.
                        geocoderSearch.getFromLocationNameAsyn(query);
                    }
                    input_address_outer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the selected tip's three strings under the key "result", sets result code 3 and closes
     * the screen.
     */
    private void returnResultAndClose() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("result", tipSelected);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(3, intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Each text change starts a new suggestion request for the whole current text, with an empty
     * city argument. A reply with no tips leaves the previous list showing, and a failed request
     * only prints its stack trace.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString();
        Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {

            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (tipList != null && tipList.size() > 0) {
                    input_address_listView.setAdapter(new GeocodeSearchedAdapter(
                            NewSetupPositonActivity.this, tipList));
                }
            }
        });
        try {
            inputTips.requestInputtips(newText, "");
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The framework location callbacks do nothing here; the camera is centred from stored
     * coordinates instead.
     */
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
        locationChangedListener.onLocationChanged(amapLocation);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // When the map turns on its location layer, this only recentres the camera on the stored
        // position.
        moveToCurrPosition();

    }

    @Override
    public void deactivate() {
    }

    /**
     * Reverse-geocodes the tapped point with a radius of 200 and replaces the centre marker with
     * one at that point. The marker is then pinned to the centre pixel of the display, or of the
     * map view when the display size is still zero.
     */
    public void onMapClick(LatLng point) {
        LatLonPoint latLonPoint = new LatLonPoint(point.latitude, point.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        if (marker != null) {
            marker.remove();
        }
        // 添加 markOptions，用于拖动地图时用来表示中心点的标识物
        MarkerOptions option = new MarkerOptions();
        option.position(point);
        option.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.position_marker));

        marker = aMap.addMarker(option);

        if (screenH == 0 || screenW == 0) {
            screenH = mapView.getHeight();
            screenW = mapView.getWidth();
        }
        marker.setPositionByPixels(screenW / 2, screenH / 2);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only result code 0 with a non-null result is handled; any other answer is dropped
        // without feedback.
        if (rCode == 0 && result != null) {
            if (result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                // While the camera listener is detached, onCameraChange and onCameraChangeFinish
                // are not reached. The camera move below therefore neither hides the panel nor
                // starts a reverse geocode that would overwrite these rows.
                aMap.setOnCameraChangeListener(null);
                List<GeocodeAddress> geocodeAddressList = result
                        .getGeocodeAddressList();
                if (geocodeAddressList != null
                        && geocodeAddressList.size() > 0) {
                    address_tip_outer.setVisibility(View.VISIBLE);
                    address_tip_outer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                    LatLng latLng = new LatLng(geocodeAddressList.get(0)
                            .getLatLonPoint().getLatitude(), geocodeAddressList
                            .get(0).getLatLonPoint().getLongitude());
                    // Zooms in to level 18 on the first match.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

                    // All three rows are shown first, then rows without a match are hidden. For
                    // example, with two matches rows 1 and 2 show, and row 3 is hidden while its
                    // array keeps older values.
                    addressTip_1.setVisibility(View.VISIBLE);
                    addressTip_2.setVisibility(View.VISIBLE);
                    addressTip_3.setVisibility(View.VISIBLE);
                    if (geocodeAddressList.size() >= 3) {
                        addressTip_1.setText(geocodeAddressList.get(0)
                                .getFormatAddress());
                        // The coordinate is stored as "latitude,longitude"; for example, 31.2 and
                        // 121.5 give "31.2,121.5".
                        tip_1[0] = geocodeAddressList.get(0).getLatLonPoint()
                                .getLatitude()
                                + ","
                                + geocodeAddressList.get(0).getLatLonPoint()
                                .getLongitude();
                        tip_1[1] = geocodeAddressList.get(0)
                                .getFormatAddress();
                        tip_1[2] = geocodeAddressList.get(0).getAdcode();

                        addressTip_2.setText(geocodeAddressList.get(1)
                                .getFormatAddress());
                        tip_2[0] = geocodeAddressList.get(1).getLatLonPoint()
                                .getLatitude()
                                + ","
                                + geocodeAddressList.get(1).getLatLonPoint()
                                .getLongitude();
                        tip_2[1] = geocodeAddressList.get(1)
                                .getFormatAddress();
                        tip_2[2] = geocodeAddressList.get(1).getAdcode();

                        addressTip_3.setText(geocodeAddressList.get(2)
                                .getFormatAddress());
                        tip_3[0] = geocodeAddressList.get(2).getLatLonPoint()
                                .getLatitude()
                                + ","
                                + geocodeAddressList.get(2).getLatLonPoint()
                                .getLongitude();
                        tip_3[1] = geocodeAddressList.get(2)
                                .getFormatAddress();
                        tip_3[2] = geocodeAddressList.get(2).getAdcode();
                    } else if (geocodeAddressList.size() >= 2) {
                        addressTip_1.setText(geocodeAddressList.get(0)
                                .getFormatAddress());
                        tip_1[0] = geocodeAddressList.get(0).getLatLonPoint()
                                .getLatitude()
                                + ","
                                + geocodeAddressList.get(0).getLatLonPoint()
                                .getLongitude();
                        tip_1[1] = geocodeAddressList.get(0)
                                .getFormatAddress();
                        tip_1[2] = geocodeAddressList.get(0).getAdcode();

                        addressTip_2.setText(geocodeAddressList.get(1)
                                .getFormatAddress());
                        tip_2[0] = geocodeAddressList.get(1).getLatLonPoint()
                                .getLatitude()
                                + ","
                                + geocodeAddressList.get(1).getLatLonPoint()
                                .getLongitude();
                        tip_2[1] = geocodeAddressList.get(1)
                                .getFormatAddress();
                        tip_2[2] = geocodeAddressList.get(1).getAdcode();

                        addressTip_3.setVisibility(View.GONE);
                    } else if (geocodeAddressList.size() >= 1) {
                        addressTip_1.setText(geocodeAddressList.get(0)
                                .getFormatAddress());
                        tip_1[0] = geocodeAddressList.get(0).getLatLonPoint()
                                .getLatitude()
                                + ","
                                + geocodeAddressList.get(0).getLatLonPoint()
                                .getLongitude();
                        tip_1[1] = geocodeAddressList.get(0)
                                .getFormatAddress();
                        tip_1[2] = geocodeAddressList.get(0).getAdcode();
                        addressTip_2.setVisibility(View.GONE);
                        addressTip_3.setVisibility(View.GONE);
                    }
                    // The listener is attached again only after the rows are filled, so the next
                    // pan triggers a reverse geocode as usual.
                    aMap.setOnCameraChangeListener(this);
                } else {
                    ToastUtil.showShortToast(this, "未查询到地址坐标，请确认地址是否正确");
                }
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Needs code 0 and a formatted address; otherwise the rows stay as they were.
        if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            String address = result.getRegeocodeAddress().getFormatAddress();
            RegeocodeAddress add = result.getRegeocodeAddress();
            // The text is cut to start at the city name. If the city is missing or not found, the
            // full text is kept.
            String city = add.getCity();
            // For example, the address "ProvinceCityRoad 5" with city "City" gives index 8 and the
            // text "CityRoad 5".
            int cityIndex = city != null ? address.indexOf(city) : -1;
            if (cityIndex >= 0) {
                address = address.substring(cityIndex);
            }
            address_tip_outer.setVisibility(View.VISIBLE);
            // Row 1 always shows. Rows 2 and 3 appear only when there is street or neighbourhood
            // text, and stay hidden otherwise.
            addressTip_3.setVisibility(View.GONE);
            addressTip_2.setVisibility(View.GONE);
            addressTip_1.setVisibility(View.VISIBLE);
            addressTip_1.setText(address);
            // tip_1[0] is not set here; it is the coordinate onCameraChangeFinish stored before
            // its request. Rows 2 and 3 copy it and the adcode, so all three rows share one point.
            tip_1[1] = address;
            tip_1[2] = result.getRegeocodeAddress().getAdCode();

            if (add.getStreetNumber().getStreet() != null && add.getStreetNumber().getStreet().length() > 0) {
                // City and street are joined with no separator; for example, "City" and "Road"
                // give "CityRoad".
                addressTip_2.setText(add.getCity() + add.getStreetNumber().getStreet());
                addressTip_2.setVisibility(View.VISIBLE);
                tip_2[0] = tip_1[0];
                tip_2[1] = add.getCity() + add.getStreetNumber().getStreet();
                tip_2[2] = tip_1[2];
            }
            if (add.getNeighborhood() != null && add.getNeighborhood().length() > 0) {
                addressTip_3.setText(add.getNeighborhood());
                addressTip_3.setVisibility(View.VISIBLE);
                tip_3[0] = tip_1[0];
                tip_3[1] = add.getNeighborhood();
                tip_3[2] = tip_1[2];
            }

            address_tip_outer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera move hides the tip panel, because its rows describe the previous centre.
        address_tip_outer.setVisibility(View.GONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Pins the marker to the map view's centre again, using half the display size when the
        // view reports zero size. It then reads the marker's coordinate as the picked point.
        if (marker != null) {
            if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
                marker.setPositionByPixels(mapView.getWidth() / 2,
                        mapView.getHeight() / 2);
            } else {
                marker.setPositionByPixels(screenW / 2, screenH / 2);
            }
            LatLng latLng = marker.getPosition();
            // This is written before the reverse geocode starts, so onRegeocodeSearched can copy
            // it into rows 2 and 3.
            tip_1[0] = latLng.latitude + "," + latLng.longitude;
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            // The row's tag holds its Tip. The Tip is also put on the field, so the OK button can
            // reuse its adcode if the text is left unchanged.
            Tip tip = (Tip) view.getTag();
            // setText fires onTextChanged, which requests suggestions for the chosen name.
            input_address_edit.setText(tip.getName());
            input_address_edit.setTag(tip);
        }
    }

    /**
     * Animates to zoom 16 on the cached position. If the cache is empty, it is filled from the
     * shared preferences and used only when both values are non-empty. When the stored values are
     * empty, the camera stays where it is and the cache stays empty, so the next call reads the
     * preferences again.
     */
    private void moveToCurrPosition() {

        if (currPosition[0] != null && currPosition[1] != null
                && currPosition[0].length() > 0 && currPosition[1].length() > 0) {
            // Both strings go through Double.parseDouble, so a stored value must be a decimal
            // number.
            double latDouble = Double.parseDouble(currPosition[0]);
            double lngDouble = Double.parseDouble(currPosition[1]);
            LatLng latLng = new LatLng(latDouble, lngDouble);

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } else {
            currPosition[0] = app.sPreferences.getString("latitude", "");
            currPosition[1] = app.sPreferences.getString("logitude", "");

            if (currPosition[0] != null && currPosition[1] != null
                    && currPosition[0].length() > 0 && currPosition[1].length() > 0) {
                double latDouble = Double.parseDouble(currPosition[0]);
                double lngDouble = Double.parseDouble(currPosition[1]);
                LatLng latLng = new LatLng(latDouble, lngDouble);

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        }
    }
}
