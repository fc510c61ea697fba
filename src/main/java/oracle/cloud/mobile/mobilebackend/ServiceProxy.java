package oracle.cloud.mobile.mobilebackend;

/**
 * A service that a mobile backend offers; MobileBackend.getServiceProxy gives the backend's own.
 */
public interface ServiceProxy {
}
