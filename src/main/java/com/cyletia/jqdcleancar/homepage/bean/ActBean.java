/*
 * Serializable holder with public string fields, a double discount and an int type, and a
 * no-argument constructor that sets nothing.
 */
package com.cyletia.jqdcleancar.homepage.bean;

import java.io.Serializable;

public class ActBean implements Serializable {
    public String name;
    public String picture;
    public String description;
    public String price;

    public String clazzType;

    public double discount;
    public String status;

    public String subheading;
    public String id;
    public String venderId;
    public String num;

    public int type;

    public ActBean() {

    }
}
