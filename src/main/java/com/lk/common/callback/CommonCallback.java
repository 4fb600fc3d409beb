package com.lk.common.callback;

/**
 * A one-method callback for dialogs and retry popups; what the event number means is up to the
 * caller (LoginDialog: 1 Facebook, 2 Guest, 3 Google; UserCenterDialog: 0 Facebook, else Google).
 */
public interface CommonCallback {
    void callback(int event);
}
