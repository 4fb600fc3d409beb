/*
 * The kinds of step an Auth carries, from logins to logout.
 */
package com.lk.common.enumtype;

public enum AuthType {
    Guest, Google, Facebook, Logout, ThirdAccount, ContentProvider, UserCenter, AuthCenter
}
