/*
 * Shared, mutable static slots for application-wide objects; each stays null until some caller
 * assigns it.
 */
package tinker.sample.android.util;

import android.app.Application;
import android.content.Context;

/**
 * Static holders for the application objects.
 */
public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;

    /**
     * A separate slot from application, so the two can hold different objects.
     */
    public static Application delegatedApplication = null;
}
