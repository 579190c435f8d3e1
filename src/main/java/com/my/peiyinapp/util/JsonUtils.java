/*
 * Converts between JSON text and Java objects through one shared Gson. Errors from malformed JSON
 * are logged and turned into a null result, so both methods can return null.
 */
package com.my.peiyinapp.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Json与Bean互转工具
 */
public class JsonUtils {
    private static final String TAG = "\u7bd9\u7aa7\u6803\u84df\u8d44";
    /**
     * Built once per process and shared by both converters below.
     */
    private static Gson gson = createGson();
    /**
     * 创建Gson
     *
     * @return Gson
     */
    public static Gson createGson(){
        // Deriving a builder from a plain Gson keeps every other default, such as leaving null
        // fields out of the output.
        Gson gson = new Gson();
        GsonBuilder gsonBuilder = gson.newBuilder();
        // Date fields are written and read only in this pattern, on a 24-hour clock.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        return gsonBuilder.create();
    }
    /**
     * Json转Bean，格式错误时返回null
     */
    public static <T> T fromJson(String Json, Class<T> beanClz){
        // Gson also returns null for a null Json string, so a null result cannot tell missing
        // input from bad input.
        T result = null;
        try {
            if(null != gson){
                // Malformed JSON yields null instead of an exception, so callers must check the
                // result.
                result = gson.fromJson(Json, beanClz);
            }
        } catch (JsonSyntaxException e){
            Log.e(TAG, "Json cast Bean Json format exception:" + e);
        }
        return result;
    }
    /**
     * Bean转Json
     *
     * @return String Json字符串
     */
    public static String toJson(Object Bean){
        String result = null;
        try {
            if(null != gson){
                // A null Bean gives the text "null", not a null result.
                result = gson.toJson(Bean);
            }
        } catch (JsonSyntaxException e){
            Log.e(TAG, "Bean cast Json format exception:" + e);
        }
        return result;
    }
}
