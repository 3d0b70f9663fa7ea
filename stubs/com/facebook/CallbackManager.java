// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the object an activity's results pass through; the stand-in LoginManager reports a login straight to the callback registered with it, so no result ever waits here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * Returns true when the result belongs to a Facebook login (request code 0xface); it carries
     * nothing more, since the stand-in has already told the login callback.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private static final int LOGIN_REQUEST_CODE = 0xface;

        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> requestCode == LOGIN_REQUEST_CODE;
        }
    }
}
