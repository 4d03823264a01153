/*
 * Final class that takes all its behaviour unchanged from AppRegisterTemplate.
 */
package com.selvilio.bxz.selvilio.wxapi;

import com.jm.core.wechat.templates.AppRegisterTemplate;

public final class AppRegister extends AppRegisterTemplate {
}
