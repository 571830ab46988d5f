package com.fw.gps.util;

public class GeoDistance {
    private static double EARTH_RADIUS_KM = 6378.137;

    /**
     * 两点间距离
     *
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 距离 单位 米
     */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6378.137 km. One degree of latitude gives
        // 6378137 × π / 180 ≈ 111319 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS_KM * 1000;
        return s;
    }
    private static double toRadians(double angle) {
        return angle * Math.PI / 180.0d;
    }
}
