package com.lk.common.model;

import com.lk.common.enumtype.AuthType;

/**
 * One login or link step: whether its result goes to the game (callback), whether it links a
 * third-party account to the current one (linkAction), the credentials it carries and its type.
 */
public class Auth {
    private boolean callback;
    private boolean linkAction;
    private String username;
    private String token;
    private String thirdUserId;
    private String thirdAccessToken;
    private AuthType authType;

    public Auth(boolean callback, boolean linkAction, String username, String token,
                String thirdUserId, String thirdAccessToken, AuthType authType) {
        this.callback = callback;
        this.linkAction = linkAction;
        this.username = username;
        this.token = token;
        this.thirdUserId = thirdUserId;
        this.thirdAccessToken = thirdAccessToken;
        this.authType = authType;
    }

    public boolean isCallback() {
        return callback;
    }

    public Auth setCallback(boolean callback) {
        this.callback = callback;
        return this;
    }

    public boolean isLinkAction() {
        return linkAction;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public Auth setAuthType(AuthType authType) {
        this.authType = authType;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getThirdAccessToken() {
        return thirdAccessToken;
    }
}
