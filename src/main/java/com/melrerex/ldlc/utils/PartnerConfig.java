package com.melrerex.ldlc.utils;

/**
 * 签约合作者身份ID 签约卖家支付宝账号
 */
public class PartnerConfig {
	//合作身份者id，以2088开头的16位纯数字
	public static final String PARTNER = "YOUR_PARTNER_ID";
    
	//卖家支付宝账户
	public static final String SELLER = "seller@shop.example";
	
    //商户私钥
	public static final String RSA_PRIVATE = "";

	//手机控件支付宝安全支付服务
	public static final String ALIPAY_PLUGIN_NAME = "20121018133442msp.apk";
}
