package oracle.cloud.mobile.exception;

/**
 * Tells the caller that a call to the library or to the mobile backend failed.
 */
public class ServiceProxyException extends Exception {

    /**
     * RestClient puts the cause's text in the message, not the cause itself.
     */
    public ServiceProxyException(String message) {
        super(message);
    }
}
