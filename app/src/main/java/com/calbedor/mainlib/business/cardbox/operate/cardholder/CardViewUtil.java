/*
 * Reflection helpers behind CardViewHolder's data binding. bindRemoteConstantData copies
 * CardConstant fields into the TextViews whose ids they name. getLogicData calls the CardMethod
 * methods with no arguments and groups their results by view id and attribute. The getAttr*Value
 * methods read that table back with exact type checks and fixed defaults. Failed field reads and
 * caught invocation errors become null values rather than being thrown.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CardViewUtil {

    /**
     * 将带CardConstant注解的字段值绑定到对应的TextView
     *
     * @param mRunTimeData
     * @param mChilds
     */
    public static void bindRemoteConstantData(Object mRunTimeData, SparseArray<View> mChilds) {
        if (mRunTimeData == null || mChilds == null) {
            return;
        }
        Class cal = mRunTimeData.getClass();
        // getDeclaredFields sees only fields declared on the data object's own class, not
        // inherited ones.
        Field[] fids = cal.getDeclaredFields();
        for (Field field : fids) {
            if (field.isAnnotationPresent(CardViewHolder.CardConstant.class)) {
                CardViewHolder.CardConstant constantAnnotation = field.getAnnotation(CardViewHolder.CardConstant.class);
                View view = mChilds.get(constantAnnotation.value());
                // Ids with no cached view, and views that are not TextViews, are skipped silently.
                // A null field value becomes empty text.
                if (view != null) {
                    String value = getFieldStringValue(field, mRunTimeData);
                    if (view instanceof TextView) {
                        TextView mTextView = (TextView) view;
                        mTextView.setText(value);
                    }
                }
            }
        }
    }

    public static String getFieldStringValue(Field field, Object object) {
        Object value = getFieldObjectValue(field, object);
        // null becomes "" and other values use toString, so an int field holding 5 shows as "5".
        String strValue = "";
        if (value != null) {
            strValue = value.toString();
        }
        return strValue;
    }

    public static Object getFieldObjectValue(Field field, Object object) {
        Object value = null;
        if (field != null && object != null) {
            // Lets private fields be read; an access or argument failure is printed and yields
            // null.
            field.setAccessible(true);
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static SparseArray<HashMap<CardAttribute, Object>> getLogicData(Object data) {
        SparseArray<HashMap<CardAttribute, Object>> sparseArray = new SparseArray<>();
        if (data == null) {
            return sparseArray;
        }
        Class cal = data.getClass();
        // Only methods declared on this class are scanned, in no guaranteed order. Two methods
        // with the same viewId and attrType leave whichever ran last.
        Method[] methods = cal.getDeclaredMethods();
        HashMap<CardAttribute, Object> map = null;
        for (Method method : methods) {
            if (method.isAnnotationPresent(CardViewHolder.CardMethod.class)) {
                CardViewHolder.CardMethod methodAnnotation = method.getAnnotation(CardViewHolder.CardMethod.class);
                int viewId = methodAnnotation.viewId();
                // Methods sharing a viewId share one map. For example, methods tagged (viewId X,
                // attribute A) and (viewId X, attribute B) produce X -> {A, B}.
                map = sparseArray.get(viewId);
                if (map == null) {
                    map = new HashMap<>();
                    sparseArray.put(viewId, map);
                }
                // A failed call stores null under the attribute, which the typed getters then turn
                // into their defaults.
                Object value = invokeMethod(method, data);
                map.put(methodAnnotation.attrType(), value);
            }
        }
        return sparseArray;
    }

    public static String getAttrStringValue(Integer id, CardAttribute cardAttribute, SparseArray<HashMap<CardAttribute, Object>> mValues) {
        Object value = getAttrObjectValue(id, cardAttribute, mValues);
        String strValue = "";
        // The stored type must match exactly: a stored Integer 5 read through this method gives
        // "".
        if (value != null && value instanceof String) {
            strValue = (String) value;
        }
        return strValue;
    }

    public static Integer getAttrIntegerValue(Integer id, CardAttribute cardAttribute, SparseArray<HashMap<CardAttribute, Object>> mValues) {
        // Likewise a stored String "5" read here gives -1, not 5.
        Integer value = -1;
        Object attrValue = getAttrObjectValue(id, cardAttribute, mValues);
        if (attrValue != null && attrValue instanceof Integer) {
            value = (Integer) attrValue;
        }
        return value;
    }

    public static boolean getAttrBooleanValue(Integer id, CardAttribute cardAttribute, SparseArray<HashMap<CardAttribute, Object>> mValues) {
        boolean isTrue = false;
        Object value = getAttrObjectValue(id, cardAttribute, mValues);
        if (value != null && value instanceof Boolean) {
            isTrue = (boolean) value;
        }
        return isTrue;
    }

    public static Object getAttrObjectValue(Integer id, CardAttribute cardAttribute, SparseArray<HashMap<CardAttribute, Object>> mValues) {
        HashMap<CardAttribute, Object> map = null;
        Object object = null;
        // A null argument, or a view id with no map, yields null.
        if (id != null && cardAttribute != null && mValues != null) {
            map = mValues.get(id);
            if (map != null) {
                object = map.get(cardAttribute);
            }
        }
        return object;
    }

    private static Object invokeMethod(Method method, Object object) {
        if (object != null && method != null) {
            try {
                method.setAccessible(true);
                // Called with no arguments. IllegalAccessException and InvocationTargetException
                // are printed and turn into null.
                return method.invoke(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
