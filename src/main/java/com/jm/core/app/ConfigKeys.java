/*
 * Lists the keys under which values are stored in and read from the shared configuration map.
 * Configurator's setters write under them, and Jumei's getters read under them. Each constant is
 * used directly as a HashMap key.
 */
package com.jm.core.app;

public enum ConfigKeys {
    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    HANDLER,
    LOADER_DELAYED,
    INTERCEPTOR,
    QQ_APP_ID,
    QQ_APP_SECRET,
    WE_CHAT_APP_ID,
    WE_CHAT_APP_SECRET,
    ACTIVITY,
    ORDER_NUMBER,
    TOTAL_MONEY,
    FREZEN_MONEY,
    WITHDRAW_MONEY,
    WEB_HOST,
    JAVASCRIPT_INTERFACE,
    UN_PAY,
    TIM_SIG,
    USER_INFO,
    TIM_IDENTIFY,
    TIM_FRIEND_AVATER_URL,
    TIM_REFRESH_LIST,
    STYLIST_ID,
    SHARE_PAY,
    HAIR_GENDER,
    PAY_COMFIRM_URL,
    MEASURE_FACE_SHARE_SUCCESS,
    IS_DOWANLOAD_APK,
    CAN_GET_INTEGRAL,
    CONSULT_ENTITIES,
    VIP,
    CHAT_PRODUCT_PRICE,
    SHARE_TYPE
}
