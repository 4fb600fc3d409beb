/*
 * Lazily loads the game's settings from an XML asset the first time any getter is called, and
 * keeps them in one map for later calls. Every public getter goes through get, which triggers the
 * load through the SDK's application context and then looks the key up. Keys are the names of the
 * root element's direct children, and values are their trimmed text.
 */
package com.lk.sdk.manager;

import android.content.Context;

import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's own settings, read once from assets/LKConfig.xml, a flat list of elements:
 * gameConfig (the config URL), gameId, AK, sdkVersion, googleClientId, floatAdConfig (ends in
 * zh.json), test (true/false) and googleProducts (comma-separated Google Play product ids).
 */
public class ConfigManager {
    /**
     * Created on first getInstance call and never replaced; it holds the loaded map for the whole
     * process.
     */
    private static ConfigManager instance;
    /**
     * Stays null until the first get, then is filled once and never reloaded.
     */
    private Map<String, String> values;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private String get(String key) {
        // If mApplication is still null at this first call, load returns an empty map and that map
        // is kept, so every getter keeps returning null.
        if (values == null) {
            values = load(LinkingSDK.getInstance().mApplication);
        }
        return values.get(key);
    }

    /**
     * Never returns null. It gives an empty map when there is no context, and a partial map when
     * parsing fails partway.
     */
    private static Map<String, String> load(Context context) {
        Map<String, String> map = new HashMap<>();
        if (context == null) {
            return map;
        }
        try (InputStream in = context.getAssets().open("LKConfig.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Depth 2 means a direct child of the root, so <config><gameId>7</gameId></config>
                // stores gameId → "7". A repeated element name overwrites the earlier value.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    map.put(parser.getName(), parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            // A missing asset, malformed XML, or an element with child elements (nextText throws)
            // all end up here. The entries read before the error are kept.
            LogUtil.e("ConfigManager", "LKConfig.xml: " + e);
        }
        return map;
    }

    public String getGameConfig() {
        return get("gameConfig");
    }

    public String getGameId() {
        return get("gameId");
    }

    public String getAK() {
        return get("AK");
    }

    public String getSDKVersion() {
        return get("sdkVersion");
    }

    public String getFloatAdConfig() {
        return get("floatAdConfig");
    }

    public String getGoogleClientId() {
        return get("googleClientId");
    }

    public String getGoogleProducts() {
        return get("googleProducts");
    }

    /**
     * Case-insensitive: "TRUE" counts as true. A missing key or any other text gives false.
     */
    public boolean isTest() {
        return "true".equalsIgnoreCase(get("test"));
    }
}
