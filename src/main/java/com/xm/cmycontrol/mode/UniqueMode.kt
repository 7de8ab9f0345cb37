/*
 * Returns index unchanged, so the current source is kept every time.
 */
package com.xm.cmycontrol.mode

/**
 * e 唯一模式: 始终保持当前广告平台
 */
class UniqueMode : IMode {
    override fun selectAdSource(index: Int, sum: Int, isChangeAdSource: Boolean, proportionalModeParameters: List<String>): Int =
        index
}
