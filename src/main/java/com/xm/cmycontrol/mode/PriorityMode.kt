/*
 * Keeps index unless isChangeAdSource is true, then wraps around; for example, index 2 with sum 3
 * gives 0.
 */
package com.xm.cmycontrol.mode

/**
 * a 优先模式: 保持当前广告平台, 换平台时按顺序取下一个
 */
class PriorityMode : IMode {
    override fun selectAdSource(index: Int, sum: Int, isChangeAdSource: Boolean, proportionalModeParameters: List<String>): Int =
        if (isChangeAdSource) (index + 1) % sum else index
}
