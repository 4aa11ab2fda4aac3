package com.calbedor.advertlib.common.util;

public class AdvertDevice {
}
