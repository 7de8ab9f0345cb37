/*
 * Weighted random pick: missing or non-numeric weights count as 0, and a total of 0 keeps index.
 * For example, with weights 2,1,1 (total 4), draws 0–1 give 0, 2 gives 1, and 3 gives 2.
 */
package com.xm.cmycontrol.mode

import kotlin.random.Random

/**
 * d 按比例模式: 按各广告平台的权重随机取一个, 没有权重时保持当前广告平台
 */
class ProportionalMode : IMode {
    override fun selectAdSource(index: Int, sum: Int, isChangeAdSource: Boolean, proportionalModeParameters: List<String>): Int {
        val weights = List(sum) { proportionalModeParameters.getOrNull(it)?.toIntOrNull() ?: 0 }
        val total = weights.sum()
        if (total <= 0) return index
        var value = Random.nextInt(total)
        for (i in weights.indices) {
            value -= weights[i]
            if (value < 0) return i
        }
        return index
    }
}
