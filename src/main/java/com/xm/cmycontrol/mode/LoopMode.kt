/*
 * Moves to the next index regardless of isChangeAdSource; for example, index 2 with sum 3 gives 0.
 */
package com.xm.cmycontrol.mode

/**
 * b 轮询模式: 每次都按顺序取下一个广告平台
 */
class LoopMode : IMode {
    override fun selectAdSource(index: Int, sum: Int, isChangeAdSource: Boolean, proportionalModeParameters: List<String>): Int =
        (index + 1) % sum
}
