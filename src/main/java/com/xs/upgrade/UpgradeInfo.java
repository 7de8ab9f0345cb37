package com.xs.upgrade;

/**
 * 描述: 升级任务包信息
 *
 */
public class UpgradeInfo {
    public String packageId;    // 包Id
    public String packageName;  // 包名
    public String className;    // 启动 Activity, 为空时取首个启动窗口
    public String version;      // 版本号
    public String downloadUrl;  // 下载地址
    public long packageSize;    // 包大小
    public String addition;     // 附加信息
    /**
     * Results from a remote query leave packageFile, progress and state unset (null, 0, 0).
     */
    public String packageFile;  // 本地存储路径
    public long progress;       // 下载进度
    public int state;           // 0: 新任务, 1: 下载中, 2: 已下载, 3: 已安装
}
