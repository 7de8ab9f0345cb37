/*
 * Checks which platform index ModeContext.selectAdSource returns for each mode letter when there
 * are three platforms. The fixed modes are checked against the current index and the change flag.
 * The random and weighted modes are checked over 200 draws each.
 */
package com.xm.cmycontrol.mode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ModeContextTest {

    /**
     * A new ModeContext is built for every call, so no selection state carries from one assert to
     * the next. The count is fixed at 3, so the next index after 2 wraps to 0.
     */
    private fun select(mode: String, index: Int, isChange: Boolean, weights: List<String> = emptyList()): Int =
        ModeContext().apply { selectMode(mode) }.selectAdSource(index, 3, weights, isChange)

    @Test
    fun priorityLoopUniqueAndUnknownModes() {
        // a: 保持当前, 换平台时取下一个(到末尾回到第一个)
        assertEquals(1, select("a", 1, false))
        assertEquals(2, select("a", 1, true))
        assertEquals(0, select("a", 2, true))
        // b: 每次都取下一个
        assertEquals(2, select("b", 1, false))
        assertEquals(0, select("b", 2, false))
        // e: 始终保持当前
        assertEquals(1, select("e", 1, true))
        // 未知模式: 0
        assertEquals(0, select("x", 2, true))
    }

    @Test
    fun randomAndProportionalModes() {
        // Over 200 draws from index 0, every one of the three indices is expected to appear.
        val random = (1..200).map { select("c", 0, false) }.toSet()
        assertEquals(setOf(0, 1, 2), random)
        // d: 只按权重选, 权重 0 的平台不会被选中
        val proportional = (1..200).map { select("d", 0, false, listOf("0", "3", "1")) }
        assertEquals(setOf(1, 2), proportional.toSet())
        // With weights 0, 3 and 1, index 0 must never appear, and index 1 must be drawn more often
        // than index 2.
        assertTrue(proportional.count { it == 1 } > proportional.count { it == 2 })
    }
}
