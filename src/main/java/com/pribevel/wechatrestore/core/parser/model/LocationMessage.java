package com.pribevel.wechatrestore.core.parser.model;

import com.pribevel.wechatrestore.core.parser.ParsedResult;

/**
 * Location result. latitude, longitude and zoom have setters only and stay 0 until set, so an
 * unset point reads as 0,0. label, address and city have getters.
 */
public class LocationMessage extends ParsedResult {
    private double latitude;
    private double longitude;
    private int zoom;
    private String label;
    private String poiName;
    private String address;
    private String city;

    public LocationMessage setLatitude(double latitude) {
        this.latitude = latitude;
        return this;

    }

    public LocationMessage setLongitude(double longitude) {
        this.longitude = longitude;
        return this;

    }

    public LocationMessage setZoom(int zoom) {
        this.zoom = zoom;
        return this;

    }

    public String getLabel() {
        return label;
    }

    public LocationMessage setLabel(String label) {
        this.label = label;
        return this;
    }

    public LocationMessage setPoiName(String poiName) {
        this.poiName = poiName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationMessage setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city;
    }

    public LocationMessage setCity(String city) {
        this.city = city;
        return this;
    }
}
