/*
 * Holds one ad-source selection strategy chosen by a mode code and forwards each selection request
 * to it.
 */
package com.xm.cmycontrol.mode

class ModeContext {
    private var adMode: IMode? = null

    fun selectMode(mode: String) {
        // Any unrecognised code sets the mode to null, so later selections return 0.
        adMode = when(mode) {
            "a" -> PriorityMode()
            "b" -> LoopMode()
            "c" -> RandomMode()
            "d" -> ProportionalMode()
            "e" -> UniqueMode()
            else -> null
        }
    }

    fun selectAdSource(index: Int, sum: Int, proportionalModeParameters: List<String>, isChangeAdSource: Boolean = false): Int {
        return adMode?.selectAdSource(index, sum, isChangeAdSource, proportionalModeParameters)?: 0
    }
}
