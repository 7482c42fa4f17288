// Stand-in for AMap's RegeocodeAddress: the address of a point, taken from the nearest place of the search
// stand-in's table (its landmark name serves as the neighborhood).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Places;

public class RegeocodeAddress {
    private final Places.Place place;

    public RegeocodeAddress(Places.Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.formatAddress();
    }

    public String getCity() {
        return place.city;
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getAdCode() {
        return place.adCode;
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(place.street);
    }

    public String getNeighborhood() {
        return place.name;
    }
}
