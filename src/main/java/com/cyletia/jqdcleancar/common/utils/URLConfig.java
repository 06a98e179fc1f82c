/*
 * Builds the full address of every server endpoint the app calls by appending a fixed path to one
 * base address, once, when the class is first loaded. Callers read these constants directly.
 * Nothing here sends a request or changes at run time, so the base address must be settled before
 * any constant is first read.
 */
package com.cyletia.jqdcleancar.common.utils;

/**
 * 短链接列表
 * 
 */
public class URLConfig {

	/**
	 * Base address comes from the jqd.server system property and falls back to the built-in
	 * default when the property is absent. Every constant below is computed from it while the
	 * class loads, so setting the property afterwards has no effect. The value must end with a
	 * slash because each path is appended directly: a base of host/ plus imageFileUpload.dalritia
	 * gives host/imageFileUpload.dalritia.
	 */
	public static final String HTTP_URL = System.getProperty("jqd.server", "http://203.0.113.10/");

	/**
	 * 图片上传接口
	 */
	public static final String imageFileUpload = HTTP_URL
			+ "imageFileUpload.dalritia";
	/**
	 * Path strings are used exactly as written. Some, such as the register, verification and
	 * password ones, carry a trailing slash and others do not, so the final addresses keep that
	 * difference.
	 */
	public static final String imageFileUploadFromApp = HTTP_URL
			+ "imageFileUploadFromApp.dalritia";
	
	/**
	 * 图片终点显示地址
	 */
	public static final String IMG_URL = HTTP_URL + "resources/";
	
	/**
	 * 注册
	 */
	public static final String REGIST=HTTP_URL+"register.dalritia/";
	
	
	/**
	 * 注册设备接口
	 */
	public static final String REGISTDEVICE = HTTP_URL
			+ "registerDevice.dalritia/";
	
	//登录
		public static final String APPLOGIN=HTTP_URL+"login.dalritia";
		//手机验证码
		public static final String VERIFYCODE=HTTP_URL+"phoneValidate.dalritia/";

		//添加常用车型
		public static final String addCar=HTTP_URL+"addCar.dalritia";
	//忘记密码
		public static final String CHANGEPSW_VER=HTTP_URL+"forgotPassword.dalritia/";
		
		//重置密码
		public static final String CHANGEPSW=HTTP_URL+"resetPassword.dalritia/";
		
		
		//发送洗车请求
		public static final String washRequest=HTTP_URL+"washRequest.dalritia";
		//添加设备
		public static final String newEquipment=HTTP_URL+"newEquipment.dalritia";
		
		/**
		 * Differs from newEquipment only by its path. SMCLEANCAR further down resolves to the same
		 * washRequest.dalritia address as washRequest, so those two constants yield identical
		 * strings.
		 */
		public static final String newEquipmentRequest=HTTP_URL+"newEquipmentRequest.dalritia";
		
		/**
		 * 点击获取当前城市附近机器
		 */
		public static final String findNearByMachine = HTTP_URL+ "findNearByMachine.dalritia";
		
		//查询用户地址
		public static final String findUserAddress = HTTP_URL+ "findUserAddress.dalritia";
		
		
		//修改用户信息
		public static final String modifyUserInfo = HTTP_URL+ "modifyUserInfo.dalritia";
		
		
		//主页活动展示
		public static final String HOMEACTIVITY = HTTP_URL+ "findPromotionalActivities.dalritia";
		
		/***
		 * 账户信息
		 */
		public static final String FINDACCOUNTINFO = HTTP_URL+ "findAccountByUserId.dalritia";
		
		/**
		 * 充值接口
		 */
		public static final String CHONGZHI = HTTP_URL+ "payForVirtual.dalritia";
		
		/**
		 * 查询商品列表
		 */
		public static final String FINDGOODS = HTTP_URL+ "findGoods.dalritia";
		
		/**
		 * 查询订单列表
		 */
		public static final String FINDORDERLIST = HTTP_URL+ "findOrderList.dalritia";
		
		
		/**
		 * 购物车接口最后付款的时候调
		 */
		public static final String payForCar = HTTP_URL+ "payForCart.dalritia";
		
		/**
		 * 增加购物车
		 */
		public static final String ADDSHOPCAR = HTTP_URL+ "addGoodsToCart.dalritia";
		
		
									//洗车行
		/**
		 * 洗车行洗车完成之后调取
		 */
		public static final String SMCLEANCAR = HTTP_URL+ "washRequest.dalritia";
		/**
		 * 更新洗车行编码
		 */
		public static final String updateXichehangCode = HTTP_URL+ "updateXichehangCode.dalritia";
		/**
		 * 洗车行收款
		 */
		public static final String xichehangShouKuan = HTTP_URL+ "xichehangShouKuan.dalritia";
		/**
		 * 按键激活阈值调
		 */
		public static final String activateThreshold = HTTP_URL+ "activateThreshold.dalritia";
		
		/**
		 * 点击洗车 物品购买
		 */
		
		public static final String goodReceipts = HTTP_URL+ "goodReceipts.dalritia";
		
		/**
		 * 获取常用车型
		 */
		public static final String getCars = HTTP_URL+ "getCars.dalritia";
		/**
		 * 获取赠金
		 */
		public static final String getZengjin = HTTP_URL+ "getZengjin.dalritia";
		
		/**
		 * 电子充值卡充值
		 */
		public static final String rechargeByTopupCard = HTTP_URL+ "rechargeByTopupCard.dalritia";
		
		/**
		 * 删除购物车
		 */
		public static final String deleteGoodsFromCart = HTTP_URL+ "deleteGoodsFromCart.dalritia";
		
		/**
		 * 商品支付
		 */
		public static final String buyGoods = HTTP_URL+ "dalritia_pay.dalritia";
		
		/**
		 * 修改用户地址
		 */
		public static final String modifyUserAddress = HTTP_URL+ "modifyUserAddress.dalritia";
		/**
		 * 删除收货地址
		 */
		public static final String deleteAddress = HTTP_URL+ "deleteAddress.dalritia";
	
}
