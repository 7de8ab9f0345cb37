package com.xm.cmycontrol.mode

/**
 * 广告平台选择模式
 */
interface IMode {

    /**
     * 选择广告平台
     * @param index 当前广告平台的下标
     * @param sum 广告平台数量
     * @param isChangeAdSource 是否换一个广告平台
     * @param proportionalModeParameters 各广告平台的权重(按比例模式)
     * @return 选中的广告平台下标
     */
    fun selectAdSource(index: Int, sum: Int, isChangeAdSource: Boolean, proportionalModeParameters: List<String>): Int
}
