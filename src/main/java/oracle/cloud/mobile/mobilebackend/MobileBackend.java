/*
 * Ties one backend's configuration to the agent that authorizes its requests and to a Diagnostics
 * instance, and builds each request's headers from both. loadAppConfig gathers the auth and
 * diagnostic headers and sends a GET through RestClient. On success it keeps the answer as the
 * current AppConfig before passing it to the callback. setAuthorization can swap the agent, and
 * headers come from whichever agent is set when a request is built. Device facts come from
 * Android's secure settings and telephony service.
 */
package oracle.cloud.mobile.mobilebackend;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.HashMap;

import oracle.cloud.mobile.appconfig.AppConfig;
import oracle.cloud.mobile.appconfig.AppConfigCallback;
import oracle.cloud.mobile.authorization.AuthType;
import oracle.cloud.mobile.authorization.AuthorizationAgent;
import oracle.cloud.mobile.authorization.BasicAuthorization;
import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;
import oracle.cloud.mobile.diagnostics.Diagnostics;
import oracle.cloud.mobile.exception.ServiceProxyException;
import oracle.cloud.mobile.rest.RestClient;
import oracle.cloud.mobile.rest.RestRequest;

/**
 * One mobile backend: its configuration, the agent that authorizes its requests, and what it
 * tells about the device it runs on.
 */
public class MobileBackend {

    private static final String APP_CONFIG_PATH = "/mobile/platform/appconfig/client";

    private final Context context;
    private final BaseConfig config;
    private final Diagnostics diagnostics;
    private AuthorizationAgent authorization;
    private String componentName;
    private AppConfig appConfig;

    /**
     * Package-private, so MobileManager in this package builds backends. The Diagnostics and
     * BasicAuthorization made here receive this backend before construction ends and only store
     * it.
     */
    MobileBackend(Context context, BaseConfig config) {
        this.context = context;
        this.config = config;
        this.diagnostics = new Diagnostics(this);
        this.authorization = new BasicAuthorization(this);
    }

    public String getName() {
        return config.getName();
    }

    public BaseConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public Diagnostics getDiagnostics() {
        return diagnostics;
    }

    public AuthorizationAgent getAuthorization() {
        return authorization;
    }

    /**
     * Makes a new agent of the given type; this backend makes only basic ones, null for others.
     */
    public AuthorizationAgent getAuthorization(AuthType type) {
        // The new agent is not installed; pass it to setAuthorization for requests to use it.
        // FACEBOOK gives null.
        return type == AuthType.BASIC ? new BasicAuthorization(this) : null;
    }

    public void setAuthorization(AuthorizationAgent authorization) {
        this.authorization = authorization;
    }

    public void populateAuthHeaders(HashMap<String, String> headers) {
        // putAll overwrites keys already in the map, so the agent's values replace earlier ones of
        // the same name.
        headers.putAll(authorization.getHTTPHeaders());
    }

    public void populateDiagnosticHeaders(HashMap<String, String> headers) {
        diagnostics.populateDiagnosticHeaders(headers);
    }

    public String getDeviceID() {
        // ANDROID_ID is the same value that Diagnostics sends in its device id header.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    public void updateComponentName(Context context) {
        // Keeps the fully qualified class name of the given context, for example that of the
        // calling activity.
        this.componentName = context.getClass().getName();
    }

    public String getComponentName() {
        return componentName;
    }

    /**
     * The application configuration that loadAppConfig loaded last, null before.
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void loadAppConfig(final AppConfigCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        // The auth headers are read now, so an agent set after this call does not change this
        // request.
        populateAuthHeaders(headers);
        populateDiagnosticHeaders(headers);
        RestRequest request = new RestRequest(config.getUrl() + APP_CONFIG_PATH, RestClient.HttpMethod.GET);
        request.addHeaders(headers);
        request.setAsync(true, new GenericCustomCodeClientCallBack() {
            @Override
            public void requestComplete(int statusCode, JSONObject response, ServiceProxyException exception) {
                if (exception != null) {
                    // On failure the earlier AppConfig, or null, stays in place.
                    callback.onComplete(exception, null);
                    return;
                }
                // Runs on the main looper, because RestClient posts every answer there, so
                // main-thread reads of getAppConfig see this value once the callback fires.
                appConfig = new AppConfig(response);
                callback.onComplete(null, appConfig);
            }
        });
        new RestClient().executeRequest(request);
    }

    /**
     * Gives this backend's own instance of the given service type, or null when it has none.
     */
    public <T extends ServiceProxy> T getServiceProxy(Class<T> serviceProxyType) {
        // Only Diagnostics is offered: Diagnostics.class or ServiceProxy.class returns it, and any
        // other type gives null.
        return serviceProxyType.isInstance(diagnostics) ? serviceProxyType.cast(diagnostics) : null;
    }
}
