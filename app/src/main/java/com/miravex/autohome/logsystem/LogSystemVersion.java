/*
 * Holds a package-visible version string fixed once in the constructor.
 */
package com.miravex.autohome.logsystem;

public class LogSystemVersion {
    final String VERSION;

    public LogSystemVersion() {
        VERSION = "1.0.0";
    }
}
