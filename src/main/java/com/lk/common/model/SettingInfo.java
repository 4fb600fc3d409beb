/*
 * Holds a configuration payload as a tree of plain beans: the outer object groups payment order
 * URLs, sharing links, SDK and authentication settings, ad settings, point settings and an app
 * update prompt. Each nested static class mirrors one JSON object and each field one key, so the
 * snake_case field names are the wire names; only the Java keyword `switch` is remapped, with
 * Gson's @SerializedName. There is no logic, validation or shared state: every getter returns the
 * stored reference and every setter overwrites it. Anything the source leaves out reads as null,
 * or false for booleans, and lists are handed out as-is, so a caller that mutates one changes the
 * model.
 */
package com.lk.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Instances are only data holders; nothing here checks that the settings are consistent with one
 * another, so callers must validate each value before use.
 */
public class SettingInfo {


    /**
     * Each nested bean field stays null when its key is absent, so callers must null-check before
     * descending; for example, getPay_config().getCreate_order_api() throws NullPointerException
     * when pay_config was missing.
     */
    private PayConfigBean pay_config;

    private ShareInfoBean share_info;

      /**
       * The field name is the key, so its unusual indentation is harmless but its spelling is not:
       * renaming it stops Gson from filling it.
       */
      private SdkConfigBean sdk_config;

    private AuthConfigBean auth_config;

    private AdConfigAndroidBean ad_config_android;

    /**
     * Kept as free-form strings; no set of allowed values is enforced here, so comparing them is
     * the caller's job.
     */
    private String pay_type;
    private String ready_type;
    /**
     * A primitive boolean, so an absent key and an explicit false both read as false and cannot be
     * told apart.
     */
    private boolean mode_debug;
    private PointConfigBean point_config;
    /**
     * Unlike its siblings this field is camelCase, so the key it is filled from is "updateGame",
     * not "update_game"; renaming it to match the other fields would leave it null.
     */
    private UpdateGame updateGame;

    public UpdateGame getUpdateGame() {
        return updateGame;
    }

    public void setUpdateGame(UpdateGame updateGame) {
        this.updateGame = updateGame;
    }

    public String getReady_type() {
        return ready_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setReady_type(String ready_type) {
        this.ready_type = ready_type;
    }

    public boolean isMode_debug() {
        return mode_debug;
    }

    public void setMode_debug(boolean mode_debug) {
        this.mode_debug = mode_debug;
    }

    public SdkConfigBean getSdk_config() {
        return sdk_config;
    }

    public void setSdk_config(SdkConfigBean sdk_config) {
        this.sdk_config = sdk_config;
    }

    public AuthConfigBean getAuth_config() {
        return auth_config;
    }

    public void setAuth_config(AuthConfigBean auth_config) {
        this.auth_config = auth_config;
    }


    public PointConfigBean getPoint_config() {
        return point_config;
    }

    public void setPoint_config(PointConfigBean point_config) {
        this.point_config = point_config;
    }

    public AdConfigAndroidBean getAd_config_android() {
        return ad_config_android;
    }

    public void setAd_config_android(AdConfigAndroidBean ad_config_android) {
        this.ad_config_android = ad_config_android;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }


    public PayConfigBean getPay_config() {
        return pay_config;
    }

    public void setPay_config(PayConfigBean pay_config) {
        this.pay_config = pay_config;
    }


    /**
     * Stores four strings as base/api pairs for creating and finishing an order; this class never
     * joins them, so how a base and an api combine into a request target is decided entirely by
     * the caller.
     */
    public static class PayConfigBean {

        private String create_order_base;
        private String create_order_api;
        private String finish_order_base;
        private String finish_order_api;

        public String getCreate_order_base() {
            return create_order_base;
        }

        public void setCreate_order_base(String create_order_base) {
            this.create_order_base = create_order_base;
        }

        public String getCreate_order_api() {
            return create_order_api;
        }

        public void setCreate_order_api(String create_order_api) {
            this.create_order_api = create_order_api;
        }

        public String getFinish_order_base() {
            return finish_order_base;
        }

        public void setFinish_order_base(String finish_order_base) {
            this.finish_order_base = finish_order_base;
        }

        public String getFinish_order_api() {
            return finish_order_api;
        }

        public void setFinish_order_api(String finish_order_api) {
            this.finish_order_api = finish_order_api;
        }

    }

    /**
     * Holds a share on/off flag, three page links, a title and a content URL, all as unvalidated
     * strings.
     */
    public static class ShareInfoBean {
        /**
         * `switch` is reserved in Java, so the field cannot carry the key's name; the annotation
         * maps the JSON key "switch" onto switchX, and without it Gson would look for "switchX"
         * and the flag would always stay false.
         */
        @SerializedName("switch")
        private boolean switchX;
        private String discord_page_link;
        private String ytb_page_link;
        private String fb_page_link;
        private String title ;
        private String content_url;

        public String getDiscord_page_link() {
            return discord_page_link;
        }

        public void setDiscord_page_link(String discord_page_link) {
            this.discord_page_link = discord_page_link;
        }

        public String getYtb_page_link() {
            return ytb_page_link;
        }

        public void setYtb_page_link(String ytb_page_link) {
            this.ytb_page_link = ytb_page_link;
        }

        public String getFb_page_link() {
            return fb_page_link;
        }

        public void setFb_page_link(String fb_page_link) {
            this.fb_page_link = fb_page_link;
        }

        public boolean isSwitchX() {
            return switchX;
        }

        public void setSwitchX(boolean switchX) {
            this.switchX = switchX;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent_url() {
            return content_url;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }
    }

    /**
     * Holds an Android-specific id and key pair; both are plain strings with no format check.
     */
    public static class SdkConfigBean {
        private String app_id_android;
        private String key_android;

        public String getApp_id_android() {
            return app_id_android;
        }

        public void setApp_id_android(String app_id_android) {
            this.app_id_android = app_id_android;
        }

        public String getKey_android() {
            return key_android;
        }

        public void setKey_android(String key_android) {
            this.key_android = key_android;
        }
    }

    /**
     * Holds authentication settings: URL and type strings, policy and agreement texts or links,
     * and a banner list. Every value is kept exactly as received.
     */
    public static class AuthConfigBean {

        private String auth_type;
        /**
         * check_time is a String even if it holds a number, so parsing it and handling a parse
         * failure happen wherever it is read.
         */
        private String check_time;
        private String base_ser_url;
        private String base_url_ip;

        private String auth_link;
        private String auth_third_type;

        private String privacypolicy;
        private String licenseagreement;
        /**
         * Null when the key is missing and empty when it is an empty array; each element is built
         * from one JSON object in the array.
         */
        private List<AccountCenterBannerBean> account_center_banner;

        /**
         * These addresses are raw strings; nothing here checks that they are well-formed or joins
         * them to base_ser_url or base_url_ip.
         */
        private String auth_third_url;
        private String auth_guest_uri;
        private String auth_fb_uri;
        private String auth_gg_uri;

        public String getAuth_type() {
            return auth_type;
        }

        public void setAuth_type(String auth_type) {
            this.auth_type = auth_type;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }

        public String getBase_ser_url() {
            return base_ser_url;
        }

        public String getBase_url_ip() {
            return base_url_ip;
        }

        public void setBase_url_ip(String base_url_ip) {
            this.base_url_ip = base_url_ip;
        }

        public void setBase_ser_url(String base_ser_url) {
            this.base_ser_url = base_ser_url;
        }

        public String getAuth_guest_uri() {
            return auth_guest_uri;
        }

        public void setAuth_guest_uri(String auth_guest_uri) {
            this.auth_guest_uri = auth_guest_uri;
        }

        public String getAuth_third_url() {
            return auth_third_url;
        }

        public void setAuth_third_url(String auth_third_url) {
            this.auth_third_url = auth_third_url;
        }

        public String getAuth_fb_uri() {
            return auth_fb_uri;
        }

        public void setAuth_fb_uri(String auth_fb_uri) {
            this.auth_fb_uri = auth_fb_uri;
        }

        public String getAuth_gg_uri() {
            return auth_gg_uri;
        }

        public void setAuth_gg_uri(String auth_gg_uri) {
            this.auth_gg_uri = auth_gg_uri;
        }

        public String getAuth_link() {
            return auth_link;
        }

        public void setAuth_link(String auth_link) {
            this.auth_link = auth_link;
        }

        public String getAuth_third_type() {
            return auth_third_type;
        }

        public void setAuth_third_type(String auth_third_type) {
            this.auth_third_type = auth_third_type;
        }


        public String getPrivacypolicy() {
            return privacypolicy;
        }

        public void setPrivacypolicy(String privacypolicy) {
            this.privacypolicy = privacypolicy;
        }

        public String getLicenseagreement() {
            return licenseagreement;
        }

        public void setLicenseagreement(String licenseagreement) {
            this.licenseagreement = licenseagreement;
        }

        public List<AccountCenterBannerBean> getAccount_center_banner() {
            return account_center_banner;
        }

        public void setAccount_center_banner(List<AccountCenterBannerBean> account_center_banner) {
            this.account_center_banner = account_center_banner;
        }

         /**
          * Nested inside AuthConfigBean, so its full name is
          * SettingInfo.AuthConfigBean.AccountCenterBannerBean; each instance pairs one image URL
          * with one Android link.
          */
         public static class AccountCenterBannerBean {

            private String img_url;
            private String link_android;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getLink_android() {
                return link_android;
            }

            public void setLink_android(String link_android) {
                this.link_android = link_android;
            }
        }
    }

    /**
     * The key "lk" fills an LkBean and "af" an AfBean; either stays null when its key is absent.
     */
    public static class PointConfigBean {

        private LkBean lk;
        private AfBean af;

        public LkBean getLk() {
            return lk;
        }

        public void setLk(LkBean lk) {
            this.lk = lk;
        }

        public AfBean getAf() {
            return af;
        }

        public void setAf(AfBean af) {
            this.af = af;
        }


        /**
         * Holds two base URIs, the sls_enable flag and two further strings, all copied verbatim
         * from the payload.
         */
        public static class LkBean {

            private String log_base_uri;
            private String sls_base_uri;
            /**
             * False when missing, so an absent key behaves the same as one set to false.
             */
            private boolean sls_enable;
            private String ak;
            private String app_release_channel;

            public boolean isSls_enable() {
                return sls_enable;
            }

            public void setSls_enable(boolean sls_enable) {
                this.sls_enable = sls_enable;
            }

            public String getSls_base_uri() {
                return sls_base_uri;
            }

            public void setSls_base_uri(String sls_base_uri) {
                this.sls_base_uri = sls_base_uri;
            }

            public String getLog_base_uri() {
                return log_base_uri;
            }

            public void setLog_base_uri(String log_base_uri) {
                this.log_base_uri = log_base_uri;
            }


            public String getAk() {
                return ak;
            }

            public void setAk(String ak) {
                this.ak = ak;
            }

            public String getApp_release_channel() {
                return app_release_channel;
            }

            public void setApp_release_channel(String app_release_channel) {
                this.app_release_channel = app_release_channel;
            }
        }

        /**
         * Holds a single Android key string, null when absent.
         */
        public static class AfBean {

            private String appsflyer_key_android;

            public String getAppsflyer_key_android() {
                return appsflyer_key_android;
            }

            public void setAppsflyer_key_android(String appsflyer_key_android) {
                this.appsflyer_key_android = appsflyer_key_android;
            }
        }

    }

    /**
     * Groups per-provider ad beans under the keys "audience" and "ironsrc", plus an autoload flag
     * and an integer list.
     */
    public static class AdConfigAndroidBean {

        /**
         * The getter is named isIsautoload because bean naming puts "is" before the field name;
         * Gson maps by field, not by accessor, so renaming the getter does not affect parsing.
         */
        private boolean isautoload;

        private AudienceBean audience;
        private IronsrcBean ironsrc;
        private List<Integer> pr;

        public boolean isIsautoload() {
            return isautoload;
        }

        public void setIsautoload(boolean isautoload) {
            this.isautoload = isautoload;
        }

        public AudienceBean getAudience() {
            return audience;
        }

        public void setAudience(AudienceBean audience) {
            this.audience = audience;
        }

        public IronsrcBean getIronsrc() {
            return ironsrc;
        }

        public void setIronsrc(IronsrcBean ironsrc) {
            this.ironsrc = ironsrc;
        }

        public List<Integer> getPr() {
            return pr;
        }

        public void setPr(List<Integer> pr) {
            this.pr = pr;
        }

        /**
         * Unit ids are lists, so several ids per ad format can be carried; a missing list is null
         * rather than empty.
         */
        public static class AudienceBean {

            private boolean istest;
            private boolean needpreloading;
            private String testdeviceid;
            private String appid;
            /**
             * Because these are List<String>, a JSON string in place of an array makes Gson throw
             * JsonSyntaxException and the whole configuration fails to parse.
             */
            private List<String> rewardvideo;
            private List<String> interstitial;
            private List<String> banner;

            public boolean isIstest() {
                return istest;
            }

            public void setIstest(boolean istest) {
                this.istest = istest;
            }

            public boolean isNeedpreloading() {
                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {
                this.needpreloading = needpreloading;
            }

            public String getTestdeviceid() {
                return testdeviceid;
            }

            public void setTestdeviceid(String testdeviceid) {
                this.testdeviceid = testdeviceid;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public List<String> getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(List<String> rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public List<String> getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(List<String> interstitial) {
                this.interstitial = interstitial;
            }

            public List<String> getBanner() {
                return banner;
            }

            public void setBanner(List<String> banner) {
                this.banner = banner;
            }
        }

        /**
         * Uses the same format key names as AudienceBean but holds each as one String; a JSON
         * array under any of these keys makes Gson throw rather than keep the first element.
         */
        public static class IronsrcBean {
            private boolean needpreloading;

            private String rewardvideo;
            private String interstitial;
            private String banner;
            private String appid;

            public boolean isNeedpreloading() {
                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {
                this.needpreloading = needpreloading;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

             public String getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(String rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public String getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(String interstitial) {
                this.interstitial = interstitial;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }
        }

        /**
         * Same shape as AudienceBean with an extra isinit flag; the list fields follow the same
         * array-only rule.
         */
        public static class AdmobBean {

            private boolean istest;
            private boolean needpreloading;
            private String testdeviceid;
            private boolean isinit;
            private String appid;


            private List<String> rewardvideo;
            private List<String> interstitial;
            private List<String> banner;

            public boolean isIsinit() {
                return isinit;
            }

            public void setIsinit(boolean isinit) {
                this.isinit = isinit;
            }

             public boolean isIstest() {
                return istest;
            }

            public void setIstest(boolean istest) {
                this.istest = istest;
            }

            public boolean isNeedpreloading() {
                return needpreloading;
            }

            public void setNeedpreloading(boolean needpreloading) {
                this.needpreloading = needpreloading;
            }

            public String getTestdeviceid() {
                return testdeviceid;
            }

            public void setTestdeviceid(String testdeviceid) {
                this.testdeviceid = testdeviceid;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }


            public List<String> getRewardvideo() {
                return rewardvideo;
            }

            public void setRewardvideo(List<String> rewardvideo) {
                this.rewardvideo = rewardvideo;
            }

            public List<String> getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(List<String> interstitial) {
                this.interstitial = interstitial;
            }

            public List<String> getBanner() {
                return banner;
            }

            public void setBanner(List<String> banner) {
                this.banner = banner;
            }
        }
    }

    /**
     * Describes an update prompt: a download URL, a version string, a message and a cancel flag.
     * apkVer is a String, so any version comparison is done by the caller.
     */
    public static class UpdateGame {

        private String apkUrl;
        private String apkVer;
        /**
         * False when the key is absent, so a payload without it reads the same as one that sets it
         * to false.
         */
        private boolean cancelFlag;
        private String updateMsg ;

        public String getUpdateMsg() {
            return updateMsg;
        }

        public void setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
        }

        public String getApkVer() {
            return apkVer;
        }

        public void setApkVer(String apkVer) {
            this.apkVer = apkVer;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public boolean isCancelFlag() {
            return cancelFlag;
        }

        public void setCancelFlag(boolean cancelFlag) {
            this.cancelFlag = cancelFlag;
        }
    }

}
