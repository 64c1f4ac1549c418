package com.example.lib_utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtil {
    /**
     * One shared instance; Gson is thread-safe, so concurrent calls may reuse it.
     */
    private static Gson gson = new Gson();

    public static String toJson2(Object src) {
        return gson.toJson(src);
    }

    public static String toJson(Object src) {
        return toJson2(src);
    }

    /**
     * An item kept inside another JSON text arrives with its quotes escaped; this gives back the
     * plain object text. Text without escapes is returned unchanged.
     */
    public static String unwrap(String json) {
        return json.replace("\\\"", "\"");
    }

    /**
     * 泛型支持 Json字符串 转换成对象
     *
     * @param json     JSON格式数据集合或者实体
     * @param genClass 实体类
     * @param <T>      T
     * @return T
     */
    public static <T> T fromJson(String json, Class<T> genClass) {
        T t = null;
        try {
            // Malformed input is logged and yields null, so callers must null-check the result.
            t = gson.fromJson(json, genClass);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("parseJsonToBean", "Error " + e);
        }
        return t;
    }

    /**
     * 支持 复杂类型 List Map
     * 注意~ 类型为 new TypeToken<List<customDto>>() {}.getType() 这是类型    而具体是啥  由 json 决定
     *
     * @param json 格式数据集合或者实体
     * @param type type
     * @return List
     */
    public static List<?> fromJsonList(String json, Type type) {
        // Unlike fromJson, parse errors are thrown. The element type comes from type and is not
        // checked against the declared List type.
        return gson.fromJson(json, type);
    }

    /**
     * 将json转成格式化的json
     *
     * @param uglyJson JSON格式数据集合或者实体
     * @return json
     */
    public static String prettyPrintJson(String uglyJson) {
        // Throws on malformed input instead of returning it unchanged.
        return (new GsonBuilder()).setPrettyPrinting().create().toJson((new JsonParser()).parse(uglyJson));
    }
}
