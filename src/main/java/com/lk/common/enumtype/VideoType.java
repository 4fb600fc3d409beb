/*
 * The video networks a setting can name: none or ironsrc.
 */
package com.lk.common.enumtype;

public enum VideoType {
    none, ironsrc
}
