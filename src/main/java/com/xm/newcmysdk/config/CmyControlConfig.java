/*
 * Holds the name and version strings for the cmycontrol module.
 */
package com.xm.newcmysdk.config;

public class CmyControlConfig {
    public static final String MODULE_NAME = "cmycontrol";
    public static final String MODULE_VERSION = "1.4.9";
}
