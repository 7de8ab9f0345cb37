/*
 * Holds the constants shared across the package. They cover the event kinds and types passed to
 * YMSDK.reportEvent, the keys of the map built from an upgrade's JSON addition, the upgrade-type
 * codes compared against that map's type entry, the preferences file and key for the first-launch
 * record, the game event key that triggers an ad request, and the numeric states read from
 * UpgradeInfo.state.
 */
package com.ym.sdk.rgsdk;

final class RgConstant {

    static final String TAG = "rgsdk";

    static final String EVENT_UPD_KIND = "UPD";
    static final String EVENT_UPD_TYPE_START = "start";
    static final String EVENT_UPD_TYPE_NEWEST = "newest";
    static final String EVENT_UPD_TYPE_INSTALL = "install";
    static final String EVENT_UPD_TYPE_INSTALLED = "installed";
    static final String EVENT_UPD_TYPE_CLICK = "click";
    static final String EVENT_UPD_RESULT_TRUE = "true";
    static final String EVENT_UPD_RESULT_FALSE = "false";

    static final String EVENT_WT_KIND = "WT";
    static final String EVENT_WT_TYPE_INSTALL = "install";
    static final String EVENT_WT_TYPE_INSTALLED = "installed";
    static final String EVENT_WT_TYPE_NOINSTALL = "noinstall";
    static final String EVENT_WT_TYPE_OPENED = "opened";


    static final String RG_TYPE = "type";
    static final String RG_MESSAGE = "message";

    static final String TYPE_STRONG = "1";
    static final String TYPE_WEAK = "2";
    static final String TYPE_NEW = "3";

    static final String SP_NAME = "RG_SDK";
    static final String SP_KEY = "RG_Start_Again";

    static final String RG_AD_EVENT = "HTGame";

    /**
     * Result code that callbacks treat as success. Every other code takes the failure branch.
     */
    static final int ACTION_SUCCESS = 0;

    /**
     * 新升级包状态
     */
    static final int STATUS_NEWUPGRADE = 0;
    /**
     * 新升级包正在下载中状态
     */
    static final int STATUS_DOWNLOADING = 1;
    /**
     * 新升级包已下载完成状态
     */
    static final int STATUS_DOWNLOADED = 2;
    /**
     * 新升级包已安装完成状态
     */
    static final int STATUS_INSTALLED = 3;

}
