/*
 * Pairs a name with an integer image value, set by the constructor.
 */
package com.cyletia.jqdcleancar.homepage.bean;

public class MenuBean {
    public String name;
    public int img;

    public MenuBean(String name, int img) {
        this.name = name;
        this.img = img;
    }
}
