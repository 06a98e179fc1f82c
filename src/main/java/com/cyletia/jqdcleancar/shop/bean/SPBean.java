/*
 * One public-field record serves as a catalog product, a cart line and an order with shipping
 * details. It is Serializable so it can travel as an Intent extra.
 */
package com.cyletia.jqdcleancar.shop.bean;

import java.io.Serializable;

public class SPBean implements Serializable{

	public String id;
	public String venderId; //商户Id
	public String clazzType; //分类
	public String name; //商品名称
	
	public double discount; //折扣
	/**
	 * The product list treats this as the original unit price, while the cart adapter keeps it as
	 * the total for count units.
	 */
	public double price; //价格
	public String goodsType; //商品种类
	public String description; //商品描述
	public String picture; //商品图片
	public long start;
	public String num;
	public String sum;
	
	public String userId ;
	public String goodsId ;
	public String goodsName ;  //商品名称

	public String orderNo ;
	public String versionNumber;
	public String userAddress;
	public String status ;
	public String activityId ;
	public String type ;
	public String message;
	public int quantity; //product number 
	//快递公司
	public String kuaiDiCommpany;
	//快递代表码
	public String kuaiDiCode;
	//快递单号
	public String kuaiDiNo;
	
	public boolean selected = false;
	/**
	 * Starts at 1. The cart's per-unit division by count relies on this, and its minus button
	 * never lowers it below 1.
	 */
	public int count = 1;
	
	public boolean flag = false;
}
