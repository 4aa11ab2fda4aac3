package com.pingan.anydoor.library.http.converter;

import com.pingan.mini.library.http.converter.JsonUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrofit converter of JSON answers: a JSONObject or JSONArray as such, and any other class
 * through JsonUtil's field mapping. Bodies of JSONObject or JSONArray are sent as JSON.
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class) || type == String.class || type == ResponseBody.class) {
            return null;
        }
        final Class<?> clazz = (Class<?>) type;
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String text = value.string();
                try {
                    if (clazz == JSONObject.class) {
                        return new JSONObject(text);
                    }
                    if (clazz == JSONArray.class) {
                        return new JSONArray(text);
                    }
                    return JsonUtil.jsonToObjectByClass(text, clazz);
                } catch (Exception e) {
                    throw new IOException(e.toString());
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != JSONObject.class && type != JSONArray.class) {
            return null;
        }
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(JSON, value.toString());
            }
        };
    }
}
