package com.calbedor.imlib.message;

public class GroupNotificationMessage {
}
