package com.calbedor.statistics.pv.utils;

/**
 * The shared pool of commontools, for the PV rules' loading.
 */
public class ThreadPool extends com.calbedor.commontools.java.ThreadPool {
}
