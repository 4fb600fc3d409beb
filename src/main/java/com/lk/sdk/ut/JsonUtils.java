package com.lk.sdk.ut;

import com.lk.sdk.manager.ConfigManager;

import org.json.JSONObject;

import java.security.MessageDigest;

public class JsonUtils {

    /**
     * Returns a copy of the body with "sign" added as its last key: the MD5 (lowercase hex) of the
     * copy's text followed by the game's access key. The server recomputes it from the text it got.
     */
    public static JSONObject getSignJson(JSONObject json) {
        try {
            JSONObject signed = new JSONObject(json.toString());
            signed.put("sign", md5(signed.toString() + ConfigManager.getInstance().getAK()));
            return signed;
        } catch (Exception e) {
            LogUtil.e("JsonUtils", e.toString());
            return json;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
