/*
 * Holds the name and version strings for the cmydata module.
 */
package com.xm.newcmysdk.config;

public class cmydataConfig {
    public static final String MODULE_NAME = "cmydata";
    public static final String MODULE_VERSION = "1.0.9";
}
