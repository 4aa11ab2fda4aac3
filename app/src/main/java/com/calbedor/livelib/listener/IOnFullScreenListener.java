/*
 * Declares a public interface with no methods, so implementing it adds no behavior.
 */
package com.calbedor.livelib.listener;

public interface IOnFullScreenListener {

}
