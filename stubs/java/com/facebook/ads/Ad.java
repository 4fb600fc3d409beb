/* Stand-in for Facebook Audience Network's Ad (not the real library): what every ad exposes. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
