// Stand-in for AMap's RegeocodeQuery: a point to describe. The search radius and coordinate type play no part: the
// search stand-in always answers with the nearest place of its table.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
