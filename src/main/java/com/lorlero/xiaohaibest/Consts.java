/*
 * Holds shared constants: integer codes from 10001 to 10009, string tags for buyer and seller
 * roles, "group" and "p2p" talk types, and two Weixin app id strings. Each integer code is
 * distinct, so these codes can be told apart wherever they are compared.
 */
package com.lorlero.xiaohaibest;

public class Consts {
	public static final int USER_TYPE_SELLER_CODE = 10001;		//选择卖家
	public static final int USER_TYPE_BUYER_CODE = 10002; 		//选择买家
	public static final int USER_TYPE_ADDRESS_CODE = 10004;		//地址
	public static final int IMAGEVIEWER_IMAGE_PICKER = 10006;	//选择上图关联图片
	public static final int IMAGEVIEWER_IMAGE_DETAIL = 10007;	//显示上图关联图片
	public static final int ADD_PRODUCT = 10009;
	public static final int USER_TYPE_LOGIN_CODE = 10008;		//用户登陆
	
	public static final String USER_TYPE_BUYER = "buy";
	public static final String USER_TYPE_SELLER = "seller";
	public static final String TALK_TYPE_LIVEROOM = "group";
	public static final String TALK_TYPE_P2P = "p2p";
	
	public static final String APP_ID_WEIXIN_SIGNED = "YOUR_WEIXIN_APP_ID_SIGNED";
	public static final String APP_ID_WEIXIN_TEST = "YOUR_WEIXIN_APP_ID_TEST";
}
