// 替身: 优量汇 SDK 替身的测试开关 (noFill 无填充, closeEarly 视频提前关闭); 主线程投递与全屏视频的空白视图见 standin.AdStandIn。
package com.qq.e;

import standin.AdStandIn;

public class StandIn extends AdStandIn {
    /**
     * 为 true 时, 加载以错误回调应答
     */
    public static boolean noFill = false;
    /**
     * 为 true 时, 视频在播完前关闭
     */
    public static boolean closeEarly = false;
    /**
     * 无填充的错误码
     */
    public static final int NO_FILL_CODE = 5004;

    public static void reset() {
        noFill = false;
        closeEarly = false;
    }
}
