/*
 * Holds the crop settings used when an image is picked or taken, with setters that return this so
 * calls can be chained. By default the output is capped at 600 by 600 with a 1:1 aspect ratio, and
 * cropping is switched on.
 */
package com.jm.core.delegates;

/**
 * function：裁剪配置
 */
public class CropConfig {

    private int width = 600;
    private int height = 600;
    /**
     * ratioX and ratioY are passed together as the aspect ratio, so 16 and 9 give a 16:9 crop at
     * any scale.
     */
    private float ratioX = 1;
    private float ratioY = 1;
    /**
     * When false, the picked or taken image URI goes straight to the callback with no crop screen.
     * resetNeedCrop sets it back to true.
     */
    private boolean needCrop = true;

    public boolean isNeedCrop() {
        return needCrop;
    }

    public CropConfig setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
        return this;
    }

    public void resetNeedCrop() {
        this.needCrop = true;
    }

    public int getWidth() {
        return width;
    }

    public CropConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public CropConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public float getRatioX() {
        return ratioX;
    }

    public CropConfig setRatioX(float ratioX) {
        this.ratioX = ratioX;
        return this;
    }

    public float getRatioY() {
        return ratioY;
    }

    public CropConfig setRatioY(float ratioY) {
        this.ratioY = ratioY;
        return this;
    }
}
