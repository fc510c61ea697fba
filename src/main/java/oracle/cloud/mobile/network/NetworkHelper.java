package oracle.cloud.mobile.network;

/**
 * Keeps the network timeouts for requests to the backend at the given url that set none of their own.
 */
public final class NetworkHelper {

    /**
     * Static, so these are shared by every backend and request in the process. Both are 0 until
     * init runs, and HttpURLConnection treats a 0 timeout as no timeout.
     */
    private static int connectionTimeout;
    private static int socketTimeout;

    private NetworkHelper() {
    }

    public static void init(String url, int connectionTimeout, int socketTimeout) {
        NetworkHelper.connectionTimeout = connectionTimeout;
        NetworkHelper.socketTimeout = socketTimeout;
    }

    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    public static int getSocketTimeout() {
        return socketTimeout;
    }
}
