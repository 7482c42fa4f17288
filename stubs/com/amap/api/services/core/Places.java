// Stand-in for the data behind AMap's search service (no AMap server can be had): a small table of real places
// (landmark, province, city, district, street, city code = phone area code, adcode, latitude, longitude) that the
// search stand-ins (Inputtips, GeocodeSearch) and the location stand-in (AMapLocation) look up by name or by the
// nearest position.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String name, province, city, district, street, cityCode, adCode;
        public final double latitude, longitude;

        Place(String name, String province, String city, String district, String street,
              String cityCode, String adCode, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.cityCode = cityCode;
            this.adCode = adCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** e.g. 广东省广州市天河区天河路天河城; a municipality's name is not repeated. */
        public String formatAddress() {
            return (province.equals(city) ? "" : province) + city + district + street + name;
        }

        /** A place answers to a text it contains, a text that names it, or its city or area code. */
        boolean matches(String s) {
            return formatAddress().contains(s) || s.contains(name) || s.equals(cityCode) || s.equals(adCode);
        }
    }

    private static final List<Place> ALL = Arrays.asList(
            new Place("天安门", "北京市", "北京市", "东城区", "东长安街", "010", "110101", 39.9087, 116.3975),
            new Place("中关村", "北京市", "北京市", "海淀区", "中关村大街", "010", "110108", 39.9834, 116.3164),
            new Place("三里屯", "北京市", "北京市", "朝阳区", "三里屯路", "010", "110105", 39.9365, 116.4551),
            new Place("外滩", "上海市", "上海市", "黄浦区", "中山东一路", "021", "310101", 31.2400, 121.4900),
            new Place("陆家嘴", "上海市", "上海市", "浦东新区", "世纪大道", "021", "310115", 31.2397, 121.4998),
            new Place("天河城", "广东省", "广州市", "天河区", "天河路", "020", "440106", 23.1322, 113.3236),
            new Place("深圳湾", "广东省", "深圳市", "南山区", "滨海大道", "0755", "440305", 22.5196, 113.9460),
            new Place("西湖", "浙江省", "杭州市", "西湖区", "北山街", "0571", "330106", 30.2590, 120.1490),
            new Place("新街口", "江苏省", "南京市", "秦淮区", "中山路", "025", "320104", 32.0416, 118.7844),
            new Place("观前街", "江苏省", "苏州市", "姑苏区", "观前街", "0512", "320508", 31.3110, 120.6230),
            new Place("春熙路", "四川省", "成都市", "锦江区", "春熙路", "028", "510104", 30.6570, 104.0800),
            new Place("解放碑", "重庆市", "重庆市", "渝中区", "民族路", "023", "500103", 29.5570, 106.5770),
            new Place("江汉路", "湖北省", "武汉市", "江汉区", "江汉路", "027", "420103", 30.5800, 114.2900),
            new Place("钟楼", "陕西省", "西安市", "碑林区", "东大街", "029", "610103", 34.2610, 108.9470),
            new Place("五大道", "天津市", "天津市", "和平区", "马场道", "022", "120101", 39.1100, 117.1900),
            new Place("五一广场", "湖南省", "长沙市", "芙蓉区", "五一大道", "0731", "430102", 28.1960, 112.9770));

    private Places() {
    }

    /** Places whose name or address matches the keyword, within the city (name, city code or adcode) if one is given. */
    public static List<Place> find(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        String k = keyword == null ? "" : keyword.trim();
        if (k.length() == 0) {
            return found;
        }
        for (Place p : ALL) {
            if (p.matches(k) && (city == null || city.length() == 0 || p.matches(city))) {
                found.add(p);
            }
        }
        return found;
    }

    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(latitude));
        for (Place p : ALL) {
            double dLat = p.latitude - latitude;
            double dLon = (p.longitude - longitude) * scale;
            double d = dLat * dLat + dLon * dLon;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }
}
