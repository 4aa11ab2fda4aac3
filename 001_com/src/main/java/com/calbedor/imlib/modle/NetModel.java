package com.calbedor.imlib.modle;

public class NetModel {
}
