// Stand-in for AMap's old location entry point (LocationManagerProxy). AMap's network positioning can't be had, so
// this listens to Android's own LocationManager (which Robolectric's ShadowLocationManager lets a run or test feed:
// setLastKnownLocation / simulateLocation on the "network" provider) and hands each fix on as an AMapLocation on the
// main looper. "lbs" (AMap's network positioning) maps to LocationManager.NETWORK_PROVIDER.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Registers the listener and, if the device already knows where it is, delivers that fix at once. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        String system = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationListener relay = relay(listener);
        Looper main = Looper.getMainLooper();
        manager.requestLocationUpdates(system, minTime, minDistance, relay, main);
        if (gpsEnable && !LocationManager.GPS_PROVIDER.equals(system)) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, relay, main);
        }
        Location last = manager.getLastKnownLocation(system);
        if (last == null && gpsEnable) {
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (last != null) {
            final Location fix = last;
            final LocationListener target = relay;
            new Handler(main).post(new Runnable() {
                @Override
                public void run() {
                    target.onLocationChanged(fix);
                }
            });
        }
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationData(provider, minTime, minDistance, listener);
    }

    /** Whether later requests also listen to the GPS provider. */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null) {
            manager.removeUpdates(relay);
        }
    }

    public void destory() {
        for (LocationListener relay : relays.values()) {
            manager.removeUpdates(relay);
        }
        relays.clear();
    }

    private LocationListener relay(final AMapLocationListener listener) {
        LocationListener relay = relays.get(listener);
        if (relay == null) {
            relay = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new AMapLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            };
            relays.put(listener, relay);
        }
        return relay;
    }
}
