package oracle.cloud.mobile.authorization;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.mobilebackend.MobileBackend;

/**
 * Authorizes requests with the backend's anonymous key once the app has asked for anonymous
 * access; before that its headers name only the backend.
 */
public class BasicAuthorization implements AuthorizationAgent {

    private final MobileBackend mobileBackend;
    /**
     * Stays false until authenticateAnonymous runs; nothing in this class sets it back.
     */
    private boolean isAnonymousAuthentication = false;

    public BasicAuthorization(MobileBackend mobileBackend) {
        this.mobileBackend = mobileBackend;
    }

    public void authenticateAnonymous(Context context, AuthorizationCallback callback) {
        // The flag is set before the callback runs, so headers taken inside the callback already
        // carry the key.
        isAnonymousAuthentication = true;
        callback.onCompletion(null);
    }

    @Override
    public Map<String, String> getHTTPHeaders() {
        BaseConfig config = mobileBackend.getConfig();
        Map<String, String> headers = new HashMap<>();
        headers.put("Oracle-Mobile-Backend-Id", config.getBackendId());
        if (isAnonymousAuthentication) {
            // The key goes out exactly as stored in the configuration, with no further encoding.
            headers.put("Authorization", "Basic " + config.getAnonToken());
        }
        return headers;
    }

    /**
     * Anonymous access has no named user.
     */
    public User getCurrentUser() {
        return null;
    }

    @Override
    public void setAuthType(AuthType authType) {
        // Stored as the enum's name, e.g. "BASIC", which AuthType.equalsName matches in any
        // casing.
        mobileBackend.getConfig().setAuthType(authType.toString());
    }
}
