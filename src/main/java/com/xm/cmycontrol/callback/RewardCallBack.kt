package com.xm.cmycontrol.callback

/**
 * 激励视频奖励回调
 */
interface RewardCallBack {

    /**
     * 视频播放完成, 获得奖励
     */
    fun onReward()

    /**
     * 视频未播放完成就关闭, 没有获得奖励
     */
    fun onRewardFailed()
}
