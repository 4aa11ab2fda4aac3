package com.calbedor.imlib.core;

public class ConversationType {
}
