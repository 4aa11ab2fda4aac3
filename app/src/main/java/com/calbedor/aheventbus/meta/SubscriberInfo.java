package com.calbedor.aheventbus.meta;

/**
 * The subscriber methods of a class, found ahead of time.
 */
public interface SubscriberInfo {
}
