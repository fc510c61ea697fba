// Stand-in for the Facebook SDK, a sign-in service that can't be had here (see README): it signs in
// the account that FacebookSdk.setSignInAccount names, with no network and no login screen.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for the signed-in user's fields; it answers on the main looper with the fields that
 * its "fields" parameter names, taken from the signed-in account, or an error when there is none.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Answers from the current sign-in account, whatever user the token names; the SDK
                // asks the server with the token.
                JSONObject account = FacebookSdk.getSignInAccount();
                if (accessToken == null || account == null) {
                    callback.onCompleted(null, new GraphResponse(null, "No signed-in account answers this token."));
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    for (String field : parameters.getString("fields", "id").split(",")) {
                        object.put(field.trim(), account.opt(field.trim()));
                    }
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(null, e.getMessage()));
                    return;
                }
                callback.onCompleted(object, new GraphResponse(object, null));
            }
        });
    }
}
