/*
 * Lets a mobile backend client authenticate through Facebook and builds the headers that later
 * backend calls send. The constructor builds a SocialConfig from the backend config, initializes
 * NetworkHelper and creates a FacebookAuthService, to which login, logout and refresh calls are
 * passed. After a successful login, an internal callback asks the Graph API for the user's email,
 * waits for the Facebook profile if needed, and builds the current User from both. Anonymous mode
 * switches header building and user lookup to a BasicAuthorization. Custom code calls are sent as
 * REST requests carrying these headers, and the username/password, token-exchange and SSO
 * operations only report an error.
 */
package oracle.cloud.mobile.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.logger.Logger;
import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.network.NetworkHelper;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.rest.RestRequest;
import oracle.cloud.mobile.utils.ModuleList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@code FacebookAuthorization} class is an implementation of {@code AuthorizationAgent}
 * interface. Helper class for the user login.
 */


public class FacebookAuthorization implements SocialAuthorizationAgent{

    private SocialConfig socialConfig;
    private BasicAuthorization basicAuthorization ;
    /**
     * Set to true only by authenticateAnonymous and never reset, so from then on getHTTPHeaders
     * and getCurrentUser are served by basicAuthorization.
     */
    private boolean isAnonymousAuthentication = false;
    /**
     * The caller's login callback. The internal callback receives every SDK result first and
     * forwards it here.
     */
    private FacebookCallback<LoginResult> clientCallback;
    /**
     * Built by updateUserProperties once a login's Graph and profile data arrive, and cleared by
     * logout.
     */
    private User mUser;
    private AccessToken accessToken;
    private FacebookAuthService facebookAuthService;


    private MobileBackend mobileBackend;
    public FacebookAuthorization(MobileBackend mobileBackend) {

        this.mobileBackend = mobileBackend;
        // The auth type read from the backend config is copied into the SocialConfig; it is later
        // sent as the social identity provider header.
        String authType = mobileBackend.getConfig().getAuthType();
        socialConfig = new SocialConfig(this.mobileBackend.getConfig());
        socialConfig.setAuthType(authType);

        // Network defaults come from the social config, so the URL and both timeouts follow the
        // backend configuration.
        NetworkHelper.init(socialConfig.getUrl(),  socialConfig.getConnectionTimeout(), socialConfig.getSocketTimeOut());
        facebookAuthService = new FacebookAuthService(socialConfig, this.mobileBackend);
    }



    public void authenticateAnonymous(Context context, AuthorizationCallback callback) {
        this.isAnonymousAuthentication =  true;
        basicAuthorization = new BasicAuthorization(this.mobileBackend);
        basicAuthorization.authenticateAnonymous(context,callback);
    }
    @Override
    public void setup(Context context, FacebookCallback<LoginResult> facebookCallback) {

        // The internal callback is registered with the SDK instead of the caller's, so each login
        // result passes through it. The caller's callback is stored next and must be set before
        // any login result arrives.
        facebookAuthService.setup(context,callback);
        clientCallback = facebookCallback;

    }


    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult loginResult) {
            // The Graph "me" request runs asynchronously, so the success callback below fires
            // before mUser is built, and getCurrentUser can return null or the previous user until
            // the response and profile are in.
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            Log.v("LoginActivity", response.toString());

                            // email stays null when the response object is null or has no "email"
                            // field, since getString throws JSONException for a missing key.
                            String email = null;
                            try {
                                if (object != null)
                                    email = object.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A final copy is needed so the anonymous ProfileTracker below can
                            // read the value.
                            final String email_f = email;
                            ProfileTracker profileTracker = null;


                            //Setting the profile explicitly once it becomes available.
                            if (Profile.getCurrentProfile() == null) {
                                profileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(
                                            Profile oldProfile,
                                            Profile currentProfile) {
                                        // Stops at the first profile change, so the user is built
                                        // once per tracker.
                                        stopTracking();
                                        Profile.setCurrentProfile(currentProfile);
                                        updateUserProperties(currentProfile,email_f);
                                    }
                                };
                                // no need to call startTracking() on profileTracker
                                // because it is called by its constructor, internally.
                            } else {
                                Profile currentProfile = Profile.getCurrentProfile();
                                updateUserProperties(currentProfile,email);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Only the email field is requested; the names come from the Profile and the user id
            // comes from the access token.
            parameters.putString("fields", "email");
            request.setParameters(parameters);
            request.executeAsync();

            //Sending success callback to the client
            clientCallback.onSuccess(loginResult );
        }

        @Override
        public void onCancel() {
            clientCallback.onCancel();
        }

        @Override
        public void onError(FacebookException e) {
            clientCallback.onError(e);

        }
    };

    @Override
    public void authenticateSocial(Fragment fragment) {
        facebookAuthService.authenticateSocial(fragment);
    }

    @Override
    public void authenticateSocial(Activity activity) {
        facebookAuthService.authenticateSocial(activity);
    }

    @Override
    public void setScopes(String permissions) {
        socialConfig.setScopes(permissions);
    }

    @Override
    public void setPublishAuthenticationMode(boolean loginWithPublishPermission) {
        socialConfig.setLoginWithPublishPermission(loginWithPublishPermission);
    }

    @Override
    public void setReadAuthenticationMode(boolean loginWithReadPermission) {
        socialConfig.setLoginWithReadPermission(loginWithReadPermission);
    }

    public void logout(AuthorizationCallback callback) {

        mUser = null;
        facebookAuthService.logout(callback);

    }

    public void logout(Context context, AuthorizationCallback callback) {
        logout(callback);

    }

    @Override
    public CallbackManager getCallBackManager() {

        return facebookAuthService.getCallBackManager();
    }

    public boolean isAuthorized() {
        // The constructor always sets facebookAuthService, so in practice the result comes from
        // the service: token and profile must both be present.
        return (null == facebookAuthService) ? true : facebookAuthService.isAuthorized();
    }

    @Override
    public Map<String, String> getHTTPHeaders() {


        Map<String, String> map = new HashMap<String, String>();
        //getting the access token
        accessToken = AccessToken.getCurrentAccessToken();

        // In anonymous mode all headers come from BasicAuthorization, so none of the social
        // headers below are sent.
        if(isAnonymousAuthentication) {
            return basicAuthorization.getHTTPHeaders();
        }
        // The social headers pair Basic auth with the config's anonymous token, the backend id and
        // the auth type as identity provider.
        map.put ( "Authorization" , "Basic " + socialConfig.getAnonToken() );
        map.put ( "Oracle-Mobile-Backend-Id", socialConfig.getBackendId());
        map.put ( "Oracle-Mobile-Social-Identity-Provider", socialConfig.getAuthType() );
        // Before any Facebook login, or after logout, there is no token to send.
        if(accessToken != null)
            map.put ( "Oracle-Mobile-Social-Access-Token", accessToken.getToken() );
        // Adds a tracking header whose value is derived from this class name, under the key
        // ModuleList provides.
        map.put (ModuleList.getKey(),
                ModuleList.getTrackHeaderValue (FacebookAuthorization.class.getSimpleName()));
        return map;

    }

    /**
     * Returns true when there is no current token or when it has expired, and false only for a
     * live token; autoRefresh is not read.
     */
    public boolean validateToken(boolean autoRefresh) {
        // for token validation
        accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null )
            return accessToken.isExpired();
        else
            return true;
    }

    public void refreshTokenAsync(RefreshTokenCallback callback){

      facebookAuthService.refreshTokenAsync(callback);
    }

    public void refreshToken(RefreshTokenCallback callback) {

        facebookAuthService.refreshToken(callback);
    }

    /**
     * In anonymous mode the user is copied from basicAuthorization on each call; otherwise it is
     * whatever the last login built, or null.
     */
    public User getCurrentUser() {
        if (isAnonymousAuthentication) {
            mUser = basicAuthorization.getCurrentUser();
        }
        return mUser;

    }

    public String getTokenType() {
        return "Bearer";
    }
    @Override
    public void fetchCurrentUser(GraphRequest.GraphJSONObjectCallback graphJSONObjectCallback, String params) {

        Logger.debug(TAG, "Fetching user details with the current access token");

        // The callback gets the raw Graph response. params, when given, is passed unchanged as the
        // "fields" value, for example "email,name".
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                graphJSONObjectCallback);


        // user details are requested through the fields parameter
        if (null != params) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", params);
            request.setParameters(parameters);
        }

        request.executeAsync();
    }

    public void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack genericCustomCodeClientCallBack,
                                            JSONObject data,
                                            String functionName,
                                            RestClient.HttpMethod httpMethod) {

        // Passing -1 for both timeouts makes getRestRequestObject use the configured defaults.
        RestRequest request = getRestRequestObject(functionName, data, httpMethod, -1, -1);
        request.setAsync(true, genericCustomCodeClientCallBack);
        // mClient is the client that getRestRequestObject has just created, so each call runs on
        // its own RestClient.
        mClient.executeRequest(request);
    }

    public void invokeCustomCodeJSONRequest(GenericCustomCodeClientCallBack genericCustomCodeClientCallBack,
                                            JSONObject data, String functionName,
                                            RestClient.HttpMethod httpMethod,
                                            int connectionTimeout, int socketTimeout) {

        RestRequest request = getRestRequestObject(functionName, data, httpMethod, connectionTimeout, socketTimeout);
        request.setAsync(true, genericCustomCodeClientCallBack);
        mClient.executeRequest(request);
    }

    private RestRequest getRestRequestObject(String functionName, JSONObject data, RestClient.HttpMethod httpMethod, int connectionTimeout, int socketTimeout) {
        // A new RestClient replaces the previous one on every request.
        mClient = new RestClient();
        Map<String, String> header = getHTTPHeaders();

        // Overwrites the tracking header set by getHTTPHeaders, so custom code calls are tagged
        // with the custom-code callback class name.
        header.put (ModuleList.getKey(),
                ModuleList.getTrackHeaderValue (GenericCustomCodeClientCallBack.class.getSimpleName()));

        StringBuffer uri = new StringBuffer();
        // The URI is the config URL plus "/mobile/custom/" plus functionName; for functionName
        // "orders" the result is "<url>/mobile/custom/orders".
        uri.append(socialConfig.getUrl() + "/mobile/custom/");
        uri.append(functionName);

        RestRequest request = new RestRequest( uri.toString(), httpMethod);
        request.addHeaders( header );

        // A body is attached only for methods other than GET, and only when data has at least one
        // key; an empty JSONObject sends no body.
        if(!httpMethod.name().equals(RestClient.HttpMethod.GET.name()) && data != null && data.length() > 0)
            request.setRequestBody(data.toString());

        // Defaults apply only when both values are -1. With connectionTimeout 5000 and
        // socketTimeout -1, the else branch sets 5000 and -1 as given.
        if (socketTimeout == -1 && connectionTimeout == -1) {
            request.setConnectionTimeout(socialConfig.getConnectionTimeout());
            request.setSocketTimeout(socialConfig.getSocketTimeOut());
        } else {
            request.setConnectionTimeout(connectionTimeout);
            request.setSocketTimeout(socketTimeout);
        }
        return request;
    }




    private RestClient mClient;
    private final static String TAG = FacebookAuthorization.class.getSimpleName();


/****************************************************************************************
 *Methods not supported with Facebook Authorization
 *****************************************************************************************/

    private void updateUser ( UserRegistrationCallback callback, Map<String, Object> input){}

    /**
     * Registration-style user lookup is not offered here: it logs the error and, when a callback
     * is given, completes it with a ServiceProxyException and no user.
     */
    public void fetchCurrentUser(UserRegistrationCallback userRegistrationCallback) {

        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        if( userRegistrationCallback != null)
            userRegistrationCallback.onComplete(new ServiceProxyException(errorMsg), null);
    }

    /**
     * Username/password login reports the same error through the callback, when there is one; no
     * request is made.
     */
    public void authenticate(Context context, String username, String password, AuthorizationCallback authorizationCallback) {

        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        if( authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(errorMsg));
    }

    @Override
    public void setAuthType( AuthType authType) {
        // Stores the enum's string form, which is later sent as the identity provider header.
        socialConfig.setAuthType(authType.toString());
    }


    /**
     * Changing the timeouts affects later custom code requests that use the defaults;
     * NetworkHelper was initialized once in the constructor.
     */
    public void setNetworkConnectionTimeout(int timeout) {
        socialConfig.setConnectionTimeout(timeout);
    }

    public void setNetworkSocketTimeout(int timeout) {
        socialConfig.setSocketTimeOut(timeout);
    }

    private void authenticateSSO(Activity context, boolean clearCookies, AuthorizationCallback authorizationCallback){

        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        if( authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(errorMsg));
    }

    public void authenticateUsingTokenExchange(Context context, String token, AuthorizationCallback authorizationCallback) {

        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        if( authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(errorMsg));

    }

    /**
     * Only logs and returns null; no exception object is created.
     */
    private ServiceProxyException authenticateSSO(Activity context, boolean clearCookies) {
        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        return null;
    }


    public List getTestUserPasswords() {
        return null;
    }

    public List getTestUsers() {
        return null;
    }

    /**
     * Returns the Authorization header value, not the Facebook token: with social headers it is
     * "Basic " followed by the anonymous token, and in anonymous mode it is whatever
     * BasicAuthorization supplies.
     */
    public String getAccessToken() {
        String accessToken = null;
        Map<String, String> header = getHTTPHeaders();
        if( header != null ) {
            accessToken = header.get("Authorization");
        }
        return accessToken;
    }


    public void authenticateUsingTokenExchange(Context context, String token, boolean storeToken,
                                               AuthorizationCallback authorizationCallback) {

        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        if( authorizationCallback != null)
            authorizationCallback.onCompletion(new ServiceProxyException(errorMsg));
    }

    /**
     * loadSSOTokenExchange and clearSSOTokenExchange only log the error and return false.
     */
    public boolean loadSSOTokenExchange(Context context) {
        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        return false;
    }

    public boolean clearSSOTokenExchange(Context context) {
        String errorMsg = "This method cannot be called with Facebook Authorization";
        Logger.error(TAG, errorMsg);
        return false;
    }

    /**
     * Requires a current access token, since the user id is read from it three times. The
     * properties map uses the keys firstName, lastName, userid and email, and the same values are
     * also set on the User's fields.
     */
    private void updateUserProperties(Profile facebookProfile, String email) {
        HashMap userProperties = new HashMap<>();
        userProperties.put("firstName", facebookProfile.getFirstName());
        userProperties.put("lastName", facebookProfile.getLastName());
        userProperties.put("userid", AccessToken.getCurrentAccessToken().getUserId());
        userProperties.put("email", email);


        mUser = new User(AccessToken.getCurrentAccessToken().getUserId(), userProperties);
        mUser.setFirstName(facebookProfile.getFirstName());
        mUser.setLastName(facebookProfile.getLastName());
        mUser.setUserId(AccessToken.getCurrentAccessToken().getUserId());
        mUser.setEmail(email);

        Logger.debug(TAG, "facebook email :." + email);
    }
}
