package com.calbedor.net.datachecker;

/**
 * Checks the data a request received before it is parsed and cached.
 */
public interface IDataChecker {
    CheckerResult checkData(String data);
}
