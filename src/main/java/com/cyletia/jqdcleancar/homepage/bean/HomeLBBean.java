/*
 * Holds a title and a URL string, both set by the constructor.
 */
package com.cyletia.jqdcleancar.homepage.bean;

public class HomeLBBean {
    public String title;
    public String url;

    public HomeLBBean(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
