/*
 * Plain data holder for one device; Application keeps instances in static collections.
 */
package com.fw.gps.model;

public class Device {
    public int id;
    public int flag;
    public int level;
    public int count;
    public String name;
    public String code;
    public int type;
    public int status;
}
