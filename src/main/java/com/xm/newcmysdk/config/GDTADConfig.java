/*
 * Holds the name and version strings for the GDTAD module.
 */
package com.xm.newcmysdk.config;

public class GDTADConfig {
    public static final String MODULE_NAME = "GDTAD";
    public static final String MODULE_VERSION = "1.0.9";
}
