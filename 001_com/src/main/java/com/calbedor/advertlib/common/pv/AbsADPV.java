package com.calbedor.advertlib.common.pv;

public class AbsADPV {
}
