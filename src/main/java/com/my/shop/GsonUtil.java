/*
 * Turns JSON into objects with a new Gson per call: either an ArrayList whose element class is
 * given at run time, or one instance of a class.
 */
package com.my.shop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtil {

    /**
     * Parses a JSON array into a list; a null or empty text gives an empty list.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        // getParameterized builds the type ArrayList<clazz>, so elements are parsed as clazz
        // rather than as Gson's generic maps.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static <T> T getInstanceByJson(Class<T> clazz, String json) {
        return new Gson().fromJson(json, clazz);
    }
}
