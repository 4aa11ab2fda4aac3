/*
 * Integer error code values: one base value and a separate select-result code.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

public class ErrorCodeConstant {

    public static final int BASE_CODE = 135200;
    public static final int SQL_SELECT_ZERO = 1;

}
