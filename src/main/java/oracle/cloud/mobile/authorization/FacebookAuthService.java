/*
 * Wraps the Facebook SDK login for one mobile backend configuration. setup must run first: it sets
 * the SDK's application id from the config, initializes the SDK, creates the CallbackManager and
 * registers the caller's login callback with the shared LoginManager. authenticateSocial starts a
 * read-permission or publish-permission login from a Fragment or Activity and remembers that host.
 * logout, isAuthorized and the two refresh methods then act on the SDK's current token and
 * profile, or on that remembered host.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileBackend;

public class FacebookAuthService {

    /**
     * Created in setup and handed out through getCallBackManager, so the hosting screen can
     * forward its activity results to the registered login callback.
     */
    private CallbackManager callbackManager;
    private AccessToken accessToken;
    private SocialConfig socialConfig;
    private MobileBackend mobileBackend;

    private LoginManager loginManager;
    /**
     * mActivity and mFragment hold the host of the last login: both are null until
     * authenticateSocial runs, and after it exactly one is non-null.
     */
    private Activity mActivity = null;
    private Fragment mFragment = null;

    private List<String> mPermissions;

    public FacebookAuthService(SocialConfig socialConfig, MobileBackend mobileBackend) {
        this.socialConfig = socialConfig;
        this.mobileBackend = mobileBackend;
        Logger.debug(TAG, "Facebook Auth Service constructor.");
    }

    /**
     * If setup has not run, loginManager is null; the resulting exception is caught and passed to
     * the callback as a ServiceProxyException instead of being thrown.
     */
    void logout(AuthorizationCallback callback) {
        try{

            loginManager.logOut();
            callback.onCompletion(null);

        }
        catch(Exception e) {
            callback.onCompletion(new ServiceProxyException(e.getMessage()));
        }
    }

    public void setup(Context context, FacebookCallback<LoginResult> facebookCallback) {
        FacebookSdk.setApplicationId(socialConfig.getAppID());
        FacebookSdk.sdkInitialize(context);

        callbackManager = CallbackManager.Factory.create();

        // Stored only to log whether the SDK already holds a token from an earlier session.
        accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null )
            Logger.debug(TAG, "Facebook access token is available");
        else
            Logger.debug(TAG, "Facebook access token is null");

        loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager,facebookCallback);

        // With no scopes configured, setup returns here after the callback is registered, so
        // mPermissions stays unset.
        if(socialConfig.getScopes() == null) {
            Logger.debug(TAG, "scopes can not be null.");
            return;
        }
        //permission used by Android to login
        mPermissions = Arrays.asList(socialConfig.getScopesArray());

    }


    /**
     * Reads the scopes again on each call, so a setScopes made after setup still applies to the
     * next login.
     */
    List<String> getPermissions() {
        return Arrays.asList(socialConfig.getScopesArray());
    }



    /**
     * Records the fragment and clears any stored activity, so refreshToken and refreshTokenAsync
     * later use this fragment as the host.
     */
    void authenticateSocial(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;

        //Obtain Facebook permissions
        //read permission only
        if( socialConfig.isLoginWithReadPermission() ){

            loginManager.logInWithReadPermissions(fragment, getPermissions());
        }
        //publish permission
        else
            loginManager.logInWithPublishPermissions(fragment,getPermissions());
    }


    void authenticateSocial(Activity activity) {

        mActivity = activity;
        mFragment = null;

        //Obtain Facebook permissions
        //read permission only
        if( socialConfig.isLoginWithReadPermission() )
            loginManager.logInWithReadPermissions(activity, getPermissions());

        //publish permission
        else
            loginManager.logInWithPublishPermissions(activity, getPermissions());
    }



    /**
     * Both the SDK's current token and its current profile are needed, so just after login, while
     * the profile is still loading, this returns false.
     */
    boolean isAuthorized() {
        return AccessToken.getCurrentAccessToken() != null &&
                Profile.getCurrentProfile() != null ;
    }

    /**
     * The SDK refresh is posted to the UI thread of the remembered activity, or of the fragment's
     * activity. If no login has run in this session, it only logs an error.
     */
    void refreshTokenAsync(RefreshTokenCallback callback){
        if (mActivity == null && mFragment == null) {
            Logger.error(TAG,
                    "Unable to refresh the token because it has not been fetched during this session");
            return;
        }

        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccessToken.refreshCurrentAccessTokenAsync();
                }
            });

        } else {
            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccessToken.refreshCurrentAccessTokenAsync();
                }
            });

        }



    }


    /**
     * Refreshes by starting the whole login flow again with the remembered host, using the current
     * scopes and permission mode.
     */
    void refreshToken(RefreshTokenCallback callback) {

        if (mActivity == null && mFragment == null) {
            Logger.error(TAG,
                    "Unable to refresh the token because it has not been fetched during this session");
            return;
        }

        if (mActivity != null) {
            authenticateSocial(mActivity);
        } else {
            authenticateSocial(mFragment);
        }
    }


    CallbackManager getCallBackManager() {
        return callbackManager;
    }
    private final String TAG = FacebookAuthService.class.getSimpleName();


}
