/*
 * A plain data holder for one device position and state record. Every field is public and has no
 * accessors or logic, so readers and writers set and read the fields directly.
 */
package com.fw.gps.model;

/**
 * A device's position and state at one moment, as the tracking, monitoring, history and message
 * screens read it from the server.
 */
public class DeviceLocation {
    public int id;
    public int deviceId;
    public int model;
    public String name;
    public String deviceName;

    /**
     * lat/lng, latitude/longitude and originalLat/originalLng are independent fields. Nothing here
     * keeps them in step, so each reader must use whichever pair was filled in.
     */
    public double lat;
    public double lng;
    public double latitude;
    public double longitude;
    public double originalLat;
    public double originalLng;
    public String course;
    public double speed;

    /**
     * stopped and isStop are separate fields, and neither is derived from the other.
     */
    public boolean stopped;
    public boolean isStop;
    public int status;
    public String statusDetail;
    public String statusExtra;
    public String statusDesc;
    public int locationType;
    public int positionType;
    public int gpsType;
    public int type;
    public int mode;
    public String state;

    public String positionTime;
    public String time;
    public String stopMinutes;
    public String stopTimeMinutes;
    public String offlineMinutes;
    public String stopDuration;
    public String stopTime;
    public String accuracyText;

    public String phone;
    public String gsm;
    public String sn;
    public String satellites;
    public String voltage;
    public String carNum;
    public String accStatus;
    public String vibrationStatus;
    public String oilStatus;
    public String fortifyStatus;
    public String autoFortifyStatus;
    public String iccid;
    public String statusX20;
    public String warn;
    public String vin;
}
