package com.pribevel.wechatrestore.utils.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one shared Gson. The JSON names are the field names of the classes.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Malformed JSON throws JsonSyntaxException; an empty string gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;DataResponse&lt;LoginData&gt;&gt;(){}.getType().
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
