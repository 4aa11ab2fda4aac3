package com.calbedor.imlib.system;

public class ConnectResponseMessage {
}
