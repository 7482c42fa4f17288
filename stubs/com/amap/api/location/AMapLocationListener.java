// Stand-in for AMap's old location listener: an Android LocationListener that is also handed AMapLocations.
package com.amap.api.location;

public interface AMapLocationListener extends android.location.LocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
