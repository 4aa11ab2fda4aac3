/*
 * Installs a process-wide uncaught-exception handler the first time the singleton is created. When
 * capture is on, the handler reports and logs each crash, then passes it to the handler that was
 * installed before. getErrorMessage turns a Throwable into text with CRLF line ends. It keeps the
 * top 50 frames, then adds up to five nested causes, leaving out the trailing frames each cause
 * shares with the trace that encloses it.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;

/**
 * Catches uncaught exceptions and formats stack traces
 * of Throwables into error messages.
 */
class CrashReporter {
    /**
     * initializer.
     */
    private CrashReporter() {
        // Runs once, because the holder creates the only instance. Calling getInstance is
        // therefore what installs the handler.
        installHandler();
    }

    /**
     * Singleton holder
     */
    static class CrashReporterHolder {
        public static final CrashReporter INSTANCE = new CrashReporter();
    }

    /**
     * get the CrashReporter instance
     */
    public static CrashReporter getInstance() {
        return CrashReporterHolder.INSTANCE;
    }

    /**
     * Setup the default uncaught exception handler.
     */
    private static final void installHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }

    static class UncaughtHandler
            implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultHandler;

        UncaughtHandler() {
            // Runs inside installHandler before setDefaultUncaughtExceptionHandler replaces the
            // default, so this captures the earlier handler and the crash can be chained to it.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Reporting depends on the flag, but forwarding below does not. The crash reaches the
            // earlier handler either way.
            if (LocationState.crashCaptureEnabled) {
                EventReporter.getInstance().onError((Context) null, ex);
                Logger2.logError("UncaughtException in Thread " + thread.getName(), ex);
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * We record the stack messages only, not to record the local variables.
     */
    public final String getErrorMessage(Throwable throwable) {
        if (throwable == null) {
            return "can not catch error message!";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(throwable.toString());
        sb.append("\r\n");

        StackTraceElement[] stack = throwable.getStackTrace();
        int count;
        if (stack == null) {
            return "can not catch error message!";
        } else if (stack.length > 50) {
            count = 50;
        } else {
            count = stack.length;
        }
        for (int i = 0; i < count; i++) {
            sb.append("\t");
            sb.append(stack[i]);
            sb.append("\r\n");
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            appendCause(sb, stack, cause, 1);
        }
        return sb.toString();
    }

    /**
     * Walks both stacks from their last frames, stepping back while the frames are equal.
     * causeRIdx ends on the deepest frame unique to the cause. For example, if a 10-frame cause
     * shares its last 6 frames with the parent, causeRIdx is 3 and frames 0 to 3 print. If every
     * frame is shared, causeRIdx is -1 and only the "Caused by" line is written. The loop is
     * inclusive, so up to 51 frames can print.
     */
    private final void appendCause(StringBuilder sb,
                                   StackTraceElement[] parentStack, Throwable cause, int recur) {

        if (sb == null || parentStack == null || cause == null) {
            return;
        }

        StackTraceElement[] causeStack = cause.getStackTrace();
        if (causeStack == null) {
            return;
        }

        // skip the frames shared with the enclosing trace
        int parentRIdx = parentStack.length - 1;
        int causeRIdx = causeStack.length - 1;
        for (; parentRIdx >= 0 && causeRIdx >= 0; parentRIdx--, causeRIdx--) {
            if (!causeStack[causeRIdx].equals(parentStack[parentRIdx])) {
                break;
            }
        }
        int stacks = causeRIdx > 50 ? 50 : causeRIdx;
        sb.append("Caused by : ");
        sb.append(cause);
        sb.append("\r\n");
        for (int i = 0; i <= stacks; i++) {
            sb.append("\t");
            sb.append(causeStack[i]);
            sb.append("\r\n");
        }
        // recur starts at 1 and recurses only while it is below 5, so at most five causes appear.
        // Each level compares against its own parent cause's stack.
        if (recur < 5 && cause.getCause() != null) {
            appendCause(sb, causeStack, cause.getCause(), recur + 1);
        }
    }

}
