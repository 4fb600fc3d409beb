/*
 * Each public milestone method builds an event name and a map of values and passes them to log.
 * log starts AppsFlyer on the first event, using the key from the saved settings. The level,
 * checkpoint, tutorial, enter-game and role-create methods also write one role-log record through
 * roleLog, which fills only the fields that event knows and leaves the rest null. The started flag
 * makes the init and start happen once per helper instance.
 */
package com.lk.sdk.manager;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.DataService;
import com.lk.sdk.ut.LinkingPreferencesUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's milestones for AppsFlyer, started with the settings' AppsFlyer key on first use. Role,
 * level, stage and tutorial milestones also go to the SDK's role log (spot, or SLS when enabled).
 */
public class AppsFlyerHelper {
    private static AppsFlyerHelper instance;
    /**
     * Set after the first init and start; later events go straight to logEvent.
     */
    private boolean started;

    public static AppsFlyerHelper getInstance() {
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }

    private void log(String event, Map<String, Object> values) {
        Context context = LinkingSDK.getInstance().mApplication;
        if (!started) {
            SettingInfo settings = LinkingPreferencesUtil.single().getSettingInfo();
            // If settings, point_config or af is missing, the key passed to init is null.
            String key = settings == null || settings.getPoint_config() == null || settings.getPoint_config().getAf() == null
                    ? null : settings.getPoint_config().getAf().getAppsflyer_key_android();
            // init runs before start, and both finish before the first logEvent.
            AppsFlyerLib.getInstance().init(key, null, context);
            AppsFlyerLib.getInstance().start(context);
            started = true;
        }
        AppsFlyerLib.getInstance().logEvent(context, event, values);
    }

    /**
     * The arguments are read as key and value in turn, and each key must be a String: values("a",
     * 1, "b", 2) gives {a=1, b=2}. A repeated key keeps the later value, no arguments give an
     * empty map, and an odd count throws on the last key.
     */
    private static Map<String, Object> values(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * One record of the role log; create picks the RoleCreate report over RoleInfo.
     */
    private static void roleLog(boolean create, String enterGame, String serverId, String roleId, String roleName,
                                String level, String stage, String guideStep) {
        // When SLS is enabled the fields go to the SLS calls in order; otherwise they go into a
        // JSONObject under snake_case keys for spot or spotRoleCreate.
        if (LinkingPreferencesUtil.single().spotSLSEnable()) {
            if (create) {
                DataService.spotRoleCreateSLS(enterGame, serverId, roleId, roleName, level, stage, guideStep);
            } else {
                DataService.spotSLS(enterGame, serverId, roleId, roleName, level, stage, guideStep);
            }
            return;
        }
        JSONObject param = new JSONObject(values("enter_game", enterGame, "server_id", serverId, "role_id", roleId,
                "role_name", roleName, "level", level, "stage", stage, "guide_step", guideStep));
        if (create) {
            DataService.spotRoleCreate(param);
        } else {
            DataService.spot(param);
        }
    }

    public void completeRegistration(String loginType, String userId) {
        log("af_complete_registration", values("af_registration_method", loginType, "af_customer_user_id", userId));
    }

    public void login() {
        log("af_login", values());
    }

    public void purchase(String productId, String price, String billType, String orderId) {
        // The currency is always "USD", and price is passed as the revenue string without any
        // conversion.
        log("af_purchase", values("af_content_id", productId, "af_revenue", price, "af_currency", "USD",
                "af_content_type", billType, "af_order_id", orderId));
    }

    public void adView() {
        log("af_ad_view", values());
    }

    public void levelAchieved(String name, String mode, String time, int level) {
        log("af_level_achieved", values("af_level", level, "name", name, "mode", mode, "time", time));
        // The level goes in as a decimal string, so 2 becomes "2"; every other role field is null.
        roleLog(false, null, null, null, null, String.valueOf(level), null, null);
    }

    public void checkpoint(String name, String mode, String time, String success) {
        log("checkpoint", values("name", name, "mode", mode, "time", time, "af_success", success));
        // The checkpoint's name fills the stage field of the role record.
        roleLog(false, null, null, null, null, null, name, null);
    }

    public void tutorialCompletion(String contentId, String contentRank, String contentType, String currency, String price) {
        log("af_tutorial_completion", values("af_content_id", contentId, "rank", contentRank,
                "af_content_type", contentType, "af_currency", currency, "af_price", price));
        // contentId fills the guide_step field of the role record.
        roleLog(false, null, null, null, null, null, null, contentId);
    }

    public void enterGame(boolean success, String serverId, String roleId, String roleName) {
        log("enter_game", values("af_success", success, "server_id", serverId, "role_id", roleId, "role_name", roleName));
        // success is written as "1" or "0" in the enter_game field.
        roleLog(false, success ? "1" : "0", serverId, roleId, roleName, null, null, null);
    }

    public void roleCreate(boolean success, String serverId, String roleId, String roleName) {
        log("role_create", values("af_success", success, "server_id", serverId, "role_id", roleId, "role_name", roleName));
        roleLog(true, success ? "1" : "0", serverId, roleId, roleName, null, null, null);
    }

    public void share(String method) {
        log("af_share", values("af_description", method));
    }
}
