// Stand-in for the Facebook SDK, a sign-in service that can't be had here (see README): it signs in
// the account that FacebookSdk.setSignInAccount names, with no network and no login screen.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class AccessToken {

    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final List<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = new ArrayList<>(permissions);
        this.expires = expires;
    }

    /**
     * A token for the given user and permissions that lasts sixty days from now.
     */
    public AccessToken(String token, String userId, Collection<String> permissions) {
        this(token, userId, permissions, new Date(System.currentTimeMillis() + LIFETIME_MILLIS));
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * This stub renews at once with a fresh sixty-day life; the SDK refreshes asynchronously over
     * the network.
     */
    public static void refreshCurrentAccessTokenAsync() {
        if (currentAccessToken != null) {
            currentAccessToken = new AccessToken(currentAccessToken.token, currentAccessToken.userId,
                    currentAccessToken.permissions);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return !expires.after(new Date());
    }
}
