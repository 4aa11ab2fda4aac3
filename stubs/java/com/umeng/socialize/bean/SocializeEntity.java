/*
 * Stand-in for the Umeng social SDK's shared entity: the app only passes it on.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
