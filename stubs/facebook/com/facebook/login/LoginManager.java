// Stand-in for the Facebook SDK, a sign-in service that can't be had here (see README): it signs in
// the account that FacebookSdk.setSignInAccount names, with no network and no login screen.
package com.facebook.login;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

/**
 * Signs in the account that FacebookSdk.setSignInAccount names with the asked permissions, or
 * cancels when none is set, and tells the registered callback at once.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private String lastLoginKind;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Ignores the manager and answers at once; the SDK answers through it from
        // onActivityResult.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Publish permissions are not refused here, unlike the SDK.
        logIn("read", permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn("read", permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn("publish", permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn("publish", permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Stand-in only: which kind of login ran last, "read" or "publish".
     */
    public String getLastLoginKind() {
        return lastLoginKind;
    }

    private void logIn(String kind, Collection<String> permissions) {
        lastLoginKind = kind;
        JSONObject account = FacebookSdk.getSignInAccount();
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.optString("id"), permissions);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(account.optString("first_name"), account.optString("last_name")));
        callback.onSuccess(new LoginResult(token));
    }
}
