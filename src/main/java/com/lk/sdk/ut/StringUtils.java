/*
 * Each helper returns a fixed answer for null instead of throwing, and both number parsers fall
 * back to 0 on any failure.
 */
package com.lk.sdk.ut;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe string checks and conversions.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNoEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls count as equal; null and any string do not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isContains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /**
     * True for a JSON object or array.
     */
    public static boolean isJson(String s) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            // Leading whitespace only affects which parser is chosen: "[1,2]" is parsed as an
            // array, and anything else, e.g. "42", as an object, so it returns false.
            if (s.trim().startsWith("[")) {
                new JSONArray(s);
            } else {
                new JSONObject(s);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 0 for null or anything that is not a whole number.
     */
    public static int toInt(String s) {
        try {
            // trim lets " 12 " parse as 12; a null s throws NullPointerException, which the catch
            // turns into 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String s) {
        try {
            // Same as toInt but with a long range: "9999999999" gives 9999999999 here, while toInt
            // returns 0 for it.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
