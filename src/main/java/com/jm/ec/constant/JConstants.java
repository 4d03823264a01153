/*
 * Shared constants for order states, server result codes, user and login types, load-more kinds
 * and navigation tags. Most codes are strings, so callers match them with equals against the
 * values they receive.
 */
package com.jm.ec.constant;

public class JConstants {

    /**
     * Order status codes 0 to 3 are kept as strings, so they are compared as text, not as numbers.
     */
    public static final String ORDER_NOTPAY = "0";//未支付
    public static final String ORDER_DESIGNING = "1";//设计中
    public static final String ORDER_FINISH = "2";//完成
    public static final String ORDER_REFUND = "3";//退款

    /**
     * INFO and JBIndex are not final, so any code can reassign them, and every reader sees the
     * latest value as shared global state.
     */
    public static String INFO = "2";
    public static String JBIndex = "0";

    public static final String SECRET_ERROR = "203"; //秘钥过期

    public static final String UN_PAY = "105";

    public static final String OK = "101";


    public static final String COMMENTS_LOADMORE = "1";//评论加载更多


    public static final String PRODUCTS_LOADMORE = "2";//商品加载更多


    public static final int ALLOW_LOAD_IMAGES_LENGTH = 12;

    public static final String USER = "2"; //用户类型

    public static final String STYLIST = "1";//发型师

    //此用户为高级类型的发型师
    public static final String MASTER_STYLIST = "1";

    public static final String LOGIN_TYPE_QQ = "3";//QQ登录

    public static final String LOGIN_TYPE_WECHAT = "2";//微信登录

    public static final String LOGIN_TYPE_MOBILE = "1";//手机登录

    public static final String LOGIN_TYPE_HUAWEI = "4";//华为登录

    public static final String DEFAULT_IMAGE = "http://p1.pstatp.com/large/166200019850062839d3";


    public static final String ENTER_INDEX_DELEGATE = "ENTER_INDEX_DELEGATE"; //进入首页  第一个item
    public static final String ENTER_FIND_DELEGATE = "ENTER_FIND_DELEGATE"; //进入发现  第2个item;
    public static final String ENTER_WELFARE_DELEGATE = "ENTER_WELFARE_DELEGATE";  //进入福利  第3个item
    public static final String ENTER_BOTTOM_DELEGATE = "ENTER_BOTTOM_DELEGATE"; //进入底部导航界面
}
