// 替身: 快手联盟 SDK 替身的测试开关 (noFill 无填充, closeEarly 视频提前关闭, 开屏被跳过); 主线程投递与全屏视频的空白视图见 standin.AdStandIn。
package com.kwad.sdk.api;

import standin.AdStandIn;

public class StandIn extends AdStandIn {
    /**
     * 为 true 时, 加载以 onError 应答
     */
    public static boolean noFill = false;
    /**
     * 为 true 时, 视频在播完前关闭, 开屏在展示结束前被跳过
     */
    public static boolean closeEarly = false;
    /**
     * 无填充的错误码与描述
     */
    public static final int NO_FILL_CODE = 40003;
    public static final String NO_FILL_MSG = "没有广告";

    public static void reset() {
        noFill = false;
        closeEarly = false;
    }
}
