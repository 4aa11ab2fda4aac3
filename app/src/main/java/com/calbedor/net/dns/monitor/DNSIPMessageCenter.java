package com.calbedor.net.dns.monitor;

import com.calbedor.net.dns.bean.DNSIP;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells each registered observer when an IP is suspended.
 */
public class DNSIPMessageCenter implements IDNSIPSuspendedMessage {

    private final CopyOnWriteArrayList<IDNSIPSuspendedMessage> mObservers = new CopyOnWriteArrayList<IDNSIPSuspendedMessage>();

    public void registerObserver(IDNSIPSuspendedMessage observer) {
        if (observer != null) {
            mObservers.addIfAbsent(observer);
        }
    }

    @Override
    public void onSuspendedIP(DNSIP pDnsIP) {
        for (IDNSIPSuspendedMessage observer : mObservers) {
            observer.onSuspendedIP(pDnsIP);
        }
    }
}
