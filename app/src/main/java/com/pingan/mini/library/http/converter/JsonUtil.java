/*
 * Converts between JSON and Java values. It builds small JSON strings for script callers and wraps
 * arbitrary values into org.json types. By reflection over declared fields it fills plain objects
 * from JSON and turns them back, and it turns JSON text into HashMap/ArrayList trees for
 * pretty-printing or re-serialising. Decoding recurses through jsonToObjectByClass and
 * parseJsonArrayByClass, optionally resolving field classes through a given ClassLoader. Encoding
 * recurses through objectToJsonObject, wrap and jsonWrap, which share the NULL sentinel. Only
 * format and fromHashMap need an instance.
 */
package com.pingan.mini.library.http.converter;

import android.text.TextUtils;

import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.log.Logger;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 用于对json进行格式化操作
public class JsonUtil {

    /**
     * Log tag for the warnings and errors written below.
     */
    public static final String TAG = "rym http json";

    /**
     * Key String Value String
     */
    public static String createJsJson(String name, String value) {
        // JSONObject.put quotes and escapes both strings. If it throws, the caller gets the fixed
        // error object instead of an exception.
        JSONObject object = new JSONObject();
        try {
            object.put(name, value);
            return object.toString();
        } catch (JSONException e) {
            return "{\"error\":\"error\"}";
        }
    }

    /**
     * Builds the object text by hand. A value whose string form parses as a JSON object or array
     * is inserted raw, and any other value is put between quotes as its toString text. Keys are
     * quoted as given. A null or empty map yields the error object, not {}. Example: a=1 and b
     * holding the text {"x":2} give {"a":"1","b":{"x":2}}, in the map's iteration order.
     */
    public static String createJsJson(Map<String, Object> objectMap) {
        if (objectMap == null || objectMap.size() == 0) {
            return "{\"error\":\"error\"}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        int length = objectMap.size();
        int index = 0;
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            Object obj = entry.getValue();
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(obj));
                sb.append("\"" + entry.getKey() + "\":");
                sb.append("" + entry.getValue());
            } catch (JSONException e) {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(obj));
                    sb.append("\"" + entry.getKey() + "\":");
                    sb.append("" + entry.getValue());
                } catch (JSONException ee) {
                    sb.append("\"" + entry.getKey() + "\":");
                    sb.append("\"" + entry.getValue() + "\"");
                }
            }
            // A comma follows every entry except the last, counted against the size read before
            // the loop.
            if (index < length - 1) {
                sb.append(",");
            }
            index++;
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Wraps one pair in a one-element array. The value is inserted raw, so it must already be JSON
     * text, and a string needs its own quotes. An empty name gives [], and an empty or null value
     * becomes "". Example: ("id","5") gives [{"id":5}].
     */
    public static String createJsStr(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return "[]";
        }
        if (TextUtils.isEmpty(value)) {
            value = "\"\"";
        }
        return "[{\"" + name + "\":" + value + "}]";
    }

    /**
     * Applies the same rule to each entry, giving one single-key object per entry in iteration
     * order. For example, a=1 and b=null give [{"a":1},{"b":""}].
     */
    public static String createJsStr(Map<String, String> objectMap) {
        if (objectMap == null || objectMap.size() == 0) {
            return "[]";
        }
        int length = objectMap.size();
        int index = 0;

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Map.Entry<String, String> entry : objectMap.entrySet()) {
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "\"\"";
            }
            sb.append("{\"" + entry.getKey() + "\":" + value + "}");
            if (index < length - 1) {
                sb.append(",");
            }
            index++;
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Turns a value into something JSONObject and JSONArray accept. Null becomes the NULL
     * sentinel, and org.json containers and the sentinel pass through. Collections and maps are
     * copied into JSON containers, Java arrays are walked with each element wrapped recursively,
     * and boxed primitives and strings are kept. Other java.* types become their toString text.
     * Anything else, or any exception, gives null, which wrap reads as a signal to serialise the
     * object by reflection.
     */
    public static Object jsonWrap(final Object value) {
        if (value == null) {
            return NULL;
        }

        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }

        // This calls the value's own equals, so in practice it matches only the sentinel itself.
        if (value.equals(NULL)) {
            return value;
        }
        try {
            if (value instanceof Collection) {
                return new JSONArray((Collection) value);
            } else if (value.getClass().isArray()) {
                final JSONArray jsonArray = new JSONArray();
                Object item;
                final int length = Array.getLength(value);
                for (int i = 0; i < length; ++i) {
                    item = Array.get(value, i);
                    jsonArray.put(JsonUtil.jsonWrap(item));
                }
                return jsonArray;
            } else if (value instanceof Map) {
                return new JSONObject((Map) value);
            } else if (value instanceof Boolean ||
                    value instanceof Byte ||
                    value instanceof Character ||
                    value instanceof Double ||
                    value instanceof Float ||
                    value instanceof Integer ||
                    value instanceof Long ||
                    value instanceof Short ||
                    value instanceof String) {
                return value;
            }

            // For example, a java.util.Date becomes its toString text here.
            if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Runs jsonToObjectByClass on the TaskExecutor's executor and calls back from whatever thread
     * that executor uses. The success flag passed is true in every case, so a failed conversion
     * shows only as a null result after the exception is logged.
     */
    public static void jsonToObjectByClassCallBack(final JsonToObjectCallBack jsonToObjectCallBack, final Object json, final Class aClass) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object o = null;
                try {
                    o = jsonToObjectByClass(json, aClass);
                } catch (Exception e) {
                    Logger.logException(e);
                    o = null;

                }
                jsonToObjectCallBack.callback(true, o);
            }
        });
    }

    /**
     * Same as the three-argument form with no ClassLoader, so nested classes are resolved with
     * Class.forName.
     */
    public static <T> T jsonToObjectByClass(Object json, Class aClass) throws Exception {
        return jsonToObjectByClass(null, json, aClass);
    }

    /**
     * json串转化成对应的实体类
     */
    public static <T> T jsonToObjectByClass(ClassLoader classLoader, Object json, Class aClass) throws Exception {
        // aClass needs an accessible no-argument constructor. Only fields declared on aClass
        // itself are visited, not inherited ones, and only when the JSON has a key of the same
        // name, so absent keys keep their constructor defaults. json must be a JSONObject or its
        // text (see getJson).
        T result = (T) aClass.newInstance();
        JSONObject jsonObject = getJson(json);

        //循环所有的Field
        String cls;
        String filedName;
        for (java.lang.reflect.Field field : aClass.getDeclaredFields()) {
            if (jsonObject.has(field.getName())) {
                // Every value is first read as text, then converted below according to the field's
                // declared type. A String field takes this text directly, so a JSON number 5
                // becomes "5".
                Object value = jsonObject.optString(field.getName());
                cls = field.getType().getSimpleName();
                filedName = field.getType().getName();

                if (!cls.equalsIgnoreCase("String")) {
                    // A collection field needs a JSON array and a parameterized declared type,
                    // because a raw type makes the cast below throw. The element class is taken
                    // from the generic argument's text: "class java.lang.Integer" minus the "class
                    // " prefix gives java.lang.Integer.
                    if (Collection.class.isAssignableFrom(field.getType())) {
                        JSONArray jsonArray = jsonObject.getJSONArray(field.getName());
                        Type fc = field.getGenericType(); // 关键的地方，如果是Collection类型，得到其Generic的类型
                        String str = ((ParameterizedType) fc).getActualTypeArguments()[0].toString(); // 如果是泛型参数的类型
                        int nameSize = "class ".length();
                        // If the type text is too short to hold a class name, decoding stops and
                        // returns the object with only the fields set so far.
                        if (str.length() <= nameSize) {
                            return result;
                        }
                        str = str.substring(nameSize);
                        // Any element type whose name contains String gets a list of each
                        // element's toString text.
                        if (str.contains("String")) {
                            ArrayList<String> singleList = new ArrayList();
                            value = singleList;
                            for (int index = 0; index < jsonArray.length(); index++) {
                                singleList.add(jsonArray.get(index).toString());
                            }
                        } else {
                            Class fieldClass;
                            if(null == classLoader){
                                 fieldClass = Class.forName(str);
                            }else{
                                 fieldClass = classLoader.loadClass(str);
                            }
                            // Boxed number and Boolean elements are parsed through their static
                            // valueOf(String). An element that fails is logged and skipped, so
                            // ["1","x",3] into a List<Integer> gives [1, 3].
                            if (fieldClass == Integer.class || fieldClass == Long.class || fieldClass == Short.class
                                    || fieldClass == Byte.class || fieldClass == Double.class || fieldClass == Float.class
                                    || fieldClass == Boolean.class) {
                                ArrayList<Object> boxedList = new ArrayList();
                                value = boxedList;
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    try {
                                        boxedList.add(fieldClass.getMethod("valueOf", String.class).invoke(null, jsonArray.get(index).toString()));
                                    } catch (Exception e) {
                                        Logger.logWarning(TAG, e.toString());
                                    }
                                }
                            } else {
                                // Elements of any other class are decoded one object per item.
                                // Items that fail are dropped, as in parseJsonArrayByClass.
                                value = parseJsonArrayByClass(classLoader, jsonObject.getJSONArray(field.getName()), fieldClass);
                            }
                        }
                    } else if (field.getType() == Boolean.class || field.getType() == boolean.class) { // get boolean
                        // Gives true only for the text "true" in any letter case; anything else is
                        // false.
                        value = Boolean.valueOf((String) value);
                    } else if (field.getType() == Byte.class || field.getType() == byte.class) { // get byte
                        try {
                            // Text that is not a valid byte, such as "300", becomes null. The
                            // double, float, int and long branches below handle bad text the same
                            // way.
                            value = Byte.valueOf((String) value);
                        } catch (Exception e) {
                            value = null;
                        }
                    } else if (field.getType() == Character.class || field.getType() == char.class) { // get char
                        // A char field needs text of exactly one character; any other length stops
                        // decoding with an IOException.
                        if (((String) value).length() != 1) {
                            throw new IOException("Expected body of length 1 for Character conversion " + "but was " + ((String) value).length());
                        }
                        value = Character.valueOf(((String) value).charAt(0));
                    } else if (field.getType() == Double.class || field.getType() == double.class) { // get double
                        try {
                            value = Double.valueOf((String) value);
                        } catch (Exception e) {
                            value = null;
                        }
                    } else if (field.getType() == Float.class || field.getType() == float.class) { // get float
                        try {
                            value = Float.valueOf((String) value);
                        } catch (Exception e) {
                            value = null;
                        }
                    } else if (field.getType() == Integer.class || field.getType() == int.class) { // get int
                        try {
                            value = Integer.valueOf((String) value);
                        } catch (Exception e) {
                            value = null;
                        }
                    } else if (field.getType() == Long.class || field.getType() == long.class) { // get long
                        try {
                            value = Long.valueOf((String) value);
                        } catch (Exception e) {
                            value = null;
                        }
                    } else if (field.getType() == Short.class || field.getType() == short.class) { // get short
                        // Here a bad number throws NumberFormatException out of the whole method
                        // instead of becoming null.
                        value = Short.valueOf((String) value);
                    } else if (field.getType().isArray()) {

                        // For array fields, int, long, short and String components are parsed from
                        // each element's text into a new array of the JSON array's length. For
                        // example, [1,2] into an int[] gives {1,2}, and a non-numeric item throws.
                        // Any other component type decodes each element as a nested object.
                        JSONArray jsonArray = jsonObject.getJSONArray(field.getName());
                        Class c = field.getType().getComponentType();
                        if (c == int.class || c == String.class || c == long.class || c == short.class) {
                            value = Array.newInstance(c, jsonArray.length());
                            for (int index = 0; index < jsonArray.length(); index++) {
                                String item = jsonArray.get(index).toString();
                                if (c == int.class) {
                                    Array.setInt(value, index, Integer.parseInt(item));
                                } else if (c == long.class) {
                                    Array.setLong(value, index, Long.parseLong(item));
                                } else if (c == short.class) {
                                    Array.setShort(value, index, Short.parseShort(item));
                                } else {
                                    Array.set(value, index, item);
                                }
                            }
                        } else {
                            value = Array.newInstance(c, jsonArray.length());
                            for (int index = 0; index < jsonArray.length(); index++) {
                                Array.set(value, index, jsonToObjectByClass(classLoader, jsonArray.get(index).toString(), c));
                            }
                        }
                    } else {
                        // Any other field type is treated as a nested object: its class is
                        // resolved by name and the text read above is parsed again as a JSON
                        // object. A field of interface or abstract type fails at newInstance.
                        Class fieldClass;
                        if(null == classLoader){
                            fieldClass = Class.forName(filedName);
                        }else{
                            fieldClass = classLoader.loadClass(filedName);
                        }
                        Object object = jsonToObjectByClass(classLoader, value, fieldClass);
                        value = object;
                    }
                }

                // Access is opened only for the write and then put back, which lets private fields
                // be set.
                boolean isAccess = field.isAccessible();
                field.setAccessible(true);
                field.set(result, value);
                field.setAccessible(isAccess);
            }
        }
        return result;
    }

    /**
     * json must be a JSONArray or a Java array, because Array.getLength throws on anything else, a
     * List included. Items of a Java array are wrapped first; items that fail to decode are left
     * out.
     */
    public static <T> List<T> jsonToListObjectByClass(Object json, Class aClass) throws JSONException {
        JSONArray jsonArray = null;
        if (json instanceof JSONArray) {
            jsonArray = (JSONArray) json;
        } else {
            jsonArray = new JSONArray();
            final int length = Array.getLength(json);
            for (int i = 0; i < length; ++i) {
                jsonArray.put(JsonUtil.jsonWrap(Array.get(json, i)));
            }
        }
        return parseJsonArrayByClass(jsonArray, aClass);
    }

    private static <T> List<T> parseJsonArrayByClass(JSONArray jsonArray, Class aClass) {
        return parseJsonArrayByClass(null,jsonArray,aClass);
    }

    /**
     * Returns an empty list for null or empty input. Any exception while decoding an item is
     * logged and that item is skipped, so the results keep input order but may be fewer.
     */
    private static <T> List<T> parseJsonArrayByClass(ClassLoader classLoader,JSONArray jsonArray, Class aClass) {
        List<T> ts = new ArrayList<>();

        if (jsonArray == null || jsonArray.length() <= 0) {
            return ts;
        }

        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            try {
                ts.add(jsonToObjectByClass(classLoader,jsonArray.get(index), aClass));
            } catch (JSONException e) {
                Logger.logWarning(TAG, e.toString());
            } catch (IllegalAccessException e) {
                Logger.logWarning(TAG, e.toString());
            } catch (InstantiationException e) {
                Logger.logWarning(TAG, e.toString());
            } catch (Exception e) {
                Logger.logWarning(TAG, e.toString());
            }
        }
        return ts;
    }

    /**
     * A String is parsed as an object. Any other value is cast, so a non-JSONObject throws
     * ClassCastException and null stays null.
     */
    public static JSONObject getJson(Object json) throws JSONException {
        JSONObject jsonObject = null;
        if (json instanceof String) {
            jsonObject = new JSONObject((String) json);
        } else {
            jsonObject = (JSONObject) json;
        }
        return jsonObject;
    }

    /**
     * 获取json
     */
    public static String objectToJsonString(Object obj) throws IllegalAccessException, JSONException {
        return objectToJsonObject(obj).toString();
    }

    /**
     * Serialises the declared fields of obj's own class by reflection, static ones included,
     * skipping fields whose value is null. Each value goes through wrap, so nested plain objects
     * and collections of them become nested JSON. A null obj gives {}.
     */
    public static JSONObject objectToJsonObject(Object obj) throws IllegalAccessException, JSONException {

        if (obj == null) {
            return new JSONObject();
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        JSONObject jsonObject = new JSONObject();
        for (Field field : fields) {
            boolean isAccess = field.isAccessible();
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value != null) {
                // wrap returns null when conversion fails, and JSONObject.put with a null value
                // removes the key, so such a field is left out.
                Object object = wrap(value);
                jsonObject.put(field.getName(), object);
                field.setAccessible(isAccess);
            }

        }
        return jsonObject;
    }

    /**
     * Works like jsonWrap with two differences. Collection items that jsonWrap returns null for
     * are serialised by reflection, and a non-java.* object itself becomes a JSON object through
     * objectToJsonObject. Any exception gives null.
     */
    private static Object wrap(Object o) {

        if (o == null) {
            return NULL;
        }

        if ((o instanceof JSONArray) || (o instanceof JSONObject)) {
            return o;
        }

        if (o.equals(NULL)) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                Collection collection = (Collection) o;
                JSONArray jsonArray = new JSONArray();
                Iterator<Object> objects = collection.iterator();
                while (objects.hasNext()) {
                    Object object = objects.next();
                    Object collectionObj = jsonWrap(object);
                    if (collectionObj == null) {
                        jsonArray.put(JsonUtil.objectToJsonObject(object));
                    } else {
                        jsonArray.put(collectionObj);
                    }
                }
                return jsonArray;
            } else if (o.getClass().isArray()) {
                final JSONArray jsonArray = new JSONArray();
                Object item;
                final int length = Array.getLength(o);
                for (int i = 0; i < length; ++i) {
                    item = Array.get(o, i);
                    jsonArray.put(JsonUtil.jsonWrap(item));
                }
                return jsonArray;
            } else if (o instanceof Map) {
                return new JSONObject((Map) o);
            } else if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            } else {
                if (o.getClass().getPackage().getName().startsWith("java.")) {
                    return o.toString();
                } else {
                    return objectToJsonObject(o);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receives the outcome of jsonToObjectByClassCallBack.
     */
    public interface JsonToObjectCallBack {
        void callback(boolean success, Object result);
    }

    /**
     * Parses JSON text into nested HashMap and ArrayList values. Top-level array text is first
     * wrapped as the value of the key "fakelist", so [1,2] comes back as {fakelist=[1, 2]}. Any
     * failure, null input included, is logged and gives an empty map.
     */
    public static HashMap<String, Object> fromJson(String jsonString) {
        try {
            if(jsonString.startsWith("[") && jsonString.endsWith("]")) {
                jsonString = "{\"fakelist\":" + jsonString + "}";
            }
            JSONObject json = new JSONObject(jsonString);
            return fromJson(json);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }

        return new HashMap();
    }

    /**
     * Keys whose value is JSON null are left out, and nested objects and arrays are converted
     * recursively. For example, {"a":null,"b":{"c":1}} gives {b={c=1}}.
     */
    private static HashMap<String, Object> fromJson(JSONObject json) throws JSONException {
        HashMap map = new HashMap();
        Iterator keys = json.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = json.opt(key);
            if (JSONObject.NULL.equals(value)) {
                value = null;
            }

            if (value != null) {
                if (value instanceof JSONObject) {
                    value = fromJson((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = fromJson((JSONArray) value);
                }

                map.put(key, value);
            }
        }

        return map;
    }

    /**
     * Unlike objects, arrays keep JSONObject.NULL entries as they are, so list positions match the
     * source.
     */
    private static ArrayList<Object> fromJson(JSONArray json) throws JSONException {
        ArrayList list = new ArrayList();
        int size = json.length();

        for (int i = 0; i < size; ++i) {
            Object value = json.opt(i);
            if (value instanceof JSONObject) {
                value = fromJson((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = fromJson((JSONArray) value);
            }

            list.add(value);
        }

        return list;
    }

    /**
     * 格式化json字符串
     */
    public String format(String jsonString) {
        // Pretty-prints by parsing into maps and lists and writing them back with one tab per
        // level. Key order follows HashMap iteration, not the input. Invalid text gives "{\n\n}",
        // because fromJson returns an empty map.
        try {
            HashMap<String, Object> map = fromJson(jsonString);
            return format("", map);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }

        return "";
    }

    /**
     * 格式化json String
     */
    private String format(String indent, HashMap<String, Object> map) {
        // Keys and string values are written between quotes as they are, and other scalars use
        // their toString text. For example, {a=1} at indent "" gives "{\n\t\"a\":1\n}".
        StringBuffer ret = new StringBuffer();
        ret.append("{\n");
        String childIndent = indent + "\t";
        int cnt = 0;
        Set<Map.Entry<String, Object>> entrys = map.entrySet();
        for (Map.Entry<String, Object> entry : entrys) {
            //添加,
            if (cnt > 0) {
                ret.append(",");
                ret.append("\n");
            }

            ret.append(childIndent);
            ret.append('"');
            ret.append(entry.getKey());
            ret.append("\":");
            Object value = entry.getValue();
            if (value instanceof HashMap) {
                ret.append(format(childIndent, (HashMap) value));
            } else if (value instanceof ArrayList) {
                ret.append(format(childIndent, (ArrayList) value));
            } else {
                if (value instanceof String) {
                    ret.append('"');
                    ret.append(value);
                    ret.append('"');
                } else {
                    ret.append(value);
                }
            }
            cnt++;
        }

        ret.append("\n");
        ret.append(indent).append('}');
        return ret.toString();
    }

    /**
     * Lists use the same layout: each item on its own line at the child indent, separated by
     * commas. An empty list gives "[\n\n]".
     */
    private String format(String indentString, ArrayList<Object> list) {
        StringBuffer jsonString = new StringBuffer();
        jsonString.append("[\n");
        String childIndent = indentString + "\t";
        int index = 0;
        Iterator i = list.iterator();

        while (i.hasNext()) {
            if (index > 0) {
                jsonString.append(",\n");
            }

            jsonString.append(childIndent);
            Object object = i.next();
            if (object instanceof HashMap) {
                jsonString.append(format(childIndent, (HashMap) object));
            } else if (object instanceof ArrayList) {
                jsonString.append(format(childIndent, (ArrayList) object));
            } else {
                if (object instanceof String) {
                    jsonString.append('"');
                    jsonString.append(object);
                    jsonString.append('"');
                } else {
                    jsonString.append(object);
                }
            }
            index++;
        }

        jsonString.append('\n');
        jsonString.append(indentString).append(']');
        return jsonString.toString();
    }

    /**
     * Works as the reverse of fromJson: rebuilds JSONObject and JSONArray trees from nested
     * HashMap and ArrayList values and returns compact text. Other values are put as they are. Any
     * failure is logged and gives an empty string.
     */
    public String fromHashMap(HashMap<String, Object> objectMap) {
        try {
            JSONObject json = getJSONObject(objectMap);
            return json.toString();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return "";
    }

    private JSONObject getJSONObject(HashMap<String, Object> objectMap) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof HashMap) {
                value = getJSONObject((HashMap) value);
            } else if (value instanceof ArrayList) {
                value = getJSONArray((ArrayList) value);
            }
            json.put(entry.getKey(), value);
        }
        return json;
    }

    private JSONArray getJSONArray(ArrayList<Object> arrayList) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object object : arrayList) {
            if (object instanceof HashMap) {
                object = getJSONObject((HashMap) object);
            } else if (object instanceof ArrayList) {
                object = getJSONArray((ArrayList) object);
            }
            array.put(object);
        }
        return array;
    }


    /**
     * Sentinel for null in jsonWrap and wrap. Its equals is true for itself and for null, and its
     * toString gives "null".
     */
    private final static Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            return o == this || o == null;
        }

        @Override
        public String toString() {
            return "null";
        }
    };
}
