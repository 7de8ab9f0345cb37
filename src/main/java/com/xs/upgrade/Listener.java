package com.xs.upgrade;

/**
 * 描述: 升级任务包结果异步回调, 默认实现均为空
 * <br>
 * <b>支持扩展升级反馈，需要实现Listener类的回调接口</b>
 */
public class Listener {
    /**
     * 应用启动回调
     */
    public void onStart() {
    }

    /**
     * 检查到下载等待时执行
     *
     * @param id      包Id
     * @param version 版本号
     * @param size    下载大小
     * @return 默认返回 true
     */
    public boolean onDownloadStart(String id, String version, String size) {
        // Defaults to true. Every method in this class does nothing until a subclass overrides it.
        return true;
    }

    /**
     * 下载进度回调
     *
     * @param id             包Id
     * @param version        版本号
     * @param downloadedSize 已下载数据大小
     * @param progress       下载进度
     */
    public void onDownloadData(String id, String version, long downloadedSize, long progress) {
    }

    /**
     * 监听下载异常
     *
     * @param id      包Id
     * @param version 版本号
     */
    public void onDownloadError(String id, String version) {
    }

    /**
     * 下载成功后开始安装时执行
     *
     * @param id      包Id
     * @param version 版本号
     * @param path    存储路径
     * @return 默认返回 true
     */
    public boolean onInstallStart(String id, String version, String path) {
        // Defaults to true, like onDownloadStart.
        return true;
    }

    /**
     * 监听安装失败
     *
     * @param id      包Id
     * @param version 版本号
     */
    public void onInstallError(String id, String version) {
    }

    /**
     * 监听安装成功
     *
     * @param id      包Id
     * @param version 版本号
     */
    public void onInstallSuccess(String id, String version) {
    }

    /**
     * The default ignores the reason.
     */
    public void onStop(int reason){

    }
}
