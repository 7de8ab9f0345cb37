/*
 * Holds the name and version strings for the KSAD module.
 */
package com.xm.newcmysdk.config;

public class KSADConfig {
    public static final String MODULE_NAME = "KSAD";
    public static final String MODULE_VERSION = "1.0.8";
}
