// Stand-in for AMap's input tip (one suggestion for a typed keyword), built from the search stand-in's place table.
package com.amap.api.services.help;

import com.amap.api.services.core.Places;

public class Tip {
    private final String name;
    private final String district;
    private final String adcode;

    public Tip(Places.Place place) {
        name = place.name;
        district = (place.province.equals(place.city) ? "" : place.province) + place.city + place.district;
        adcode = place.adCode;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }
}
