/*
 * Checks that AdParameter.build refuses empty values and keeps "1" for any source that was never
 * set. It also checks that an earlier valid value survives a later empty one and that each refusal
 * logs a warning under the CMY tag.
 */
package com.xm.cmycontrol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdParameterTest {

    @Test
    fun emptyValueRefusedAndLoggedDefaultKept() {
        val parameter = AdParameter.build {
            setCSJAdParameter("csj-1")
            setGDTAdParameter("")
            setKSAdParameter("ks-1")
            setKSAdParameter("")
        }
        assertEquals("csj-1", parameter.csjAdParameter)
        assertEquals("1", parameter.gdtAdParameter)
        assertEquals("ks-1", parameter.ksAdParameter)
        assertEquals("1", parameter.owAdParameter)
        // Under Robolectric, ShadowLog captures Log calls, so the warnings can be read back by
        // tag.
        val logs = ShadowLog.getLogsForTag("CMY").map { it.msg }
        assertTrue(logs.contains("gdt ad parameter does not conform to the format"))
        assertTrue(logs.contains("ks ad parameter does not conform to the format"))
    }
}
