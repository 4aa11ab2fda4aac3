package com.calbedor.commonlib.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Adds no fields or methods, so it carries exactly what an Intent carries; only its class differs.
 */
public final class TabIntent extends Intent {
    /**
     * Empty intent with no action, data, type or component.
     */
    public TabIntent() {

    }

    /**
     * Copy constructor.
     */
    public TabIntent(Intent o) {
        // Copies the fields of o into this new intent; o is read directly, so it must not be null.
        super(o);

    }

    /**
     * Create an intent with a given action.  All other fields (data, type,
     * class) are null.  Note that internally the action is always stored as
     * a string, so an equivalent Intent can always be created using a simple
     * String.  This value is not validated in any way -- it is the
     * responsibility of the caller to ensure that it is accurate.
     *
     * @param action The Intent action, such as ACTION_VIEW.
     */
    public TabIntent(String action) {
        // Forwards unchanged to Intent(String).
        super(action);
    }

    /**
     * Create an intent with a given action and for a given data url.  Note
     * that internally the action is always stored as a string, so an
     * equivalent Intent can always be created using a simple String.  This
     * value is not validated in any way -- it is the responsibility of the
     * caller to ensure that it is accurate.
     *
     * <p><em>Note: scheme and host name matching in the Android framework is
     * case-sensitive, unlike the formal RFC.  As a result,
     * you should always ensure that you write your Uri with these elements
     * using lower case letters, and normalize any Uris you receive from
     * outside of Android to ensure the scheme and host is lower case.</em></p>
     *
     * @param action The Intent action, such as ACTION_VIEW.
     * @param uri    The Intent uri,  such as "tel:xxx".
     */
    public TabIntent(String action, Uri uri) {
        // Forwards unchanged to Intent(String, Uri).
        super(action, uri);
    }

    /**
     * Create an intent for a specific component.  All other fields (action, data,
     * type) are null, though they can be modified later with explicit
     * calls.  This provides a convenient way to create an intent that is
     * intended to execute a hard-coded class name, rather than relying on the
     * system to find an appropriate class for you; see {@link #setComponent}
     * for more information on the repercussions of this.  The Context
     * will be used to resolve the class; e.g., Android will call
     * {@link #setComponent} with a new {@link ComponentName} containing an
     * explicit name instead of the package name supplied as {@code packageContext}.
     *
     * @param packageContext A Context of the application package implementing
     *                       this class.
     * @param cls            The component class that is to be used for the intent.
     */
    public TabIntent(Context packageContext, Class<?> cls) {
        // Forwards unchanged to Intent(Context, Class); the component is resolved from
        // packageContext.
        super(packageContext, cls);
    }

    /**
     * Create an intent for a specific component with a specified action and data.
     *
     * @param action         The Intent action, such as ACTION_VIEW.
     * @param uri            The Intent data URI.
     * @param packageContext A Context of the application package implementing
     *                       this class.
     * @param cls            The component class that is to be used for the intent.
     */
    public TabIntent(String action, Uri uri, Context packageContext, Class<?> cls) {
        // Forwards unchanged to Intent(String, Uri, Context, Class), setting action, data and
        // explicit component together.
        super(action, uri, packageContext, cls);
    }
}
