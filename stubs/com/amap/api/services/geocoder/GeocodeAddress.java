// Stand-in for AMap's GeocodeAddress: one place found for a name, with its position and full address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeAddress {
    private final LatLonPoint latLonPoint;
    private final String formatAddress;
    private final String adcode;

    public GeocodeAddress(Places.Place place) {
        latLonPoint = new LatLonPoint(place.latitude, place.longitude);
        formatAddress = place.formatAddress();
        adcode = place.adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getAdcode() {
        return adcode;
    }
}
