/*
 * Task contract with one no-argument, no-result run method.
 */
package com.calbedor.mvp.base;

public interface IBaseTask {

    void run();
}
