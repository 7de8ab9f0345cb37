// 替身: 穿山甲 SDK 的常量 (视频播放方向)。
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
