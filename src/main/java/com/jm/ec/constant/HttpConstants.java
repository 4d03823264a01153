/*
 * Holds the HTTP endpoint addresses the app calls as string constants. The love, article and order
 * endpoints are paths appended to ROOT_URL. The login, SMS, course, VIP and chat-order endpoints
 * are complete addresses on a separate host.
 */
package com.jm.ec.constant;

/**
 * CLASS_LIST ends with the page parameter and no value, so callers append the page number, for
 * example CLASS_LIST + 2 for page 2.
 */
public class HttpConstants {
    /**
     * ROOT_URL and the paths are literals, so each concatenated field is a compile-time constant
     * that Java inlines into its callers. Changing ROOT_URL therefore needs those callers
     * recompiled.
     */
    private static final String ROOT_URL="http://qg.service.example";

    //手机登录
    public final static String MOBILE_LOGIN="http://weapp.service.example/index.php?r=qinggan/user/app-login";

    //短信验证码
    public final static String SEND_SMS="http://weapp.service.example/index.php?r=qinggan/user/send-sms";

    //第三方登录
    public final static String THRID_LOGIN="http://weapp.service.example/index.php?r=qinggan/user/th-login";

    //文章详情
    public final static String ARTICLE_DETAIL=ROOT_URL+"/love/article/article-info";

    //专家列表
    public final static String EXPERT_LIST=ROOT_URL+"/love/user/teacher-list";

    //专家详情
    public final static String EXPERT_INFO=ROOT_URL+"/love/article/get-teacher-info";

    //专家个人主页
    public final static String HOME_PAGER=ROOT_URL+"/love/article/question-list";

    //标签
    public final static String TAG=ROOT_URL+"/love/order/order-label";

    //创建订单
    public final static String MAKE_ORDER=ROOT_URL+"/love/order/make-order";

    //订单列表
    public final static String ORDER_LIST=ROOT_URL+"/love/order/order-list";

    //订单查询
    public final static String ORDER_QUERY=ROOT_URL+"/love/order/order-query";

    //订单详情
    public final static String ORDER_DETAIL=ROOT_URL+"/love/order/order-info";


    //对咨询吐槽
    public final static String TUCAO=ROOT_URL+"/love/order/comment";




    //反馈
    public final static String FEEDBACK="";

    //课程
    public final static String CLASS_LIST="http://weapp.service.example/index.php?r=qinggan/article/get-cate-list&id=60&page=";

    //检测是否为VIP
    public final static String CHECK_VIP="http://weapp.service.example/index.php?r=qinggan/user/check-vip";

    //订单
    public final static String CHAT_MAKE_ORDER="http://weapp.service.example/index.php?r=qinggan/vip/make-order-app";

}
