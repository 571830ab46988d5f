/*
 * Plain data holder for a user's name, contact details and avatar.
 */
package com.fw.gps.model;

public class Profile {
    public int id;
    public String name;
    public String phone;
    public String email;
    public String avatar;
}
