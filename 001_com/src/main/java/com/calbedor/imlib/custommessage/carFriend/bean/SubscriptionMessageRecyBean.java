package com.calbedor.imlib.custommessage.carFriend.bean;

public class SubscriptionMessageRecyBean {
}
