/*
 * Base class with no fields or methods, which DefaultRetryPolicy extends unchanged.
 */
package com.calbedor.net;

public class RetryPolicy {

}
