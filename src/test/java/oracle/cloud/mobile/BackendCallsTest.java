/*
 * Checks requests against a local HTTP backend that is started before each test and stopped after
 * it. The tests cover a custom code POST echoed back, the app configuration load, a refused
 * request, and timeouts that end a stalled wait. Callbacks run on the main looper, so each test
 * waits with awaitMain until its callback has set a field.
 */
package oracle.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import oracle.cloud.mobile.appconfig.AppConfig;
import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.rest.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.BackendStandIn;

public class BackendCallsTest extends SocialTestBase {

    private HttpServer server;
    private JSONObject answer;
    private ServiceProxyException error;
    private boolean answered;

    /**
     * One callback serves the custom code calls. answered tells awaitMain that the answer arrived.
     */
    private final GenericCustomCodeClientCallBack customCodeCallback = (status, response, exception) -> {
        answer = response;
        error = exception;
        answered = true;
    };

    @Before
    public void startBackend() throws Exception {
        // The backend gets the id and anonymous key it accepts and the app configuration {"color":
        // "blue"} that it serves.
        server = BackendStandIn.start(PORT, BACKEND_ID, ANONYMOUS_KEY, new JSONObject().put("color", "blue"));
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    @Test
    public void customCodeRequestReachesTheBackend() throws Exception {
        logIn();
        facebook.invokeCustomCodeJSONRequest(customCodeCallback, new JSONObject().put("greeting", "hi"),
                "echo", RestClient.HttpMethod.POST, 3000, 3000);
        awaitMain(() -> answered);
        assertNull(error);
        assertEquals("POST", answer.getString("method"));
        // The backend echoes the method, path and body, so the custom API name "echo" must appear
        // under /mobile/custom.
        assertEquals("/mobile/custom/echo", answer.getString("path"));
        assertEquals("hi", new JSONObject(answer.getString("body")).getString("greeting"));
    }

    @Test
    public void appConfigIsLoadedFromTheBackend() throws Exception {
        facebook.authenticateAnonymous(activity, e -> { });
        // Null before any load, because loadAppConfig sets it only on success.
        assertNull(backend.getAppConfig());
        AppConfig[] loaded = new AppConfig[1];
        backend.loadAppConfig((e, config) -> loaded[0] = config);
        awaitMain(() -> loaded[0] != null);
        assertEquals("blue", backend.getAppConfig().getString("color"));
    }

    @Test
    public void backendRefusalReachesTheCallback() throws Exception {
        server.stop(0);
        // Restarted with a different key, so the anonymous Authorization header no longer matches
        // and the load is refused.
        server = BackendStandIn.start(PORT, BACKEND_ID, "another key", new JSONObject());
        facebook.authenticateAnonymous(activity, e -> { });
        ServiceProxyException[] refused = new ServiceProxyException[1];
        backend.loadAppConfig((e, config) -> refused[0] = e);
        awaitMain(() -> refused[0] != null);
        // RestClient puts the status in the message, so the 401 shows there.
        assertTrue(refused[0].getMessage().contains("401"));
    }

    @Test
    public void configuredTimeoutsReachTheNextRequest() throws Exception {
        facebook.authenticateAnonymous(activity, e -> { });
        facebook.setNetworkConnectionTimeout(300);
        facebook.setNetworkSocketTimeout(300);
        // An unfinished request holds the backend's only thread, so the next request waits for an answer.
        try (Socket stalled = new Socket(InetAddress.getLoopbackAddress(), PORT)) {
            OutputStream out = stalled.getOutputStream();
            // Sends half a request line and nothing more, so the backend keeps waiting on this
            // socket.
            out.write("GET /stalled HTTP/1.1\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            facebook.invokeCustomCodeJSONRequest(customCodeCallback, null, "echo", RestClient.HttpMethod.GET);
            awaitMain(() -> answered);
        }
        // The wait must end after about 300 ms with an exception whose text contains "timed out".
        // The message is printed if the check fails.
        assertTrue(error.getMessage(), error.getMessage().contains("timed out"));
    }
}
