package com.jm.core.entity;

/**
 * function：当前用户信息；退出登录时换成空的实例
 */
public class UserInfo {
}
