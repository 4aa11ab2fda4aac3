/*
 * Hook that is asked for an SSO ticket and answers through an SSOTicketCallback.
 */
package com.pingan.anydoor.sdk;

/**
 * 获取SSO Ticket接口
 */
public interface IGetSSOTicketListener {

    void getSSOTicketResult(SSOTicketCallback callback);

}
