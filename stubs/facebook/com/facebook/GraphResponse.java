// Stand-in for the Facebook SDK, a sign-in service that can't be had here (see README): it signs in
// the account that FacebookSdk.setSignInAccount names, with no network and no login screen.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /**
     * Why the request failed, or null when it succeeded.
     */
    public String getError() {
        // The SDK's getError gives a FacebookRequestError.
        return error;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (error != null ? "error: " + error : jsonObject) + "}";
    }
}
