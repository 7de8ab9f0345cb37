package com.xm.cmycontrol.control

/**
 * Upper bound on loop iterations in the base control.
 */
private const val MAX_LOOP = 3
