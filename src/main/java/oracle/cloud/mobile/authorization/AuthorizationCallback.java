package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Hears the end of an authorization call: a null exception means that it succeeded.
 */
public interface AuthorizationCallback {

    /**
     * BasicAuthorization calls it at once, on the caller's thread.
     */
    void onCompletion(ServiceProxyException exception);
}
