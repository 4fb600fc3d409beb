package com.lk.common.model;

/**
 * A result handed to the game: code 0 for success, 1 for cancel and 2 for error, a message and an
 * optional payload.
 */
public class LKResult {
    private int code;
    private String message;
    private Object object;

    public LKResult(int code, String message, Object object) {
        this.code = code;
        this.message = message;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return code == 2;
    }
}
