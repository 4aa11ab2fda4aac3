package com.calbedor.net.dns.util.telnet;

import java.util.EventObject;

/**
 * A command sent or a reply received by a protocol client.
 */
public class ProtocolCommandEvent extends EventObject {

    public ProtocolCommandEvent(Object source) {
        super(source);
    }
}
