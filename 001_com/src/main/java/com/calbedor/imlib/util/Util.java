package com.calbedor.imlib.util;

public class Util {
}
