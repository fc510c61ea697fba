package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

/**
 *{@code SocialAuthorizationAgent} interface defines a set of operations that need to be supported by
 * authorization to authenticate or register the user .
 */

public interface SocialAuthorizationAgent extends AuthorizationAgent {

    // Header keys used for social identity based authorization

    /** identity provider to pass as a header */
    public static final String SOCIAL_IDENTITY_PROVIDER = "oracle-mobile-social-identity-provider";
    /** access token to pass as a header */
    public static final String SOCIAL_ACCESS_TOKEN = "oracle-mobile-social-access-token";

    /** forces a social login */
    public static final String FORCE_SOCIAL_LOGIN = "oracle-mobile-runtime-force-social-login";

    //Authenticates social user with fragment and returns success or failure callback to the caller
    public void authenticateSocial(Fragment fragment);

    //Authenticates social user with activity and returns success or failure callback to the caller
    public void authenticateSocial(Activity activity);

    //For custom scopes.
    public void setScopes(String permission);

    /**
     * Select publish permissions for the next login.
     */
    public void setPublishAuthenticationMode(boolean permission);

    /**
     * With true, the next login asks for read permissions only; otherwise publish permissions are
     * requested.
     */
    public void setReadAuthenticationMode(boolean permission);

    /**
     * Must run before any login call; the callback given here receives login success, cancel and
     * error.
     */
    public void setup(Context context, FacebookCallback<LoginResult> facebookCallback);

    /**
     * Get the CallbackManager reference.
     */
    public CallbackManager getCallBackManager();

    /**
     * Fetches the current user's details with the given fields.
     */
    public void fetchCurrentUser(GraphRequest.GraphJSONObjectCallback graphJSONCallback, String params);

}
