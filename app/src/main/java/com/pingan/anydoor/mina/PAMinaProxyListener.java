package com.pingan.anydoor.mina;

/**
 * The host's side of the mini-program SDK: the login ticket of the host's user.
 */
public interface PAMinaProxyListener {
    String getLoginTicket();
}
