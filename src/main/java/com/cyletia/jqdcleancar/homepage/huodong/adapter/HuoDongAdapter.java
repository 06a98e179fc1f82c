/*
 * Declares an empty class with no fields or methods.
 */
package com.cyletia.jqdcleancar.homepage.huodong.adapter;

public class HuoDongAdapter {

}
