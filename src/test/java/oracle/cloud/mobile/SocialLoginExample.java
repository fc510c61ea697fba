/*
 * Drives a Facebook login end to end against a local HTTP server started by BackendStandIn, then
 * uses the signed-in backend for one custom code call, an app configuration load and a logout,
 * printing each outcome before stopping the server. Each asynchronous step reports through a
 * callback that fills the shared result slot, and await drains that slot. So the steps must run
 * one at a time in this order, each awaited before the next starts.
 */
package oracle.cloud.mobile;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.util.HashMap;

import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.authorization.SocialAuthType;
import oracle.cloud.mobile.authorization.User;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.socialbackend.SocialMobileBackend;
import oracle.cloud.mobile.socialbackend.SocialMobileBackendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * The app's part of a Facebook login against the backend stand-in; run it with
 * mvn -q test -Dtest=SocialLoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginExample {

    /**
     * One slot that each callback fills with either the exception or a printable answer; await
     * clears it, so an answer left unread would be taken for the next call's.
     */
    private final Object[] result = new Object[1];

    @Test
    public void run() throws Exception {
        // The server answers 401 unless a request carries this backend id and "Basic " plus this
        // key, and it serves this JSON as the app configuration, so the welcome read below is
        // "Hello from the backend".
        HttpServer server = BackendStandIn.start(SocialTestBase.PORT, SocialTestBase.BACKEND_ID,
                SocialTestBase.ANONYMOUS_KEY, new JSONObject().put("welcome", "Hello from the backend"));
        // The account that the next login signs in; a null user id would make the login cancel
        // instead.
        FacebookSdk.setSignInAccount("1001", "Ada", "Lovelace", "ada@example.com");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SocialMobileBackend backend = SocialMobileBackendManager.getManager().getDefaultMobileBackend(activity);
        FacebookAuthorization facebook = (FacebookAuthorization) backend.getSocialAuthorization(SocialAuthType.FACEBOOK);
        facebook.setup(activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("Login: success, token for user " + loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                System.out.println("Login: cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("Login: " + error);
            }
        });
        facebook.authenticateSocial(activity);
        // The current user appears only after work posted to the main looper runs, so this idles
        // that looper; after 500 rounds of about 10 ms it fails the assertion.
        SocialTestBase.awaitMain(() -> facebook.getCurrentUser() != null);
        User user = facebook.getCurrentUser();
        System.out.println("User: " + user.getFirstName() + " " + user.getLastName() + " <" + user.getEmail() + ">");

        HashMap<String, String> headers = new HashMap<>();
        backend.populateAuthHeaders(headers);
        System.out.println("Auth headers: " + headers);

        // The server echoes the method, path and body as JSON for any path under /mobile/custom/,
        // so a success prints the status, a space and that JSON.
        facebook.invokeCustomCodeJSONRequest((status, response, e) -> result[0] = e != null ? e : status + " " + response,
                new JSONObject().put("greeting", "hi"), "echo", RestClient.HttpMethod.POST);
        System.out.println("Custom code: " + await());

        backend.loadAppConfig((e, config) -> result[0] = e != null ? e : config.getString("welcome"));
        System.out.println("App configuration, welcome: " + await());

        facebook.logout(e -> result[0] = e == null ? "logged out" : e);
        System.out.println("Logout: " + await());
        server.stop(0);
    }

    private Object await() throws InterruptedException {
        SocialTestBase.awaitMain(() -> result[0] != null);
        Object answer = result[0];
        result[0] = null;
        return answer;
    }
}
