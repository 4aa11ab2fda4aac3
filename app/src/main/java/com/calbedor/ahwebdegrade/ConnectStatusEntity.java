/*
 * Mutable pair of public flags for connect and handshake status.
 */
package com.calbedor.ahwebdegrade;

public class ConnectStatusEntity {
    public boolean connectFlag;
    public boolean handshakeFlag;

    public ConnectStatusEntity(boolean connectFlag, boolean handshakeFlag) {
        this.connectFlag = connectFlag;
        this.handshakeFlag = handshakeFlag;
    }

    /**
     * The no-argument constructor leaves both flags false, Java's boolean default.
     */
    public ConnectStatusEntity() {

    }
}
