/*
 * A province, its cities, and whether it is currently selected.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.bean;

import java.util.List;

public class ProvinceBean {
	public String province;
	public List<CityBean> citys;
	public boolean selected;
}
