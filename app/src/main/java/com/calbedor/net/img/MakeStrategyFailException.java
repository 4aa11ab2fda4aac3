/*
 * A checked exception with no message or cause, thrown when a strategy cannot be built.
 */
package com.calbedor.net.img;

public class MakeStrategyFailException extends Exception {

    public MakeStrategyFailException() {
        super();
    }
}
