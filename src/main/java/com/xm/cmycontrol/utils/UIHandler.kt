/*
 * Each call creates a Handler on the main Looper and posts the block, so it runs later, even when
 * called from the main thread.
 */
package com.xm.cmycontrol.utils

import android.os.Handler
import android.os.Looper

/**
 * 在主线程执行
 */
object UIHandler {

    @JvmStatic
    fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }
}
