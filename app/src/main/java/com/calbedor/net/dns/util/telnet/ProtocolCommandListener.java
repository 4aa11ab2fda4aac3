/*
 * Listener notified when a protocol command is sent and when its reply arrives.
 */
package com.calbedor.net.dns.util.telnet;

import java.util.EventListener;

public abstract interface ProtocolCommandListener extends EventListener {
    public abstract void protocolCommandSent(ProtocolCommandEvent event);

    public abstract void protocolReplyReceived(ProtocolCommandEvent event);
}
