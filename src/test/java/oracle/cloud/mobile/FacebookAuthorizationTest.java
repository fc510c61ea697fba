/*
 * Checks the Facebook authorization agent against the Facebook SDK as the tests configure it. The
 * tests cover logins through an activity or a fragment in read or publish mode, a cancelled login,
 * anonymous access, and the headers and token of a logged-in session. They also cover token
 * validation and refresh, logout, fetching profile fields, and calls that the agent does not
 * support. Each test works on the facebook, backend and activity fields and reads login results
 * from loginOutcome.
 */
package oracle.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.mobile.authorization.User;
import oracle.cloud.mobile.exception.ServiceProxyException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookAuthorizationTest extends SocialTestBase {

    @Test
    public void readLoginThroughAnActivityFillsTheCurrentUser() throws Exception {
        // Scopes are a comma-separated list, and the granted permissions must come back in the
        // same order.
        facebook.setScopes("public_profile,email,user_friends");
        facebook.setReadAuthenticationMode(true);
        logIn();

        assertEquals("success", loginOutcome);
        assertEquals("read", LoginManager.getInstance().getLastLoginKind());
        assertEquals(List.of("public_profile", "email", "user_friends"),
                AccessToken.getCurrentAccessToken().getPermissions());
        // The user is built from the signed-in profile: its id, first and last name, and email.
        User user = facebook.getCurrentUser();
        assertEquals("1001", user.getUserId());
        assertEquals("Ada", user.getFirstName());
        assertEquals("Lovelace", user.getLastName());
        assertEquals("ada@example.com", user.getEmail());
        assertTrue(facebook.isAuthorized());
    }

    @Test
    public void failedEmailLookupStillBuildsTheUser() throws Exception {
        facebook.setup(activity, loginCallback);
        facebook.authenticateSocial(activity);
        // The account is cleared after the login starts, so the email lookup that follows fails
        // and the user must appear with its id but no email.
        FacebookSdk.setSignInAccount(null, null, null, null);
        awaitMain(() -> facebook.getCurrentUser() != null);
        assertEquals("1001", facebook.getCurrentUser().getUserId());
        assertNull(facebook.getCurrentUser().getEmail());
    }

    @Test
    public void publishLoginThroughAFragment() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "login").commit();
        // Runs the pending add now so that the fragment is attached before it starts a login.
        host.getSupportFragmentManager().executePendingTransactions();

        facebook.setup(host, loginCallback);
        // Publish mode must make the login ask for publish permissions, as the last login kind
        // below shows.
        facebook.setPublishAuthenticationMode(true);
        facebook.authenticateSocial(fragment);
        assertEquals("success", loginOutcome);
        assertEquals("publish", LoginManager.getInstance().getLastLoginKind());
    }

    @Test
    public void loginWithoutAnAccountIsCancelled() throws Exception {
        // With no account to sign in, the SDK cancels the login and the agent stays unauthorized.
        FacebookSdk.setSignInAccount(null, null, null, null);
        facebook.setup(activity, loginCallback);
        facebook.authenticateSocial(activity);
        assertEquals("cancel", loginOutcome);
        assertFalse(facebook.isAuthorized());
    }

    @Test
    public void anonymousAccessTakesHeadersFromBasicAuthorization() {
        // Starts non-null, so the null checked below proves that the callback ran and reported
        // success.
        ServiceProxyException[] outcome = {new ServiceProxyException("not called")};
        facebook.authenticateAnonymous(activity, e -> outcome[0] = e);
        assertNull(outcome[0]);
        // Exactly two headers are expected, the pair that BasicAuthorization gives after anonymous
        // access.
        assertEquals(Map.of("Authorization", "Basic " + ANONYMOUS_KEY, "Oracle-Mobile-Backend-Id", BACKEND_ID),
                facebook.getHTTPHeaders());
        assertNull(facebook.getCurrentUser());
    }

    @Test
    public void loggedInRequestsCarryTheFacebookToken() throws Exception {
        // Before login the access token is the Basic anonymous value, and it stays so after login,
        // while the Facebook token travels in its own header.
        assertEquals("Basic " + ANONYMOUS_KEY, facebook.getAccessToken());
        logIn();
        HashMap<String, String> headers = new HashMap<>();
        backend.populateAuthHeaders(headers);
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), headers.get("Oracle-Mobile-Social-Access-Token"));
        // Compared without case, so the check accepts any casing of the provider name.
        assertTrue("facebook".equalsIgnoreCase(headers.get("Oracle-Mobile-Social-Identity-Provider")));
        assertEquals(BACKEND_ID, headers.get("Oracle-Mobile-Backend-Id"));
        assertEquals("Basic " + ANONYMOUS_KEY, facebook.getAccessToken());
    }

    @Test
    public void tokenIsValidatedAndRefreshed() throws Exception {
        // As these assertions show, true marks a token that is missing or expired: the result is
        // true before login and false after it.
        assertTrue(facebook.validateToken(false));
        logIn();
        assertFalse(facebook.validateToken(false));
        String firstToken = AccessToken.getCurrentAccessToken().getToken();
        facebook.refreshToken(null);
        assertNotEquals(firstToken, AccessToken.getCurrentAccessToken().getToken());

        AccessToken current = AccessToken.getCurrentAccessToken();
        // A copy of the current token whose expiry is time 0, long past, so validation reports it.
        AccessToken.setCurrentAccessToken(new AccessToken(current.getToken(), current.getUserId(),
                current.getPermissions(), new Date(0)));
        assertTrue(facebook.validateToken(true));
        // The async refresh must have replaced the token by the time the next line runs.
        facebook.refreshTokenAsync(null);
        assertFalse(facebook.validateToken(true));
    }

    @Test
    public void logoutEndsTheSessionAndReportsFailures() throws Exception {
        ServiceProxyException[] outcome = new ServiceProxyException[1];
        facebook.logout(e -> outcome[0] = e);
        // A logout before setup must report an exception.
        assertNotNull("a logout before setup fails", outcome[0]);

        logIn();
        facebook.logout(activity, e -> outcome[0] = e);
        assertNull(outcome[0]);
        assertFalse(facebook.isAuthorized());
        assertNull(facebook.getCurrentUser());
    }

    @Test
    public void fetchCurrentUserAnswersTheAskedFieldsOrAnError() throws Exception {
        logIn();
        JSONObject[] user = new JSONObject[1];
        GraphResponse[] response = new GraphResponse[1];
        facebook.fetchCurrentUser((object, answer) -> {
            user[0] = object;
            response[0] = answer;
        }, "first_name,email");
        awaitMain(() -> response[0] != null);
        assertEquals("Ada", user[0].getString("first_name"));
        assertEquals("ada@example.com", user[0].getString("email"));
        // Only the asked fields come back, so last_name is absent.
        assertFalse(user[0].has("last_name"));

        // After the SDK logs out there is no token, so the fetch answers a null object and a
        // response carrying an error.
        LoginManager.getInstance().logOut();
        response[0] = null;
        facebook.fetchCurrentUser((object, answer) -> {
            user[0] = object;
            response[0] = answer;
        }, "email");
        awaitMain(() -> response[0] != null);
        assertNull(user[0]);
        assertNotNull(response[0].getError());
    }

    @Test
    public void unsupportedCallsReportTheirError() {
        List<ServiceProxyException> errors = new ArrayList<>();
        facebook.authenticate(activity, "ada", "secret", errors::add);
        facebook.authenticateUsingTokenExchange(activity, "token", errors::add);
        facebook.authenticateUsingTokenExchange(activity, "token", true, errors::add);
        // This overload takes a user callback rather than a field list.
        facebook.fetchCurrentUser((e, user) -> errors.add(e));
        // Each of the four calls must report exactly one exception, and none of them may be null.
        assertEquals(4, errors.size());
        assertFalse(errors.contains(null));
        // Both SSO token exchange calls must answer false.
        assertFalse(facebook.loadSSOTokenExchange(activity));
        assertFalse(facebook.clearSSOTokenExchange(activity));
    }
}
