// Stand-in for the Facebook SDK, a sign-in service that can't be had here (see README): it signs in
// the account that FacebookSdk.setSignInAccount names, with no network and no login screen.
package com.facebook;

/**
 * Routes login results to the registered callbacks; the stand-in's LoginManager answers its
 * callback at once, so this holds nothing.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            // This stub has no onActivityResult, unlike the SDK's.
            return new CallbackManager() {
            };
        }
    }
}
