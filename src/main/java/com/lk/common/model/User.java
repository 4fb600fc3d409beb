/*
 * Models a signed-in account and keeps one process-wide instance in the static field current.
 * parseUser turns a JSON response into a User, putting "", false or 0 in any missing key and
 * keeping the full response text in originalJson. isAuthSuccess reads current and decides login
 * state solely from a non-empty id. The copy constructor duplicates another User but needs its
 * main string fields to be non-null.
 */
package com.lk.common.model;

import com.lk.sdk.ut.StringUtils;

import org.json.JSONObject;

public class User {

    /**
     * Starts as an empty User rather than null, so getters on it return null and isAuthSuccess
     * reports false until a User with an id is stored here.
     */
    public static User current = new User();
    private String createTime;
    private String id;
    private String thirdId;
    private String ppid;
    private String login_type;
    private boolean isNewUser;
    private String originalJson;
    private String verify;
    private long timestamp;
    private String token;
    private String age;
    private String head_icon ;
    private String nick_name ;

     /**
      * Returns true only when current is non-null and its id is non-empty according to
      * StringUtils.isEmpty; for example, a User parsed from {"id":"42"} and stored in current
      * yields true, while the initial empty User yields false.
      */
     public static boolean isAuthSuccess() {
        if(current == null || StringUtils.isEmpty(current.getId())){
            return false;
        } else {
            return true;
        }
    }

    public User(){}

    /**
     * Stores every argument as given without null checks; nick_name is the last argument although
     * it is declared last among fields too, so swapping two String arguments here would still
     * compile.
     */
    public User(String createTime, String id, String thirdId, String ppid, String login_type, boolean isNewUser,
                String originalJson, String verify, long timestamp, String token, String age, String head_icon,
                String nick_name) {
        this.createTime = createTime;
        this.id = id;
        this.thirdId = thirdId;
        this.ppid = ppid;
        this.login_type = login_type;
        this.isNewUser = isNewUser;
        this.originalJson = originalJson;
        this.verify = verify;
        this.timestamp = timestamp;
        this.nick_name = nick_name;
        this.head_icon = head_icon;
        this.token = token;
        this.age = age;
    }

    /**
     * Calling new String on createTime, id, thirdId, ppid, login_type, originalJson and verify
     * throws NullPointerException when any of them is null, so copying the initial User.current
     * before login fails; the remaining fields are copied by reference, which for Strings gives
     * the same values.
     */
    public User(User user) {
        this.createTime = new String(user.getCreateTime());
        this.id = new String(user.getId());
        this.thirdId = new String(user.getThirdId());
        this.ppid = new String(user.getPpid());
        this.login_type = new String(user.getLoginType());
        this.isNewUser = user.isNewUser;
        this.originalJson = new String(user.getOriginalJson());
        this.verify = new String(user.getVerify());
        this.timestamp = user.timestamp;
        this.token = user.token;
        this.age = user.age;
        this.head_icon = user.head_icon;
        this.nick_name = user.nick_name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

     public String getPpid() {
        return ppid;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

     public String getLoginType() {
        return login_type;
    }

    public void setLoginType(String login_type) {
        this.login_type = login_type;
    }

     public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * Writes the isNewUser field directly.
     */
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

     public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * 解析json，构造User，缺失的字段取空值，注意如果Json格式发生更改，下面的解析也应相应更改
     */
    public static User parseUser(String responseJson) throws Exception {

        // A string that is not a JSON object makes this constructor throw JSONException, which
        // leaves the method through its throws clause.
        JSONObject jsonObject = new JSONObject(responseJson);
        // has() only checks that the key exists; a present key whose value cannot be converted
        // makes the get call throw JSONException instead of falling back to the default.
        String createTime = jsonObject.has("create_time") ? jsonObject.getString("create_time") : "";
        String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
        String nick_name = jsonObject.has("nick_name") ? jsonObject.getString("nick_name") : "";
        String ppid = jsonObject.has("ppid") ? jsonObject.getString("ppid") : "";
        String loginType = jsonObject.has("login_type") ? jsonObject.getString("login_type") : "";
        // Missing is_new_user yields false, missing timestamp yields 0, and every missing string
        // yields "", never null.
        boolean isNewUser = jsonObject.has("is_new_user") ? jsonObject.getBoolean("is_new_user") : false;
        String verify = jsonObject.has("verify") ? jsonObject.getString("verify") : "";
        String thirdId = jsonObject.has("third_id") ? jsonObject.getString("third_id") : "";
        long timestamp = jsonObject.has("timestamp") ? jsonObject.getLong("timestamp") : 0;
        String token = jsonObject.has("token") ? jsonObject.getString("token") : "";
        String head_icon = jsonObject.has("head_icon") ? jsonObject.getString("head_icon") : "";
        String age = jsonObject.has("age") ? jsonObject.getString("age") : "";

        // Passes the whole response text as originalJson, so keys not extracted above are kept;
        // for {"id":"42","is_new_user":true} the result has id "42", isNewUser true, createTime
        // "", timestamp 0 and originalJson equal to the input.
        return new User(createTime, id, thirdId, ppid, loginType, isNewUser,
                new String(responseJson), verify, timestamp, token, age, head_icon, nick_name);
    }

    @Override
    public String toString() {
        // Lists every field except originalJson, so the raw response never appears in the output.
        return "User{" +
                "createTime='" + createTime + '\'' +
                ", id='" + id + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", ppid='" + ppid + '\'' +
                ", login_type='" + login_type + '\'' +
                ", isNewUser=" + isNewUser +
                ", verify='" + verify + '\'' +
                ", timestamp=" + timestamp +
                ", token='" + token + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", age='" + age + '\'' +
                '}';
    }
}
