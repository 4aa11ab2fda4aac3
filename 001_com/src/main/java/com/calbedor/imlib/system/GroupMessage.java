package com.calbedor.imlib.system;

public class GroupMessage {
}
