/*
 * Gives out one shared manager that turns the app's bundled asset mobile_backend.json into a
 * MobileBackend. Each call reads and parses the asset anew and builds a new backend, so two calls
 * never return the same object. Read or parse failures reach the caller as a
 * ServiceProxyException.
 */
package oracle.cloud.mobile.mobilebackend;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import oracle.cloud.mobile.config.BaseConfig;
import oracle.cloud.mobile.config.ConfigParser;
import oracle.cloud.mobile.exception.ServiceProxyException;

/**
 * Builds mobile backends from the app's backend configuration, the asset mobile_backend.json.
 */
public final class MobileManager {

    private static final String CONFIG_ASSET = "mobile_backend.json";
    private static final MobileManager INSTANCE = new MobileManager();

    private MobileManager() {
    }

    public static MobileManager getManager() {
        return INSTANCE;
    }

    public MobileBackend getDefaultMobileBackend(Context context) throws ServiceProxyException {
        // Same as getMobileBackend, since the asset describes a single backend.
        return getMobileBackend(context);
    }

    public MobileBackend getMobileBackend(Context context) throws ServiceProxyException {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return new MobileBackend(context, new BaseConfig(new ConfigParser(json)));
        } catch (IOException | JSONException e) {
            // Keeps the cause's message, for example a missing asset or malformed JSON, in the
            // exception text.
            throw new ServiceProxyException("Unable to read the backend configuration " + CONFIG_ASSET
                    + ": " + e.getMessage());
        }
    }
}
