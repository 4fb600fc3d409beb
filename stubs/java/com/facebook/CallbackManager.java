/* Stand-in for the Facebook SDK's CallbackManager (not the real library): routes activity results to the
 * handlers that LoginManager and ShareDialog registered for their request codes. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
