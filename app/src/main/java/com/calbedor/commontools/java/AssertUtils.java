/*
 * Static assertion helpers. notNull throws NullPointerException with MESSAGE_FORMAT filled with
 * the argument name, optionally followed by a comma and a description. judge throws a
 * RuntimeException naming the class, method and line of whoever called it when the condition is
 * false.
 */
package com.calbedor.commontools.java;

public class AssertUtils
{
    private static final String MESSAGE_FORMAT = "\"%s\" 参数不能为空.";

    /**
     * Private so the class is used only through its static methods.
     */
    private AssertUtils()
    {
    }

    public static void notNull(Object object, String argName)
    {
        if (object == null)
        {
            throw new NullPointerException(
                    String.format(MESSAGE_FORMAT, argName));
        }
    }

    public static void notNull(Object object, String argName, String description)
    {
        if (object == null)
        {
            throw new NullPointerException(
                    String.format(MESSAGE_FORMAT, argName) + ", " + description);
        }
    }

    public static void judge(boolean bool){
        if(!bool){
            RuntimeException error = new RuntimeException();
            // The trace of a freshly created exception starts at the frame that built it, so index
            // 0 is judge itself and index 1 is its caller.
            StackTraceElement[] sts = error.getStackTrace();
            throw new RuntimeException("Assert error! Class:" + sts[1].getClassName() + " Method:" + sts[1].getMethodName() + " Line:" + sts[1].getLineNumber());
        }
    }

}
