package com.calbedor.imlib.system;

public class GroupJoinMessage {
}
