/*
 * Six named image scaling modes, declared without attached behaviour.
 */
package com.calbedor.advertsdk.common.universalimageloader.core.assist;

public enum  ImageScaleType {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED,
}
