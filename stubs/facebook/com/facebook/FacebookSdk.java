// Stand-in for the Facebook SDK, a sign-in service that can't be had here (see README): it signs in
// the account that FacebookSdk.setSignInAccount names, with no network and no login screen.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSdk {

    private static String applicationId;
    private static JSONObject account;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static void sdkInitialize(Context context) {
        // Only setApplicationId counts here; the SDK also reads the id from the manifest.
        if (applicationId == null) {
            throw new FacebookException("A Facebook app id must be set before the SDK starts.");
        }
    }

    /**
     * Stand-in only: the account that the next login signs in, or none (null) for a login that the
     * person cancels. Its fields carry the Graph API's names.
     */
    public static void setSignInAccount(String userId, String firstName, String lastName, String email) {
        try {
            account = userId == null ? null : new JSONObject().put("id", userId)
                    .put("first_name", firstName).put("last_name", lastName).put("email", email);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public static JSONObject getSignInAccount() {
        return account;
    }
}
