// 替身: 优量汇 SDK 的模板广告尺寸 (宽度铺满 / 高度自适应)。
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        // Never read by this stub.
        this.width = width;
        this.height = height;
    }
}
