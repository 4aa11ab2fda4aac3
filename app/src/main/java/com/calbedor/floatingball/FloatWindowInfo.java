package com.calbedor.floatingball;

/**
 * A window kept in the float ball, under the float ball's name: uikit's FloatWindowInfo holds it.
 */
public class FloatWindowInfo extends com.calbedor.uikit.floating.FloatWindowInfo {
}
