// 替身: 广告推理 SDK 的下载回调接口 CallDownload。推理推荐游戏时以游戏 id 与其包名(linkUrl)回调。
package com.montgame.inference;

public interface CallDownload {
    void download(String gameId, String linkUrl);
}
