package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Hears the user that a call fetched, or why it failed.
 */
public interface UserRegistrationCallback {

    /**
     * Both arguments arrive in one call, so a caller checks the exception before using the user.
     */
    void onComplete(ServiceProxyException exception, User user);
}
