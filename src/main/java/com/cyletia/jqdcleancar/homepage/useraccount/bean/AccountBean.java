/*
 * Holds one account row's title and value, both strings set at construction.
 */
package com.cyletia.jqdcleancar.homepage.useraccount.bean;

public class AccountBean
{
    public String title;
    public String value;

    public AccountBean(String title, String value)
    {
        this.title = title;
        this.value = value;
    }
}
