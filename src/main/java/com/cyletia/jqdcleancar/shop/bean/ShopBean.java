/*
 * A plain record of an order or cart line. Unlike SPBean, it is not Serializable.
 */
package com.cyletia.jqdcleancar.shop.bean;

public class ShopBean {
	public String id;
	public String versionNumber;
	public String orderNo;
	public String userId ;
	public String venderId ;
	public String goodsId ;
	public String goodsName ;  //商品名称
	public String userAddress;
	public String picture; //商品图片
	/**
	 * Held as text, so it must be parsed before any arithmetic like that done on SPBean's double
	 * price.
	 */
	public String price;
	public String status;
	public String sum;
	public String goodsType ; //商品种类
	public String activityId ;
	public int quantity; //product number 
	public String start;
	public String message;
	public boolean selected = false;
	public int count = 1;
	
}
