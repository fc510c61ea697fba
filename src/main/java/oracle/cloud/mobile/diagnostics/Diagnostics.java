/*
 * Adds two tracing headers to a request's header map. One is a session id fixed for the life of
 * this object, and the other is the device id that the backend reads at each call.
 */
package oracle.cloud.mobile.diagnostics;

import java.util.HashMap;
import java.util.UUID;

import oracle.cloud.mobile.mobilebackend.MobileBackend;
import oracle.cloud.mobile.mobilebackend.ServiceProxy;

/**
 * Lets the backend trace requests: each one carries this backend's session id and the device id.
 */
public class Diagnostics implements ServiceProxy {

    public static final String SESSION_ID_HEADER = "Oracle-Mobile-Diagnostic-Session-ID";
    public static final String DEVICE_ID_HEADER = "Oracle-Mobile-Device-ID";

    private final MobileBackend mobileBackend;
    /**
     * Made once per instance, so every request from one backend carries the same id.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public Diagnostics(MobileBackend mobileBackend) {
        this.mobileBackend = mobileBackend;
    }

    public void populateDiagnosticHeaders(HashMap<String, String> headers) {
        // put replaces any earlier value under these header names.
        headers.put(SESSION_ID_HEADER, sessionId);
        headers.put(DEVICE_ID_HEADER, mobileBackend.getDeviceID());
    }
}
