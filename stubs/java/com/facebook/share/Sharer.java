/* Stand-in for the Facebook SDK's Sharer (not the real library): holds the result type of a share. */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
