// Stand-in for Baidu's BDLocation: one fix as LocationClient reports it.
package com.baidu.location;

/**
 * Unlike Baidu's BDLocation, there are no setters or public constructor, so only LocationClient in
 * this package builds one.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude, longitude;
    private final float radius;
    private final String coorType, city;
    private final int locType;

    BDLocation(double latitude, double longitude, float radius, String coorType, int locType, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.coorType = coorType;
        this.locType = locType;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
