/*
 * Integer codes for ShareEntity's shareType: image only, or image with text.
 */
package com.jm.ec.share;

/**
 * 分享类型
 */
public class ShareType {

    public static final int IMAGE = 1;
    public static final int IMAGE_TEXT = 2;

}
