/*
 * Subclass of RetryPolicy that adds no members, so it behaves exactly like its parent.
 */
package com.calbedor.net;

public class DefaultRetryPolicy extends RetryPolicy {
}
