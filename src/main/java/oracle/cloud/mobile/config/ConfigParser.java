/*
 * Reads typed values from one backend's JSON configuration object and gives defaults instead of
 * throwing when a key is absent.
 */
package oracle.cloud.mobile.config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the values of one backend's JSON configuration.
 */
public class ConfigParser {

    private final JSONObject json;

    public ConfigParser(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return json.optString(key, null);
    }

    public int getInt(String key) {
        // optInt gives 0 when the key is missing or its value is not a number.
        return json.optInt(key);
    }

    /**
     * The backend's custom properties, the "properties" object of the configuration.
     */
    public HashMap<String, String> getProperties() {
        HashMap<String, String> properties = new HashMap<>();
        JSONObject object = json.optJSONObject("properties");
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value becomes its string form, so {"retries": 3} maps "retries" to "3".
                // Without a "properties" object the map is empty.
                properties.put(key, object.optString(key));
            }
        }
        return properties;
    }
}
