package com.xm.cmycontrol.control

/**
 * banner 广告的位置
 * @param isTop 是否在顶部, 否则在底部
 * @param isLandscape 是否横屏, 横屏时靠右显示, 否则水平居中
 * @param marginRight 横屏时距右边的距离(dp)
 */
class Position(val isTop: Boolean, val isLandscape: Boolean, val marginRight: Int)
