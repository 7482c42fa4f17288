// Stand-in for AMap's GeocodeSearch: geocoding matches the name against the search stand-in's place table (within
// the query's city), reverse geocoding answers with the nearest place. Results arrive on the main looper, as the
// real service answers asynchronously; rCode 0 is success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    /** AMap's own coordinate system. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
        for (Places.Place p : Places.find(query.getLocationName(), query.getCity())) {
            addresses.add(new GeocodeAddress(p));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(new GeocodeResult(addresses), 0);
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        final RegeocodeAddress address = new RegeocodeAddress(
                Places.nearest(point.getLatitude(), point.getLongitude()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
            }
        });
    }
}
