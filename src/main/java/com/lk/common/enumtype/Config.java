package com.lk.common.enumtype;

/**
 * Keys of the values LinkingPreferencesUtil keeps on the device.
 */
public enum Config {
    USER_AGE, IMEI, VERSION
}
