package oracle.cloud.mobile.appconfig;

import org.json.JSONObject;

/**
 * The application configuration that the mobile backend answered.
 */
public class AppConfig {

    private final JSONObject settings;

    public AppConfig(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * The named setting as a string, or null when the configuration has none.
     */
    public String getString(String name) {
        // Numbers and booleans come back as their text, so a setting of 3 reads as "3".
        return settings.optString(name, null);
    }
}
