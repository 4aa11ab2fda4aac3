/*
 * Reflection helpers that read annotated members of a data object and turn them into view content
 * or a lookup table. bindRemoteConstantData reads CardConstant fields and writes their text into
 * matching TextViews. getLogicData calls CardMethod methods and files the results by view id and
 * attribute, and the typed getAttr methods read that table back with fixed defaults. Only members
 * declared directly on the data object's class are seen, not inherited ones.
 */
package com.calbedor.videoplayer.widget.adview.cardholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CardViewUtil {
    
    /**
     * 绑定远程常量数据与界面View
     */
    public static void bindRemoteConstantData(Object data, SparseArray<View> cardViews){
        if(data == null || cardViews == null){return;}
        Class<?> dataClz = data.getClass();
        Field[] fields = dataClz.getDeclaredFields();
        // Only TextView instances, including subclasses, are written. Other view types and ids
        // absent from cardViews are skipped silently, and a null or unreadable field becomes empty
        // text.
        for(Field field : fields){
            if(field.isAnnotationPresent(CardViewHolder.CardConstant.class)){
                CardViewHolder.CardConstant cardConstant = field.getAnnotation(CardViewHolder.CardConstant.class);
                int viewId = cardConstant.value();
                View view = cardViews.get(viewId);
                if(view != null){
                    String fieldValue = getFieldStringValue(field, data);
                    if(view instanceof TextView){
                        ((TextView) view).setText(fieldValue);
                    }
                }
            }
        }
    }
    public static String getFieldStringValue(Field field, Object data){
        String result = "";
        Object resultObj = getFieldObjectValue(field, data);
        if(resultObj != null){
            // Any value is rendered with toString, e.g. an int field holding 3 yields "3".
            result = resultObj.toString();
        }
        return result;
    }
    public static Object getFieldObjectValue(Field field, Object data){
        Object result = null;
        if(field != null && data != null){
            // setAccessible lets private fields be read; read failures are printed and yield null
            // instead of propagating.
            field.setAccessible(true);
            try {
                result = field.get(data);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    
    /**
     * 获取逻辑数据
     */
    public static SparseArray<HashMap<CardAttribute, Object>> getLogicData(Object data){
        SparseArray<HashMap<CardAttribute, Object>> result = new SparseArray<HashMap<CardAttribute, Object>>();
        if(data == null){return result;}
        Class<?> dataClz = data.getClass();
        // getDeclaredMethods returns methods in no defined order, so if two methods share a viewId
        // and attrType, which result survives is not fixed.
        Method[] methods = dataClz.getDeclaredMethods();
        for(Method method : methods){
            if(method.isAnnotationPresent(CardViewHolder.CardMethod.class)){
                CardViewHolder.CardMethod cardMethod = method.getAnnotation(CardViewHolder.CardMethod.class);
                int viewId = cardMethod.viewId();
                HashMap<CardAttribute, Object> attrMap = result.get(viewId);
                if(attrMap == null){
                    attrMap = new HashMap<CardAttribute, Object>();
                    result.put(viewId, attrMap);
                }
                // The method is invoked with no arguments; a failed invocation stores null under
                // that attribute.
                attrMap.put(cardMethod.attrType(), invokeMethod(method, data));
            }
        }
        return result;
    }
    public static String getAttrStringValue(Integer viewId, CardAttribute attrSt, SparseArray<HashMap<CardAttribute, Object>> valueSource) {
        String result = "";
        Object resultObj = getAttrObjectValue(viewId, attrSt, valueSource);
        // No conversion is attempted: an Integer 7 stored where a string is asked for yields the
        // empty string.
        if(resultObj != null && resultObj instanceof String){
            result = (String) resultObj;
        }
        return result;
    }

    public static Integer getAttrIntegerValue(Integer viewId, CardAttribute attrSt, SparseArray<HashMap<CardAttribute, Object>> valueSource) {
        // Missing or non-Integer entries give -1, so a stored -1 cannot be told apart from an
        // absent value; the boolean variant likewise falls back to false.
        Integer result = -1;
        Object resultObj = getAttrObjectValue(viewId, attrSt, valueSource);
        if(resultObj != null && resultObj instanceof Integer){
            result = (Integer) resultObj;
        }
        return result;
    }

    public static boolean getAttrBooleanValue(Integer viewId, CardAttribute attrSt, SparseArray<HashMap<CardAttribute, Object>> valueSource) {
        boolean result = false;
        Object resultObj = getAttrObjectValue(viewId, attrSt, valueSource);
        if(resultObj != null && resultObj instanceof Boolean){
            result = (Boolean) resultObj;
        }
        return result;
    }

    public static Object getAttrObjectValue(Integer viewId, CardAttribute attrSt, SparseArray<HashMap<CardAttribute, Object>> valueSource) {
        Object result = null;
        // Any null argument, or a view id with no attributes, gives null; viewId is unboxed for
        // the SparseArray lookup.
        if(viewId != null && attrSt != null && valueSource != null){
            HashMap<CardAttribute, Object> attrMap = valueSource.get(viewId);
            if(attrMap != null){
                result = attrMap.get(attrSt);
            }
        }
        return result;
    }

    private static Object invokeMethod(Method method, Object invokeObj){
        Object result = null;
        if(invokeObj != null && method != null){
            try {
                // setAccessible allows private methods to be called; failures are printed and the
                // result stays null.
                method.setAccessible(true);
                result = method.invoke(invokeObj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
