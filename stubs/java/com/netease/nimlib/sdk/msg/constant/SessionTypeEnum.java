// Stand-in for NetEase IM (instant messaging SDK, not rebuilt): the session types.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
