/*
 * Plain data holder for one reported position, with two pairs of coordinates and text fields for
 * address, time, speed and warnings.
 */
package com.fw.gps.model;

public class GpsPoint {
    public int id;
    public boolean valid;
    public String name;
    public String note;

    public String address;
    public String time;
    public String speed;
    public double latitude;
    public double longitude;

    public String createDate;
    public String warn;
    public double lat;
    public double lng;
    public String sn;
    public boolean isRead;
}
