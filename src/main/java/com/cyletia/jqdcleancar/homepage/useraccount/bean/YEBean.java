/*
 * Plain data holder of nine public string fields: an id, a userId and seven named values, with no
 * logic.
 */
package com.cyletia.jqdcleancar.homepage.useraccount.bean;

public class YEBean
{
    public String id;
    public String dustAbsorption;
    public String foam;
    public String glassWater;
    public String ordinary;
    public String other;
    public String thimerosal;
    public String userId;
    public String water;
}
