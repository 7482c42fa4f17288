// Stand-in for AMap's AMapLocation: the device's position (an android Location) together with the city, city code,
// district and street of the nearest place in the search stand-in's table, as AMap's positioning would name them.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
    private final Places.Place place;

    public AMapLocation(Location location) {
        super(location);
        place = Places.nearest(location.getLatitude(), location.getLongitude());
    }

    /** Error code 0: a fix from the system location service is always a good one. */
    public AMapException getAMapException() {
        return new AMapException(0, "success");
    }

    public String getCity() {
        return place.city;
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getStreet() {
        return place.street;
    }
}
