package com.lk.common.model;

/**
 * The float-ad document for one language, filled by Gson from its keys.
 */
public class FloatAdSettingInfo {
    private String lang;
    private String text;
    private String link;
}
