package com.calbedor.common.reactnative.preload.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The stack trace of a throwable as text, for error reports.
 */
public class ErrorStackUtils {

    public static String parseErrorStack(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
