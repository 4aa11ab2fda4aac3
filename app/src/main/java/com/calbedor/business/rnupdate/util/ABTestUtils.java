/*
 * Reads an A/B test value for a key by reflection: it loads a testing class by name, gets its
 * instance from the static get method, then calls getTestVersionWithVariable on that instance.
 */
package com.calbedor.business.rnupdate.util;

import java.lang.reflect.Method;

public class ABTestUtils
{
    public static String getTestVersionWithVariable(String key)
    {
        String testVersionWithVariable = "";
        try
        {
            Class abClass = Class.forName("com.calbedor.abtest.AHABTesting");
            Method method = abClass.getDeclaredMethod("get");
            method.setAccessible(true);
            Object abInstance = method.invoke(null);
            method = abClass.getMethod("getTestVersionWithVariable", String.class);
            Object result = method.invoke(abInstance, key);
            // A null or non-String result, like any exception above, leaves the empty string as
            // the return value.
            if (result instanceof String)
            {
                testVersionWithVariable = (String) result;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return testVersionWithVariable;
    }
}
