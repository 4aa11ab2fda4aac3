/*
 * Exposes a public version string fixed once in the constructor.
 */
package com.miravex.autohome.logsystem;

public class LogVersion {
    public final String Version;

    public LogVersion() {
        this.Version = "1.0.1";
    }
}
