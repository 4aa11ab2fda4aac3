/*
 * Subclasses the Gexin SDK PushService without adding or overriding any members.
 */
package com.miravex.autohome.business.push.service;

public class GexinPushService extends com.igexin.sdk.PushService {

}
