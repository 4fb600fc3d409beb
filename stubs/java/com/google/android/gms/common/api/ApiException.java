/* Stand-in for Google Play services' ApiException (not the real library): a failure whose message starts with its
 * status code. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
