/*
 * Relative endpoint paths for uploading device log files and single log lines.
 */
package com.galdavik.txflexapp.logging;

public interface BEConstants {

    String SEND_LOGFILE_API = "v1/device/logfile";

    String SEND_LOGLINE_API = "v1/device/logline";

}
