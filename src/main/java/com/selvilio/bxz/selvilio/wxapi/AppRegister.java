package com.selvilio.bxz.selvilio.wxapi;

import com.jm.core.wechat.templates.AppRegisterTemplate;

/**
 * Adds nothing to AppRegisterTemplate; final, so it cannot be subclassed.
 */
public final class AppRegister extends AppRegisterTemplate {
}
