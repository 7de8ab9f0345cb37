/*
 * Result codes handed to listeners: 0 is success, and each other value names the operation that
 * failed.
 */
package com.xs.upgrade;

public class Constant {
    public static final int SUCCESS = 0;
    public static final int ERROR_QUERY = 100;
    public static final int ERROR_DOWNLOAD = 101;
    public static final int ERROR_INSTALL = 102;
    public static final int ERROR_STARTUP = 103;
}
