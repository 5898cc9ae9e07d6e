// Stand-in for the Facebook SDK's CallbackManager. No Facebook screen is ever started, so no
// activity result is ever the SDK's: the sign-in stand-in answers its callback by itself.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
