package oracle.cloud.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.function.BooleanSupplier;

import oracle.cloud.mobile.authorization.FacebookAuthorization;
import oracle.cloud.mobile.socialbackend.SocialMobileBackend;
import oracle.cloud.mobile.socialbackend.SocialMobileBackendManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's part: a signed-out Facebook account, an activity and the backend that the test
 * configuration (src/test/assets/mobile_backend.json) describes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SocialTestBase {

    static final int PORT = 48123;
    static final String BACKEND_ID = "5b1f7c2e-social-backend";
    static final String ANONYMOUS_KEY = "U29jaWFsQmFja2VuZDphbm9ueW1vdXM=";

    protected Activity activity;
    protected SocialMobileBackend backend;
    protected FacebookAuthorization facebook;
    /** How the last login ended: "success", "cancel" or "error". */
    protected String loginOutcome;

    /**
     * loginOutcome starts null in each test, as JUnit builds a new instance per test method.
     */
    protected final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            loginOutcome = "success";
        }

        @Override
        public void onCancel() {
            loginOutcome = "cancel";
        }

        @Override
        public void onError(FacebookException error) {
            loginOutcome = "error";
        }
    };

    @Before
    public void setUpBackend() throws Exception {
        // The stub's token and profile are static, so logging out clears an earlier test's login;
        // the account set first keeps the next login succeeding.
        FacebookSdk.setSignInAccount("1001", "Ada", "Lovelace", "ada@example.com");
        LoginManager.getInstance().logOut();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend = SocialMobileBackendManager.getManager().getDefaultMobileBackend(activity);
        facebook = (FacebookAuthorization) backend.getSocialAuthorization();
    }

    /** Logs in through the activity and waits for the email lookup that fills the current user. */
    protected void logIn() throws InterruptedException {
        facebook.setup(activity, loginCallback);
        facebook.authenticateSocial(activity);
        awaitMain(() -> facebook.getCurrentUser() != null);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 10 ms sleep make the five seconds; sleeping lets other threads post
        // their replies before the next idle.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, since the loop stops without testing after its last idle.
        assertTrue("timed out waiting on the main looper", condition.getAsBoolean());
    }
}
