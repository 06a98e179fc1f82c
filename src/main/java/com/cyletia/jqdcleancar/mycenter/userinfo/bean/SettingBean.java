/*
 * Data for one settings row: its label, its displayed value, and whether its section header shows.
 */
package com.cyletia.jqdcleancar.mycenter.userinfo.bean;

/**
 * 设置界面项实体类
 */
public class SettingBean {
	public String name;
	public String value;
	public boolean hasTitle;
}
