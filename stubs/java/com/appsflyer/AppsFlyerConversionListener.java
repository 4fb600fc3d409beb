/* Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (not the real library): an empty marker; the
 * stand-in never reports conversion data. */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
