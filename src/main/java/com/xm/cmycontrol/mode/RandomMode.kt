/*
 * Picks a uniform index in 0 until sum, ignoring index; with sum 0, Random.nextInt throws.
 */
package com.xm.cmycontrol.mode

import kotlin.random.Random

/**
 * c 随机模式: 随机取一个广告平台
 */
class RandomMode : IMode {
    override fun selectAdSource(index: Int, sum: Int, isChangeAdSource: Boolean, proportionalModeParameters: List<String>): Int =
        Random.nextInt(sum)
}
