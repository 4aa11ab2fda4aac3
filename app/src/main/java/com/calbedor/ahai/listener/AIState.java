/*
 * Nine states; reordering the declarations changes each value's ordinal().
 */
package com.calbedor.ahai.listener;

/**
 * AI界面状态
 */
public enum AIState {
    GUIDE,
    SPEAKING,
    SPEAKING_PROGRESS,
    INPUTTING,
    INPUTTING_PROGRESS,
    RESPONSE_OK,
    RESPONSE_CARD,
    SCHEME,
    NO_NET
}
