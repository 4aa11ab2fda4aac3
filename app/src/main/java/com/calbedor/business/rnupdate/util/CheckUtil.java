package com.calbedor.business.rnupdate.util;

import java.util.Collection;
import java.util.Map;

/**
 * Empty checks: null, an empty text, collection or map.
 */
public class CheckUtil {

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }
}
