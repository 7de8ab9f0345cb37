// 替身: 小程序接口库的统计结果回调。
package com.xm.smallprograminterface.view;

public interface StatisticalReturnView {
    void onErrorStatistical(String msg);

    void onSuccessStatistical(String msg);
}
